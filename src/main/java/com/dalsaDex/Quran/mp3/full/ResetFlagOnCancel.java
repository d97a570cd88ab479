/*
 * Clears the player's showingTrackInfo flag when the dialog is cancelled, as ResetFlagOnClick does
 * on a click.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

final class ResetFlagOnCancel implements DialogInterface.OnCancelListener {
	
	final Audio87517 player;
	
	ResetFlagOnCancel(Audio87517 player) {
		this.player = player;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		player.showingTrackInfo = false;
	}

}
