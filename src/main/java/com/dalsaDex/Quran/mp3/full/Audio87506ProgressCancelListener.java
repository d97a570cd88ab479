package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

/**
 * Cancelling the "getting track info" dialog cancels the running track info task.
 */
final class Audio87506ProgressCancelListener implements DialogInterface.OnCancelListener
{
	final Audio87506 activity;

	Audio87506ProgressCancelListener(Audio87506 audio)
	{
		activity = audio;
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
		if (activity.loadTask != null)
		{
			activity.loadTask.cancel(true);
			activity.loadTask = null;
			activity.trackInfoItem = null;
			activity.removeDialog(Audio87506.DIALOG_GETTING_TRACK_INFO);
		}
	}
}
