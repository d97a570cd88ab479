/*
 * Turns the audio service's broadcasts into updates of the playlist screen's player controls.
 * Every action is skipped unless isPlayingPlaylist() holds, so broadcasts about another playlist
 * leave this screen as it is. STATE_CHANGED drives the play and pause buttons, the ticker, the
 * seek bar and the title. POSITION_CHANGED moves the seek bar and the elapsed time, and
 * NOW_PLAYING_TEXT_CHANGED and ERROR set the title. Only STATE_CHANGED redraws the list rows
 * afterwards, through the activity's list adapter.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio87504$AudioServiceReceiver extends BroadcastReceiver {

    /**
     * The activity whose fields and helper methods each broadcast updates; it is set once by the
     * constructor.
     */
    final Audio87504 activity;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        boolean updateListView = false;
        // Read once per broadcast. When it is false, no branch runs, updateListView stays false
        // and the list is not redrawn.
        boolean playingPlaylist = activity.isPlayingPlaylist();
        int position;

        if(playingPlaylist) {
        if("com.dalsaDex.Quran.mp3.full.broadcast.STATE_CHANGED".equals(action))
        {
            String stateName = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.STATE");
            // The player type extra is read but not used in this handler.
            int playerType = intent.getIntExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);
            updateListView = true;
            // PlayerState is an enum, so valueOf throws when the extra is missing (null) or names
            // no constant.
            PlayerState state = PlayerState.valueOf(stateName);
            switch(state)
            {
            case Preparing:
                // A new track is starting: the title is taken from the service when one is
                // connected, and the bar and elapsed time restart at zero.
                if(activity.audioService != null)
                    activity.setTrackTitle(activity.audioService.getNowPlayingText());
                activity.updatePlayPause(true);
                activity.startTicker();
                if(activity.seekBar != null)
                    activity.seekBar.setProgress(0);
                activity.setTimeCurrent("0:00");
                break;

            case Playing:
                // updateSeekBar reads the position and duration from the service and sets the
                // buttons from its playing flag before updatePlayPause runs here.
                activity.updateSeekBar();
                activity.updatePlayPause(true);
                activity.startTicker();
                break;

            case Paused:
                activity.updatePlayPause(false);
                activity.stopTicker();
                break;

            case Stopped:
                activity.resetProgress();
                activity.updatePlayPause(false);
                activity.startTicker();
                // The title is blanked only when it does not already show the no_track
                // placeholder, so that placeholder stays visible after a stop.
                if(activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track)))
                    activity.setTrackTitle("");
                break;

            default:
                break;
            }
        } else
        if("com.dalsaDex.Quran.mp3.full.broadcast.POSITION_CHANGED".equals(action))
        {
            if(activity.seekBar != null)
            {
                // A missing extra gives position 0. The same value sets the bar and, through
                // TimeFormatter.format, the elapsed time text, so both stay in step.
                position = intent.getIntExtra("com.dalsaDex.Quran.mp3.full.extra.SEEK_POSITION", 0);
                activity.seekBar.setProgress(position);
                activity.setTimeCurrent(TimeFormatter.format(position));
            }
        } else
        if("com.dalsaDex.Quran.mp3.full.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
        {
            String text = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.NOW_PLAYING_TEXT");
            // A null or empty text becomes the no_track placeholder. A non-empty text is replaced
            // by an empty title while the service is stopped and the title is not already
            // no_track, which matches the blanking done for a Stopped state.
            if(text == null || text.length() == 0)
                text = activity.getString(R.string.no_track);
            else
            if(
               activity.audioService != null &&
               activity.audioService.getState() == PlayerState.Stopped &&
               activity.statusText != null &&
               !activity.statusText.equals(activity.getString(R.string.no_track)))
                text = "";
            activity.setTrackTitle(text);
        } else
        if("com.dalsaDex.Quran.mp3.full.broadcast.TRACK_CHANGED".equals(action))
        {
        } else
        if("com.dalsaDex.Quran.mp3.full.broadcast.ERROR".equals(action))
        {
            String message = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.ERROR_MESSAGE");
            // A broadcast without a message leaves the title unchanged.
            if(message != null)
                activity.setTrackTitle(message);
        }
        }
        // Only STATE_CHANGED sets updateListView, so rows are redrawn once per state change and
        // never for position ticks.
        if(updateListView)
        {
            // The cast assumes the adapter set by updateList, a PlaylistAdapter, extends
            // BaseAdapter; a null adapter is skipped.
            BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
            if(adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores the activity; onStart creates one receiver per start and onStop unregisters it.
     */
    public Audio87504$AudioServiceReceiver(Audio87504 audio)
    {
        super();
        activity = audio;
    }
}
