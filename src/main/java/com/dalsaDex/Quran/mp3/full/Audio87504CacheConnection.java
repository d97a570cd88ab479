/*
 * Connects the activity to AudioCacheService. On connect it takes the service from the
 * ServiceBinder, sets pendingPlay and requests a load of Audio87504_cache.dat. On disconnect it
 * clears pendingPlay and the service reference.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio87504CacheConnection implements ServiceConnection
{
	final Audio87504 activity;
	
	Audio87504CacheConnection(Audio87504 audio)
	{
		activity = audio;
	}

	@Override
	public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
	{
		activity.audioCacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
		activity.pendingPlay = true;
		activity.audioCacheService.requestLoad("Audio87504_cache.dat");
	}


	@Override
	public final void onServiceDisconnected(ComponentName componentname)
	{
		// The flag is cleared before the service is let go.
		activity.pendingPlay = false;
		activity.audioCacheService = null;
	}
}
