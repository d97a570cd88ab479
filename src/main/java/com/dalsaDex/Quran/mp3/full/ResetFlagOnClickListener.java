/*
 * Clears the owner's showingTrackInfo flag on any button click, so the track-info dialog no longer
 * counts as showing.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

final class ResetFlagOnClickListener implements DialogInterface.OnClickListener {
	final Audio87505 owner;

	ResetFlagOnClickListener(Audio87505 activity) {
		this.owner = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.owner.showingTrackInfo = false;
	}
}
