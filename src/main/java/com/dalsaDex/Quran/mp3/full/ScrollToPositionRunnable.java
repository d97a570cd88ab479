package com.dalsaDex.Quran.mp3.full;

import android.widget.ScrollView;

final class ScrollToPositionRunnable
        implements Runnable {
    final Audio87507 audio;
    final ScrollView scrollView;

    ScrollToPositionRunnable(Audio87507 audio, ScrollView scrollView) {
        this.audio = audio;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        // Reads trackInfoScrollY when run, not when built. The horizontal offset is always 0.
        scrollView.scrollTo(0, audio.trackInfoScrollY);
    }
}
