package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

/**
 * Cancelling the "getting track info" dialog cancels the info task and drops its item.
 */
final class Audio87524DialogCancelListener implements DialogInterface.OnCancelListener
{
	final Audio87524 activity;

	Audio87524DialogCancelListener(Audio87524 activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		if (activity.trackInfoTask != null)
		{
			activity.trackInfoTask.cancel(true);
			Audio87524.clearTrackInfoTask(activity);
			Audio87524.clearPendingTrackInfoItem(activity);
			activity.removeDialog(3);
		}
	}
}
