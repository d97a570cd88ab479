/*
 * Turns user drags of the seek bar into seeks on the audio service and into current-time text.
 * Changes made by code, and drags with no service bound, are ignored.
 */
package com.dalsaDex.Quran.mp3.full;

import android.widget.SeekBar;

final class ServiceSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final Audio87504 owner;

	ServiceSeekBarListener(Audio87504 activity) {
		this.owner = activity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser && this.owner.audioService != null) {
			if (this.owner.isPlayingPlaylist()) {
				this.owner.audioService.seekTo(progress);
			}

			// The label is updated even when no seek is sent because the playlist is not playing.
			this.owner.setTimeCurrent(TimeFormatter.format(progress));
		}

	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
