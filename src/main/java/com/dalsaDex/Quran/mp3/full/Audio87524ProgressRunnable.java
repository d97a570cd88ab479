package com.dalsaDex.Quran.mp3.full;

/**
 * Moves the seek bar and the current time to the service's position, once a second while playing.
 */
final class Audio87524ProgressRunnable implements Runnable
{
	final Audio87524 activity;

	Audio87524ProgressRunnable(Audio87524 activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		if (activity.audioService != null && activity.seekBar != null)
		{
			// -1 means the position is unknown, shown as "0:00".
			int position = activity.audioService.getPosition();
			activity.seekBar.setProgress(position);
			Audio87524.showCurrentTime(activity, position != -1 ? Audio87524.formatTime(position) : "0:00");
			if (activity.audioService.isPlaying())
				activity.seekBar.postDelayed(activity.seekBarUpdater, 1000L);
		}
	}
}
