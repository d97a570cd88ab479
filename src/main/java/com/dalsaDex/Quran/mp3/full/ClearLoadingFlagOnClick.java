package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

/**
 * Does the same reset as on cancel, for any button, since the which value is ignored.
 */
final class ClearLoadingFlagOnClick implements DialogInterface.OnClickListener {
	
	final Audio87512 audio;
	
	ClearLoadingFlagOnClick(final Audio87512 audio) {
		this.audio = audio;
	}

	/* If this dialog was dismissed, then clear the info dialog flag. */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		this.audio.showingTrackInfo = false;
	}
}
