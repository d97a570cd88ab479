/*
 * Applies the playlist manager's results to Audio87508. On PLAYLIST_LOADED or PLAYLIST_EXPANDED it
 * adopts the manager's current playlist, reapplies the stored repeat and shuffle modes, moves the
 * service onto the list, rebinds the adapter and refreshes both indicators. LOADED also saves the
 * list and may restart the progress ticker. PLAYLIST_NOT_LOADED triggers an expansion, whose
 * EXPANDED or ERROR_EXPANDING reply hides the refresh spinner. SAVED is ignored.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87508$PlaylistManagerReceiver extends BroadcastReceiver
{
	final Audio87508 audio;

	public Audio87508$PlaylistManagerReceiver(Audio87508 audio)
	{
		this.audio = audio;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		
		if ("com.dalsaDex.Quran.mp3.full.Audio87508.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
		{
			// Computed before audio.playlist is replaced, so it compares the service's list with
			// the old local list. A service with no playlist counts as playing it; a missing
			// service does not.
			boolean playingThisPlaylist = (audio.audioService != null) ?
				((audio.audioService.getPlaylist() == null) ||
				audio.audioService.getPlaylist().isSamePlaylist(audio.playlist)) : false;
				
			// The modes come from the stored preferences, not from the loaded list, so a loaded
			// file cannot change them.
			RepeatMode repeatMode = audio.getRepeatMode();
			PlayMode shuffleMode = audio.getShuffleMode();
			
			Playlist loadedList = Audio87508_PlaylistManager.getCurrentPlaylist();
			// A null current playlist leaves the screen and the service untouched.
			if (loadedList != null)
			{
				audio.playlist = loadedList;
				audio.playlist.setRepeatMode(repeatMode);
				audio.playlist.setPlayMode(shuffleMode);
				
				audio.syncServicePlaylist(audio.playlist);
				
				audio.bindListAdapter(audio.getListView());

				audio.updateShuffleIndicator(audio.getShuffleMode());
				audio.updateRepeatIndicator(audio.getRepeatMode());
				
				audio.savePlaylist();
				
				// This second setPlaylist also covers the case where syncServicePlaylist returned
				// early because the service's list no longer matched the new one.
				if (playingThisPlaylist)
				{
					audio.audioService.setPlaylist(audio.playlist);
					audio.audioService.update();
				}
				
				audio.updateSeekBar();
				
				// A paused service on this list restarts the ticker, as the Paused state broadcast
				// would.
				if (audio.audioService != null && audio.isPlayingThisPlaylist() && audio.audioService.getState() == PlayerState.Paused)
				{
					if (audio.progressTicker != null)
					{
						audio.progressTicker.start();
					}
				}
			}
		}
		else if ("com.dalsaDex.Quran.mp3.full.Audio87508.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
		{
			// No saved list could be loaded, so the list is built from the resource arrays. The
			// answer arrives here again as PLAYLIST_EXPANDED or ERROR.
			audio.expandPlaylist();
		}
		else if ("com.dalsaDex.Quran.mp3.full.Audio87508.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
		{
			boolean playingThisPlaylist = (audio.audioService != null) ?
				((audio.audioService.getPlaylist() == null) ||
				audio.audioService.getPlaylist().isSamePlaylist(audio.playlist)) : false;
			
			RepeatMode repeatMode = audio.getRepeatMode();
			PlayMode shuffleMode = audio.getShuffleMode();
			
			Playlist expandedList = Audio87508_PlaylistManager.getCurrentPlaylist();
			if (expandedList != null)
			{
				audio.playlist = expandedList;
				audio.playlist.setRepeatMode(repeatMode);
				audio.playlist.setPlayMode(shuffleMode);
				
				audio.syncServicePlaylist(audio.playlist);
		
				audio.bindListAdapter(audio.getListView());

				audio.updateShuffleIndicator(audio.getShuffleMode());
				audio.updateRepeatIndicator(audio.getRepeatMode());
				
				if (playingThisPlaylist)
				{
					audio.audioService.setPlaylist(audio.playlist);
					audio.audioService.update();
				}
				
			}
			// Runs even when no playlist came back, so the spinner started by expandPlaylist is
			// stopped either way.
			audio.hideRefreshProgress();
		}
		else if ("com.dalsaDex.Quran.mp3.full.Audio87508.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
		{
		}
		else if ("com.dalsaDex.Quran.mp3.full.Audio87508.PlaylistManager.broadcast.ERROR".equals(action))
		{
			//	Stop the refresh progress if expanding failed.
			String status = intent
				.getStringExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.STATUS");
			if (status != null)
			{
				// valueOf throws for a STATUS that names no PlaylistStatus. Only ERROR_EXPANDING
				// has an effect.
				PlaylistStatus playlistStatus = PlaylistStatus.valueOf(status);
				switch (playlistStatus)
				{
				case ERROR_EXPANDING:
					audio.hideRefreshProgress();
					break;
				default:
					break;
				}
			}
		}
	}
}
