/*
 * Cancelling the dialog interrupts the running track-info task, drops the task and the pending
 * item, and removes dialog 3. When no task is running, nothing happens.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

final class CancelTrackInfoOnCancelAlt implements DialogInterface.OnCancelListener {
        private final Audio87523 activity;

        CancelTrackInfoOnCancelAlt(Audio87523 activity) {
            this.activity = activity;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            if (activity.trackInfoTask != null) {
                activity.trackInfoTask.cancel(true);
                activity.trackInfoTask = null;
                activity.trackInfoItem = null;
                activity.removeDialog(3);
            }
        }
    }
