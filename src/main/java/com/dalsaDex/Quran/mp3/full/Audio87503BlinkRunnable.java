/*
 * Each run flips the activity's current-time view between visible and hidden, using
 * trackInfoLoading as the blink phase. It never reposts itself, so the blink pace depends entirely
 * on whoever schedules it.
 */
package com.dalsaDex.Quran.mp3.full;

import android.view.View;

final class Audio87503BlinkRunnable implements Runnable {
    final Audio87503 activity;

    Audio87503BlinkRunnable(Audio87503 audio) {
        activity = audio;
    }

    @Override
    public final void run() {
        if (activity.timeCurrentView != null) {
            if (activity.trackInfoLoading) {
                activity.timeCurrentView.setVisibility(View.VISIBLE);
            } else {
                activity.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            // The flag is inverted only after the view is updated, so a true flag shows the view
            // on this run and hides it on the next.
            boolean nextState;
            if (!activity.trackInfoLoading)
                nextState = true;
            else
                nextState = false;
            activity.trackInfoLoading = nextState;
        }
    }
}
