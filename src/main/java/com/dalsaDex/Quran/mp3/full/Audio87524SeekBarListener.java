package com.dalsaDex.Quran.mp3.full;

import android.widget.SeekBar;

/**
 * A drag of the seek bar seeks the service while it plays this playlist; the time follows the drag.
 */
final class Audio87524SeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	final Audio87524 activity;

	Audio87524SeekBarListener(Audio87524 activity)
	{
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		if (fromUser && activity.audioService != null)
		{
			if (activity.isPlayingThisPlaylist())
				activity.audioService.seekTo(progress);
			Audio87524.showCurrentTime(activity, Audio87524.formatTime(progress));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
	}
}
