package com.dalsaDex.Quran.mp3.full;

import android.widget.Toast;

/**
 * Posted when there is no track to get info for: closes the progress dialog and says so.
 */
final class Audio87506NoTrackRunnable implements Runnable
{
	final Audio87506 activity;

	Audio87506NoTrackRunnable(Audio87506 audio)
	{
		activity = audio;
	}

	@Override
	public final void run()
	{
		activity.removeDialog(Audio87506.DIALOG_GETTING_TRACK_INFO);
		Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
