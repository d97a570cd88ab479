package com.dalsaDex.Quran.mp3.full;

/**
 * Moves the seek bar and the current time with the playing track, once a second while it plays.
 */
final class Audio87520ProgressRunnable implements Runnable {
    final Audio87520 activity;

    Audio87520ProgressRunnable(Audio87520 audio) {
        activity = audio;
    }

    @Override
    public final void run() {
        if (activity.audioService != null && activity.seekBar != null) {
            int position = activity.audioService.getPosition();
            activity.seekBar.setProgress(position);
            activity.setCurrentTimeText((position != -1) ? TimeFormatter.format(position) : "0:00");
            if (activity.audioService.isPlaying())
                activity.seekBar.postDelayed(activity.seekBarUpdater, 1000L);
        }
    }
}
