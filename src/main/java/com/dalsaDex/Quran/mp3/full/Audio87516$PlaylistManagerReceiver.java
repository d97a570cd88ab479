/*
 * Applies the results of Audio87516_PlaylistManager's load and expand requests to the screen. On a
 * loaded or expanded broadcast, it takes the manager's current playlist and stamps the saved
 * shuffle and repeat modes on it. It then makes that the screen's playlist, redraws the list and
 * indicators, and hands it to the service when the service held no playlist or the same one. A
 * load that finds nothing starts an expansion. An expansion ends by hiding the refresh spinner, on
 * success or on ERROR_EXPANDING.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the playlist that Audio87516_PlaylistManager loaded or expanded.
 */
public class Audio87516$PlaylistManagerReceiver extends BroadcastReceiver {

	final Audio87516 activity;

	public Audio87516$PlaylistManagerReceiver(Audio87516 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Only a load saves afterwards; expandPlaylist already asks the manager to save through
		// SAVE_AFTER_EXPANDING.
		boolean loaded = "com.dalsaDex.Quran.mp3.full.Audio87516.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action);

		if (loaded || "com.dalsaDex.Quran.mp3.full.Audio87516.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			// Computed before the playlist is replaced: the service has none, or the same one.
			boolean requirePlaylistSync = (activity.audioService != null) && ((activity.audioService.getPlaylist() == null)
					|| activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
			// The manager's static current playlist; a null result leaves the screen's playlist
			// unchanged.
			Playlist newPlaylist = Audio87516_PlaylistManager.getCurrentPlaylist();

			if (newPlaylist != null) {
				// The saved modes override the ones stored in the playlist.
				newPlaylist.setRepeatMode(activity.getRepeatMode());
				newPlaylist.setPlayMode(activity.getPlayMode());
				// Assigned before applyPlaylist, so inside that method the screen's playlist is
				// already the new one.
				activity.playlist = newPlaylist;
				activity.applyPlaylist(newPlaylist);
				activity.refreshList();
				activity.refreshPlaylistViews();

				if (loaded) {
					activity.savePlaylist();
				}

				// Uses the check made before the swap, so a service playing another playlist keeps
				// it.
				if (requirePlaylistSync) {
					activity.audioService.setPlaylist(newPlaylist);
					activity.audioService.update();
				}

				activity.updateSeekBar();

				// canSeek ensures audioService is non-null before getState is read; a paused
				// service gets the blinking time back after updateSeekBar.
				if (activity.canSeek() && (activity.audioService.getState() == PlayerState.Paused)) {
					activity.showPausedState();
				}
			}

			// Loads never show the spinner; only expansions do, from expandPlaylist or onCreate.
			if (!loaded) {
				activity.hideRefreshProgress();
			}
		} else if ("com.dalsaDex.Quran.mp3.full.Audio87516.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			// No saved playlist, or too old: expand a new one.
			activity.expandPlaylist();
		} else if ("com.dalsaDex.Quran.mp3.full.Audio87516.PlaylistManager.broadcast.ERROR".equals(action)) {
			// The extra holds a PlaylistStatus name; valueOf throws for any other non-null string.
			String error = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.STATUS");

			// Other error statuses leave the spinner as it is.
			if ((error != null) && (PlaylistStatus.valueOf(error) == PlaylistStatus.ERROR_EXPANDING)) {
				activity.hideRefreshProgress();
			}
		}
	}

}
