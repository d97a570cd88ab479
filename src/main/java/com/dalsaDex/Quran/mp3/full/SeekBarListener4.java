package com.dalsaDex.Quran.mp3.full;

import android.widget.SeekBar;

final class SeekBarListener4 implements SeekBar.OnSeekBarChangeListener {
	
	final Audio87512 audio;
	
	SeekBarListener4(final Audio87512 audio) {
		this.audio = audio;
	}

	/**
	 * Only user drags act; setProgress calls from the progress updater report fromUser false, so
	 * they never seek.
	 */
	@Override
	public final void onProgressChanged(final SeekBar seekBar, final
			int progress, final boolean fromUser) {
		if (fromUser && (this.audio.audioService != null)) {
			/*
			 * When the user drags the seek bar slider, update
			 * the seek bar time label.
			 */
			if (this.audio.isPlaybackActive()) {
				/*
				 * When the user is able to seek, also make it actually
				 * seek to the new time.
				 */
				this.audio.audioService.seekTo(progress);
			}
			// The label follows the drag even when isPlaybackActive() is false and no seek happens.
			this.audio.setTimeCurrent(TimeFormatter.format(progress));
		}
	}

	@Override
	public final void onStartTrackingTouch(final SeekBar seekBar) {
		// Do nothing.
	}

	@Override
	public final void onStopTrackingTouch(final SeekBar seekBar) {
		// Do nothing.
	}
}
