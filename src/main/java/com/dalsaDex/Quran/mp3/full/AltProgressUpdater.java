/*
 * Copies the service's playback position to the seek bar and the current-time text, and reposts
 * progressRunnable after 1000 ms while playing; a missing service or seek bar, or a player that is
 * not playing, posts nothing.
 */
package com.dalsaDex.Quran.mp3.full;

final class AltProgressUpdater
        implements Runnable {
    final Audio87508 audio;

    AltProgressUpdater(Audio87508 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        if (audio.audioService == null) {
        } else if (audio.seekBar != null) {
            int position = audio.audioService.getPosition();
            // A position of -1 still goes to the seek bar, with the text fixed at 0:00.
            if (position != -1) {
                audio.seekBar.setProgress(position);
                audio.setCurrentTimeText(TimeFormatter.format(position));
            } else {
                audio.seekBar.setProgress(position);
                audio.setCurrentTimeText("0:00");
            }
            if (audio.audioService.isPlaying()) {
                audio.seekBar.postDelayed(audio.progressRunnable, 1000);
            }
        }
    }
}
