package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

/**
 * Resets showingTrackInfo on cancel, so the dialog no longer counts as showing.
 */
final class ClearLoadingFlagOnCancel implements DialogInterface.OnCancelListener {
	
	final Audio87512 audio;
	
	ClearLoadingFlagOnCancel(final Audio87512 audio) {
		this.audio = audio;
	}

	/* If this dialog was canceled, then clear the info dialog flag. */
	@Override
	public final void onCancel(final DialogInterface dialog) {
		this.audio.showingTrackInfo = false;
	}
}
