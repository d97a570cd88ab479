/*
 * Scrolls the given ScrollView to x 0 and the activity's scrollY. scrollY is read at run time, not
 * when the runnable is built.
 */
package com.dalsaDex.Quran.mp3.full;

import android.widget.ScrollView;

final class ScrollToPositionRunnable4 implements Runnable {
	
	final Audio87515 audio;
	final ScrollView scrollView;
	
	ScrollToPositionRunnable4(Audio87515 audio, ScrollView scrollView)  {
		this.audio = audio;
		this.scrollView = scrollView;
	}
	
	@Override
	public final void run() {
		scrollView.scrollTo(0, audio.scrollY);
	}
	
}
