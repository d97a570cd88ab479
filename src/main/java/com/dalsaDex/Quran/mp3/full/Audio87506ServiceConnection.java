/*
 * Once the service is bound, shares its state with the activity: it stores the service, syncs the
 * seek bar and indicators, and merges the activity's playlist with the service's.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connects Audio87506 to AudioService and reconciles the two playlists on connect.
 */
final class Audio87506ServiceConnection implements ServiceConnection
{
	final Audio87506 activity;

	Audio87506ServiceConnection(Audio87506 audio)
	{
		activity = audio;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder)
	{
		// The cast assumes the service hands back a ServiceBinder.
		activity.audioService = (AudioService) ((ServiceBinder) binder).getService();
		activity.serviceBound = true;
		activity.updateSeekBar();
		if (activity.audioService.getState() == PlayerState.Paused)
		{
			// While playback is paused, the ticker blinks the current time.
			activity.positionTicker.start();
		}

		if (activity.playlist != null)
		{
			// A missing or empty service playlist receives the activity's playlist; one of the same
			// list replaces the activity's, so both share one object.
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
				{
					adapter.setPlaylist(servicePlaylist);
				}
			}

			// A pending restore calls playTrack(0) and is then cleared, so it runs once for each
			// time the flag is set.
			if (activity.needsSelectionRestore)
			{
				activity.playTrack(0);
				activity.needsSelectionRestore = false;
			}
		}

		// The indicators are refreshed even when the activity has no playlist, once the service is
		// known.
		activity.updateShuffleIndicator(activity.getShuffleMode());
		activity.updateRepeatIndicator(activity.getRepeatMode());
	}

	@Override
	public final void onServiceDisconnected(ComponentName name)
	{
		// Only the flag is cleared; audioService keeps its last reference.
		activity.serviceBound = false;
	}
}
