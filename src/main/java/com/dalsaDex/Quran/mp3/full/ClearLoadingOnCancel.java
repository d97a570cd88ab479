/*
 * Cancelling the dialog only clears showingTrackInfo on the activity; the dialog and any lookup
 * state are left alone.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

final class ClearLoadingOnCancel implements DialogInterface.OnCancelListener {
	    private final Audio87522 activity;

	    ClearLoadingOnCancel(Audio87522 activity) {
	        this.activity = activity;
	    }

	    @Override
	    public void onCancel(DialogInterface dialog) {
	        activity.showingTrackInfo = false;
	    }
	}
