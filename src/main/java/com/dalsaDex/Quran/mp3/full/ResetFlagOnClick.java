/*
 * Clears showingTrackInfo on a click of any dialog button, matching the cancel path in
 * ResetFlagOnCancel.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

final class ResetFlagOnClick implements DialogInterface.OnClickListener {
	
	final Audio87517 player;
	
	ResetFlagOnClick(Audio87517 player) {
		this.player = player;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		player.showingTrackInfo = false;
	}

}
