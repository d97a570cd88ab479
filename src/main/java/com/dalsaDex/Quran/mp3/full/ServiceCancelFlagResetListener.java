/*
 * A cancel listener that clears the activity's showingTrackInfo flag when the dialog is cancelled.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

final class ServiceCancelFlagResetListener implements DialogInterface.OnCancelListener {
	
	final Audio87516 audio;
	
	ServiceCancelFlagResetListener(Audio87516 audio)  {
		this.audio = audio;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		audio.showingTrackInfo = false;
	}
	
}
