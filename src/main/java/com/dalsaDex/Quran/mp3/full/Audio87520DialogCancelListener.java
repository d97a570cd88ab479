/*
 * Hooks the progress dialog 3 so that backing out stops the pending track info lookup and drops
 * the item it was for.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

/**
 * Cancelling the track info progress dialog cancels the lookup.
 */
final class Audio87520DialogCancelListener implements DialogInterface.OnCancelListener {
    final Audio87520 activity;

    Audio87520DialogCancelListener(Audio87520 audio) {
        activity = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // With no running task, for example after it has already finished, the cancel does nothing
        // and the dialog is not removed here.
        if (activity.trackInfoTask != null) {
            activity.trackInfoTask.cancel(true);
            activity.trackInfoTask = null;
            activity.gettingTrackInfoItem = null;
            activity.removeDialog(3);
        }
    }
}
