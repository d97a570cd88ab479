/*
 * Copies the player's position onto the seek bar and the time label. While playback runs, it
 * reposts seekUpdater on the seek bar one second later, so updates repeat until playback stops.
 * Nothing happens while the service or the seek bar is null.
 */
package com.dalsaDex.Quran.mp3.full;

final class ProgressTicker implements Runnable {
	    private final Audio87522 activity;

	    ProgressTicker(Audio87522 activity) {
	        this.activity = activity;
	    }

	    @Override
	    public void run() {
	        if (activity.audioService != null) {
	            if (activity.seekBar != null) {
	                final int currentPosition = activity.audioService.getPosition();

	                // A position of -1 shows "0:00" on the label instead of a formatted time,
	                // while the same -1 still goes to setProgress.
	                if (currentPosition != -1) {
	                    activity.seekBar.setProgress(currentPosition);
	                    Audio87522.setCurrentTime(activity, Audio87522.formatTime(currentPosition));
	                } else {
	                    activity.seekBar.setProgress(currentPosition);
	                    Audio87522.setCurrentTime(activity, "0:00");
	                }

	                // keep ticking once a second while playback runs
	                if (activity.audioService.isPlaying()) {
	                    activity.seekBar.postDelayed(
	                            activity.seekUpdater,
	                            1000L);
	                }
	            }
	        }
	    }
	}
