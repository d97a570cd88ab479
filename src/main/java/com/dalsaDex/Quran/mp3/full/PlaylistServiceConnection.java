package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaylistServiceConnection implements ServiceConnection {
    
    
    
    final Audio87521 activity;
    
    PlaylistServiceConnection(Audio87521 activity) {
        
        this.activity = activity;
        
    }
    
    /**
     * Called when the playback service binds. It stores the service, updates the seek bar and
     * playback UI, then reconciles playlists.
     */
    public final void onServiceConnected(ComponentName className, IBinder service) {
        
        this.activity.audioService = (AudioService) ((ServiceBinder) service).getService();
        
        this.activity.serviceConnected = true;
        
        this.activity.updateSeekBar();
        
        Audio87521.syncPlaybackState();
        
        // A service that is already paused also gets the paused handling in the activity.
        if (this.activity.audioService.getState() == PlayerState.Paused) {
            
            Audio87521.handlePaused(this.activity);
            
        }
        
        Playlist playlist;
        
        if (this.activity.playlist != null && this.activity.audioService != null) {
            
            playlist = this.activity.audioService.getPlaylist();
            
            // A missing or empty service playlist adopts the activity's playlist and moves to the
            // stored playback index.
            if (playlist == null || playlist.size() == 0) {
                
                this.activity.audioService.setPlaylist(this.activity.playlist);
                
                this.activity.audioService.reloadPlaylist();
                
                this.activity.audioService.setPosition(Audio87521.getPlaybackIndex());
                
            } else if (this.activity.playlist.isDifferentFrom(playlist)) {
                
                // When the service holds a different playlist, the service's one wins: the
                // activity and the adapter switch to it.
                this.activity.playlist = playlist;
                
                this.activity.audioService.reloadPlaylist();
                
                this.activity.audioService.setPosition(Audio87521.getPlaybackIndex());
                
                Audio87521.getPlaybackIndex();
                
                PlaylistAdapter adapter =
                        (PlaylistAdapter) this.activity.getListAdapter();
                
                if (adapter != null) {
                    
                    adapter.setPlaylist(playlist);
                    
                }
                
            }
            
            Audio87521.getPlaybackIndex();
            
            // A pending sync and position restore run only once the service is connected.
            if (this.activity.playlistNeedsSync) {
                
                Audio87521.syncPlaylist(this.activity);
                
                Audio87521.restorePlaylistPosition(this.activity);
                
            }
            
        }
        
        // Runs even when no playlist is loaded.
        Audio87521.updateNowPlaying(this.activity);
        
    };
    
    /**
     * Only the flag is cleared; the audioService reference stays set.
     */
    public final void onServiceDisconnected(ComponentName className) {
        
        this.activity.serviceConnected = false;
        
    }
    
}
