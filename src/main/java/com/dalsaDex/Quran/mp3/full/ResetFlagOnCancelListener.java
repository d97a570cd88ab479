/*
 * Clears the owner's showingTrackInfo flag when the dialog is cancelled, so the track-info dialog
 * no longer counts as showing.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

final class ResetFlagOnCancelListener implements DialogInterface.OnCancelListener {
	final Audio87505 owner;

	ResetFlagOnCancelListener(Audio87505 activity) {
		this.owner = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		this.owner.showingTrackInfo = false;
	}
}
