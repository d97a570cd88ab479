/*
 * Refreshes the seek bar and position text of Audio87513 from the playback service, and posts
 * progressUpdater again after 1000 ms while the service reports playing.
 */
package com.dalsaDex.Quran.mp3.full;

final class ProgressUpdateRunnable22 implements Runnable {
	
	final Audio87513 audio;
	
	ProgressUpdateRunnable22(final Audio87513 audio) {
		this.audio = audio;
	}

	@Override
	public final void run() {
		if (this.audio.audioService != null) {
			if (this.audio.seekBar != null) {
				// Display the seek bar progress
				final int pos = this.audio.audioService.getPosition();
				// A position of -1 still goes to the bar unchanged, but the text shows 0:00
				// instead of a formatted time.
				if (pos != -1) {
					this.audio.seekBar.setProgress(pos);
					this.audio.setPositionText(TimeFormatter.format(pos));
				} else {
					this.audio.seekBar.setProgress(pos);
					this.audio.setPositionText("0:00");
				}
				if (this.audio.audioService.isPlaying()) {
					this.audio.seekBar.postDelayed(this.audio.progressUpdater, 1000L);
				}
			}
		}
	}
}
