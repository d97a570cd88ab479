package com.dalsaDex.Quran.mp3.full;

import android.widget.ScrollView;

// scroll to the selected offset.
final class ScrollToOffsetRunnable implements Runnable {
	
	final Audio87517 player;
	final ScrollView scrollView;
	
	ScrollToOffsetRunnable(Audio87517 player, ScrollView scrollView) {
		this.player = player;
		this.scrollView = scrollView;
	}
	
	@Override
	public final void run() {
		// trackInfoScrollY is read when this runs, not when it is posted.
		scrollView.scrollTo(0, player.trackInfoScrollY);
	}

}
