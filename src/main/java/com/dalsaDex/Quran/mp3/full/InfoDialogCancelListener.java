/*
 * When its dialog is cancelled, cancels Audio87525's loadTask, clears the task and the pending
 * item, and removes dialog 3. If loadTask is null, it does nothing.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

final class InfoDialogCancelListener implements android.content.DialogInterface.OnCancelListener
{
    @Override
    public void onCancel(DialogInterface dialoginterface)
    {
        if(activity.loadTask != null)
        {
            activity.loadTask.cancel(true);
            Audio87525.clearTrackInfoTask(activity);
            Audio87525.clearPendingTrackInfoItem(activity);
            activity.removeDialog(3);
        }
    }

    InfoDialogCancelListener(Audio87525 audio87525)
    {
        super();
        activity = audio87525;
    }

    final Audio87525 activity;
}
