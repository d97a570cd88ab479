/*
 * Shows or hides Audio87518's blinkingView on each run. blinkVisible holds the state to apply next
 * and is flipped after use; while the view is null, neither changes. Each run makes one step, so
 * blinking needs the runnable to be posted repeatedly.
 */
package com.dalsaDex.Quran.mp3.full;

import android.view.View;

final class VisibilityBlinker implements Runnable {
        VisibilityBlinker(Audio87518 audio87518) {
                activity = audio87518;
        }

        @Override
        public final void run() {
                if (activity.blinkingView != null) {
                        if (activity.blinkVisible) {
                                activity.blinkingView.setVisibility(View.VISIBLE);
                        } else {
                                activity.blinkingView.setVisibility(View.INVISIBLE);
                        }
                        activity.blinkVisible = !activity.blinkVisible;
                }
                return;
        }

        final Audio87518 activity;
}
