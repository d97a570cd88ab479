/*
 * Applies the loader service's result broadcasts to the owning AudioCacheService. Each branch acts
 * only when the reported file name equals the service's loadingFile, so results for any other file
 * are ignored. A matching result clears loading and loadingFile so another load can start. On
 * success the map from the intent replaces the service's cache before the loaded broadcast is
 * relayed.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$AudioCacheLoaderReceiver extends BroadcastReceiver {
	
	final AudioCacheService service;
	
	public AudioCacheService$AudioCacheLoaderReceiver(
			AudioCacheService audioService) {
		this.service = audioService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if ("com.dalsaDex.Quran.mp3.full.AudioCacheLoader.broadcast.LOADED".equals(action)) {
			String loadedFileName = intent.getStringExtra(AudioCacheService.PARAM_FILENAME);
			if (loadedFileName != null && loadedFileName.equals(service.loadingFile)) {
				// The loaded name becomes pendingSave, so a later requestLoad for a different file
				// saves this one first.
				service.pendingSave = loadedFileName;
				service.cache = (AudioCacheMap) intent.getSerializableExtra(AudioCacheService.PARAM_AUDIO_CACHE);
				if (loadedFileName.equals(service.pendingLoad)) {
					service.pendingLoad = "";
				}
				// The newly installed map is given a ServiceCacheListener for this service, as
				// onCreate does for the first map.
				service.cache.setListener(new ServiceCacheListener(service));
				service.broadcastLoaded(loadedFileName);
				service.loading = false;
				service.loadingFile = "";
			}
		} else if ("com.dalsaDex.Quran.mp3.full.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
			String loadedFileName = intent.getStringExtra(AudioCacheService.PARAM_FILENAME);
			if (loadedFileName != null && loadedFileName.equals(service.loadingFile)) {
				service.broadcastCancelled(loadedFileName);
				service.loading = false;
				service.loadingFile = "";
			}
		} else if ("com.dalsaDex.Quran.mp3.full.AudioCacheLoader.broadcast.ERROR".equals(action)) {
			String loadedFileName = intent.getStringExtra(AudioCacheService.PARAM_FILENAME);
			if (loadedFileName != null && loadedFileName.equals(service.loadingFile)) {
				service.broadcastGenericError();
				service.loading = false;
				service.loadingFile = "";
			}
		}

	}

}
