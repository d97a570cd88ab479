package com.dalsaDex.Quran.mp3.full;

import android.widget.SeekBar;

final class Audio87506SeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	final Audio87506 activity;

	Audio87506SeekBarListener(Audio87506 audio)
	{
		activity = audio;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Only user drags act. The service seeks only while it plays this playlist, but the time
		// follows the drag either way.
		if (fromUser && activity.audioService != null)
		{
			if (activity.isPlayingThisPlaylist())
			{
				activity.audioService.seekTo(progress);
			}
			activity.setTimeCurrent(TimeFormatter.format(progress));
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar)
	{
	}
}
