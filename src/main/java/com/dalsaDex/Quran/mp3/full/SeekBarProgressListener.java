/*
 * A seek-bar listener that acts only on user drags while a playback service exists. It seeks the
 * service only if the playlist is playing, and it updates the time text in either case.
 */
package com.dalsaDex.Quran.mp3.full;

import android.widget.SeekBar;

final class SeekBarProgressListener implements SeekBar.OnSeekBarChangeListener {
	
	final Audio87515 audio;
	
	SeekBarProgressListener(Audio87515 audio)  {
		this.audio = audio;
	}
	
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
		if (fromUser && audio.audioService != null ) {
			
			if (audio.isPlayingPlaylist()) {
				
				audio.audioService.seekTo(progress);
				
			}
			
			audio.setCurrentTime(TimeFormatter.format(progress));
		
		}
	
	}
	
	/**
	 * Touch start and stop need no handling, because seeking happens on each progress change.
	 */
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}
	
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
	
}
