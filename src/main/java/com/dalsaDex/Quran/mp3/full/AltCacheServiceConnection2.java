/*
 * Binds Audio87526 to the cache service. On connect it stores the service, sets bindingPending and
 * requests a load of the activity's cache file. On disconnect it clears the flag and the stored
 * service.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AltCacheServiceConnection2 implements ServiceConnection
{
    @Override
    public void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        // The binder must be a ServiceBinder whose service is an AudioCacheService, or these casts
        // throw ClassCastException.
        activity.audioCacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        activity.bindingPending = true;
        activity.audioCacheService.requestLoad("Audio87526_cache.dat");
        Audio87526.access$4600();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentname)
    {
        activity.bindingPending = false;
        Audio87526.clearCacheService(activity);
        Audio87526.access$4600();
    }

    AltCacheServiceConnection2(Audio87526 audio87526)
    {
        super();
        activity = audio87526;
    }

    final Audio87526 activity;
}
