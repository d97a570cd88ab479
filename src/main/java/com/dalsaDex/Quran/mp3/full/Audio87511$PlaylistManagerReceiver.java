/*
 * Applies the playlist manager's results to the activity. When a playlist is loaded or expanded,
 * it takes the manager's current playlist and reapplies the repeat and shuffle modes stored in
 * preferences. It then hands the playlist to the audio service and refreshes the list and the mode
 * indicators. A failed load starts an expansion, and an expansion error hides the refresh spinner.
 * The decision to push the playlist to the service is made before activity.playlist is replaced,
 * because it compares the service's playlist with the old one.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87511$PlaylistManagerReceiver extends BroadcastReceiver {
	final Audio87511 activity;
	
	public Audio87511$PlaylistManagerReceiver(Audio87511 activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		if ("com.dalsaDex.Quran.mp3.full.Audio87511.PlaylistManager.broadcast.PLAYLIST_LOADED"
				.equals(action)) {
			// True when a service is bound and either has no playlist or holds the same playlist
			// as the activity; a service playing some other list is then left to
			// syncServicePlaylist's own checks.
			boolean shouldSyncServicePlaylist = false;
			
			if (activity.audioService != null) {
				if (activity.audioService.getPlaylist() == null) {
					shouldSyncServicePlaylist = true;
				} else {
					if (activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)) {
						shouldSyncServicePlaylist = true;
					}
				}
			}
			
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayMode shuffleMode = activity.getShuffleMode();
			// Reads the playlist the manager keeps in static state; if it is null, the activity's
			// list, the service and the view stay unchanged.
			Playlist newList = Audio87511_PlaylistManager
					.getCurrentPlaylist();
			
			if (newList != null) {
				activity.playlist = newList;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayMode(shuffleMode);
				
				activity.syncServicePlaylist(activity.playlist);
				activity.updatePlaylistView(activity.getListView());
				activity.updateModeIndicators();
				// Only the load path saves here; the expand request sent by expandPlaylist already
				// carries SAVE_AFTER_EXPANDING.
				activity.savePlaylist();
				
				if (shouldSyncServicePlaylist) {
					// audioService is non-null here, because the flag can only be set inside the
					// null check above.
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.update();
				}
				
				activity.updateSeekBar();
				
				if (activity.audioService != null && activity.isPlayingPlaylist()) {
					PlayerState state = activity.audioService.getState();
					
					// A paused service makes the time display blink, as the Paused state broadcast
					// would.
					if (state == PlayerState.Paused) {
						activity.startBlinking();
					}
				}
			}
		} else {
			if ("com.dalsaDex.Quran.mp3.full.Audio87511.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
					.equals(action)) {
				// No saved playlist was available, so the playlist is rebuilt from the resource
				// arrays through an expansion.
				activity.expandPlaylist();
			} else {
				if ("com.dalsaDex.Quran.mp3.full.Audio87511.PlaylistManager.broadcast.PLAYLIST_SAVED"
						.equals(action)) {} else {
					if ("com.dalsaDex.Quran.mp3.full.Audio87511.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
							.equals(action)) {
						boolean shouldSyncService = false;
						
						if (activity.audioService == null) {
							shouldSyncService = false;
						} else if (activity.audioService.getPlaylist() == null) {
							shouldSyncService = true;
						} else if (activity.audioService.getPlaylist().isSamePlaylist(
								activity.playlist)) {
							shouldSyncService = true;
						}
						
						RepeatMode repeatMode = activity.getRepeatMode();
						PlayMode shuffleMode = activity
								.getShuffleMode();
						Playlist newList = Audio87511_PlaylistManager
								.getCurrentPlaylist();
						
						if (newList != null) {
							activity.playlist = newList;
							activity.playlist.setRepeatMode(repeatMode);
							activity.playlist.setPlayMode(shuffleMode);
							
							activity.syncServicePlaylist(activity.playlist);
							activity.updatePlaylistView(activity
									.getListView());
							activity.updateModeIndicators();
							
							if (shouldSyncService) {
								activity.audioService.setPlaylist(activity.playlist);
								activity.audioService.update();
							}
						}
						
						// Runs even when the manager had no playlist, so an expansion broadcast
						// never leaves the spinner showing.
						activity.hideRefreshProgress();
					} else {
						if ("com.dalsaDex.Quran.mp3.full.Audio87511.PlaylistManager.broadcast.ERROR"
								.equals(action)) {
							String message = intent
									.getStringExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.STATUS");
							
							if (message != null) {
								// valueOf throws if the status extra names no PlaylistStatus
								// constant; ERROR_EXPANDING is the only status that is acted on.
								PlaylistStatus status = PlaylistStatus
										.valueOf(message);
								
								switch (status) {
									case ERROR_EXPANDING: {
										activity.hideRefreshProgress();
									}
									break;
									
									default: {}
									break;
								}
							}
						}
					}
				}
			}
		}
	}
}
