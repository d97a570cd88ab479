package com.dalsaDex.Quran.mp3.full;

import android.widget.ScrollView;

final class Audio87508ScrollRunnable
        implements Runnable {
    final Audio87508 audio;
    final ScrollView scrollView;

    Audio87508ScrollRunnable(Audio87508 audio, ScrollView scrollView) {
        this.audio = audio;
        this.scrollView = scrollView;
    }

    /**
     * Scrolls to scrollPosition as it is when run: 0 for newly shown info, the saved offset after
     * recreation.
     */
    @Override
    public final void run() {
        scrollView.scrollTo(0, audio.scrollPosition);
    }
}
