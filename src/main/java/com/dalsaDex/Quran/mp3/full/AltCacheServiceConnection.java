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
        audio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        audio.serviceBound = true;
        // Uses its own cache file, separate from the one Audio87507 loads.
        audio.audioCacheService.requestLoad("Audio87508_cache.dat");
        Audio87508.access$4600();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Cleared before onCacheServiceDisconnected runs, so that handler sees the service as
        // unbound.
        audio.serviceBound = false;
        audio.onCacheServiceDisconnected();
        Audio87508.access$4600();
    }
}
