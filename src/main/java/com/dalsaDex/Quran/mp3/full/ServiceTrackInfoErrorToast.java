/*
 * Removes dialog 3 and shows a long toast saying the track info could not be fetched.
 */
package com.dalsaDex.Quran.mp3.full;

import android.widget.Toast;

final class ServiceTrackInfoErrorToast implements Runnable {
	
	final Audio87516 audio;
	
	ServiceTrackInfoErrorToast(Audio87516 audio)  {
		this.audio = audio;
	}
	
	@Override
	public final void run() {
		audio.removeDialog(3);
		Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
