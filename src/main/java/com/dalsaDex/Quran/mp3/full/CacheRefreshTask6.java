/*
 * Brings each playlist item's cache entry in line with storage, Wi-Fi and the player service on a
 * worker thread, then redraws the list on the UI thread if any entry changed. With a player
 * service bound, it also starts queued downloads, stops stale active states and sets the current
 * item's status from the player; without one, it only checks the downloaded flags. The activity
 * field is never assigned here, so it must be set before execute.
 */
package com.dalsaDex.Quran.mp3.full;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// Syncs the cache states of the playlist items with the player; yields whether anything changed.
final class CacheRefreshTask6 extends AsyncTask<Object, Object, Object> {
	    Audio87522 activity;

	    @Override
	    protected Object doInBackground(Object[] params) {
	        // Set true after each setDownloaded or setStatus call; starting a download does not
	        // set it.
	        boolean updated = false;

	        if (activity.playlist != null && activity.audioCacheService != null) {
	            // Read once, so every item in this run is judged against the same storage and
	            // network state.
	            final boolean storageAvailable = NetworkUtils.isStorageAvailable();
	            final boolean isWifi = NetworkUtils.isWifi();

	            if (activity.audioService != null) {
	                final boolean isPlayingThis = activity.playlist.isSamePlaylist(
	                        activity.audioService.getPlaylist());
	                // When the service holds another playlist, the empty item stands in, and
	                // isPlayingThis keeps every item here from counting as current.
	                final AudioItem currentItem = isPlayingThis
	                        ? activity.audioService.getCurrentItem()
	                        : AudioItem.empty();

	                for (int i = 0, d = activity.playlist.size(); i < d; i++) {
	                    // Cancelling stops the scan between items; writes already made stay, and
	                    // AsyncTask then calls onCancelled instead of onPostExecute.
	                    if (isCancelled()) {
	                        break;
	                    }

	                    final AudioItem item = activity.playlist.getItem(i);

	                    if (item == null) {
	                        continue;
	                    }

	                    final String itemKey = item.getUri();
	                    final boolean isCurrentItem = item.isSameItem(currentItem);

	                    if (activity.audioCacheService.contains(itemKey)) {
	                        final CacheItem cachedItem =
	                                activity.audioCacheService.getItem(itemKey);

	                        if (cachedItem.isDownloaded()) {
	                            // The downloaded flag is cleared without storage, or when this item's
	                            // cache file is gone.
	                            if (!storageAvailable || !Audio87522.isCached(activity, itemKey)) {
	                                activity.audioCacheService.setDownloaded(itemKey, false);
	                                updated = true;
	                            }
	                        }

	                        final CacheState cacheState = cachedItem.getState();

	                        // A QUEUED entry starts downloading only on Wi-Fi and only for
	                        // downloadable, non-local items; otherwise it stays queued for a later
	                        // run.
	                        if (isWifi && cacheState == CacheState.QUEUED) {
	                            if (item.isDownloadable() && !item.getSource().isLocal()) {
	                                activity.audioCacheService.download(item.getUri(), false, false);
	                            }
	                        } else if ((cacheState == CacheState.PLAYING
	                                || cacheState == CacheState.STREAMING)
	                                && (!isPlayingThis || !isCurrentItem)) {
	                            // Any PLAYING or STREAMING entry other than the item being played
	                            // from this playlist is reset to STOPPED, so rows of earlier
	                            // tracks stop showing as active.
	                            activity.audioCacheService.setStatus(
	                                    itemKey,
	                                    CacheState.STOPPED);
	                            updated = true;
	                        }
	                    }

	                    // This runs after the cache checks, so the player's state overrides the
	                    // stored one; while the player is playing or paused, updated is true on
	                    // every run and the list redraws each time.
	                    if (isPlayingThis && isCurrentItem) {
	                        if (activity.audioService.isPlaying()) {
	                            if (activity.audioService.isStreaming()) {
	                                activity.audioCacheService.setStatus(
	                                        itemKey,
	                                        CacheState.STREAMING);
	                                updated = true;
	                            } else {
	                                activity.audioCacheService.setStatus(
	                                        itemKey,
	                                        CacheState.PLAYING);
	                                updated = true;
	                            }
	                        } else if (activity.audioService.isPaused()) {
	                            activity.audioCacheService.setStatus(
	                                    itemKey,
	                                    CacheState.PAUSED);
	                            updated = true;
	                        }
	                    }
	                }
	            } else {
	                // Without a player service, only the downloaded flags are checked, and states
	                // are left alone.
	                for (int i = 0, d = activity.playlist.size(); i < d; i++) {
	                    if (isCancelled()) {
	                        break;
	                    }

	                    final AudioItem item = activity.playlist.getItem(i);

	                    if (item == null) {
	                        continue;
	                    }

	                    final String itemKey = item.getUri();

	                    if (activity.audioCacheService.contains(itemKey)) {
	                        final CacheItem cachedItem =
	                                activity.audioCacheService.getItem(itemKey);

	                        if (cachedItem.isDownloaded()) {
	                            if (!storageAvailable || !Audio87522.isCached(activity, itemKey)) {
	                                activity.audioCacheService.setDownloaded(itemKey, false);
	                                updated = true;
	                            }
	                        }
	                    }
	                }
	            }
	        }

	        // Boxed because the result type is Object; onPostExecute unboxes it.
	        return new Boolean(updated);
	    }

	    @Override
	    protected void onPostExecute(Object result) {
	        final boolean updated = (Boolean) result;

	        if (!isCancelled() && updated) {
	            // notifyDataSetChanged makes the list rebind its rows so the new states appear;
	            // this runs on the UI thread.
	            final BaseAdapter adapter = (BaseAdapter)
	                    activity.getListAdapter();

	            if (adapter != null) {
	                adapter.notifyDataSetChanged();
	            }
	        }
	    }

	    @Override
	    protected void onCancelled() {
	    }
	}
