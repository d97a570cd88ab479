package com.dalsaDex.Quran.mp3.full;

import android.view.View;

/**
 * Shows or hides timeCurrent on each run. flag holds the state to apply next, so it is flipped
 * after being applied. While the view is null, the state stays as it is.
 */
final class VisibilityBlinker2 implements Runnable {
        VisibilityBlinker2(Audio87519 audio87519) {
                activity = audio87519;
        }

        @Override
        public final void run() {
                if (activity.timeCurrent != null) {
                        if (activity.flag) {
                                activity.timeCurrent.setVisibility(View.VISIBLE);
                        } else {
                                activity.timeCurrent.setVisibility(View.INVISIBLE);
                        }
                        activity.flag = !activity.flag;
                }
                return;
        }

        final Audio87519 activity;
}
