/*
 * Hands the bound AudioCacheService to Audio87506 on connect, sets its active flag and requests a
 * cache load, and clears both the flag and the reference on disconnect.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the cache service for Audio87506 and loads its own cache file.
 */
final class Audio87506CacheConnection implements ServiceConnection
{
	final Audio87506 activity;

	Audio87506CacheConnection(Audio87506 audio)
	{
		activity = audio;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder)
	{
		// The binder must be a ServiceBinder holding an AudioCacheService, or these casts throw
		// ClassCastException.
		activity.cacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
		activity.serviceActive = true;
		activity.cacheService.requestLoad("Audio87506_cache.dat");
	}

	@Override
	public final void onServiceDisconnected(ComponentName name)
	{
		activity.serviceActive = false;
		activity.cacheService = null;
	}
}
