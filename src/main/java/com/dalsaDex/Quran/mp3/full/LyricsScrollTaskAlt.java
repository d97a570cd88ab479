/*
 * When run, moves the given scroll view to Audio87514's scrollPosition, read at run time rather
 * than when the task was built.
 */
package com.dalsaDex.Quran.mp3.full;

import android.widget.ScrollView;

final class LyricsScrollTaskAlt implements Runnable {
    final Audio87514 player;
    final ScrollView scrollView;

    LyricsScrollTaskAlt(Audio87514 activity, ScrollView view) {
        player = activity;
        scrollView = view;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, player.scrollPosition);
    }
}
