package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

/**
 * Cancelling the progress dialog stops the running info task; with none, dialog 3 stays.
 */
final class Audio87526CancelListener implements DialogInterface.OnCancelListener
{
	final Audio87526 activity;

	Audio87526CancelListener(Audio87526 activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		if (activity.trackInfoTask != null)
		{
			activity.trackInfoTask.cancel(true);
			activity.trackInfoTask = null;
			activity.trackInfoItem = null;
			activity.removeDialog(3);
		}
	}
}
