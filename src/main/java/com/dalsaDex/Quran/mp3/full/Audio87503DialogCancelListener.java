/*
 * Cancelling the dialog cancels the running track-info task with interruption, drops trackInfoItem
 * and removes dialog id 3. When no task is pending, nothing happens.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

final class Audio87503DialogCancelListener implements DialogInterface.OnCancelListener
{

	final Audio87503 activity;
	
	Audio87503DialogCancelListener(Audio87503 audio)
	{
	   activity = audio;
	}

	@Override
	public final void onCancel(DialogInterface dialoginterface)
	{
		if(activity.currentTask != null){
		  activity.currentTask.cancel(true);
		  activity.currentTask = null;
		  activity.trackInfoItem = null;
		  activity.removeDialog(3);
		}
	}
	
}
