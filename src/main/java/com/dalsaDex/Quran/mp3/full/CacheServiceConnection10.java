/*
 * Keeps the activity's cache-service reference in step with the binding. On connect it stores the
 * service, sets autoPlay and asks the service to load Audio87523_cache.dat. On disconnect it
 * clears autoPlay and the reference.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection10 implements ServiceConnection {
	    private final Audio87523 activity;

	    CacheServiceConnection10(Audio87523 activity) {
	        this.activity = activity;
	    }

	    @Override
	    public void onServiceConnected(ComponentName component, IBinder binder) {
	        final ServiceBinder serviceBinder = (ServiceBinder) binder;
	        activity.audioCacheService = (AudioCacheService) serviceBinder.getService();
	        activity.autoPlay = true;
	        activity.audioCacheService.requestLoad("Audio87523_cache.dat");
	    }

	    @Override
	    public void onServiceDisconnected(ComponentName component) {
	        activity.autoPlay = false;
	        activity.audioCacheService = null;
	    }
	}
