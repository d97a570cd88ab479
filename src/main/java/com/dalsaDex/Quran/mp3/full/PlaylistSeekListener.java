/*
 * Forwards user drags on the seek bar to the audio service and mirrors the position in the label;
 * updates posted by ProgressUpdater3 arrive with fromUser false.
 */
package com.dalsaDex.Quran.mp3.full;

import android.widget.SeekBar;

// implement seekbar callback.
final class PlaylistSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	final Audio87517 player;
	
	PlaylistSeekListener(Audio87517 player) {
		this.player = player;
	}
	
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser && player.audioService != null) {
			// Seeking happens only while the player's own playlist is playing, but the label
			// updates either way.
			if (player.isPlayingPlaylist()) {
				player.audioService.seekTo(progress);
			}
			
			// update progress text.
			player.setCurrentTime(TimeFormatter.format(progress));
		}
	}
	
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		// do nothing.
	}
	
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		// do nothing.
	}

}
