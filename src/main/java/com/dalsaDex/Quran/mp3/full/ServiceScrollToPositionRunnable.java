/*
 * Scrolls the given ScrollView to x 0 and the activity's scrollY, which is read at run time rather
 * than when the runnable is built.
 */
package com.dalsaDex.Quran.mp3.full;

import android.widget.ScrollView;

final class ServiceScrollToPositionRunnable implements Runnable {
	
	final Audio87516 audio;
	final ScrollView scrollView;
	
	ServiceScrollToPositionRunnable(Audio87516 audio, ScrollView scrollView)  {
		this.audio = audio;
		this.scrollView = scrollView;
	}
	
	@Override
	public final void run() {
		
		scrollView.scrollTo(0, audio.scrollY);
		
	}
	
}
