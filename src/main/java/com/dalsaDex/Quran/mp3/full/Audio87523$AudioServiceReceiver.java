/*
 * Turns audio service broadcasts into updates of the player screen. State changes drive the play
 * and pause buttons, the seek bar and the blinking time. Position changes move the seek bar and
 * the time text, and now-playing text and error messages replace the track title. Every broadcast
 * is dropped unless the screen's playlist is the one the service holds, so one screen never shows
 * another playlist's playback. The receiver reads and writes the screen's package-visible fields
 * directly instead of going through an interface.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio87523$AudioServiceReceiver extends BroadcastReceiver {	
	final Audio87523 audio;
	public Audio87523$AudioServiceReceiver(Audio87523 audio) {
		this.audio = audio;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String message = null;
		
		// Drops every action, errors included, when no service is bound, no playlist is loaded, or
		// the service holds a different playlist.
		if(!this.audio.isServicePlaying()) {
			return;
		}
		
		if ("com.dalsaDex.Quran.mp3.full.broadcast.STATE_CHANGED".equals(action)) {
			    String stateString = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.STATE");
			    int playerType = intent.getIntExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);
			    
			    // Enum valueOf throws IllegalArgumentException for an unknown name and
			    // NullPointerException when the STATE extra is missing.
			    PlayerState state = PlayerState.valueOf(stateString);
			    switch(state) {
			    case Preparing: {
			    	if(this.audio.audioService != null) {
			            this.audio.setTrackTitle(this.audio.audioService.getNowPlayingText());
			        }
		            // Preparing counts as playing, so the pause button shows while the track
		            // loads, and the bar and current time restart from zero.
		            this.audio.updatePlayPauseButtons(true);
		            this.audio.stopTimeBlink();
                    if(this.audio.seekBar != null) {
                        this.audio.seekBar.setProgress(0);
                    }
                    this.audio.setCurrentTimeText("0:00");
		    		break;
			    }
                case Stopped:
                        this.audio.resetSeekBar();
                        this.audio.updatePlayPauseButtons(false);
                        this.audio.stopTimeBlink();

                        // Stopping clears the title unless it already shows the no_track
                        // placeholder, so the placeholder survives a stop.
                        if (this.audio.statusText != null
                                && this.audio.statusText
                                        .equals(this.audio.getString(R.string.no_track)) == false) {
                            this.audio.setTrackTitle("");
                        }
                        break;
			    case Playing: {
			    	this.audio.updateSeekBar();
			        this.audio.updatePlayPauseButtons(true);
		            this.audio.stopTimeBlink();
			    	break;
			    }
		        case Paused:
		            this.audio.updatePlayPauseButtons(false);
		            // A paused player shows the play button and blinks the current time until a
		            // later state change calls stopTimeBlink.
		            this.audio.startTimeBlink();
		            break;
		        default:
		            break;
		    }
           
            // Redraws the list after any state change so rows show the new current track and
            // state; the cast requires the adapter to be a BaseAdapter.
            BaseAdapter adapter = (BaseAdapter)this.audio.getListAdapter();
            if(adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if ("com.dalsaDex.Quran.mp3.full.broadcast.POSITION_CHANGED".equals(action)) {
            if(this.audio.seekBar != null) {
                int seekPosition = intent.getIntExtra("com.dalsaDex.Quran.mp3.full.extra.SEEK_POSITION", 0);
                // The position serves as both the bar's progress and the formatted time, so it
                // shares its unit with the max that updateSeekBar takes from getDuration.
                this.audio.seekBar.setProgress(seekPosition);
                String seekTime = TimeFormatter.format(seekPosition);
                this.audio.setCurrentTimeText(seekTime);
            }
        } else if ("com.dalsaDex.Quran.mp3.full.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            String nowPlayingText = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.NOW_PLAYING_TEXT");
            // Null or empty text becomes the no_track string. Non-empty text is blanked while the
            // service is stopped and the title is not the placeholder, which matches the Stopped
            // case above.
            if(nowPlayingText == null || nowPlayingText.length() == 0) {
                nowPlayingText = this.audio.getString(R.string.no_track);
            } else if(this.audio.audioService != null && this.audio.audioService.getState() == PlayerState.Stopped &&
                    this.audio.statusText != null && this.audio.statusText.equals(this.audio.getString(R.string.no_track)) == false) {
                nowPlayingText = "";
            }
            this.audio.setTrackTitle(nowPlayingText);
        } else if ("com.dalsaDex.Quran.mp3.full.broadcast.TRACK_CHANGED".equals(action)) {
        } else if ("com.dalsaDex.Quran.mp3.full.broadcast.ERROR".equals(action)) {
            message = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.ERROR_MESSAGE");
            // A broadcast without a message leaves the title unchanged.
            if(message != null) {
                this.audio.setTrackTitle(message);
            }
        }
    }
}
