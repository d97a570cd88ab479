/*
 * Reconciles the owner's cache entries with file storage and the playback service, item by item
 * over the owner's playlist, on a background thread. doInBackground returns whether any entry
 * changed. onPostExecute, on the UI thread, calls notifyDataSetChanged on the list adapter only
 * when the task was not cancelled and something changed.
 */
package com.dalsaDex.Quran.mp3.full;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheStatusRefreshTask extends AsyncTask {
	/**
	 * Must be set before execute, because doInBackground dereferences it without a null check.
	 */
	Audio87505 owner;

	@Override
	protected final Object doInBackground(Object[] params) {
		boolean changed;
		if (this.owner.playlist != null && this.owner.cacheService != null) {
			boolean storageAvailable = NetworkUtils.isStorageAvailable();
			boolean connected = NetworkUtils.isWifi();
			if (this.owner.playbackService != null) {
				boolean isCurrentPlaylist = this.owner.playlist.isSamePlaylist(this.owner.playbackService.getPlaylist());
				AudioItem currentItem;
				// Items from another playlist are compared with AudioItem.empty() instead of the
				// service's current item.
				if (isCurrentPlaylist) {
					currentItem = this.owner.playbackService.getCurrentItem();
				} else {
					currentItem = AudioItem.empty();
				}

				int count = this.owner.playlist.size();
				changed = false;

				// isCancelled is checked before each item; changes already written to the cache
				// service stay in place.
				for(int i = 0; i < count && !this.isCancelled(); ++i) {
					AudioItem item = this.owner.playlist.getItem(i);
					if (item != null) {
						String key = item.getUri();
						boolean isCurrentItem = item.isSameItem(currentItem);
						if (this.owner.cacheService.contains(key)) {
							CacheItem cacheItem = this.owner.cacheService.getItem(key);
							// A cached entry whose file can no longer be reached is no longer downloaded
							if (cacheItem.isDownloaded() && (!storageAvailable || !this.owner.isCachedFile(key))) {
								this.owner.cacheService.setDownloaded(key, false);
								changed = true;
							}

							CacheState state = cacheItem.getState();
							// Downloads start only while isWifi reported true, and only for
							// downloadable items whose source is not local. Starting one does not
							// set changed.
							if (connected && state == CacheState.QUEUED) {
								if (item.isDownloadable() && !item.getSource().isLocal()) {
									this.owner.cacheService.download(item.getUri(), false, false);
								}
							} else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!isCurrentPlaylist || !isCurrentItem)) {
								// Example: an entry still PLAYING for item 3 after the player
								// moved to item 4, or to another playlist, is reset to STOPPED.
								this.owner.cacheService.setStatus(key, CacheState.STOPPED);
								changed = true;
							}
						}

						// Streaming is checked before plain playing, so a streamed current item
						// gets STREAMING. A paused player gives PAUSED, and a player that is
						// neither sets nothing.
						if (isCurrentPlaylist && isCurrentItem) {
							if (this.owner.playbackService.isPlaying()) {
								if (this.owner.playbackService.isStreaming()) {
									this.owner.cacheService.setStatus(key, CacheState.STREAMING);
									changed = true;
								} else {
									this.owner.cacheService.setStatus(key, CacheState.PLAYING);
									changed = true;
								}
							} else if (this.owner.playbackService.isPaused()) {
								this.owner.cacheService.setStatus(key, CacheState.PAUSED);
								changed = true;
							}
						}
					}
				}
			} else {
				// With no playback service bound, only stale downloaded flags are cleared.
				int count = this.owner.playlist.size();
				changed = false;

				for(int i = 0; i < count && !this.isCancelled(); ++i) {
					AudioItem item = this.owner.playlist.getItem(i);
					if (item != null) {
						String key = item.getUri();
						if (this.owner.cacheService.contains(key) && this.owner.cacheService.getItem(key).isDownloaded() && (!storageAvailable || !this.owner.isCachedFile(key))) {
							this.owner.cacheService.setDownloaded(key, false);
							changed = true;
						}
					}
				}
			}
		} else {
			if (this.owner.playlist != null) {
				AudioCacheService service = this.owner.cacheService;
			}

			// Without a playlist or a cache service nothing is examined, and the result is false.
			changed = false;
		}

		return new Boolean(changed);
	}

	@Override
	protected final void onCancelled() {
	}

	@Override
	protected final void onPostExecute(Object result) {
		Boolean changed = (Boolean)result;
		if (!this.isCancelled() && changed.booleanValue()) {
			BaseAdapter adapter = (BaseAdapter)this.owner.getListAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

	}
}
