/*
 * When run, scrolls the given view to the player's scrollPosition, reading that value at run time
 * rather than at construction.
 */
package com.dalsaDex.Quran.mp3.full;

import android.widget.ScrollView;

final class LyricsScrollTask implements Runnable {
    final Audio87513 player;
    final ScrollView scrollView;

    LyricsScrollTask(Audio87513 activity, ScrollView view) {
        player = activity;
        scrollView = view;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, player.scrollPosition);
    }
}
