package com.dalsaDex.Quran.mp3.full;

import android.widget.SeekBar;

/**
 * Only user drags act. The service seeks only while it plays this playlist, but the time follows
 * the drag either way.
 */
final class Audio87526SeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	final Audio87526 activity;

	Audio87526SeekBarListener(Audio87526 activity)
	{
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		if (fromUser && activity.audioService != null)
		{
			if (activity.isPlayingPlaylist())
			{
				activity.audioService.seekTo(progress);
			}
			activity.setTimeCurrent(TimeFormatter.format(progress));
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
