/*
 * Turns user drags of the seek bar into playback seeks and current-time text. Changes made by
 * code, and drags while no playback service is bound, are ignored.
 */
package com.dalsaDex.Quran.mp3.full;

import android.widget.SeekBar;

final class PlayerSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final Audio87505 owner;

	PlayerSeekBarListener(Audio87505 activity) {
		this.owner = activity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser && this.owner.playbackService != null) {
			if (this.owner.isPlayingPlaylist()) {
				this.owner.playbackService.seekTo(progress);
			}

			// The time label follows the thumb even when no seek is sent because the playlist is
			// not playing.
			this.owner.setCurrentTimeText(TimeFormatter.format(progress));
		}

	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
