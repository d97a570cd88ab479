/*
 * Binds Audio87507 to the cache service: on connect it stores the AudioCacheService, sets hasFlag
 * and asks for Audio87507_cache.dat to load; on disconnect it clears both.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection2
        implements ServiceConnection {
    final Audio87507 audio;

    CacheServiceConnection2(Audio87507 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        audio.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        audio.hasFlag = true;
        // requestLoad runs only after the reference and the flag are set.
        audio.cacheService.requestLoad("Audio87507_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // The flag is cleared first, then the service reference.
        audio.hasFlag = false;
        audio.cacheService = null;
    }
}
