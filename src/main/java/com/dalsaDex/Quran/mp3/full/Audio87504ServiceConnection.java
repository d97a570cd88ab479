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
		activity.onServiceBound();
		Audio87504.access$3900();
		if(activity.audioService.getState() == PlayerState.Paused)
			Audio87504.access$6400(activity);
		if(activity.playlist != null && activity.audioService != null){
			Playlist playlist = activity.audioService.getPlaylist();
			// A missing or empty service playlist is replaced by this activity's playlist.
			// Otherwise the service's playlist wins when needsSyncWith reports a difference, and
			// the adapter is switched to it.
			if(playlist == null || playlist.size() == 0){
				activity.audioService.setPlaylist(activity.playlist);
				activity.audioService.reload();
				activity.audioService.updateSettings(Audio87504.access$4600());
			} else{
			  if(activity.playlist.needsSyncWith(playlist)){
                activity.playlist = playlist;
                activity.audioService.reload();
                activity.audioService.updateSettings(Audio87504.access$4600());
                Audio87504.access$4600();
                PlaylistAdapter playlistadapter = (PlaylistAdapter)activity.getListAdapter();
                if(playlistadapter != null)
                    playlistadapter.setPlaylist(playlist);
              }
			}
			Audio87504.access$4600();
			// access$7200 runs before access$7300 whenever needsPlaylistSync is set.
			if(activity.needsPlaylistSync){
				Audio87504.access$7200(activity);
				Audio87504.access$7300(activity);
			}
		}
		// Runs on every connect, even without a playlist.
		Audio87504.access$6700(activity);
	}


	@Override
	public final void onServiceDisconnected(ComponentName componentname)
	{
		// Only the flag is cleared; audioService is left set.
		activity.serviceBound = false;
	}
}
