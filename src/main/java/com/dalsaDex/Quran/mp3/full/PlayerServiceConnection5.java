package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the player service, reconciles its playlist with the activity's, then restores selection
 * and scroll.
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
	        Audio87523.clearStatus();

	        if (activity.audioService.getState() == PlayerState.Paused) {
	            activity.refreshPausedState();
	        }

	        if (activity.playlist != null && activity.audioService != null) {
	            Playlist servicePlaylist = activity.audioService.getPlaylist();

	            // hand our playlist to an idle service, or adopt the one it is already playing
	            if (servicePlaylist == null || servicePlaylist.size() == 0) {
	                activity.audioService.setPlaylist(activity.playlist);
	                activity.audioService.sync();
	                activity.audioService.setPosition(Audio87523.getCurrentPosition());
	            } else if (activity.playlist.isDifferent(servicePlaylist)) {
	                activity.playlist = servicePlaylist;
	                activity.audioService.sync();
	                activity.audioService.setPosition(Audio87523.getCurrentPosition());
	                Audio87523.getCurrentPosition();
	                final PlaylistAdapter adapter = (PlaylistAdapter)
	                        activity.getListAdapter();

	                if (adapter != null) {
	                    adapter.setPlaylist(servicePlaylist);
	                }
	            }

	            Audio87523.getCurrentPosition();

	            // Selection and scroll are restored only on the initial load, after the playlist
	            // is settled.
	            if (activity.initialLoad) {
	                activity.restoreSelection();
	                activity.restoreScrollPosition();
	            }
	        }

	        // Runs even when the activity has no playlist.
	        activity.finishServiceConnect();
	    }

	    @Override
	    public void onServiceDisconnected(ComponentName component) {
	        // Only the bound flag is cleared; audioService keeps its reference.
	        activity.serviceBound = false;
	    }
	}
