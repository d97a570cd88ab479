package com.dalsaDex.Quran.mp3.full;

import android.view.View;

final class BlinkRunnable5 implements Runnable {
	
	final Audio87517 player;
	
	BlinkRunnable5(Audio87517 player) {
		this.player = player;
	}
	
	@Override
	public final void run() {
		// show/hide the blinking view.
		if (player.timeCurrent != null) {
			if (player.trackInfoLoading) {
				player.timeCurrent.setVisibility(View.VISIBLE);
			} else {
				player.timeCurrent.setVisibility(View.INVISIBLE);
			}
			
			// toggle the visibility state for the next call.
			player.trackInfoLoading = player.trackInfoLoading ? false : true;
		}
	}

}
