package com.dalsaDex.Quran.mp3.full;

import android.widget.Toast;

final class TrackInfoErrorRunnable4 implements Runnable {

	final Audio87517 player;
	
	TrackInfoErrorRunnable4(Audio87517 player) {
		this.player = player;
	}
	
	@Override
	public final void run() {
		// dismiss the progress dialog.
		player.removeDialog(3);

		// tell the user the track info could not be loaded.
		Toast t = Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG);
		// The info dialog flag is left alone because no info dialog is shown.
		t.show();
	}
	
}
