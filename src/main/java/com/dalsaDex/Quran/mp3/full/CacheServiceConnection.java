/*
 * Connects the owner activity to the audio cache service. On connect it stores the service, marks
 * the cache available and asks it to load the activity's cache file; on disconnect it clears both.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection implements ServiceConnection {
	final Audio87505 owner;

	CacheServiceConnection(Audio87505 activity) {
		this.owner = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		this.owner.cacheService = (AudioCacheService)((ServiceBinder)binder).getService();
		this.owner.cacheAvailable = true;
		this.owner.cacheService.requestLoad("Audio87505_cache.dat");
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		this.owner.cacheAvailable = false;
		this.owner.cacheService = null;
	}
}
