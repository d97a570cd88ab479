/*
 * When the dialog is cancelled while an info task exists, it interrupts that task, clears the task
 * and pending item references and removes dialog 3. With no task it does nothing.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

final class CancelTaskDialogListener implements DialogInterface.OnCancelListener {
	final Audio87510 owner;
	
	CancelTaskDialogListener(Audio87510 audio87510) {
        owner = audio87510;
    }

	@Override
	public final void onCancel(DialogInterface dialoginterface)
	{
		if(owner.infoTask != null)
		{
			owner.infoTask.cancel(true);
			Audio87510.clearInfoTask(owner);
			Audio87510.clearTrackInfoItem(owner);
			owner.removeDialog(3);
		}
	}
  
}
