/*
 * Reacts to the saver service's outcome broadcasts for the save tracked in
 * AudioCacheService.savingFile, ignoring reports for any other file name. Saved, cancelled and
 * failed outcomes all relay a broadcast, clear the saving state and then start any load queued in
 * pendingLoad. This lets requestLoad's save-then-load sequence continue whether or not the save
 * succeeded.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$AudioCacheSaverReceiver extends BroadcastReceiver {
	
	final AudioCacheService service;
	
	public AudioCacheService$AudioCacheSaverReceiver(
			AudioCacheService audioService) {
		this.service = audioService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if ("com.dalsaDex.Quran.mp3.full.AudioCacheSaver.broadcast.SAVED".equals(action)) {
			String savedFileName = intent.getStringExtra(AudioCacheService.PARAM_FILENAME); 
			if (savedFileName != null && savedFileName.equals(service.savingFile)) {
				service.broadcastSaved(savedFileName);
				service.saving = false;
				service.savingFile = "";
				// pendingLoad is set by requestLoad when another cache file was asked for while
				// one was waiting to be saved; empty means nothing is queued.
				if (service.pendingLoad != null && service.pendingLoad.length() > 0) {
					service.loadCache(service.pendingLoad);
					// loadCache clears pendingLoad itself only when it actually starts a load; it
					// returns early for a file already loading, so this line empties the queue in
					// that case too.
					service.pendingLoad = "";
				}
			}
		} else if ("com.dalsaDex.Quran.mp3.full.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
			String savedFileName = intent.getStringExtra(AudioCacheService.PARAM_FILENAME); 
			if (savedFileName != null && savedFileName.equals(service.savingFile)) {
				service.broadcastCancelled(savedFileName);
				service.saving = false;
				service.savingFile = "";
				if (service.pendingLoad != null && service.pendingLoad.length() > 0) {
					service.loadCache(service.pendingLoad);
					service.pendingLoad = "";
				}
			}
		} else if ("com.dalsaDex.Quran.mp3.full.AudioCacheSaver.broadcast.ERROR".equals(action)) {
			String savedFileName = intent.getStringExtra(AudioCacheService.PARAM_FILENAME); 
			if (savedFileName != null && savedFileName.equals(service.savingFile)) {
				service.broadcastGenericError();
				service.saving = false;
				service.savingFile = "";
				if (service.pendingLoad != null && service.pendingLoad.length() > 0) {
					service.loadCache(service.pendingLoad);
					service.pendingLoad = "";
				}
			}
		}

	}

}
