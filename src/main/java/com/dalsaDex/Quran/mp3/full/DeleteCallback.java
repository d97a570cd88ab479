package com.dalsaDex.Quran.mp3.full;

/**
 * Ends AudioCacheService.deleteItem() once DeleteFileTask has run: a deleted file leaves the item
 * not downloaded and READY and is broadcast as DELETED; a file that could not be deleted is
 * broadcast as an ERROR with a message.
 */
final class DeleteCallback {

	private final AudioCacheService service;
	private final String uri;
	private final String path;

	DeleteCallback(AudioCacheService service, String uri, String path) {
		this.service = service;
		this.uri = uri;
		this.path = path;
	}

	void onDeleted(boolean deleted) {
		if (deleted) {
			service.setDownloaded(uri, false);
			service.setStatus(uri, CacheState.READY);
			service.broadcastDeleted(uri, path);
		} else {
			service.broadcastErrorMessage(uri, "Could not delete " + path);
		}
	}
}
