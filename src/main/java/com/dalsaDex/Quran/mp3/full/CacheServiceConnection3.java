/*
 * Binds the cache service for an Audio87510 screen. On connect it stores the service, sets
 * playerReady and asks the service to load "Audio87510_cache.dat". On disconnect it clears
 * playerReady and drops the track loader.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection3 implements ServiceConnection {    
    final Audio87510 owner;

    CacheServiceConnection3(Audio87510 audio87510) {
        owner = audio87510;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        // The binder is cast to ServiceBinder, so a binder of another type throws
        // ClassCastException here.
        owner.audioCacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        owner.playerReady = true;
        
        owner.audioCacheService.requestLoad("Audio87510_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        owner.playerReady = false;
        Audio87510.clearTrackLoader(owner);
    }
}
