package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

/**
 * For an Audio87509 screen: on cancel, if an info task exists, it interrupts the task, clears the
 * task and pending item through static helpers and removes dialog 3. Otherwise it does nothing.
 */
final class TaskCancelListener implements DialogInterface.OnCancelListener {
    final Audio87509 owner;
    
    TaskCancelListener(Audio87509 audio87509) {
        owner = audio87509;
    }
    
    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        if(owner.infoTask != null)
        {
            owner.infoTask.cancel(true);
            Audio87509.clearTrackInfoTask(owner);
            Audio87509.clearPendingTrackInfoItem(owner);
            owner.removeDialog(3);
        }
    }
  
}
