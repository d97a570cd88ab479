/*
 * Holds the bound cache service on Audio87520 while the binding lasts and asks it to load the
 * cache file named for this screen.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the cache service for Audio87520 and loads its own cache file.
 */
final class Audio87520CacheConnection implements ServiceConnection {
    final Audio87520 activity;

    Audio87520CacheConnection(Audio87520 audio) {
        activity = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is assumed to be a ServiceBinder; any other binder fails the cast here.
        activity.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        activity.audioCacheService.requestLoad("Audio87520_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Clearing the reference lets other code see, by null, that the cache can no longer be
        // used.
        activity.audioCacheService = null;
    }
}
