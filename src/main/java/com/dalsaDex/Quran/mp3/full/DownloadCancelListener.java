/*
 * Cancelling the dialog interrupts a running track info task, clears the task and the pending
 * item, then removes dialog 3; with no task, nothing happens.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

final class DownloadCancelListener implements DialogInterface.OnCancelListener {
    final Audio87514 player;

    DownloadCancelListener(Audio87514 activity) {
        player = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (player.trackInfoTask != null) {
            player.trackInfoTask.cancel(true);
            Audio87514.clearTrackInfoTask(player);
            Audio87514.clearPendingTrackInfoItem(player);
            player.removeDialog(3);
        }
    }
}
