/*
 * Reports a failed track info request in Audio87513 by removing dialog 3 and showing a long toast.
 */
package com.dalsaDex.Quran.mp3.full;

import android.widget.Toast;

final class TrackInfoErrorRunnable22 implements Runnable {
	
	final Audio87513 audio;
	
	TrackInfoErrorRunnable22(final Audio87513 audio) {
		this.audio = audio;
	}

	@Override
	public final void run() {
		this.audio.removeDialog(3);
		Toast.makeText(this.audio, R.string.unable_to_get_track_info,
				Toast.LENGTH_LONG).show();
	}
}
