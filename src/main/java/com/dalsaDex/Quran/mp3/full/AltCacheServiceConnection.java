/*
 * Binds Audio87508 to the cache service: on connect it stores the service, sets serviceBound and
 * asks for Audio87508_cache.dat to load; on disconnect it drops both.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AltCacheServiceConnection
        implements ServiceConnection {
    final Audio87508 audio;

    AltCacheServiceConnection(Audio87508 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be a ServiceBinder whose service is an AudioCacheService, or the casts
        // throw ClassCastException.
        audio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        audio.serviceBound = true;
        audio.audioCacheService.requestLoad("Audio87508_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // The flag is cleared first, then the service reference.
        audio.serviceBound = false;
        audio.audioCacheService = null;
    }
}
