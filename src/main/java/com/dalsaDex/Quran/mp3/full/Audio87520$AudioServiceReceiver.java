/*
 * Updates the activity's player controls from the audio service's broadcasts, but only while that
 * service is playing the activity's own playlist; broadcasts that arrive while it plays another
 * playlist are ignored. State changes set the play/pause buttons, seek bar, current time and blink
 * ticker, then redraw the list. Position changes move the seek bar, and text changes and errors
 * set the track title. It reads and writes the activity's package-private fields directly, which
 * relies on registerReceiver delivering to the main thread by default.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

/** 
 * Broadcast receiver for broadcast messages from the audio service. 
 */
public class Audio87520$AudioServiceReceiver extends BroadcastReceiver 
{
    /**
     * The parent activity object.
     */
    final Audio87520 activity;

    /**
     * Create a broadcast receiver.
     * @param activity The parent activity.
     */
    public Audio87520$AudioServiceReceiver(Audio87520 activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action;
        action = intent.getAction();
        
        if (activity.isPlayingPlaylist()) {
            if ("com.dalsaDex.Quran.mp3.full.broadcast.STATE_CHANGED".equals(action)) {
                String stateStr;
                
                stateStr = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.STATE");
                intent.getIntExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);
                
                // The STATE extra must hold the name of a PlayerState constant, because valueOf
                // throws on a null or unknown name.
                switch (PlayerState.valueOf(stateStr)) {
                // Preparing resets the display to the start of a track with Pause showing, since
                // updatePlayPauseButtons gets true.
                case Preparing:
                    if (activity.audioService != null) {
                        activity.setTrackTitle(activity.audioService.getNowPlayingText());
                    }
                    activity.updatePlayPauseButtons(true);
                    if ((activity.timeCurrentView != null) && 
                        (activity.progressIndicator != null)) {
                        activity.progressIndicator.stop();
                        activity.timeCurrentView.setVisibility(View.VISIBLE);
                    }
                    if (activity.seekBar != null)
                        activity.seekBar.setProgress(0);
                    activity.setCurrentTimeText("0:00");
                    break;
                    
                case Stopped:
                    // The activity clears its seek bar field in onStop, so the bar is looked up
                    // again here before it is reset.
                    if (activity.seekBar == null)
                        activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
                    if (activity.seekBar != null)
                        activity.seekBar.setProgress(0);
                    activity.setCurrentTimeText("0:00");            
                    activity.updatePlayPauseButtons(false);
                    if ((activity.timeCurrentView != null) && 
                        (activity.progressIndicator != null)) {
                        activity.progressIndicator.stop();
                        activity.timeCurrentView.setVisibility(View.VISIBLE);
                    }
                    // The title is cleared only when it is not already the no-track text, so a
                    // stopped player keeps that placeholder.
                    if ((activity.statusText != null) && (!activity.statusText.equals(activity.getString(R.string.no_track)))) {
                        activity.setTrackTitle("");
                    }
                    
                    break;
                    
                case Playing:
                    activity.updateSeekBar();
                    activity.updatePlayPauseButtons(true);
                    if ((activity.timeCurrentView != null) && 
                        (activity.progressIndicator != null)) {
                        activity.progressIndicator.stop();
                        activity.timeCurrentView.setVisibility(View.VISIBLE);
                    }
                    break;
                    
                // Paused is the only state that starts the ticker; Preparing, Stopped and Playing
                // stop it and make the current-time view visible again.
                case Paused:
                    activity.updatePlayPauseButtons(false);
                    if (activity.progressIndicator != null)
                        activity.progressIndicator.start();
                    break;
                    
                default:
                    break;
                }
                
                // Redraws every row so the list shows the new state against the current track.
                BaseAdapter a = (BaseAdapter) activity.getListAdapter();
                if (a != null)
                    a.notifyDataSetChanged();
            } else if ("com.dalsaDex.Quran.mp3.full.broadcast.POSITION_CHANGED".equals(action)) {
                if (activity.seekBar != null) {
                    int seekPos;
                    
                    // The position becomes the seek bar progress unscaled, so it must be in the
                    // unit updateSeekBar took from getDuration; a missing extra gives 0.
                    seekPos = intent.getIntExtra("com.dalsaDex.Quran.mp3.full.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(seekPos);           
                    activity.setCurrentTimeText(TimeFormatter.format(seekPos));
                }
            } else if ("com.dalsaDex.Quran.mp3.full.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String nowPlayingText;
                
                nowPlayingText = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.NOW_PLAYING_TEXT");
                if ((nowPlayingText == null) || (nowPlayingText.length() == 0)) {
                    nowPlayingText = activity.getString(R.string.no_track);
                } else {
                    if (activity.audioService != null) {
                        PlayerState currentState = activity.audioService.getState();
                        // While stopped, clear the title unless it shows the "no track" text.
                        if (currentState == PlayerState.Stopped && activity.statusText != null &&
                                !activity.statusText.equals(activity.getString(R.string.no_track))) {
                            nowPlayingText = "";
                        }
                    }
                }
                activity.setTrackTitle(nowPlayingText);
            } else if ("com.dalsaDex.Quran.mp3.full.broadcast.ERROR".equals(action)) {
                String errorMessage;

                errorMessage = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.ERROR_MESSAGE");              
                // A missing message leaves the current title as it is.
                if (errorMessage != null) {
                	activity.setTrackTitle(errorMessage);
                }
            }
        }
    }
}
