/*
 * Copies the service position to the seek bar and time label, then posts player.progressUpdater
 * again after 1000 ms while the service is playing; when playback stops, updates cease until it is
 * posted again.
 */
package com.dalsaDex.Quran.mp3.full;

final class ProgressUpdater2 implements Runnable {
    final Audio87514 player;

    ProgressUpdater2(Audio87514 activity) {
        player = activity;
    }

    @Override
    public final void run() {
        if (player.audioService != null) {
            if (player.seekBar != null) {
                int position = player.audioService.getPosition();
                // A position of -1 still goes to setProgress, but the label shows 0:00 instead of
                // a formatted time.
                if (position != -1) {
                    player.seekBar.setProgress(position);
                    Audio87514.setCurrentTime(player, Audio87514.formatTime(position));
                } else {
                    player.seekBar.setProgress(position);
                    Audio87514.setCurrentTime(player, "0:00");
                }
                if (player.audioService.isPlaying()) {
                    player.seekBar.postDelayed(player.progressUpdater, 1000L);
                }
            }
        }
    }
}
