package com.dalsaDex.Quran.mp3.full;

/**
 * State of a cached track. QUEUED lasts from AudioCacheService.download() until the downloader
 * reports; DOWNLOADING, DOWNLOADED, CANCELLED and ERROR follow the downloader's replies; READY is
 * usable and idle. STOPPED, STREAMING, PLAYING and PAUSED mirror the player.
 */
public enum CacheState {
	NONE, READY, QUEUED, DOWNLOADING, DOWNLOADED, CANCELLED, ERROR, STOPPED, STREAMING, PLAYING, PAUSED
}
