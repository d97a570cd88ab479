package com.dalsaDex.Quran.mp3.full;

/**
 * The audio cache as its users see it: a state per track uri, with the downloaded file's path.
 * AudioCacheMap holds it; AudioCacheService forwards every call to its current map.
 */
public interface ExpandTask {

	/**
	 * The item held for uri, or CacheItem.empty() when there is none.
	 */
	CacheItem getItem(String uri);

	boolean contains(String uri);

	boolean isDownloaded(String uri);

	/**
	 * CacheState.NONE when no item is held for uri.
	 */
	CacheState getStatus(String uri);

	/**
	 * Creates the item when it is missing, as do the other setters.
	 */
	void setStatus(String uri, CacheState status);

	void setDownloaded(String uri, boolean downloaded);

	/**
	 * The saved playback position of the track.
	 */
	void setProgress(String uri, int progress);

	void setProgressStatus(String uri, int progress, CacheState status);

	void setLocalPath(String uri, String path);

	/**
	 * The item's file path, or "" when it has none.
	 */
	String getPath(String uri);

	/**
	 * The directory that holds the downloaded files.
	 */
	String getDirectory();

	/**
	 * A file name for uri that is safe on any file system.
	 */
	String getCacheName(String uri);

	/**
	 * getDirectory() + "/" + getCacheName(uri).
	 */
	String createPath(String uri);

	/**
	 * Told of every status change; null clears it.
	 */
	void setListener(CacheListener listener);
}
