package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

/**
 * Cancelling interrupts the running track-info task and clears it and the pending item; with no
 * task it does nothing.
 */
final class CancelTrackInfoOnCancel implements DialogInterface.OnCancelListener {
	    private final Audio87522 activity;

	    CancelTrackInfoOnCancel(Audio87522 activity) {
	        this.activity = activity;
	    }

	    @Override
	    public void onCancel(DialogInterface dialog) {
	        if (activity.trackInfoTask != null) {
	            activity.trackInfoTask.cancel(true);
	            Audio87522.clearTrackInfoTask(activity);
	            Audio87522.clearPendingTrackInfoItem(activity);
	            activity.removeDialog(3);
	        }
	    }
	}
