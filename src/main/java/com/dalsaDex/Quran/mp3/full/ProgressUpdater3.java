package com.dalsaDex.Quran.mp3.full;

// update progress text.
final class ProgressUpdater3 implements Runnable {
	
	final Audio87517 player;
	
	ProgressUpdater3(Audio87517 player) {
		this.player = player;
	}
	
	@Override
	public final void run() {
		// Nothing is reposted here, so updates stop until restarted.
		if (player.audioService == null) {
			return;
		}
		
		if (player.seekBar != null) {
			int currentPosition = player.audioService.getPosition();
			// -1 means no position, and the label falls back to 0:00.
			if (currentPosition != -1) {
				// update the progress bar.
				player.seekBar.setProgress(currentPosition);
				
				// update the progress label.
				player.setCurrentTime(TimeFormatter.format(currentPosition));
			} else {
				// update the progress bar.
				player.seekBar.setProgress(currentPosition);
				
				// update the progress label.
				String progressLbl = "0:00";
				player.setCurrentTime(progressLbl);
			}
			
			// keep updating the timer.
			if (player.audioService.isPlaying()) {
				player.seekBar.postDelayed(player.progressUpdater, 1000);
			}
		}
	}

}
