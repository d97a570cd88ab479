package com.dalsaDex.Quran.mp3.full;

import android.view.View;

/**
 * Run by the progress ticker while playback is paused: shows and hides the current time in turn.
 */
final class Audio87520BlinkRunnable implements Runnable {
    final Audio87520 activity;
    private boolean visible;

    Audio87520BlinkRunnable(Audio87520 audio) {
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
