/*
 * Removes dialog id 3 and shows the unable_to_get_track_info string as a long toast. currentTask
 * and trackInfoItem are left as they were.
 */
package com.dalsaDex.Quran.mp3.full;

import android.widget.Toast;

final class Audio87503TrackErrorRunnable implements Runnable
{
	final Audio87503 activity;
	
	Audio87503TrackErrorRunnable(Audio87503 audio)
	{
		activity = audio;
	}

	@Override
	public final void run() {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
