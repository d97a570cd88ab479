/*
 * Each run shows or hides the current-time label according to the stored phase and then flips the
 * phase, so two runs make one full blink. While the label is null, nothing changes.
 */
package com.dalsaDex.Quran.mp3.full;

import android.view.View;

/**
 * Toggles the time label's visibility on each run; showNotificationDismissBar holds the blink
 * phase.
 */
final class BlinkTask2 implements Runnable {
	    private final Audio87523 activity;

	    BlinkTask2(Audio87523 activity) {
	        this.activity = activity;
	    }

	    @Override
	    public void run() {
	        if (activity.currentTimeView != null) {
	            if (activity.showNotificationDismissBar) {
	                activity.currentTimeView.setVisibility(View.VISIBLE);
	            } else {
	                activity.currentTimeView.setVisibility(View.INVISIBLE);
	            }

	            activity.showNotificationDismissBar =
	                    !activity.showNotificationDismissBar;
	        }
	    }
	}
