package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

/**
 * Resets infoDialogShown on cancel, so the dialog no longer counts as showing.
 */
final class ClearLoadingFlagOnCancel2 implements DialogInterface.OnCancelListener {
	
	final Audio87513 audio;
	
	ClearLoadingFlagOnCancel2(final Audio87513 audio) {
		this.audio = audio;
	}

	/* If this dialog was canceled, then clear the info dialog flag. */
	@Override
	public final void onCancel(final DialogInterface dialog) {
		this.audio.infoDialogShown = false;
	}
}
