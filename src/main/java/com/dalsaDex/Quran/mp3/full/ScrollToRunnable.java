package com.dalsaDex.Quran.mp3.full;

import android.widget.ScrollView;

/**
 * Scrolls the given ScrollView to x 0 and the Audio87509 owner's scrollY, reading scrollY when
 * run, not when created.
 */
final class ScrollToRunnable implements Runnable {
    final Audio87509 owner;
    final ScrollView scrollView;
    
    ScrollToRunnable(Audio87509 audio87509, ScrollView scrollview) {
        owner = audio87509;
        scrollView = scrollview;
    }
    
    @Override
    public final void run()
    {
        scrollView.scrollTo(0, owner.scrollY);
    }
  
}
