/*
 * Reconciles the cache service's entries with the owner's playlist on a background thread and
 * returns whether any entry changed, so the list adapter is refreshed only when needed. Downloaded
 * flags are cleared for entries whose files can't be confirmed. When the audio service is bound,
 * queued items may start downloading on Wi-Fi, stale playing or streaming states are stopped, and
 * the current item's state is taken from the player. The owner field has to be assigned before
 * execute, because doInBackground reads it.
 */
package com.dalsaDex.Quran.mp3.full;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheStateTask extends AsyncTask {
    CacheStateTask() {
    }

    @Override // android.os.AsyncTask
    protected final Object doInBackground(Object[] params) {
        boolean found;
        // Without a playlist or a cache service there is nothing to reconcile, so the result is
        // false and the adapter is left alone.
        if (this.owner.playlist == null || this.owner.cacheService == null) {
            return new Boolean(false);
        }
        // Storage and network status are read once per run, so every item in this pass is judged
        // against the same snapshot.
        boolean storageAvailable = NetworkUtils.isStorageAvailable();
        boolean onWifi = NetworkUtils.isWifi();
        found = false;
        if (this.owner.audioService != null) {
            boolean samePlaylist = this.owner.playlist.isSamePlaylist(this.owner.audioService.getPlaylist());
            // When the service is playing a different playlist, AudioItem.empty() is used as the
            // current item, so the current-item steps below are skipped for every item.
            AudioItem currentItem = samePlaylist
                ? this.owner.audioService.getCurrentItem()
                : AudioItem.empty();
            int playlistSize = this.owner.playlist.size();
            for (int idx = 0; idx < playlistSize; idx++) {
                // Cancellation is checked once per item, so a cancelled run stops early;
                // onPostExecute then skips the refresh.
                if (isCancelled()) break;
                AudioItem playlistItem = this.owner.playlist.getItem(idx);
                // A null item is skipped, and the loop goes on with the next index.
                if (playlistItem == null) continue;
                String itemUrl = playlistItem.getUri();
                boolean isCurrentItem = playlistItem.isSameItem(currentItem);
                if (this.owner.cacheService.contains(itemUrl)) {
                    CacheItem cacheItem = this.owner.cacheService.getItem(itemUrl);
                    // A cached entry is marked not downloaded unless storage is available and its
                    // file exists.
                    if (cacheItem.isDownloaded() && !(storageAvailable && this.owner.isCached(itemUrl))) {
                        this.owner.cacheService.setDownloaded(itemUrl, false);
                        found = true;
                    }
                    CacheState state = cacheItem.getState();
                    // Queued entries start downloading only on Wi-Fi, and only for downloadable
                    // items that are not bundled.
                    if (onWifi && state == CacheState.QUEUED) {
                        if (playlistItem.isDownloadable() && !playlistItem.getSource().isLocal()) {
                            this.owner.cacheService.download(playlistItem.getUri(), false, false);
                        }
                    } else if ((state == CacheState.PLAYING || state == CacheState.STREAMING)
                            && (!samePlaylist || !isCurrentItem)) {
                        // A playing or streaming state on any item other than the service's
                        // current item is reset to STOPPED; for example, item 2 marked PLAYING
                        // while the service plays item 5 becomes STOPPED.
                        this.owner.cacheService.setStatus(itemUrl, CacheState.STOPPED);
                        found = true;
                    }
                }
                // Only the service's current item in this same playlist takes its state from the
                // player: STREAMING or PLAYING while playing, PAUSED while paused, and unchanged
                // otherwise. This runs whether or not contains() found an entry for it.
                if (samePlaylist && isCurrentItem) {
                    if (this.owner.audioService.isPlaying()) {
                        if (this.owner.audioService.isStreaming()) {
                            this.owner.cacheService.setStatus(itemUrl, CacheState.STREAMING);
                        } else {
                            this.owner.cacheService.setStatus(itemUrl, CacheState.PLAYING);
                        }
                        found = true;
                    } else if (this.owner.audioService.isPaused()) {
                        this.owner.cacheService.setStatus(itemUrl, CacheState.PAUSED);
                        found = true;
                    }
                }
            }
        } else {
            // Without a bound audio service, only the downloaded flags are checked; playback
            // states and queued downloads are left untouched.
            int playlistSize = this.owner.playlist.size();
            for (int idx = 0; idx < playlistSize; idx++) {
                if (isCancelled()) break;
                AudioItem playlistItem = this.owner.playlist.getItem(idx);
                if (playlistItem == null) continue;
                String itemUrl = playlistItem.getUri();
                if (this.owner.cacheService.contains(itemUrl)) {
                    CacheItem cacheItem = this.owner.cacheService.getItem(itemUrl);
                    if (cacheItem.isDownloaded() && !(storageAvailable && this.owner.isCached(itemUrl))) {
                        this.owner.cacheService.setDownloaded(itemUrl, false);
                        found = true;
                    }
                }
            }
        }
        return new Boolean(found);
    }

    @Override // android.os.AsyncTask
    protected final void onCancelled() {
    }

    @Override // android.os.AsyncTask
    protected final void onPostExecute(Object result) {
        Boolean needsRefresh = (Boolean) result;
        // A true result means at least one entry changed; a cancelled task never refreshes, even
        // if entries were updated before it stopped.
        if (!isCancelled() && needsRefresh.booleanValue()) {
            BaseAdapter adapter = (BaseAdapter) this.owner.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Owner activity whose playlist, services and adapter the task reads; the constructor does not
     * set it.
     */
    Audio87511 owner;
}
