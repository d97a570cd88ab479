package com.dalsaDex.Quran.mp3.full;

import android.widget.ScrollView;

/**
 * Scrolls the track info dialog to its saved offset.
 */
final class Audio87520ScrollRunnable implements Runnable {
    final Audio87520 activity;
    final ScrollView view;

    Audio87520ScrollRunnable(Audio87520 audio, ScrollView scrollView) {
        activity = audio;
        view = scrollView;
    }

    @Override
    public final void run() {
        view.scrollTo(0, activity.trackInfoScrollY);
    }
}
