package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds AudioService to the cache service, whose downloaded copies of remote tracks it plays
 * first.
 */
final class AudioServiceCacheConnection implements ServiceConnection
{
	private final AudioService service;

	AudioServiceCacheConnection(AudioService service)
	{
		this.service = service;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder)
	{
		this.service.cacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		this.service.cacheService = null;
	}
}
