/*
 * Applies the downloader service's progress broadcasts to entries in the AudioCacheService cache
 * and relays some of them under the service's own action names. Every branch ignores events whose
 * source URI is empty or not in the cache. Started and finished downloads update the entry's
 * status, and finished ones also mark it downloaded; both are relayed with their target path.
 * Cancellations only change the status. Errors set ERROR and relay either the supplied message or
 * a generic error.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$FileDownloaderReceiver extends BroadcastReceiver {

	final AudioCacheService service;

	public AudioCacheService$FileDownloaderReceiver(AudioCacheService audioService) {
		this.service = audioService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();

		if ("com.dalsaDex.Quran.mp3.full.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
			String uri = intent.getStringExtra(AudioCacheService.PARAM_FROM_URI);
			if (uri != null && uri.length() > 0
					&& service.cache.contains(uri)) {
				String path = intent.getStringExtra(AudioCacheService.PARAM_TO_PATH);
				service.cache.setStatus(uri, CacheState.DOWNLOADING);
				service.broadcastDownloading(uri, path);
			}
		} 
		// This starts a new if instead of continuing the first one; the action strings all differ,
		// so only one branch can match a given intent.
		if ("com.dalsaDex.Quran.mp3.full.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
			String uri = intent.getStringExtra(AudioCacheService.PARAM_FROM_URI);
			if (uri != null && uri.length() > 0
					&& service.cache.contains(uri)) {
				String path = intent.getStringExtra(AudioCacheService.PARAM_TO_PATH);
				service.cache.setDownloaded(uri, true);
				service.cache.setStatus(uri, CacheState.DOWNLOADED);
				// Autoplay defaults to false when the extra is missing and is passed unchanged
				// into the relayed broadcast.
				boolean autoplay = intent.getBooleanExtra(AudioCacheService.PARAM_AUTOPLAY, false);
				service.broadcastDownloaded(uri, path, autoplay);
			}
		} else if ("com.dalsaDex.Quran.mp3.full.FileDownloader.broadcast.CANCELLED".equals(action)) {
			String uri = intent.getStringExtra(AudioCacheService.PARAM_FROM_URI);
			if (uri != null && uri.length() > 0
					&& service.cache.contains(uri)) {
				service.cache.setStatus(uri, CacheState.CANCELLED);			
			}
		} else if ("com.dalsaDex.Quran.mp3.full.FileDownloader.broadcast.ERROR".equals(action)) {
			String uri = intent.getStringExtra(AudioCacheService.PARAM_FROM_URI);
			if (uri != null && uri.length() > 0
					&& service.cache.contains(uri)) {
				service.cache.setStatus(uri, CacheState.ERROR);			
				String mes = intent.getStringExtra(AudioCacheService.PARAM_ERROR_MESSAGE);
				// A missing or empty message falls back to the generic error, which carries an
				// empty file extra instead of the URI.
				if (mes != null && mes.length() > 0) {
					service.broadcastErrorMessage(uri, mes);
				} else {
					service.broadcastGenericError();
				}
			}
		}
	}
}
