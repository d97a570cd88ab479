package com.dalsaDex.Quran.mp3.full;

import android.widget.ScrollView;

/**
 * Restores the track info dialog's saved scroll offset once its text is laid out.
 */
final class Audio87519ScrollRunnable implements Runnable {
    final Audio87519 activity;
    final ScrollView scrollView;

    Audio87519ScrollRunnable(final Audio87519 activity, final ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        this.scrollView.scrollTo(0, this.activity.trackInfoScrollY);
    }
}
