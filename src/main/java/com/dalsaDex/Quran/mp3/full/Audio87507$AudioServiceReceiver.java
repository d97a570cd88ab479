/*
 * Turns the audio service's broadcasts into updates of the activity's playback controls, but only
 * while the activity's playlist is the one the service holds. A state change sets the play and
 * pause buttons, the seek bar, the elapsed time and the title, then redraws the list; a position
 * change moves the seek bar and time; a text change or an error replaces the title. It writes the
 * activity's package-visible fields directly, which works because a receiver registered without a
 * handler runs onReceive on the main thread.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio87507$AudioServiceReceiver extends BroadcastReceiver {
    /**
     * Set once by the constructor; onStart passes the activity that registers this receiver.
     */
    final Audio87507 activity;

    public Audio87507$AudioServiceReceiver(final Audio87507 audio87507) {
        activity = audio87507;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if (activity.isPlaylistActive()) {
            if ("com.dalsaDex.Quran.mp3.full.broadcast.STATE_CHANGED".equals(action)) {
                final String stringExtra = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.STATE");
                intent.getIntExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);
                // valueOf throws if the state extra is missing or names no PlayerState constant.
                switch (PlayerState.valueOf(stringExtra)) {
                    default:
                        break;
                    case Preparing:
                        // Preparing shows pause and restarts the position at zero; the title comes
                        // from the service only while it is bound.
                        if (activity.audioService != null) {
                            activity.setTrackTitle(activity.audioService.getNowPlayingText());
                        }
                        activity.updatePlayPause(true);
                        activity.showCurrentTime();
                        if (activity.seekBar != null) {
                            activity.seekBar.setProgress(0);
                        }
                        activity.setCurrentTime("0:00");
                        break;
                    case Stopped:
                        activity.resetProgress();
                        activity.updatePlayPause(false);
                        activity.showCurrentTime();
                        // Stopped clears the title unless it already shows the no-track text,
                        // which then stays as a placeholder.
                        if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                            activity.setTrackTitle("");
                        }
                        break;
                    case Playing:
                        // updateControls re-reads duration and position from the service and,
                        // while it plays, schedules the progress updater.
                        activity.updateControls();
                        activity.updatePlayPause(true);
                        activity.showCurrentTime();
                        break;
                    case Paused:
                        activity.updatePlayPause(false);
                        // pauseProgress starts the progress ticker; the other states stop it again
                        // through showCurrentTime.
                        activity.pauseProgress();
                        break;
                }
                final BaseAdapter baseAdapter = (BaseAdapter) activity.getListAdapter();
                if (baseAdapter != null) {
                    baseAdapter.notifyDataSetChanged();
                }
            } else if ("com.dalsaDex.Quran.mp3.full.broadcast.POSITION_CHANGED".equals(action)) {
                if (activity.seekBar != null) {
                    // The position defaults to 0 and drives both the bar and the formatted time,
                    // so it is in the same units as the duration that updateControls sets as the
                    // bar's maximum.
                    final int intExtra2 = intent.getIntExtra("com.dalsaDex.Quran.mp3.full.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(intExtra2);
                    activity.setCurrentTime(TimeFormatter.format(intExtra2));
                }
            } else if ("com.dalsaDex.Quran.mp3.full.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String stringExtra2 = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.NOW_PLAYING_TEXT");
                // A missing or empty text shows the no-track string; while the service is stopped
                // any other text is blanked, unless the placeholder is already on screen.
                if (stringExtra2 == null || stringExtra2.length() == 0) {
                    stringExtra2 = activity.getString(R.string.no_track);
                } else if (activity.audioService != null && activity.audioService.getState() == PlayerState.Stopped && activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                    stringExtra2 = "";
                }
                activity.setTrackTitle(stringExtra2);
            } else if (!"com.dalsaDex.Quran.mp3.full.broadcast.TRACK_CHANGED".equals(action)) {
                if ("com.dalsaDex.Quran.mp3.full.broadcast.ERROR".equals(action)) {
                    final String stringExtra3 = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.ERROR_MESSAGE");
                    if (stringExtra3 != null) {
                        activity.setTrackTitle(stringExtra3);
                    }
                }
            }
        }
    }
}
