/*
 * Each run sets Audio87518's seek bar and time label from the playback position, then schedules
 * activity.progressUpdater one second later while playing. Without a service or a seek bar it does
 * nothing and does not reschedule.
 */
package com.dalsaDex.Quran.mp3.full;

final class ProgressUpdater4 implements Runnable {
        ProgressUpdater4(Audio87518 audio87518) {
                activity = audio87518;
        }

        @Override
        public final void run() {
                int i;
                if (activity.audioService != null)
                {
                        if (activity.seekBar != null)
                        {
                                i = activity.audioService.getPosition();
                                // Only valid positions go through formatTime; for -1 the label is
                                // set to 0:00 while the bar still gets -1.
                                if (i != -1) {
                                        activity.seekBar.setProgress(i);
                                        Audio87518.setCurrentTime(activity, Audio87518.formatTime(i));
                                } else {
                                        activity.seekBar.setProgress(i);
                                        Audio87518.setCurrentTime(activity, "0:00");
                                }
                                if (activity.audioService.isPlaying()) {
                                        // Rescheduling stops as soon as isPlaying is false, so a
                                        // paused player leaves the bar at its last value.
                                        activity.seekBar.postDelayed(activity.progressUpdater, 1000L);
                                }
                        }
                }
                return;
        }

        final Audio87518 activity;
}
