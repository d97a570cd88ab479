/*
 * Connects the Audio87521 activity to its audio cache service: on connect it stores the service,
 * marks it bound and asks it to load the activity's own cache file; on disconnect it clears the
 * bound flag and the activity's playlist loader.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaylistCacheServiceConnection implements ServiceConnection {
    
    final Audio87521 activity;
    
    PlaylistCacheServiceConnection(Audio87521 activity) {
        
        this.activity = activity;
        
    }
    
    public final void onServiceConnected(ComponentName className, IBinder service) {
        
        // The casts expect a ServiceBinder wrapping an AudioCacheService; any other binder throws
        // ClassCastException.
        this.activity.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        
        this.activity.serviceBound = true;
        
        this.activity.audioCacheService.requestLoad("Audio87521_cache.dat");
        
    };
    
    public final void onServiceDisconnected(ComponentName className) {
        
        this.activity.serviceBound = false;
        
        Audio87521.clearPlaylistLoader(this.activity);
        
    }
    
}
