package com.dalsaDex.Quran.mp3.full;

import android.view.View;

/**
 * Run by the progress ticker while playback is paused: shows and hides the current time in turn.
 */
final class Audio87509BlinkRunnable implements Runnable {
    final Audio87509 activity;
    private boolean visible;

    Audio87509BlinkRunnable(Audio87509 audio) {
        activity = audio;
    }

    @Override
    public final void run() {
        if (activity.timeCurrentView != null) {
            activity.timeCurrentView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            visible = !visible;
        }
    }
}
