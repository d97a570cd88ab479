/*
 * One listener object serves as both the OK-button and the cancel handler of the track info
 * dialog, so any way of closing it leaves the activity's showingTrackInfo flag false.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

/**
 * The track info dialog's OK button and cancel: either one clears showingTrackInfo.
 */
final class Audio87519DialogListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    final Audio87519 activity;

    Audio87519DialogListener(final Audio87519 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The button index is ignored, so any button counts as closing.
        this.activity.showingTrackInfo = false;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        this.activity.showingTrackInfo = false;
    }
}
