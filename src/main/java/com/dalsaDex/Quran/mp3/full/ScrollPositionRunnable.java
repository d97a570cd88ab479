package com.dalsaDex.Quran.mp3.full;

import android.widget.ScrollView;

/**
 * When run, scrolls the given ScrollView to x 0 and the owner's scrollY, reading scrollY at run
 * time rather than at construction.
 */
final class ScrollPositionRunnable implements Runnable {
	final Audio87510 owner;
	final ScrollView scrollView;
	
	ScrollPositionRunnable(Audio87510 audio87510, ScrollView scrollview) {
        owner= audio87510;
        scrollView = scrollview;
    }
	
	@Override
	public final void run()
	{
		scrollView.scrollTo(0, owner.scrollY);
	}
  
}
