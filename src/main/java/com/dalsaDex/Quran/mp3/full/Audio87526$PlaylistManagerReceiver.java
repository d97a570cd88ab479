package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the playlists that Audio87526_PlaylistManager loaded or expanded, expands when none could
 * be loaded, and ends the refresh progress.
 */
public class Audio87526$PlaylistManagerReceiver extends BroadcastReceiver
{
	private static final String BROADCAST = "com.dalsaDex.Quran.mp3.full.Audio87526.PlaylistManager.broadcast.";

	final Audio87526 activity;

	public Audio87526$PlaylistManagerReceiver(Audio87526 activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		boolean loaded = (BROADCAST + "PLAYLIST_LOADED").equals(action);
		if (loaded || (BROADCAST + "PLAYLIST_EXPANDED").equals(action))
		{
			// Whether the service plays the old playlist, or none, is asked before the swap.
			boolean playing = activity.audioService != null && (activity.audioService.getPlaylist() == null
				|| activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
			Playlist playlist = Audio87526_PlaylistManager.getCurrentPlaylist();
			if (playlist != null)
			{
				// The stored modes win over the ones the playlist was saved with.
				playlist.setRepeatMode(activity.getRepeatMode());
				playlist.setPlayMode(activity.getPlayMode());
				activity.playlist = playlist;
				activity.mergePlaylist(playlist);
				activity.updateList(activity.getListView());
				activity.updateIndicators();
				if (loaded)
				{
					activity.savePlaylist();
				}
				if (playing)
				{
					activity.audioService.setPlaylist(playlist);
					activity.audioService.update();
				}
				if (loaded)
				{
					activity.updateSeekBar();
					if (activity.isPlayingPlaylist() && activity.audioService.getState() == PlayerState.Paused)
					{
						activity.startBlinking();
					}
				}
			}
			if (!loaded)
			{
				activity.hideRefreshProgress();
			}
		}
		else if ((BROADCAST + "PLAYLIST_NOT_LOADED").equals(action))
		{
			activity.expandPlaylist();
		}
		else if ((BROADCAST + "ERROR").equals(action))
		{
			String status = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.STATUS");
			if (status != null && PlaylistStatus.valueOf(status) == PlaylistStatus.ERROR_EXPANDING)
			{
				activity.hideRefreshProgress();
			}
		}
	}
}
