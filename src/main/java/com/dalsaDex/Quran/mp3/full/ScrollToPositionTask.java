/*
 * Scrolls the given view to trackInfoScrollY with the horizontal offset fixed at 0. The offset is
 * read when run, not when built.
 */
package com.dalsaDex.Quran.mp3.full;

import android.widget.ScrollView;

final class ScrollToPositionTask implements Runnable {
	    private final Audio87522 activity;
	    private final ScrollView scrollView;

	    ScrollToPositionTask(Audio87522 activity, ScrollView scrollView) {
	        this.activity = activity;
	        this.scrollView = scrollView;
	    }

	    @Override
	    public void run() {
	        scrollView.scrollTo(0, activity.trackInfoScrollY);
	    }
	}
