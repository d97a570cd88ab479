/*
 * Ties Audio87515 to the cache service. On connect it stores the service, raises serviceConnected,
 * requests a load of Audio87515's own cache file and calls Audio87515.access$4600. On disconnect
 * it lowers the flag, clears the service and makes the same static call.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionAlt2 implements ServiceConnection {
    final Audio87515 player;

    CacheServiceConnectionAlt2(Audio87515 activity) {
        player = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // Both casts throw unless the binder is a ServiceBinder wrapping an AudioCacheService.
        AudioCacheService service = (AudioCacheService) ((ServiceBinder) binder).getService();
        player.cacheService = service;
        player.serviceConnected = true;
        player.cacheService.requestLoad("Audio87515_cache.dat");
        Audio87515 activity = player;
        Audio87515.access$4600();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // The flag is cleared before clearCacheService lets the service go.
        player.serviceConnected = false;
        Audio87515.clearCacheService(player);
        Audio87515 activity = player;
        Audio87515.access$4600();
    }
}
