package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

	/**
	 * Applies playlist-manager results to the activity: it swaps in loaded or expanded playlists,
	 * expands when loading fails, and hides progress on expansion errors.
	 */
	public class Audio87503$PlaylistManagerReceiver extends BroadcastReceiver
	{
		final Audio87503 activity;

		public Audio87503$PlaylistManagerReceiver(Audio87503 activity)
		{
			super();
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Get the intent action string
			String action = intent.getAction();

			// Playlist loaded?
			if ("com.dalsaDex.Quran.mp3.full.Audio87503.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
			{
				// Is the audio service playing from this activity's playlist?
				boolean isPlaying = this.activity.audioService != null &&
					(this.activity.audioService.getPlaylist() == null ||
						this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist));

				// Transfer the current repeat and playlist modes to the new playlist
				RepeatMode repeatMode = this.activity.getRepeatMode();
				PlayMode shuffleMode = this.activity.getPlaylistMode();
				Playlist savedPlaylist = Audio87503_PlaylistManager.getCurrentPlaylist();

				// isPlaying was computed against the old playlist, before the swap below. A
				// service with no playlist counts as playing it.
				if (savedPlaylist != null)
				{
					// Update this app's active playlist
					this.activity.playlist = savedPlaylist;

					// Set the modes for the new playlist
					this.activity.playlist.setRepeatMode(repeatMode);
					this.activity.playlist.setPlayMode(shuffleMode);

					// If there is an active playlist, try to restore the position at which playback
					// is taking place
					this.activity.applyPlaylist(this.activity.playlist);

					// Display the playlist
					this.activity.updateListAdapter(this.activity.getListView());

					// Show the correct shuffle and repeat icons
					this.activity.updateShuffleIcon(this.activity.getPlaylistMode());
					this.activity.updateRepeatIcon(this.activity.getRepeatMode());

					// Save the playlist
					this.activity.savePlaylist();

					// If the audio service was playing from the playlist, hand it the new playlist
					if (isPlaying)
					{
						this.activity.audioService.setPlaylist(this.activity.playlist);
						this.activity.audioService.update();
					}

					// Restore the pause state (if applicable)
					this.activity.refreshPlaybackState();

					// After the refresh, a paused service playing this playlist makes the time
					// blink again.
					if (this.activity.audioService != null &&
						this.activity.isPlayingCurrentPlaylist() &&
						this.activity.audioService.getState() == PlayerState.Paused)
					{
						if (this.activity.progressIndicator != null)
						{
							this.activity.progressIndicator.start();
						}
					}
				}
			}
			// Playlist not loaded?
			else if ("com.dalsaDex.Quran.mp3.full.Audio87503.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
				.equals(action))
			{
				// Expand the playlist
				this.activity.expandPlaylist();
			}
			// Playlist expanded?
			else if ("com.dalsaDex.Quran.mp3.full.Audio87503.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
				.equals(action))
			{
				// Is the audio service playing from this activity's playlist?
				boolean isPlaying = this.activity.audioService != null &&
					(this.activity.audioService.getPlaylist() == null ||
						this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist));

				// Transfer the current repeat and playlist modes to the new playlist
				RepeatMode repeatMode = this.activity.getRepeatMode();
				PlayMode shuffleMode = this.activity.getPlaylistMode();
				Playlist expandedPlaylist = Audio87503_PlaylistManager.getCurrentPlaylist();

				if (expandedPlaylist != null)
				{
					// Update this app's active playlist
					this.activity.playlist = expandedPlaylist;

					// Set the modes for the new playlist
					this.activity.playlist.setRepeatMode(repeatMode);
					this.activity.playlist.setPlayMode(shuffleMode);

					// If there is an active playlist, try to restore the position at which playback
					// is taking place
					this.activity.applyPlaylist(this.activity.playlist);

					// Display the playlist
					this.activity.updateListAdapter(this.activity.getListView());

					// Show the correct shuffle and repeat icons
					this.activity.updateShuffleIcon(this.activity.getPlaylistMode());
					this.activity.updateRepeatIcon(this.activity.getRepeatMode());

					// If the audio service was playing from the playlist, hand it the new playlist
					if (isPlaying)
					{
						this.activity.audioService.setPlaylist(this.activity.playlist);
						this.activity.audioService.update();
					}
				}

				// Progress is hidden even when the manager returned no playlist.
				this.activity.hideRefreshProgress();
			}
			// Playlist saved?
			else if ("com.dalsaDex.Quran.mp3.full.Audio87503.PlaylistManager.broadcast.PLAYLIST_SAVED"
				.equals(action))
			{
				// Nothing to do
			}
			// Error?
			else if ("com.dalsaDex.Quran.mp3.full.Audio87503.PlaylistManager.broadcast.ERROR".equals(action))
			{
				// Get error information from the intent
				String statusString =
					intent.getStringExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.STATUS");

				if (statusString != null)
				{
					// The STATUS extra must be a PlaylistStatus name, or valueOf throws. Only
					// ERROR_EXPANDING changes anything here.
					PlaylistStatus playlistStatus = PlaylistStatus.valueOf(statusString);

					switch (playlistStatus)
					{
					case ERROR_EXPANDING:
						this.activity.hideRefreshProgress();
						break;

					default:
						break;
					}
				}
			}
		}
}
