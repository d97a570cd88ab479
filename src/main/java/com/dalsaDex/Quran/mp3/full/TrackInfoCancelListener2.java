/*
 * When the dialog is cancelled and a track-info task is running, cancels that task with
 * interruption. It then clears the task and pending-item references and removes dialog 3. When no
 * task is running, cancelling does nothing.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

final class TrackInfoCancelListener2 implements
        DialogInterface.OnCancelListener {
        TrackInfoCancelListener2(Audio87518 audio87518) {
                activity = audio87518;
        }

        @Override
        public final void onCancel(DialogInterface dialoginterface)
        {
                if (activity.trackInfoTask != null) {
                        // cancel(true) allows the worker thread to be interrupted. The references
                        // are cleared right after, so the activity no longer holds the cancelled
                        // task.
                        activity.trackInfoTask.cancel(true);
                        Audio87518.clearTrackInfoTask(activity);
                        Audio87518.clearPendingTrackInfoItem(activity);
                        activity.removeDialog(3);
                }
                return;
        }

        final Audio87518 activity;
}
