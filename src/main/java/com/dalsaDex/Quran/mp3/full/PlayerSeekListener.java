/*
 * Turns user drags on the seek bar into service seeks and updates the time label, while
 * programmatic changes are ignored.
 */
package com.dalsaDex.Quran.mp3.full;

import android.widget.SeekBar;

// implement seekbar callback.
final class PlayerSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	final Audio87516 player;
	
	PlayerSeekListener(Audio87516 player) {
		this.player = player;
	}
	
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser && player.audioService != null) {
			// The label follows the thumb even when canSeek() refuses, so it can show a position
			// playback never reached.
			if (player.canSeek()) {
				player.audioService.seekTo(progress);
			}
			
			// update progress text.
			Audio87516.setCurrentTime(player, Audio87516.formatTime(progress));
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
