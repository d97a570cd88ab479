/*
 * Applies playlist-manager results to the activity. PLAYLIST_LOADED and PLAYLIST_EXPANDED both
 * take the manager's current playlist, reapply the persisted repeat and shuffle modes, sync it
 * into the player service and rebind the list and mode indicators. Only the loaded path also saves
 * the list, refreshes the seek bar and restarts the ticker for a paused player.
 * PLAYLIST_NOT_LOADED starts an expansion instead, and either a finished expansion or an
 * ERROR_EXPANDING status hides the refresh spinner.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// This receiver is used with the PlaylistManager service. It listens for
// the PLAYLIST_LOADED and PLAYLIST_EXPANDED messages.
public class Audio87506$PlaylistManagerReceiver extends BroadcastReceiver {
	/**
	 * Activity being updated; supplied when onStart registers this receiver.
	 */
	final Audio87506 activity;

	public Audio87506$PlaylistManagerReceiver(final Audio87506 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		String status = null;
		PlaylistStatus loadStatus = null;

		if ("com.dalsaDex.Quran.mp3.full.Audio87506.PlaylistManager.broadcast.PLAYLIST_LOADED"
				.equals(action)) {
			boolean serviceHasPlaylist = false;

			Playlist savedPlaylist = this.activity.playlist;

			Playlist newPlaylist = null;

			// Decided before the activity's playlist is replaced: true when the service is bound
			// and holds either no playlist or one that isSamePlaylist matches against the old
			// local list.
			serviceHasPlaylist = this.activity.audioService != null
					&& (this.activity.audioService.getPlaylist() == null
					|| this.activity.audioService.getPlaylist()
							.isSamePlaylist(savedPlaylist));
			// Modes come from the shared preferences, so the user's last choices survive a reload
			// instead of whatever the stored list carried.
			RepeatMode mode = this.activity.getRepeatMode();

			PlayMode shuffleMode = this.activity.getShuffleMode();

			newPlaylist = Audio87506_PlaylistManager
					.getCurrentPlaylist();

			// A null result leaves the previous playlist and all UI untouched.
			if (newPlaylist != null) {
				this.activity.playlist = newPlaylist;
				this.activity.playlist.setRepeatMode(mode);
				this.activity.playlist
						.setPlayMode(shuffleMode);

				Audio87506.syncServicePlaylist(this.activity, this.activity.playlist);

				Audio87506.bindList(this.activity, this.activity.getListView());
				Audio87506.updateIndicators(this.activity);

				// Writes the reloaded list back to the playlist file so it carries the reapplied
				// modes.
				this.activity.savePlaylist();

				// The flag, computed against the old list, decides whether the service is also
				// handed the new list directly after the sync.
				if (serviceHasPlaylist) {
					this.activity.audioService
							.setPlaylist(this.activity.playlist);
					this.activity.audioService.update();
				}

				this.activity.updateSeekBar();

				// A paused player of this same playlist gets the position ticker restarted,
				// matching what the Paused broadcast does.
				if (this.activity.audioService != null
						&& this.activity.isPlayingThisPlaylist()) {
					if (this.activity.audioService.getState() == PlayerState.Paused) {
						Audio87506.startBlinking(this.activity);
					}
				}

			}
		} else if ("com.dalsaDex.Quran.mp3.full.Audio87506.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
				.equals(action)) {
			// No usable saved list: the list is rebuilt from the track resources, and that result
			// returns as PLAYLIST_EXPANDED or ERROR.
			this.activity.expandPlaylist();
		} else if ("com.dalsaDex.Quran.mp3.full.Audio87506.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
				.equals(action)) {

			boolean serviceHasPlaylist = false;

			Playlist savedPlaylist = this.activity.playlist;

			Playlist newPlaylist = null;

			serviceHasPlaylist = this.activity.audioService != null
					&& (this.activity.audioService.getPlaylist() == null
					|| this.activity.audioService.getPlaylist()
							.isSamePlaylist(savedPlaylist));
			RepeatMode mode = this.activity.getRepeatMode();

			PlayMode shuffleMode = this.activity.getShuffleMode();

			newPlaylist = Audio87506_PlaylistManager
					.getCurrentPlaylist();

			if (newPlaylist != null) {
				this.activity.playlist = newPlaylist;
				this.activity.playlist.setRepeatMode(mode);
				this.activity.playlist
						.setPlayMode(shuffleMode);

				Audio87506.syncServicePlaylist(this.activity, this.activity.playlist);

				Audio87506.bindList(this.activity, this.activity.getListView());
				Audio87506.updateIndicators(this.activity);

				if (serviceHasPlaylist) {
					this.activity.audioService
							.setPlaylist(this.activity.playlist);
					this.activity.audioService.update();
				}

			}
			// Hidden whether or not the manager supplied a playlist, so the spinner cannot stay up
			// after an expansion ends.
			this.activity.hideExpandingProgress();
		} else if ("com.dalsaDex.Quran.mp3.full.Audio87506.PlaylistManager.broadcast.PLAYLIST_SAVED"
				.equals(action)) {

		} else if ("com.dalsaDex.Quran.mp3.full.Audio87506.PlaylistManager.broadcast.ERROR"
				.equals(action)) {
			status = intent
					.getStringExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.STATUS");
			if (status != null) {
				// valueOf throws for an unknown status name; only ERROR_EXPANDING has an effect,
				// every other status is ignored.
				loadStatus = PlaylistStatus.valueOf(status);
				switch (loadStatus) {
				case ERROR_EXPANDING: {
					this.activity.hideExpandingProgress();
					break;
				}
				default: {
					break;
				}

				}

			}

		}
	}
}
