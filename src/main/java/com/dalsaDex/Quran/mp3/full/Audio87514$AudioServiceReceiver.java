/*
 * Turns the audio service's state, position, now-playing-text and error broadcasts into updates of
 * the screen's title, seek bar, time text, play and pause buttons and blinking, through the
 * activity's package-visible methods and fields. A broadcast changes nothing unless canSeek()
 * holds, so while the service plays another playlist this screen stays as it is. State changes
 * also redraw the list adapter, so the rows follow the player.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * Mirrors AudioService's broadcasts in the screen's controls, while the service plays this
 * screen's playlist.
 */
public class Audio87514$AudioServiceReceiver extends BroadcastReceiver {
    /**
     * The screen whose views and fields each broadcast updates; onStart creates this receiver with
     * it.
     */
    final Audio87514 activity;

    public Audio87514$AudioServiceReceiver(Audio87514 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Checked before any action is handled, so errors and text changes are ignored too while
        // the service holds no playlist or another one.
        if (!activity.canSeek()) {
            return;
        }
        if (AudioService.BROADCAST_STATE_CHANGED.equals(action)) {
            // Enum.valueOf throws on a null or unknown name, so the state extra must hold an exact
            // PlayerState constant name.
            switch (PlayerState.valueOf(intent.getStringExtra(AudioService.EXTRA_STATE))) {
            case Preparing:
                // Preparing refreshes the title from the service, shows the pause button (true is
                // passed) and puts the bar and the time text back to zero.
                if (activity.audioService != null) {
                    activity.setTrackTitle(activity.audioService.getNowPlayingText());
                }
                activity.updatePlayPauseButtons(true);
                activity.stopBlinking();
                if (activity.seekBar != null) {
                    activity.seekBar.setProgress(0);
                }
                activity.setCurrentTime("0:00");
                break;
            case Stopped:
                // Stopped zeroes the bar and the time and shows the play button; unlike Preparing,
                // it does not ask the service for a title.
                activity.resetSeekBar();
                activity.updatePlayPauseButtons(false);
                activity.stopBlinking();
                // The title is blanked unless it shows the no-track text.
                if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                    activity.setTrackTitle("");
                }
                break;
            case Playing:
                // updateSeekBar reads the duration and position again and queues the one-second
                // progress update while the service plays.
                activity.updateSeekBar();
                activity.updatePlayPauseButtons(true);
                activity.stopBlinking();
                break;
            case Paused:
                // Paused shows the play button and starts the ticker that blinks the time text.
                activity.updatePlayPauseButtons(false);
                activity.startBlinking();
                break;
            default:
                break;
            }
            // Redrawn so the rows' states follow playback.
            BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (AudioService.BROADCAST_POSITION_CHANGED.equals(action)) {
            if (activity.seekBar != null) {
                // A missing extra defaults to 0, so the bar and the time fall back to the start.
                int position = intent.getIntExtra(AudioService.EXTRA_SEEK_POSITION, 0);
                activity.seekBar.setProgress(position);
                activity.setCurrentTime(TimeFormatter.format(position));
            }
        } else if (AudioService.BROADCAST_NOW_PLAYING_TEXT_CHANGED.equals(action)) {
            String text = intent.getStringExtra(AudioService.EXTRA_NOW_PLAYING_TEXT);
            // An empty text shows no_track; a text arriving while stopped is blanked, unless
            // no_track is shown.
            if (text == null || text.length() == 0) {
                text = activity.getString(R.string.no_track);
            } else if (activity.audioService != null && activity.audioService.getState() == PlayerState.Stopped
                    && activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                text = "";
            }
            activity.setTrackTitle(text);
        } else if (AudioService.BROADCAST_ERROR.equals(action)) {
            // A broadcast without a message leaves the title as it is.
            String message = intent.getStringExtra(AudioService.EXTRA_ERROR_MESSAGE);
            if (message != null) {
                activity.setTrackTitle(message);
            }
        }
    }
}
