/*
 * Turns the audio service's broadcasts into updates of the activity's player controls. Nothing
 * happens unless the activity's playlist is the one the service holds. In that case, STATE_CHANGED
 * sets the play/pause buttons, seek bar, time text and blink ticker through the activity's static
 * helpers and then redraws the list. POSITION_CHANGED moves the seek bar and time,
 * NOW_PLAYING_TEXT_CHANGED sets the title, and ERROR shows its message as the title. The receiver
 * holds the activity given to its constructor and reads that activity's fields (audioService,
 * seekBar, statusText) directly.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio87524$AudioServiceReceiver extends BroadcastReceiver
{
	final Audio87524 activity;

    public Audio87524$AudioServiceReceiver(Audio87524 activity)
    {
        this.activity = activity;
    }

	@Override public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		// Only update the controls while this activity's playlist is the one being played.
		if (activity.isPlayingThisPlaylist())
		{
			if ("com.dalsaDex.Quran.mp3.full.broadcast.STATE_CHANGED".equals(action))
            {
				String stateString = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.STATE");
				intent.getIntExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);
            	// PlayerState.valueOf throws for a missing or unknown STATE extra, since
            	// Enum.valueOf rejects both null and names it doesn't know.
            	switch (PlayerState.valueOf(stateString))
            	{
            		// Preparing shows the service's title and the pause button, stops any blink,
            		// and resets the bar and the time to zero.
            		case Preparing:
            			if (activity.audioService != null)
            				activity.setTrackTitle(activity.audioService.getNowPlayingText());
            			Audio87524.showPlayPauseState(activity, true);
            			Audio87524.stopProgressTicker(activity);
            			if (activity.seekBar != null)
            				activity.seekBar.setProgress(0);
            			Audio87524.showCurrentTime(activity, "0:00");
	                	break;
                	case Stopped:
                		Audio87524.resetSeekBar(activity);
                		Audio87524.showPlayPauseState(activity, false);
                		Audio87524.stopProgressTicker(activity);
                		// A stop clears the title unless it already shows the no_track text, which
                		// is kept.
                		if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track)))
                			activity.setTrackTitle("");
                		break;
                	case Playing:
                		// updateSeekBar also posts the one-second progress updater while the track
                		// plays, and sets the buttons from the service's state.
                		activity.updateSeekBar();
                		Audio87524.showPlayPauseState(activity, true);
                		Audio87524.stopProgressTicker(activity);
                		break;
                	// The ticker is started so the shown time blinks while paused.
                	case Paused:
                		Audio87524.showPlayPauseState(activity, false);
                		Audio87524.startProgressTicker(activity);
                		break;
                	default:
                		break;
            	}

            	// Update the view, since the play state indication may have changed.
               	BaseAdapter listAdapter = (BaseAdapter)activity.getListAdapter();
	            if (listAdapter != null)
	            	listAdapter.notifyDataSetChanged();
            }
            else if ("com.dalsaDex.Quran.mp3.full.broadcast.POSITION_CHANGED".equals(action))
            {
                if (activity.seekBar != null)
                {
                	// The same value is used as seek bar progress and, formatted, as the current
                	// time text.
                	int seekPosition = intent.getIntExtra("com.dalsaDex.Quran.mp3.full.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(seekPosition);
                	Audio87524.showCurrentTime(activity, Audio87524.formatTime(seekPosition));
                }
            }
            else if ("com.dalsaDex.Quran.mp3.full.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
            {
    			String nowPlaying = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.NOW_PLAYING_TEXT");
    			// Show the "no track" text when nothing is playing, or clear the text when stopped.
    			if (nowPlaying == null || nowPlaying.length() == 0)
    				nowPlaying = activity.getString(R.string.no_track);
    			else if (activity.audioService != null && activity.audioService.getState() == PlayerState.Stopped && activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track)))
    				nowPlaying = "";
    			activity.setTrackTitle(nowPlaying);
            }
            else if (!"com.dalsaDex.Quran.mp3.full.broadcast.TRACK_CHANGED".equals(action) && "com.dalsaDex.Quran.mp3.full.broadcast.ERROR".equals(action))
            {
            	// This branch is reached for the ERROR action; a missing message leaves the title
            	// as it was.
            	String errorMessage = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.ERROR_MESSAGE");
            	if (errorMessage != null)
            		activity.setTrackTitle(errorMessage);
            }
		}
	}
}
