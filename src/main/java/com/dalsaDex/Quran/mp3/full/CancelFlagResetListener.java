/*
 * A cancel listener that clears the activity's showingTrackInfo flag when the dialog is cancelled.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

final class CancelFlagResetListener implements DialogInterface.OnCancelListener {
	
	final Audio87515 audio;
	
	CancelFlagResetListener(Audio87515 audio)  {
		this.audio = audio;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		audio.showingTrackInfo = false;
	}
	
}
