/*
 * Applies the playlist manager service's results to the outer activity. A loaded or expanded
 * playlist is taken from the manager's static current playlist, given the stored repeat and
 * shuffle modes, synced with the playback service and shown in the list. A failed load triggers an
 * expansion, and an expansion error only ends the refresh spinner. Only the loaded path saves the
 * playlist back, and only the expansion paths hide the refresh progress.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver for the playlist manager service.
 */
public class Audio87505$PlaylistManagerReceiver extends BroadcastReceiver {

	/** The outer activity. */
	final Audio87505 activity;

	/**
	 * Constructor
	 * @param audio The {@code Audio87505} activity
	 */
	public Audio87505$PlaylistManagerReceiver(
		Audio87505 audio) {
		super();
		activity = audio;
	}

	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		// was_playing starts true. It is cleared when there is no service, or when the service
		// holds a different playlist from the activity's. A service whose playlist is null keeps
		// it true.
		boolean was_playing = true;
		String action = intent.getAction();

		if ("com.dalsaDex.Quran.mp3.full.Audio87505.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			if ((activity.playbackService == null) ||
				((activity.playbackService.getPlaylist() != null) &&
				!activity.playbackService.getPlaylist().isSamePlaylist(activity.playlist))) {
				was_playing = false;
			}
			// The modes are read from preferences before the swap, so the user's settings carry
			// over to the replacement playlist object.
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayMode shuffleMode = activity.getShuffleMode();
			// The result comes from the manager's static getter, not from the intent. A null
			// result leaves the activity's current playlist and list untouched.
			Playlist newPlaylist = Audio87505_PlaylistManager.getCurrentPlaylist();

			if (newPlaylist != null) {
				activity.playlist = newPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayMode(shuffleMode);
				activity.syncServicePlaylist(activity.playlist);
				activity.refreshListAdapter(activity.getListView());

				// Always set the appearance of shuffle and repeat icons.
				activity.updateModeIcons();

				// Writes the freshly loaded list back through the manager so later loads see it.
				activity.savePlaylist();

				// was_playing can only be true with a non-null service, so these calls cannot
				// reach a null service. They hand the list over again even when
				// syncServicePlaylist returned early without doing so.
				if (was_playing) {
					activity.playbackService.setPlaylist(activity.playlist);
					activity.playbackService.update();
				}

				activity.updatePlaybackUi();
				// updatePlaybackUi does not start the blink, so a paused service on this playlist
				// gets it restarted here.
				if ((activity.playbackService != null) &&
					activity.isPlayingPlaylist() &&
					(activity.playbackService.getState() == PlayerState.Paused)) {
					activity.startBlinking();
				}
			}
		} else if ("com.dalsaDex.Quran.mp3.full.Audio87505.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			// Expand the playlist, if possible
			activity.expandPlaylist();
		} else if ("com.dalsaDex.Quran.mp3.full.Audio87505.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			// Same detection and swap as the loaded case, but without saving, because the expand
			// request already asks the manager to save.
			if ((activity.playbackService == null) ||
				((activity.playbackService.getPlaylist() != null) &&
				!activity.playbackService.getPlaylist().isSamePlaylist(activity.playlist))) {
				was_playing = false;
			}
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayMode shuffleMode = activity.getShuffleMode();
			Playlist newPlaylist = Audio87505_PlaylistManager.getCurrentPlaylist();

			if (newPlaylist != null) {
				activity.playlist = newPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayMode(shuffleMode);
				activity.syncServicePlaylist(activity.playlist);
				activity.refreshListAdapter(activity.getListView());

				// Always set the appearance of shuffle and repeat icons.
				activity.updateModeIcons();

				if (was_playing) {
					activity.playbackService.setPlaylist(activity.playlist);
					activity.playbackService.update();
				}
			}

			// Runs even when the manager yields no playlist, so the spinner never stays up after
			// an expansion reply.
			activity.hideRefreshProgress();
		} else if (!"com.dalsaDex.Quran.mp3.full.Audio87505.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action) &&
			"com.dalsaDex.Quran.mp3.full.Audio87505.PlaylistManager.broadcast.ERROR".equals(action)) {
			String msg =
					intent.getStringExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.STATUS");

			if (msg != null) {
				// The status extra holds a PlaylistStatus constant name. Only ERROR_EXPANDING has
				// an effect.
				PlaylistStatus status = PlaylistStatus.valueOf(msg);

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
