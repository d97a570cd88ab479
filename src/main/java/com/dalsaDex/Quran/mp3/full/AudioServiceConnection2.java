package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the audio service, then reconciles its playlist with the screen's playlist.
 */
final class AudioServiceConnection2 implements ServiceConnection  {
	
	final Audio87516 audio;
	
	AudioServiceConnection2(Audio87516 audio)  {
		this.audio = audio;
	}
	
	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		audio.audioService = (AudioService)((ServiceBinder)service).getService();
		// Set before the playlist work, so the code below sees the service as bound.
		audio.serviceBound = true;
		audio.updateSeekBar();
		
		// Only Paused gets extra handling; other states rely on updateSeekBar.
		if (audio.audioService.getState() == PlayerState.Paused) {
			
			audio.showPausedState();
		
		}
		
		if (( audio.playlist != null ) && ( audio.audioService != null )) {
			
			final Playlist list = audio.audioService.getPlaylist();
			final int size = ( list == null ) ? 0 : list.size(); 
			
			// An empty or missing service playlist takes ours, and the service updates to it.
			if (size == 0) {
				
				audio.audioService.setPlaylist(audio.playlist);
				audio.audioService.update();
				audio.audioService.setAutoPlay(false);
			
			}  else  {
				
				// The same playlist held by the service wins: the screen and adapter adopt it.
				if (audio.playlist.isSamePlaylist(list)) {
					
					audio.playlist = list;
					audio.audioService.update();
					audio.audioService.setAutoPlay(false);
					
					final PlaylistAdapter adapter = (PlaylistAdapter)audio.getListAdapter();
					if (adapter != null) {
					
						adapter.setPlaylist(list);
					
					}
				
				}
				
			}
			
			// needsPlaylistSync is checked only when a playlist exists.
			if (audio.needsPlaylistSync) {
				
				audio.restorePlaylist();
				audio.scrollToSavedPosition();
			
			}
		
		}
		
		// Always runs, even with no playlist.
		audio.refreshPlaylistViews();
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName name) {
		// Only the flag is cleared; audioService keeps its last reference.
		audio.serviceBound = false;
	}
}
