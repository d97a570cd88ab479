package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection22 implements ServiceConnection {
	
	final Audio87518 player;
	
	AudioServiceConnection22(Audio87518 player) {
		this.player = player;
	}
	
	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		// called when the connection with the service has been established, giving us the service
		// object we can use to interact with the service. because we have bound to a explicit
		// service that we know is running in our own process, we can cast its IBinder to a
		// concrete class and directly access it.
		player.audioService = (AudioService) ((ServiceBinder) service).getService();
		player.audioServiceBound = true;
		
		player.startProgressUpdates();
		
		if (player.audioService.getState() == PlayerState.Paused) {
			Audio87518.startBlinking(player);
		}
		
		// audioService was just assigned, so only the playlist can be null here.
		if (player.playlist != null && player.audioService != null) {
			// sync the play list with the service.
			Playlist playlist = player.audioService.getPlaylist();
			// An empty service takes this playlist. Otherwise this side adopts the service's list
			// only when the two match, so the service's list is never replaced.
			if (playlist == null || playlist.size() == 0) {
				player.audioService.setPlaylist(player.playlist);
				
				player.audioService.update();
				player.audioService.setAutoPlay(false);
			} else {
				if (player.playlist.isSamePlaylist(playlist)) {
					// Both sides now share one instance, so the adapter has to be pointed at it
					// too.
					player.playlist = playlist;
					
					player.audioService.update();
					player.audioService.setAutoPlay(false);
					
					// reload the list adapter.
					PlaylistAdapter adapter = (PlaylistAdapter) player.getListAdapter();
					if (adapter != null) {
						adapter.setPlaylist(playlist);
					}
				}
			}
			
			if (player.extendedControls) {
				Audio87518.playFirstTrack(player);
				Audio87518.clearPlaylistSync(player);
			}
		}
		
		Audio87518.updateIndicators(player);
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName className) {
		// Only the flag is cleared; audioService keeps its old reference.
		player.audioServiceBound = false;
	}

}
