package com.dalsaDex.Quran.mp3.full;

/**
 * Moves the seek bar and the current time with the playing track, once a second while it plays.
 */
final class Audio87506ProgressUpdaterRunnable implements Runnable
{
	final Audio87506 activity;

	Audio87506ProgressUpdaterRunnable(Audio87506 audio)
	{
		activity = audio;
	}

	@Override
	public final void run()
	{
		if (activity.audioService != null && activity.seekBar != null)
		{
			// A position of -1 means none is known and shows as 0:00.
			int position = activity.audioService.getPosition();
			activity.seekBar.setProgress(position != -1 ? position : 0);
			activity.setTimeCurrent(position != -1 ? TimeFormatter.format(position) : "0:00");
			if (activity.audioService.isPlaying())
			{
				activity.seekBar.postDelayed(activity.progressUpdater, 1000);
			}
		}
	}
}
