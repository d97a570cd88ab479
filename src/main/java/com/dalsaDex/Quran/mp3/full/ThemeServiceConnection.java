/*
 * Connects the Audio87522 activity to the player service. On bind it stores the service, updates
 * the seek bar and starts blinking for a paused player. It then reconciles the activity's playlist
 * with the service's, plays the first track if a selection restore is pending and refreshes the
 * indicators. A non-empty service playlist that is not the same one is left untouched. On
 * disconnect only serviceConnected is cleared, and audioService keeps its reference.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class ThemeServiceConnection implements ServiceConnection {
    
    
    
    final Audio87522 activity;
    
    ThemeServiceConnection(Audio87522 activity) {
        
        this.activity = activity;
        
    }
    
    public final void onServiceConnected(ComponentName className, IBinder service) {
        
        // The casts expect a ServiceBinder wrapping an AudioService; any other binder throws
        // ClassCastException.
        this.activity.audioService = (AudioService) ((ServiceBinder) service).getService();
        
        this.activity.serviceConnected = true;
        
        this.activity.updateSeekBar();
        
        // A service that is already paused starts the time blinking.
        if (this.activity.audioService.getState() == PlayerState.Paused) {
            
            Audio87522.startBlinking(this.activity);
            
        }
        
        Playlist playlist;
        
        // A null activity playlist skips reconciliation and the pending restore alike.
        if (this.activity.playlist != null && this.activity.audioService != null) {
            
            playlist = this.activity.audioService.getPlaylist();
            
            // A missing or empty service playlist adopts the activity's playlist, with auto-play
            // off.
            if (playlist == null || playlist.size() == 0) {
                
                this.activity.audioService.setPlaylist(this.activity.playlist);
                
                this.activity.audioService.update();
                
                this.activity.audioService.setAutoPlay(false);
                
            } else if (this.activity.playlist.isSamePlaylist(playlist)) {
                
                // When the service holds this same playlist, the service's one wins: the
                // activity and the adapter switch to it.
                this.activity.playlist = playlist;
                
                this.activity.audioService.update();
                
                this.activity.audioService.setAutoPlay(false);
                
                // After this, the activity, the adapter and the service all hold the same playlist
                // object.
                PlaylistAdapter adapter =
                        (PlaylistAdapter) this.activity.getListAdapter();
                
                if (adapter != null) {
                    
                    adapter.setPlaylist(playlist);
                    
                }
                
            }
            
            // The pending restore is handled only inside this branch and then cleared, so it waits
            // for a connect at which the activity has a playlist.
            if (this.activity.pendingSelectionRestore) {
                
                Audio87522.playFirstTrack(this.activity);
                
                Audio87522.clearPendingSelectionRestore(this.activity);
                
            }
            
        }
        
        // Indicators are refreshed on every connect, whichever branch ran.
        Audio87522.updateIndicators(this.activity);
        
    };
    
    public final void onServiceDisconnected(ComponentName className) {
        
        this.activity.serviceConnected = false;
        
    }
    
}
