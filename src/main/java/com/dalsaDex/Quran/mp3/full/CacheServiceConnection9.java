/*
 * Connects Audio87519 to the cache service. On connect it stores the service taken from the
 * binder, marks it bound and asks it to load this activity's cache file. On disconnect it clears
 * both the flag and the reference.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection9 implements ServiceConnection {
        CacheServiceConnection9(Audio87519 audio87519) {
                activity = audio87519;
        }

        @Override
        public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
        {
                // The binder must be a ServiceBinder whose service is an AudioCacheService; any
                // other type throws ClassCastException.
                activity.cacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
                activity.cacheServiceBound = true;
                // The load is requested only after the reference is stored. It uses a file name
                // specific to this activity.
                activity.cacheService.requestLoad("Audio87519_cache.dat");
                return;
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentname)
        {
                // The flag is cleared first, then the service reference.
                activity.cacheServiceBound = false;
                activity.cacheService = null;
                return;
        }

        final Audio87519 activity;
}
