/*
 * Turns the audio service's broadcasts into screen updates on the one activity passed to the
 * constructor. Nothing happens unless the service is playing that activity's own playlist, so
 * broadcasts about another playlist leave the controls alone. STATE_CHANGED drives the play and
 * pause buttons, the seek bar, the elapsed time and its blinking, then redraws the list rows.
 * POSITION_CHANGED, NOW_PLAYING_TEXT_CHANGED and ERROR update the seek bar, the elapsed time or
 * the title.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio87522$AudioServiceReceiver extends BroadcastReceiver {
        final Audio87522 activity;
        
        public Audio87522$AudioServiceReceiver(Audio87522 activity) {
        	this.activity = activity;
        }
        
        @Override
        public void onReceive(Context context, Intent source) {
        	Audio87522 activity = this.activity;
        	
			final String action = source.getAction();
			
			// isPlayingCurrentPlaylist is false while no service is held or the activity has no
			// playlist.
			if (activity.isPlayingCurrentPlaylist()) {
				if ("com.dalsaDex.Quran.mp3.full.broadcast.STATE_CHANGED".equals(action)) {
					final String stateName = source.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.STATE");
					source.getIntExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);
					// valueOf needs the STATE extra to hold the exact name of a PlayerState
					// constant; other text or a missing extra makes it throw.
					PlayerState state = PlayerState.valueOf(stateName);
					
	    			switch (state) {
		    			case Preparing:
		    				if (activity.audioService != null)
		    					activity.setTrackTitle(activity.audioService.getNowPlayingText());
		    				
		    				// A preparing track counts as playing for the buttons, and its time
		    				// restarts at 0:00 before the first position broadcast.
		    				Audio87522.updatePlayPause(activity, true);
		    				Audio87522.stopBlinking(activity);
							
		    				if (activity.seekBar != null)
		    					activity.seekBar.setProgress(0);
	                        
		    				Audio87522.setCurrentTime(activity, "0:00");
							break;
							
		    			case Stopped:
		    				Audio87522.resetSeekBar(activity);
		    				Audio87522.updatePlayPause(activity, false);
		    				Audio87522.stopBlinking(activity);
    						
    						// On stop the title is blanked unless it already shows the no_track
    						// text, so that placeholder survives a stop.
    						if (activity.statusText != null
                					&& !activity.statusText.equals(activity.getString(R.string.no_track))) {
    							activity.setTrackTitle("");
    						}
		    				break;
		    				
		    			case Playing:
		    				activity.updateSeekBar();
		    				Audio87522.updatePlayPause(activity, true);
		    				Audio87522.stopBlinking(activity);
							break;
							
		    			case Paused:
		    				Audio87522.updatePlayPause(activity, false);
		    				// In this switch only Paused starts the blinking; Preparing, Stopped
		    				// and Playing each stop it.
		    				Audio87522.startBlinking(activity);
		    				break;
		    				
		    			default:
		    				break;
	    			}

                    // Rows are redrawn after each state change so the adapter can show the new
                    // state of the current track.
                    BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
                    
					if (adapter != null)
						adapter.notifyDataSetChanged();
				} else if ("com.dalsaDex.Quran.mp3.full.broadcast.POSITION_CHANGED".equals(action)) {
            		if (activity.seekBar != null) {
            			final int position = source.getIntExtra("com.dalsaDex.Quran.mp3.full.extra.SEEK_POSITION", 0);
            			
            			activity.seekBar.setProgress(position);
            			Audio87522.setCurrentTime(activity, Audio87522.formatTime(position));
            		}
				} else if ("com.dalsaDex.Quran.mp3.full.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
					String text = source.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.NOW_PLAYING_TEXT");
					
					// Empty text becomes the no_track string. Non-empty text becomes "" while the
					// service is stopped and the title is not no_track, matching the blanking done
					// for Stopped above.
					if ((text == null) || (text.length() == 0))
						text = activity.getString(R.string.no_track);
					else {
						if ((activity.audioService != null)
								&& (activity.audioService.getState() == PlayerState.Stopped)
								&& (activity.statusText != null)
								&& !activity.statusText.equals(activity.getString(R.string.no_track))) {
							text = "";
						}    						
					}
					
					activity.setTrackTitle(text);
				} else if ("com.dalsaDex.Quran.mp3.full.broadcast.TRACK_CHANGED".equals(action)) {
					// Track changes need no handling here
				} else if ("com.dalsaDex.Quran.mp3.full.broadcast.ERROR".equals(action)) {
					final String error = source.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.ERROR_MESSAGE");
					
                    if (error != null)
                    	activity.setTrackTitle(error);
				}
			}
        }
    }
