/*
 * Sets the view's vertical scroll to trackInfoScrollY and its horizontal scroll to 0. The value is
 * read at run time, so later changes apply.
 */
package com.dalsaDex.Quran.mp3.full;

import android.widget.ScrollView;

final class ScrollToPositionTaskAlt implements Runnable {
        private final Audio87523 activity;
        private final ScrollView scrollView;

        ScrollToPositionTaskAlt(Audio87523 activity, ScrollView scrollView) {
            this.activity = activity;
            this.scrollView = scrollView;
        }

        @Override
        public void run() {
            scrollView.scrollTo(0, activity.trackInfoScrollY);
        }
    }
