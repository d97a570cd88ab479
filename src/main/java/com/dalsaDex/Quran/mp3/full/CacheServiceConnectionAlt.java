/*
 * Links Audio87512 to the cache service. On connect it stores the service, sets srvConnected and
 * asks it to load this activity's cache file. On disconnect it clears both.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionAlt implements ServiceConnection {
    CacheServiceConnectionAlt(final Audio87512 owner) {
        this.owner = owner;
    }

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName className, IBinder service) {
        this.owner.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        this.owner.srvConnected = true;
        // The load is requested only after the reference is stored and the flag set, so the owner
        // can use the service as soon as srvConnected is true.
        this.owner.cacheService.requestLoad("Audio87512_cache.dat");
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName className) {
        this.owner.srvConnected = false;
        this.owner.cacheService = null;
    }

    final Audio87512 owner;
}
