/*
 * Connects Audio87518 to the cache service. On connect it stores the service from the binder,
 * marks it bound and requests loading of this activity's cache file. On disconnect it clears the
 * flag and, through the activity's static helper, the service reference.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class ServiceCacheConnection implements ServiceConnection {
        ServiceCacheConnection(Audio87518 audio87518) {
                activity = audio87518;
        }

        @Override
        public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
        {
                // A binder that is not a ServiceBinder, or a service that is not an
                // AudioCacheService, throws ClassCastException.
                activity.cacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
                activity.cacheServiceBound = true;
                // The load is requested after the reference and the flag are set, using a file
                // name specific to this activity.
                activity.cacheService.requestLoad("Audio87518_cache.dat");
                return;
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentname)
        {
                // The flag is cleared first, then the service reference.
                activity.cacheServiceBound = false;
                Audio87518.clearCacheService(activity);
                return;
        }

        final Audio87518 activity;
}
