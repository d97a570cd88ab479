package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection8 implements ServiceConnection {
	
	final Audio87517 player;
	
	CacheServiceConnection8(Audio87517 player) {
		this.player = player;
	}
	
	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		// called when the connection with the service has been established, giving us the service
		// object we can use to interact with the service. because we have bound to a explicit
		// service that we know is running in our own process, we can cast its IBinder to a
		// concrete class and directly access it.
		player.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
		player.serviceFlag = true;
		
		// Set on every connect, so the service uses this player's cache file.
		player.audioCacheService.requestLoad("Audio87517_cache.dat");
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName className) {
		player.serviceFlag = false;
		
		player.audioCacheService = null;
	}

}
