package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

final class CancelTaskOnCancel3 implements DialogInterface.OnCancelListener {
	
	final Audio87517 player;
	
	CancelTaskOnCancel3(Audio87517 player) {
		this.player = player;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		if (player.infoTask != null) {
			// Passing true interrupts the loading thread if it has already started.
			player.infoTask.cancel(true);
			Audio87517.access$5100(player);
			Audio87517.access$4400(player);
			player.removeDialog(3);
		}
	}

}
