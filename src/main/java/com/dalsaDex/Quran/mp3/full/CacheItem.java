package com.dalsaDex.Quran.mp3.full;

import java.io.Serializable;

/**
 * One track in the cache: its downloaded file, whether the download is complete, its state and
 * the saved playback position. Its fields are changed only by AudioCacheMap, under the map's lock.
 */
public final class CacheItem implements Serializable {

	private static final long serialVersionUID = 1L;

	final String uri;
	String localPath = "";
	boolean downloaded;
	CacheState state = CacheState.NONE;
	int progress;

	CacheItem(String uri) {
		this.uri = uri;
	}

	/**
	 * Stands for a track the cache does not hold: not downloaded, NONE, no path.
	 */
	static CacheItem empty() {
		return new CacheItem("");
	}

	boolean isDownloaded() {
		return downloaded;
	}

	CacheState getState() {
		return state;
	}
}
