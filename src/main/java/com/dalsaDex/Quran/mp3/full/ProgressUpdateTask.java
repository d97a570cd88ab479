/*
 * Copies the playback service's position into the seek bar and the current-time label. While
 * playback continues, it posts the owner's seekBarUpdater again one second later.
 */
package com.dalsaDex.Quran.mp3.full;

final class ProgressUpdateTask implements Runnable {
	final Audio87505 owner;

	ProgressUpdateTask(Audio87505 activity) {
		this.owner = activity;
	}

	@Override
	public final void run() {
		if (this.owner.playbackService != null) {
			if (this.owner.seekBar != null) {
				int position = this.owner.playbackService.getPosition();
				if (position != -1) {
					this.owner.seekBar.setProgress(position);
					this.owner.setCurrentTimeText(TimeFormatter.format(position));
				} else {
					this.owner.seekBar.setProgress(position);
					this.owner.setCurrentTimeText("0:00");
				}

				// Keep refreshing once a second while playback runs
				if (this.owner.playbackService.isPlaying()) {
					this.owner.seekBar.postDelayed(this.owner.seekBarUpdater, 1000L);
				}
			}
		}

	}
}
