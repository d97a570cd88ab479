/*
 * Connects the activity to AudioCacheService. On connect it takes the service from the
 * ServiceBinder, sets serviceSetUp and asks the service to load Audio87503_cache.dat. On
 * disconnect it clears both fields.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio87503CacheConnection implements ServiceConnection {
    final Audio87503 activity;

    Audio87503CacheConnection(Audio87503 audio) {
        activity = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        // The casts require a ServiceBinder wrapping an AudioCacheService; any other binder throws
        // ClassCastException here.
        activity.audioCacheService = (AudioCacheService) ((ServiceBinder) ibinder).getService();
        activity.serviceSetUp = true;
        activity.audioCacheService.requestLoad("Audio87503_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        activity.serviceSetUp = false;
        activity.audioCacheService = null;
    }
}
