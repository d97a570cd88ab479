package com.dalsaDex.Quran.mp3.full;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// this task checks the cache state of the current playlist and compares it to the
// current cache service state.
final class CacheRefreshTask4 extends AsyncTask {
	
	/**
	 * Must be set before execute; doInBackground reads it with no null check.
	 */
	Audio87516 player;
	
	@Override
	protected final Object doInBackground(Object params[]) {
		// update the cached items in the playlist.
		boolean listChanged = false;
		// With no playlist or no cache service, nothing is checked and the result is false.
		if (player.playlist != null && player.cacheService != null) {
			boolean storageAvailable = NetworkUtils.isStorageAvailable();
			boolean canTransfer = NetworkUtils.isWifi();
			// Without an audio service, only the expiry check runs and play states are left alone.
			if (player.audioService != null) {
				// When this is false, currentAudio has no effect: every PLAYING or STREAMING entry
				// is stopped and no entry gets a live state.
				boolean isPlaylist = player.playlist.isSamePlaylist(player.audioService.getPlaylist());
				AudioItem currentItem = isPlaylist ? player.audioService.getCurrentItem() : AudioItem.empty();
				int numItems = player.playlist.size();
				for (int i = 0; i < numItems; i++) {
					// bail quickly if task is cancelled.
					if (isCancelled()) {
						break;
					}
					
					// get audio item at the specified position.
					AudioItem item = player.playlist.getItem(i);
					if (item != null) {
						String audioFilename = item.getUri();
						boolean currentAudio = item.isSameItem(currentItem);
						
						// get the cacheItem for the specified item.  this indicates whether or not
						// the item is already cached.
						if (player.cacheService.contains(audioFilename)) {
							// unmark cached items that fail the check.
							CacheItem cacheItem = player.cacheService.getItem(audioFilename);
							if (cacheItem.isDownloaded()) {
								// A cached entry counts as expired unless storage is available and
								// the check passes, so without storage every cached entry is
								// unmarked.
								boolean expired = true;
								if (storageAvailable) {
									if (Audio87516.isCached(player, audioFilename)) {
										expired = false;
									}
								}
								
								if (expired) {
									player.cacheService.setDownloaded(audioFilename, false);
									listChanged = true;
								}
							}
							
							CacheState cacheState = cacheItem.getState();
							// With transfers allowed, download(..., false, false) is called only
							// for queued items that are downloadable and not local.
							if (canTransfer && cacheState == CacheState.QUEUED) {
								if (item.isDownloadable()) {
									if (!item.getSource().isLocal()) {
										player.cacheService.download(item.getUri(), false, false);
									}
								}
							} else {
								// remove stuck cache items.
								if ((cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING)
										&& (!isPlaylist || !currentAudio)) {
									player.cacheService.setStatus(audioFilename, CacheState.STOPPED);
									listChanged = true;
								}
							}
						}
						
						// update the currently playing cache item.
						if (isPlaylist && currentAudio) {
							if (player.audioService.isPlaying()) {
								if (player.audioService.isStreaming()) {
									player.cacheService.setStatus(audioFilename, CacheState.STREAMING);
									listChanged = true;
								} else {
									player.cacheService.setStatus(audioFilename, CacheState.PLAYING);
									listChanged = true;
								}
							} else if (player.audioService.isPaused()) {
								player.cacheService.setStatus(audioFilename, CacheState.PAUSED);
								listChanged = true;
							}
						}
					}
				}
			} else {
				int numItems = player.playlist.size();
				for (int i = 0; i < numItems; i++) {
					// bail quickly if task is cancelled.
					if (isCancelled()) {
						break;
					}
					
					// get audio item at the specified position.
					AudioItem item = player.playlist.getItem(i);
					if (item != null) {
						String audioFilename = item.getUri();
						if (player.cacheService.contains(audioFilename)) {
							// unmark cached items that fail the check.
							CacheItem cacheItem = player.cacheService.getItem(audioFilename);
							if (cacheItem.isDownloaded()) {
								boolean expired = true;
								if (storageAvailable) {
									if (Audio87516.isCached(player, audioFilename)) {
										expired = false;
									}
								}
								
								if (expired) {
									player.cacheService.setDownloaded(audioFilename, false);
									listChanged = true;
								}
							}
						}
					}
				}
			}
		}
		// Tells onPostExecute whether any entry changed.
		return new Boolean(listChanged);
	}
	
	@Override
	protected final void onCancelled() {
		// do nothing.
	}
	
	@Override
	protected final void onPostExecute(Object obj) {
		Boolean listChanged = (Boolean) obj;
		
		// reload the list adapter.
		if (!isCancelled() && listChanged) {
			BaseAdapter adapter = (BaseAdapter) player.getListAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

}
