/*
 * Ties Audio87514 to the cache service: on connect it stores the service, raises serviceConnected
 * and requests a load of the player's cache file; on disconnect it lowers the flag and clears the
 * reference.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection6 implements ServiceConnection {
    final Audio87514 player;

    CacheServiceConnection6(Audio87514 activity) {
        player = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // The binder must be a ServiceBinder wrapping an AudioCacheService, or the casts throw.
        AudioCacheService service = (AudioCacheService) ((ServiceBinder) binder).getService();
        player.cacheService = service;
        player.serviceConnected = true;
        player.cacheService.requestLoad("Audio87514_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // The flag is cleared before clearCacheService drops the cacheService reference.
        player.serviceConnected = false;
        Audio87514.clearCacheService(player);
    }
}
