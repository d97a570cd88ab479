package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connects Audio87524 to AudioService: the two playlists are reconciled, then the controls follow
 * the service's state.
 */
final class Audio87524ServiceConnection implements ServiceConnection
{
	final Audio87524 activity;

	Audio87524ServiceConnection(Audio87524 activity)
	{
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		activity.audioService = (AudioService) ((ServiceBinder) service).getService();
		activity.serviceBound = true;
		activity.updateSeekBar();
		if (activity.audioService.getState() == PlayerState.Paused)
			Audio87524.startProgressTicker(activity);

		// A service without a playlist gets this one; one holding the same playlist hands its
		// object to the screen, so both share it.
		if (activity.playlist != null)
		{
			Playlist servicePlaylist = activity.audioService.getPlaylist();
			if (servicePlaylist == null || servicePlaylist.size() == 0)
			{
				activity.audioService.setPlaylist(activity.playlist);
				activity.audioService.update();
				activity.audioService.setAutoPlay(false);
			}
			else if (activity.playlist.isSamePlaylist(servicePlaylist))
			{
				activity.playlist = servicePlaylist;
				activity.audioService.update();
				activity.audioService.setAutoPlay(false);
				PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
				if (adapter != null)
					adapter.setPlaylist(servicePlaylist);
			}
			if (activity.playlistNeedsSync)
			{
				Audio87524.playFirstTrack(activity);
				Audio87524.clearPlaylistNeedsSync(activity);
			}
		}
		Audio87524.refreshModeIndicators(activity);
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		activity.serviceBound = false;
	}
}
