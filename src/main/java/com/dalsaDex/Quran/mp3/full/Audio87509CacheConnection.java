/*
 * Keeps the activity's audioCacheService field in step with the binding: set from the binder on
 * connect, followed by a load request for its cache file, and cleared on disconnect.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the cache service for Audio87509 and loads its own cache file.
 */
final class Audio87509CacheConnection implements ServiceConnection {
    final Audio87509 activity;

    Audio87509CacheConnection(Audio87509 audio) {
        activity = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // Both casts assume the binder is a ServiceBinder wrapping an AudioCacheService; any other
        // kind throws ClassCastException.
        activity.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        activity.audioCacheService.requestLoad("Audio87509_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        activity.audioCacheService = null;
    }
}
