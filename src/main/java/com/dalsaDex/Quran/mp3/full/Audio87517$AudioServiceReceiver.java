/*
 * Turns the audio service's broadcasts into updates of the Audio87517 screen. State changes drive
 * the play/pause buttons, seek bar, time blinking and track title; position broadcasts move the
 * seek bar; text and error broadcasts set the title. It reads and writes the activity's
 * package-visible fields and calls its helpers directly, so it must only be registered while the
 * activity is started, as onStart and onStop arrange. Every broadcast is dropped unless the
 * service holds the activity's own playlist.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * The Class AudioServiceReceiver.
 */
public class Audio87517$AudioServiceReceiver extends BroadcastReceiver {

    /** The activity. */
    final Audio87517 activity;

    /**
     * Instantiates a new audio service receiver.
     *
     * @param activity the activity
     */
    public Audio87517$AudioServiceReceiver(Audio87517 activity) {
        super();

        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Broadcasts about another playlist, including its errors, leave this screen untouched.
        if (activity.isPlayingPlaylist()) {
            if ("com.dalsaDex.Quran.mp3.full.broadcast.STATE_CHANGED".equals(action)) {
                String stateStr = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.STATE");
                intent.getIntExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);
                // valueOf throws NullPointerException when the STATE extra is missing and
                // IllegalArgumentException when it names no PlayerState constant.
                PlayerState state = PlayerState.valueOf(stateStr);

                switch (state) {
                // A new track is starting: show its text, switch to the pause button, and zero the
                // seek bar and time before the first position broadcast arrives.
                case Preparing:
                    if (activity.audioService != null) {
                        activity.setTrackTitle(activity.audioService.getNowPlayingText());
                    }

                    activity.updatePlayPauseButtons(true);
                    activity.stopTimeBlinking();

                    if (activity.seekBar != null) {
                        activity.seekBar.setProgress(0);
                    }

                    activity.setCurrentTime("0:00");
                    break;

                // Stopped resets the bar and time and brings back the play button.
                case Stopped:
                    activity.resetProgress();
                    activity.updatePlayPauseButtons(false);
                    activity.stopTimeBlinking();

                    // The title is cleared only when it is not already the no-track text, so that
                    // placeholder survives a stop.
                    if ((activity.statusText != null)
                            && (!activity.statusText.equals(activity.getString(
                                    R.string.no_track)))) {
                        activity.setTrackTitle("");
                    }

                    break;

                // updateSeekBar re-reads duration and position from the service and schedules the
                // progress updater while playing.
                case Playing: {
                    activity.updateSeekBar();
                    activity.updatePlayPauseButtons(true);
                    activity.stopTimeBlinking();
                }
                break;

                // Paused keeps the position but blinks the current time until a later state stops
                // the blinking.
                case Paused:
                    activity.updatePlayPauseButtons(false);
                    activity.startTimeBlinking();
                    break;

                default:
                    break;
                }

                // Runs after every state, so the list rows are redrawn against the new player
                // state.
                BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.dalsaDex.Quran.mp3.full.broadcast.POSITION_CHANGED".equals(action)) {
                // A missing extra moves the bar to 0 and shows the formatted zero time.
                if (activity.seekBar != null) {
                    // Update seek bar position
                    int seekPosition = intent.getIntExtra(
                            "com.dalsaDex.Quran.mp3.full.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(seekPosition);

                    // Update time text.
                    activity.setCurrentTime(TimeFormatter.format(seekPosition));
                }
            } else if ("com.dalsaDex.Quran.mp3.full.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String text = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.NOW_PLAYING_TEXT");

                // Empty or missing text shows the no-track string; otherwise, when the service
                // reports Stopped and the title is not already the no-track text, the title is
                // blanked, matching the Stopped branch above.
                if ((text == null) || (text.length() == 0)) {
                    text = activity.getString(R.string.no_track);
                } else if ((activity.audioService != null)
                        && (activity.audioService.getState()
                                == PlayerState.Stopped)) {
                    if ((activity.statusText != null)
                            && (!activity.statusText.equals(activity.getString(
                                    R.string.no_track)))) {
                        text = "";
                    }
                }

                activity.setTrackTitle(text);
            } else if ("com.dalsaDex.Quran.mp3.full.broadcast.TRACK_CHANGED".equals(action)) {
                // Nothing to do.
            } else if ("com.dalsaDex.Quran.mp3.full.broadcast.ERROR".equals(action)) {
                // An error replaces the title only when a message is supplied.
                String message = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.ERROR_MESSAGE");

                if (message != null) {
                    activity.setTrackTitle(message);
                }
            }
        }
    }

}
