/*
 * Seeks the player when the user drags the seek bar and shows the dragged time. Changes not made
 * by the user (flag false) are ignored.
 */
package com.dalsaDex.Quran.mp3.full;

import android.widget.SeekBar;

final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
	final Audio87510 owner;
	
	ProgressSeekListener(Audio87510 audio87510) {
        owner = audio87510;
    }
	
	@Override
	public final void onProgressChanged(SeekBar seekbar, int i, boolean flag)
	{
		if(flag && owner.audioService != null)
		{
			// The seek happens only when this screen's playlist is the one playing; otherwise the
			// label still follows the thumb.
			if(owner.isPlayingThisPlaylist())
			{
				owner.audioService.seekTo(i);
			}
			Audio87510.showCurrentTime(owner, Audio87510.formatTime(i));
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekbar)
	{
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekbar)
	{
	}
  
}
