package com.dalsaDex.Quran.mp3.full;

import android.widget.Toast;

/**
 * Closes dialog 3 and tells that no track info could be had.
 */
final class Audio87526TrackErrorRunnable implements Runnable
{
	final Audio87526 activity;

	Audio87526TrackErrorRunnable(Audio87526 activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.removeDialog(3);
		Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
