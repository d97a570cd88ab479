/*
 * Removes dialog id 3 and shows the unable_to_get_track_info string as a long toast, leaving
 * trackInfoTask untouched.
 */
package com.dalsaDex.Quran.mp3.full;

import android.widget.Toast;

final class Audio87504TrackErrorRunnable implements Runnable
{

	final Audio87504 activity;
	
	Audio87504TrackErrorRunnable(Audio87504 audio)
	{
		activity = audio;
	}

	@Override
	public final void run()
	{
		activity.removeDialog(3);
		Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
	
}
