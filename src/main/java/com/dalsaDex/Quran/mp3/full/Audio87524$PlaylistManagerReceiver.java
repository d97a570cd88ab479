package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives manager results. LOADED and EXPANDED install the new playlist with the modes from
 * preferences, NOT_LOADED falls back to expanding, and ERROR_EXPANDING hides the spinner.
 */
public class Audio87524$PlaylistManagerReceiver extends BroadcastReceiver
{
	final Audio87524 activity;

    public Audio87524$PlaylistManagerReceiver(Audio87524 activity)
    {
        this.activity = activity;
    }

	@Override public void onReceive(Context context, Intent intent)
	{
		boolean updateService = true;
    	String action = intent.getAction();
		if ("com.dalsaDex.Quran.mp3.full.Audio87524.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
		{
    		// The AudioService only needs the new playlist if it has none or is already playing this one.
    		if (activity.audioService == null || activity.audioService.getPlaylist() != null && !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))
    			updateService = false;

    		// Record the repeat and shuffle modes so that the new list can be updated.
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayMode playMode = activity.getShuffleMode();

    		Playlist loadedPlaylist = Audio87524_PlaylistManager.getCurrentPlaylist();
    		if (loadedPlaylist != null)
    		{
    			// The activity's playlist object is replaced. refreshListAdapter hands the new one
    			// to the adapter.
    			activity.playlist = loadedPlaylist;
    			activity.playlist.setRepeatMode(repeatMode);
    			activity.playlist.setPlayMode(playMode);
    			Audio87524.syncServicePlaylist(activity, activity.playlist);

    			// Update the list and indicators, and save the playlist.
    			Audio87524.refreshListAdapter(activity, activity.getListView());
    			Audio87524.refreshModeIndicators(activity);
    			activity.savePlaylist();

    			if (updateService)
    			{
    				activity.audioService.setPlaylist(activity.playlist);
    				activity.audioService.update();
    			}

    			activity.updateSeekBar(); // This updates the state of the controls too.

				// If the playing track is currently paused, start the progress ticker (the time blinks).
	    		if (activity.audioService != null && activity.isPlayingThisPlaylist() && activity.audioService.getState() == PlayerState.Paused)
	    			Audio87524.startProgressTicker(activity);
    		}
		}
		else if ("com.dalsaDex.Quran.mp3.full.Audio87524.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
		{
    		// No saved playlist was usable, so the list is rebuilt from the resource arrays.
    		activity.expandPlaylist();
		}
		else if ("com.dalsaDex.Quran.mp3.full.Audio87524.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
		{
    		// The AudioService only needs the new playlist if it has none or is already playing this one.
    		if (activity.audioService == null || activity.audioService.getPlaylist() != null && !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))
    			updateService = false;

    		// Record the repeat and shuffle modes so that the new list can be updated.
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayMode playMode = activity.getShuffleMode();

    		Playlist loadedPlaylist = Audio87524_PlaylistManager.getCurrentPlaylist();
    		if (loadedPlaylist != null)
    		{
	    		activity.playlist = loadedPlaylist;
    			activity.playlist.setRepeatMode(repeatMode);
    			activity.playlist.setPlayMode(playMode);
    			Audio87524.syncServicePlaylist(activity, activity.playlist);

    			// Update the list and indicators.
    			Audio87524.refreshListAdapter(activity, activity.getListView());
    			Audio87524.refreshModeIndicators(activity);

	    		if (updateService)
	    		{
	    			activity.audioService.setPlaylist(activity.playlist);
	    			activity.audioService.update();
	    		}
    		}
    		// The spinner is hidden even when no playlist came back.
    		activity.hideRefreshProgress();
		}
		else if (!"com.dalsaDex.Quran.mp3.full.Audio87524.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action) && "com.dalsaDex.Quran.mp3.full.Audio87524.PlaylistManager.broadcast.ERROR".equals(action))
		{
			String extra = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.STATUS");
			if (extra != null)
			{
				PlaylistStatus status = PlaylistStatus.valueOf(extra);
	    		switch (status)
	    		{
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
