package com.dalsaDex.Quran.mp3.full;

/**
 * Moves the seek bar and the current time with the playing track, once a second while it plays.
 */
final class Audio87509ProgressRunnable implements Runnable {
    final Audio87509 activity;

    Audio87509ProgressRunnable(Audio87509 audio) {
        activity = audio;
    }

    @Override
    public final void run() {
        if (activity.audioService != null && activity.seekBar != null) {
            int position = activity.audioService.getPosition();
            activity.seekBar.setProgress(position);
            Audio87509.setCurrentTime(activity, (position != -1) ? Audio87509.formatTime(position) : "0:00");
            if (activity.audioService.isPlaying())
                activity.seekBar.postDelayed(activity.positionUpdater, 1000L);
        }
    }
}
