/*
 * Copies the service's playback position into the seek bar and time label, then reposts every 1000
 * ms while playing. It stops rescheduling once playback stops or the service or seek bar is null.
 */
package com.dalsaDex.Quran.mp3.full;

final class ProgressUpdateRunnable2 implements Runnable {
    ProgressUpdateRunnable2(final Audio87511 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        int position;
        if (this.owner.audioService != null) {
            if (this.owner.seekBar != null) {
                position = this.owner.audioService.getPosition();
                // A position of -1 still goes to the bar, but the label shows "0:00" instead of a
                // formatted -1.
                if (position != -1) {
                    this.owner.seekBar.setProgress(position);
                    this.owner.setCurrentTime(TimeFormatter.format(position));
                } else {
                    this.owner.seekBar.setProgress(position);
                    this.owner.setCurrentTime("0:00");
                }
                if (this.owner.audioService.isPlaying()) {
                    // The repost uses the owner's progressRunnable field, one second later.
                    this.owner.seekBar.postDelayed(this.owner.progressRunnable, 1000);
                    return;
                }
                return;
            }
        }
    }

    final Audio87511 owner;
}
