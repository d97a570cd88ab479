package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio87504ServiceConnection implements ServiceConnection
{
	final Audio87504 activity;
	
	Audio87504ServiceConnection(Audio87504 audio)
	{
		activity = audio;
	}

	@Override
	public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
	{
		// Throws ClassCastException unless the binder is a ServiceBinder wrapping an AudioService.
		activity.audioService = (AudioService)((ServiceBinder)ibinder).getService();
		activity.serviceBound = true;
		activity.updateSeekBar();
		if(activity.audioService.getState() == PlayerState.Paused)
			activity.stopTicker();
		if(activity.playlist != null && activity.audioService != null){
			Playlist playlist = activity.audioService.getPlaylist();
			// A missing or empty service playlist is replaced by this activity's playlist.
			// Otherwise the service's playlist object wins when it is the same list, and the
			// adapter is switched to it.
			if(playlist == null || playlist.size() == 0){
				activity.audioService.setPlaylist(activity.playlist);
				activity.audioService.update();
				activity.audioService.setAutoPlay(Audio87504.defaultFlag);
			} else{
			  if(activity.playlist.isSamePlaylist(playlist)){
                activity.playlist = playlist;
                activity.audioService.update();
                activity.audioService.setAutoPlay(Audio87504.defaultFlag);
                PlaylistAdapter playlistadapter = (PlaylistAdapter)activity.getListAdapter();
                if(playlistadapter != null)
                    playlistadapter.setPlaylist(playlist);
              }
			}
			// Track 0 starts before restoreScroll is cleared whenever it is set.
			if(activity.restoreScroll){
				activity.playTrack(0);
				activity.restoreScroll = false;
			}
		}
		// Runs on every connect, even without a playlist.
		activity.updateIndicators();
	}


	@Override
	public final void onServiceDisconnected(ComponentName componentname)
	{
		// Only the flag is cleared; audioService is left set.
		activity.serviceBound = false;
	}
}
