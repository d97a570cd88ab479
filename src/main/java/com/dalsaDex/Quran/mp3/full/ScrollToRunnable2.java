/*
 * Scrolls the given ScrollView to Audio87525's trackInfoScrollY with x fixed at 0. The value is
 * read when the runnable runs, not when it is built.
 */
package com.dalsaDex.Quran.mp3.full;

import android.widget.ScrollView;

final class ScrollToRunnable2 implements Runnable
{
    @Override
    public void run()
    {
        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }

    ScrollToRunnable2(Audio87525 audio87525, ScrollView scrollview)
    {
        super();
        activity = audio87525;
        scrollView = scrollview;
    }

    final Audio87525 activity;
    final ScrollView scrollView;
}
