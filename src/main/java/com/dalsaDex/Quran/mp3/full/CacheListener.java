package com.dalsaDex.Quran.mp3.full;

/**
 * Told by AudioCacheMap when an item's state changes.
 */
public interface CacheListener {
	void onStatusChanged(String uri, CacheState status);
}
