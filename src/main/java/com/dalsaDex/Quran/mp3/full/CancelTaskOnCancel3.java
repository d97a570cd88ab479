/*
 * Stops a track info load that is still running when its dialog is cancelled.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

final class CancelTaskOnCancel3 implements DialogInterface.OnCancelListener {
	
	final Audio87517 player;
	
	CancelTaskOnCancel3(Audio87517 player) {
		this.player = player;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		// With no pending task, a cancel leaves the item and the dialog untouched.
		if (player.trackInfoTask != null) {
			player.trackInfoTask.cancel(true);
			player.trackInfoTask = null;
			player.trackInfoItem = null;
			player.removeDialog(3);
		}
	}

}
