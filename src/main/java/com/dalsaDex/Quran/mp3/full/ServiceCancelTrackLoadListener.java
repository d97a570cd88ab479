/*
 * When the dialog is cancelled and a loadTask exists, it cancels that task with interruption,
 * resets the track-info flags, clears the track fields and removes dialog 3; otherwise it does
 * nothing.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

final class ServiceCancelTrackLoadListener implements DialogInterface.OnCancelListener {
	
	final Audio87516 audio;
	
	ServiceCancelTrackLoadListener(Audio87516 audio)  {
		this.audio = audio;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		
		if (audio.loadTask != null) {
			
			audio.loadTask.cancel(true);
			audio.resetTrackInfoFlags();
			audio.clearTrackFields();
			audio.removeDialog(3);
		}
		
	}
	
}
