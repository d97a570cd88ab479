/*
 * Reacts to the playlist manager's broadcasts for the one activity passed to the constructor.
 * PLAYLIST_LOADED and PLAYLIST_EXPANDED both take the manager's current playlist, reapply the
 * stored shuffle and repeat modes, hand it to the audio service and rebind the list.
 * PLAYLIST_NOT_LOADED starts an expansion instead, so a failed load ends in the EXPANDED branch.
 * The refresh spinner is hidden after an expansion and on an ERROR_EXPANDING status.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87522$PlaylistManagerReceiver extends BroadcastReceiver {
	    final Audio87522 activity;

	    public Audio87522$PlaylistManagerReceiver(Audio87522 activity) {
	    	this.activity = activity;
	    }
	    
	    @Override
	    public void onReceive(Context context, Intent source) {
	    	Audio87522 activity = this.activity;
	    	
        	final String action = source.getAction();
        	
        	if ("com.dalsaDex.Quran.mp3.full.Audio87522.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
    			boolean shouldPlayImmediately = true;
    			
    			// Playback starts at once only when a service is held and it has no playlist or
    			// the same one; a service busy with another playlist is not switched over.
    			if ((activity.audioService == null)
    					|| ((activity.audioService.getPlaylist() != null)
    							&& !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)))
    				shouldPlayImmediately = false;

    			RepeatMode repeatMode = activity.getRepeatMode();
        		PlayMode playMode = activity.getPlaylistMode();
    			// The manager publishes its result through this static getter; when it is null the
    			// activity keeps its old playlist and nothing below runs.
    			Playlist savedPlaylist = Audio87522_PlaylistManager.getCurrentPlaylist();
    			
    			if (savedPlaylist != null) {
	    			// activity.playlist is replaced before syncServicePlaylist because that method
	    			// compares the service's playlist against activity.playlist.
	    			activity.playlist = savedPlaylist;
	    			activity.playlist.setRepeatMode(repeatMode);
	    			activity.playlist.setPlayMode(playMode);
	    			
	    			Audio87522.syncServicePlaylist(activity, activity.playlist);
	    			Audio87522.bindList(activity, activity.getListView());
	    			Audio87522.updateIndicators(activity);

   					// Only the loaded playlist is saved again here; the EXPAND request itself asks
   					// the manager to save afterwards.
   					activity.savePlaylist();

    				if (shouldPlayImmediately) {
    					activity.audioService.setPlaylist(activity.playlist);
    					activity.audioService.update();
    				}

    				activity.updateSeekBar();
					
					// A paused player keeps its position, so the time blinks.
					if (activity.audioService != null
							&& activity.isPlayingCurrentPlaylist()
							&& activity.audioService.getState() == PlayerState.Paused) {
						Audio87522.startBlinking(activity);
					}
    			}
        	} else if ("com.dalsaDex.Quran.mp3.full.Audio87522.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
        			.equals(action)) {
    			// The fallback runs LOAD, then NOT_LOADED, then EXPAND, answered by EXPANDED or
    			// ERROR.
    			activity.expandPlaylist();
        	} else if ("com.dalsaDex.Quran.mp3.full.Audio87522.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
        			.equals(action)) {
    			boolean shouldPlayImmediately = true;
    			
    			if ((activity.audioService == null)
    					|| ((activity.audioService.getPlaylist() != null)
    							&& !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)))
    				shouldPlayImmediately = false;

        		RepeatMode repeatMode = activity.getRepeatMode();
    			PlayMode playMode = activity.getPlaylistMode();
    			Playlist savedPlaylist = Audio87522_PlaylistManager.getCurrentPlaylist();
    			
    			if (savedPlaylist != null) {
	    			activity.playlist = savedPlaylist;
	    			activity.playlist.setRepeatMode(repeatMode);
	    			activity.playlist.setPlayMode(playMode);
	    			
	    			Audio87522.syncServicePlaylist(activity, activity.playlist);
	    			Audio87522.bindList(activity, activity.getListView());
	    			Audio87522.updateIndicators(activity);
	    		    
    				if (shouldPlayImmediately) {
    					activity.audioService.setPlaylist(activity.playlist);
    					activity.audioService.update();
    				}
    			}
        		
        		// Runs even when the manager's playlist is null, so an EXPANDED broadcast clears
        		// the spinner either way.
        		activity.hideRefreshProgress();
        	} else if ("com.dalsaDex.Quran.mp3.full.Audio87522.PlaylistManager.broadcast.PLAYLIST_SAVED"
        			.equals(action)) {
        		// No work to do here
        	} else if ("com.dalsaDex.Quran.mp3.full.Audio87522.PlaylistManager.broadcast.ERROR".equals(action)) {
        		final String message = source.getStringExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.STATUS");
        		
        		if (message != null) {
            		// The STATUS extra must be the exact name of a PlaylistStatus constant; only
            		// ERROR_EXPANDING has an effect.
            		final PlaylistStatus status = PlaylistStatus.valueOf(message);
            		
            		switch (status) {
            			case ERROR_EXPANDING:
            				activity.hideRefreshProgress();
            				break;
            				
            			default:
            				break;
            		}
        		}
        	}
	    }
	}
