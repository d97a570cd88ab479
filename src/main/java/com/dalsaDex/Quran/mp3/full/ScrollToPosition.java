/*
 * Scrolls the given ScrollView to the activity's scrollPosition with a horizontal offset of 0. The
 * value is read when run executes, not when the runnable is built.
 */
package com.dalsaDex.Quran.mp3.full;

import android.widget.ScrollView;

final class ScrollToPosition implements Runnable {
        ScrollToPosition(Audio87518 audio87518, ScrollView scrollview) {
                activity = audio87518;
                scrollView = scrollview;
        }

        @Override
        public final void run()
        {
                scrollView.scrollTo(0, activity.scrollPosition);
                return;
        }

        final Audio87518 activity;
        final ScrollView scrollView;
}
