/*
 * Copies the player's position onto the seek bar and the label through TimeFormatter. While
 * playback runs, it reposts progressRunnable one second later, so updates repeat until playback
 * stops. Nothing happens while the service or the seek bar is null.
 */
package com.dalsaDex.Quran.mp3.full;

final class ProgressTickerAlt implements Runnable {
        private final Audio87523 activity;

        ProgressTickerAlt(Audio87523 activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            if (activity.audioService != null) {
                if (activity.seekBar != null) {
                    final int progress = activity.audioService.getPosition();

                    // When the position is -1, the label reads "0:00" and TimeFormatter is
                    // skipped, though setProgress still gets -1.
                    if (progress != -1) {
                        activity.seekBar.setProgress(progress);
                        activity.setCurrentTimeText(TimeFormatter.format(progress));
                    } else {
                        activity.seekBar.setProgress(progress);
                        activity.setCurrentTimeText("0:00");
                    }

                    // keep ticking once a second while playback runs
                    if (activity.audioService.isPlaying()) {
                        activity.seekBar.postDelayed(
                                activity.progressRunnable,
                                1000L);
                    }
                }
            }
        }
    }
