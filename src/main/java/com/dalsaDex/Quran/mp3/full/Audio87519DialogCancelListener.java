package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

/**
 * Cancelling the progress dialog 3 cancels the running track info task, if any, and removes the
 * dialog.
 */
final class Audio87519DialogCancelListener implements DialogInterface.OnCancelListener {
    final Audio87519 activity;

    Audio87519DialogCancelListener(final Audio87519 activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        if (this.activity.trackInfoTask != null) {
            this.activity.trackInfoTask.cancel(true);
            this.activity.trackInfoTask = null;
            this.activity.gettingTrackInfo = null;
            this.activity.removeDialog(3);
        }
    }
}
