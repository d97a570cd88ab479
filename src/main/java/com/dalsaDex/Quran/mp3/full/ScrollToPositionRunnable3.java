package com.dalsaDex.Quran.mp3.full;

import android.widget.ScrollView;

/**
 * Restores the saved vertical trackInfoScrollY; horizontal scroll always goes to 0.
 */
final class ScrollToPositionRunnable3 implements Runnable {
	
	final Audio87512 audio;
	
	final ScrollView view;
	
	ScrollToPositionRunnable3(final Audio87512 audio, final ScrollView view) {
		this.audio = audio;
		this.view = view;
	}

	@Override
	public final void run() {
		this.view.scrollTo(0, this.audio.trackInfoScrollY);
	}
}
