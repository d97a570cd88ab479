/*
 * Any button press on the dialog clears showingTrackInfo; which button was pressed is ignored, and
 * nothing else changes.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

final class ClearLoadingOnClick implements DialogInterface.OnClickListener {
	    private final Audio87522 activity;

	    ClearLoadingOnClick(Audio87522 activity) {
	        this.activity = activity;
	    }

	    @Override
	    public void onClick(DialogInterface dialog, int which) {
	        activity.showingTrackInfo = false;
	    }
	}
