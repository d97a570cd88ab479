/*
 * Holds the cache-service binding: on connect it casts the binder to get the service, sets
 * serviceConnected and calls requestLoad with a fixed file name; on disconnect it clears the flag
 * and calls releaseCacheService.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection7 implements ServiceConnection  {
	
	final Audio87516 audio;
	
	CacheServiceConnection7(Audio87516 audio)  {
		this.audio = audio;
	}
	
	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		audio.cacheService = (AudioCacheService)((ServiceBinder)service).getService();
		audio.serviceConnected = true;
		audio.cacheService.requestLoad("Audio87516_cache.dat");
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName name) {
		audio.serviceConnected = false;
		audio.releaseCacheService();
	}
	
}
