/*
 * Copies the service position into the seek bar and the time label. It then reposts the activity's
 * seekUpdater after 1000 ms only while the service reports playing, so updates stop once playback
 * stops.
 */
package com.dalsaDex.Quran.mp3.full;

final class Audio87503ProgressRunnable implements Runnable {
    final Audio87503 activity;

    Audio87503ProgressRunnable(Audio87503 audio) {
        activity = audio;
    }

    @Override
    public final void run() {
        if (activity.audioService != null) {
            if (activity.seekBar != null) {
                int i = activity.audioService.getPosition();
                // A position of -1 is still passed to setProgress, but the label shows 0:00
                // instead of a formatted -1.
                if (i != -1) {
                    activity.seekBar.setProgress(i);
                    activity.setCurrentTime(TimeFormatter.format(i));
                } else {
                    activity.seekBar.setProgress(i);
                    activity.setCurrentTime("0:00");
                }
                if (activity.audioService.isPlaying())
                    activity.seekBar.postDelayed(activity.seekUpdater, 1000L);
            }
        }
    }
}
