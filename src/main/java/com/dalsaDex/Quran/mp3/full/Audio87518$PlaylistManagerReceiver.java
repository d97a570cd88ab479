/*
 * Applies the playlist manager's results to the screen. A loaded or expanded playlist is read from
 * the manager's static shared slot, takes the modes kept in the preferences, becomes
 * activity.playlist, goes to the service and refills the list. A missing saved playlist starts an
 * expansion, and the refresh progress is hidden when an expansion ends or fails. PLAYLIST_SAVED is
 * in the screen's filter but matches no branch here.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the playlist manager's broadcasts: a loaded or expanded playlist is shown and handed
 * to the service; a playlist not loaded is expanded.
 */
public class Audio87518$PlaylistManagerReceiver extends BroadcastReceiver {

	final Audio87518 activity;

	public Audio87518$PlaylistManagerReceiver(Audio87518 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		boolean loaded = "com.dalsaDex.Quran.mp3.full.Audio87518.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action);

		if (loaded || "com.dalsaDex.Quran.mp3.full.Audio87518.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			// Computed against the old playlist: the service has none, or the same one.
			boolean requirePlaylistSync = (activity.audioService != null) && ((activity.audioService.getPlaylist() == null)
					|| activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
			Playlist newPlaylist = Audio87518_PlaylistManager.getSharedPlaylist();

			if (newPlaylist != null) {
				// The modes kept in the preferences override the playlist's.
				newPlaylist.setRepeatMode(activity.getRepeatMode());
				newPlaylist.setPlayMode(activity.getPlayMode());
				// The field is set before applyPlaylist runs, because applyPlaylist compares the
				// service's playlist with it.
				activity.playlist = newPlaylist;
				activity.applyPlaylist(newPlaylist);
				activity.refreshList();
				activity.updateModeIndicators();

				if (loaded) {
					// Only a loaded playlist is saved here, now carrying the preference modes; an
					// expansion was already asked to save itself.
					activity.savePlaylist();
				}

				if (requirePlaylistSync) {
					// The playlist is handed over even when applyPlaylist returned early, as long
					// as the service had no playlist or held the screen's previous one.
					activity.audioService.setPlaylist(newPlaylist);
					activity.audioService.update();
				}

				if (loaded) {
					activity.startProgressUpdates();

					// canSeek is true here only if the service took the new playlist; a paused
					// track makes the time blink again.
					if (activity.canSeek() && (activity.audioService.getState() == PlayerState.Paused)) {
						activity.startTimeBlinking();
					}
				}
			}

			if (!loaded) {
				// An expansion ends the refresh progress, even when the shared playlist came back
				// null.
				activity.hideRefreshProgress();
			}
		} else if ("com.dalsaDex.Quran.mp3.full.Audio87518.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			// Builds the playlist from the screen's resource arrays and shows the refresh progress
			// until it is done.
			activity.expandPlaylist();
		} else if ("com.dalsaDex.Quran.mp3.full.Audio87518.PlaylistManager.broadcast.ERROR".equals(action)) {
			String status = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.STATUS");

			// STATUS holds a PlaylistStatus name; only an expansion error ends the refresh
			// progress.
			if ((status != null) && (PlaylistStatus.valueOf(status) == PlaylistStatus.ERROR_EXPANDING)) {
				activity.hideRefreshProgress();
			}
		}
	}
}
