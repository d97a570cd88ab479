/*
 * Copies the playback service's position into the seek bar and elapsed-time text, and reposts
 * progressRunnable one second later while the service is playing.
 */
package com.dalsaDex.Quran.mp3.full;

final class ServicePlaybackProgressUpdater implements Runnable {
	final Audio87516 audio;
	
	ServicePlaybackProgressUpdater(Audio87516 audio)  {
		this.audio = audio;
	}
	
	@Override
	public final void run() {
		if (audio.audioService != null ) {
			
                if (audio.seekBar != null ) {
					
                        int pos = audio.audioService.getPosition();
                        // A position of -1 goes to the bar unchanged but shows 0:00; with no seek
                        // bar, nothing updates and nothing is reposted.
                        if (pos != -1) {
                        	audio.seekBar.setProgress(pos);
							audio.setCurrentTime(Audio87516.formatTime(pos));
                        } else  {
							audio.seekBar.setProgress(pos);
							audio.setCurrentTime("0:00");
                        }
						if (audio.audioService.isPlaying())
	                        audio.seekBar.postDelayed(audio.progressRunnable, 1000L);
				
				}
                
		}
	}
	
}
