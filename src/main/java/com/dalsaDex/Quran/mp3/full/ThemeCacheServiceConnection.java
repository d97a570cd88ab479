/*
 * On connect, stores the Audio87522 activity's cache service, marks it bound and has it load
 * Audio87522_cache.dat, a file name distinct from the one the Audio87521 connection loads.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class ThemeCacheServiceConnection implements ServiceConnection {
    
    
    
    final Audio87522 activity;
    
    ThemeCacheServiceConnection(Audio87522 activity) {
        
        this.activity = activity;
        
    }
    
    public final void onServiceConnected(ComponentName className, IBinder service) {
        
        // The casts expect a ServiceBinder holding an AudioCacheService; any other binder throws
        // ClassCastException.
        this.activity.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        
        this.activity.audioCacheBound = true;
        
        this.activity.audioCacheService.requestLoad("Audio87522_cache.dat");
        
    };
    
    /**
     * On disconnect the bound flag drops and the activity's pending operation is cleared;
     * audioCacheService keeps its reference.
     */
    public final void onServiceDisconnected(ComponentName className) {
        
        this.activity.audioCacheBound = false;
        
        Audio87522.clearPendingOperation(this.activity);
        
    }
    
}
