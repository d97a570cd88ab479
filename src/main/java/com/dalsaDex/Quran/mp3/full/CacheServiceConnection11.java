/*
 * Binds Audio87525 to the audio cache service. On connect it stores the service, sets
 * bindingPending and requests a load of the activity's cache file. On disconnect it clears the
 * flag and the reference.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection11 implements ServiceConnection
{
    @Override
    public void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        // The binder must be a ServiceBinder wrapping an AudioCacheService, or the casts throw.
        activity.audioCacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        activity.bindingPending = true;
        activity.audioCacheService.requestLoad("Audio87525_cache.dat");
    }

    @Override
    public void onServiceDisconnected(ComponentName componentname)
    {
        activity.bindingPending = false;
        Audio87525.clearCacheService(activity);
    }

    CacheServiceConnection11(Audio87525 audio87525)
    {
        super();
        activity = audio87525;
    }

    final Audio87525 activity;
}
