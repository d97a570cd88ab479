/*
 * Turns AudioService broadcasts into screen updates on the Audio87515 it was built with. State
 * changes set the play/pause buttons, the blinking, the seek bar and the title. Position
 * broadcasts move the seek bar and the elapsed time. Now-playing text and error broadcasts set the
 * title. The receiver reads and writes the activity's fields directly (audioService, seekBar,
 * statusText), so it relies on being registered in onStart and unregistered in onStop.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * Handles AudioService broadcasts registered in onStart. Every action is ignored unless the
 * service is playing this activity's playlist.
 */
public class Audio87515$AudioServiceReceiver extends BroadcastReceiver
{
    /**
     * The screen every broadcast is applied to; it is fixed at construction.
     */
    final Audio87515 activity;

    public Audio87515$AudioServiceReceiver(Audio87515 audio)
    {
        super();
        activity = audio;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        // This runs before the action is checked. Broadcasts about another playlist, or ones that
        // arrive before the service connects and audioService is still null, change nothing here.
        if (!activity.isPlayingPlaylist())
        {
            return;
        }

        if ("com.dalsaDex.Quran.mp3.full.broadcast.STATE_CHANGED".equals(action))
        {
            // The STATE extra must name a PlayerState constant; valueOf throws otherwise.
            PlayerState state = PlayerState.valueOf(intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.STATE"));
            switch (state)
            {
                case Preparing:
                    if (activity.audioService != null)
                    {
                        // The title is read from the service, because the only extra this
                        // broadcast uses is the state.
                        activity.setTrackTitle(activity.audioService.getNowPlayingText());
                    }
                    // A track that is still preparing counts as playing for the buttons, so pause
                    // shows; updatePlayPause still requires that the service is on this playlist.
                    activity.updatePlayPause(true);
                    activity.stopBlinking();
                    if (activity.seekBar != null)
                    {
                        // The bar restarts at zero for the new track; updateSeekBar sets its
                        // maximum once the service reports Playing.
                        activity.seekBar.setProgress(0);
                    }
                    activity.setCurrentTime("0:00");
                    break;

                case Playing:
                    // updateSeekBar reads the duration and position from the service and schedules
                    // the next progress step while the track plays.
                    activity.updateSeekBar();
                    activity.updatePlayPause(true);
                    activity.stopBlinking();
                    break;

                case Paused:
                    activity.updatePlayPause(false);
                    // Paused starts the ticker that blinks the elapsed time; the other states stop
                    // it and leave the time visible.
                    activity.startBlinking();
                    break;

                case Stopped:
                    // Zeroes the seek bar and shows 0:00, looking the bar up first if onStop had
                    // dropped it.
                    activity.resetProgress();
                    activity.updatePlayPause(false);
                    activity.stopBlinking();
                    // Clears the title, but keeps the no_track text when that is already shown.
                    if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track)))
                    {
                        activity.setTrackTitle("");
                    }
                    break;

                default:
                    break;
            }

            // The list is redrawn after every state change, the default case included, so rows can
            // reflect the new state. The adapter is still null until updateList has run.
            BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
        }
        else if ("com.dalsaDex.Quran.mp3.full.broadcast.POSITION_CHANGED".equals(action))
        {
            if (activity.seekBar != null)
            {
                // A missing extra gives 0. The same number goes to the bar and to TimeFormatter,
                // so the bar and the label always agree.
                int position = intent.getIntExtra("com.dalsaDex.Quran.mp3.full.extra.SEEK_POSITION", 0);
                activity.seekBar.setProgress(position);
                activity.setCurrentTime(TimeFormatter.format(position));
            }
        }
        else if ("com.dalsaDex.Quran.mp3.full.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
        {
            String text = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.NOW_PLAYING_TEXT");
            // Empty text shows no_track. While the service is stopped, other text is blanked unless
            // no_track is already showing.
            if (text == null || text.length() == 0)
            {
                text = activity.getString(R.string.no_track);
            }
            else if (activity.audioService != null
                    && activity.audioService.getState() == PlayerState.Stopped
                    && activity.statusText != null
                    && !activity.statusText.equals(activity.getString(R.string.no_track)))
            {
                // Example: the service is stopped, "A" is showing and text "B" arrives, so the
                // title becomes empty. If no_track is showing instead, or statusText is null, "B"
                // is shown.
                text = "";
            }
            activity.setTrackTitle(text);
        }
        else if ("com.dalsaDex.Quran.mp3.full.broadcast.ERROR".equals(action))
        {
            String message = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.ERROR_MESSAGE");
            // A broadcast without a message leaves the current title in place.
            if (message != null)
            {
                activity.setTrackTitle(message);
            }
        }
    }
}
