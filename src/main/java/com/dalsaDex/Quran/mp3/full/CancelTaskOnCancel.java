package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

/**
 * Acts only while trackInfoTask is set; cancel(true) may interrupt its worker before the request
 * state, task and dialog 3 are cleared.
 */
final class CancelTaskOnCancel implements DialogInterface.OnCancelListener {
	
	final Audio87512 audio;
	
	CancelTaskOnCancel(final Audio87512 audio) {
		this.audio = audio;
	}

	@Override
	public final void onCancel(final DialogInterface dialog) {
		/*
		 * If this dialog was canceled, try to cancel the AsyncTask
		 * and close the progress dialog.
		 */
		if (this.audio.trackInfoTask != null) {
			this.audio.trackInfoTask.cancel(true);
			this.audio.gettingTrackInfo = null;
			this.audio.trackInfoTask = null;
			this.audio.removeDialog(3);
		}
	}
}
