package com.dalsaDex.Quran.mp3.full;

import android.widget.Toast;

/**
 * With no item to get the info of: closes the progress dialog and says the info is unavailable.
 */
final class Audio87524TrackErrorRunnable implements Runnable
{
	final Audio87524 activity;

	Audio87524TrackErrorRunnable(Audio87524 activity)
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
