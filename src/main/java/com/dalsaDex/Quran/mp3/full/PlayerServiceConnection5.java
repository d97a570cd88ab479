package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the player service, reconciles its playlist with the activity's, then starts a pending
 * playback.
 */
final class PlayerServiceConnection5 implements ServiceConnection {
	    private final Audio87523 activity;

	    PlayerServiceConnection5(Audio87523 activity) {
	        this.activity = activity;
	    }

	    @Override
	    public void onServiceConnected(ComponentName component, IBinder binder) {
	        // Assumes the binder is a ServiceBinder wrapping an AudioService; anything else throws
	        // ClassCastException.
	        activity.audioService = (AudioService) ((ServiceBinder) binder).getService();
	        activity.serviceBound = true;
	        activity.updateSeekBar();

	        if (activity.audioService.getState() == PlayerState.Paused) {
	            activity.startTimeBlink();
	        }

	        if (activity.playlist != null && activity.audioService != null) {
	            Playlist servicePlaylist = activity.audioService.getPlaylist();

	            // hand our playlist to an idle service, or adopt the one it is already playing
	            if (servicePlaylist == null || servicePlaylist.size() == 0) {
	                activity.audioService.setPlaylist(activity.playlist);
	                activity.audioService.update();
	                activity.audioService.setAutoPlay(false);
	            } else if (activity.playlist.isSamePlaylist(servicePlaylist)) {
	                activity.playlist = servicePlaylist;
	                activity.audioService.update();
	                activity.audioService.setAutoPlay(false);
	                final PlaylistAdapter adapter = (PlaylistAdapter)
	                        activity.getListAdapter();

	                if (adapter != null) {
	                    adapter.setPlaylist(servicePlaylist);
	                }
	            }

	            // A pending playback starts only after the playlist is settled, and the flag is then
	            // cleared.
	            if (activity.initialLoad) {
	                activity.playTrack(0);
	                activity.initialLoad = false;
	            }
	        }

	        // Runs even when the activity has no playlist.
	        activity.updateModeIndicators();
	    }

	    @Override
	    public void onServiceDisconnected(ComponentName component) {
	        // Only the bound flag is cleared; audioService keeps its reference.
	        activity.serviceBound = false;
	    }
	}
