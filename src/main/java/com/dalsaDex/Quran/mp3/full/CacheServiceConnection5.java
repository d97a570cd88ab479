package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection5 implements ServiceConnection {
	
	final Audio87513 audio;
	
	CacheServiceConnection5(final Audio87513 audio) {
		this.audio = audio;
	}

	@Override
	public final void onServiceConnected(final ComponentName name, final IBinder service) {
		// Saved cache state is loaded from Audio87513_cache.dat; the list redraws once it is loaded,
		// so rows show restored states.
		this.audio.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
		this.audio.cacheServiceBound = true;
		this.audio.cacheService.requestLoad("Audio87513_cache.dat");
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		// The binding flag drops before onCacheServiceLost runs.
		this.audio.cacheServiceBound = false;
		this.audio.onCacheServiceLost();
	}
}
