package com.dalsaDex.Quran.mp3.full;

/**
 * Passes the cache map's status changes on as the service's STATUS_CHANGE broadcast.
 */
final class ServiceCacheListener implements CacheListener {

	private final AudioCacheService service;

	ServiceCacheListener(AudioCacheService service) {
		this.service = service;
	}

	@Override
	public void onStatusChanged(String uri, CacheState status) {
		service.broadcastStatusChange(uri, status);
	}
}
