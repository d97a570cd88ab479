/*
 * Holds the bound cache service on Audio87524 and raises serviceReady while the binding lasts,
 * then asks the service to load the cache file named for this screen.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the cache service for Audio87524 and loads its own cache file.
 */
final class Audio87524CacheConnection implements ServiceConnection
{
	final Audio87524 activity;

	Audio87524CacheConnection(Audio87524 activity)
	{
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		activity.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
		// Raised before requestLoad, so code reading serviceReady sees it true once the service
		// reference is set.
		activity.serviceReady = true;
		activity.audioCacheService.requestLoad("Audio87524_cache.dat");
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		// The flag drops before the reference is cleared, so code that checks serviceReady first
		// will not use the null service.
		activity.serviceReady = false;
		activity.audioCacheService = null;
	}
}
