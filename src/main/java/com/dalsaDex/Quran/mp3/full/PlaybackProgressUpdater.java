/*
 * Copies the playback service's position into the seek bar and the elapsed-time text. It reposts
 * progressRunnable one second later while the service is playing.
 */
package com.dalsaDex.Quran.mp3.full;

final class PlaybackProgressUpdater implements Runnable {
	final Audio87515 audio;
	
	PlaybackProgressUpdater(Audio87515 audio)  {
		this.audio = audio;
	}
	
	@Override
	public final void run() {
	
        if (audio.audioService != null ) {
        	
                if (audio.seekBar != null ) {
					
                        int pos = audio.audioService.getPosition();
                        // A position of -1 still goes to the seek bar unchanged, but the text
                        // shows 0:00 instead of a formatted time.
                        if (pos != -1) {
                        	audio.seekBar.setProgress(pos);
							audio.setCurrentTime(TimeFormatter.format(pos));
						} else  {
							audio.seekBar.setProgress(pos);
							audio.setCurrentTime("0:00");
						}
						// Once the service stops playing, this run does not repost, so the update
						// chain ends.
						if (audio.audioService.isPlaying())
	                        audio.seekBar.postDelayed(audio.progressRunnable, 1000L);
					
				}  else  {
					
					// With no seek bar there is nothing to update.
					Audio87515.access$3900();
					
				}
		}
	
	}
	
}
