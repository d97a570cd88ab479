/*
 * Runs on a background thread to bring each playlist track's cache entry in line with storage, the
 * cached file and the player, then redraws the list on the UI thread only if any entry changed.
 * The activity's playlist, cache service and audio service are read once at the start, so a
 * service that connects or disconnects mid-run is not seen until the next run.
 */
package com.dalsaDex.Quran.mp3.full;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Checks Audio87519's tracks against the cache off the UI thread: a track marked downloaded whose
 * file is gone (or that is checked without storage) is unmarked, a queued remote track downloads
 * on Wi-Fi, and the playing or paused state goes to the current track alone. The list is redrawn
 * once when anything changed.
 */
final class Audio87519CacheTask extends AsyncTask<Void, Void, Boolean> {
    final Audio87519 activity;

    Audio87519CacheTask(final Audio87519 activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(final Void... params) {
        // Set by any change to a downloaded flag or a status; a queued download that is started
        // does not set it.
        boolean changed = false;
        final Playlist playlist = this.activity.playlist;
        final AudioCacheService cache = this.activity.cacheService;
        final AudioService service = this.activity.audioService;
        // With no playlist or no cache there is nothing to compare, so the task reports no change.
        if (playlist == null || cache == null) {
            return false;
        }
        final boolean storageAvailable = NetworkUtils.isStorageAvailable();
        final boolean wifi = NetworkUtils.isWifi();
        // Only the service's current item of this very playlist counts as current; otherwise an
        // empty item stands in, which no track matches.
        final boolean samePlaylist = service != null && playlist.isSamePlaylist(service.getPlaylist());
        final AudioItem currentItem = samePlaylist ? service.getCurrentItem() : AudioItem.empty();
        for (int i = 0; i < playlist.size() && !this.isCancelled(); i++) {
            final AudioItem item = playlist.getItem(i);
            if (item == null) {
                continue;
            }
            final String uri = item.getUri();
            // Because samePlaylist is false whenever service is null, current being true
            // guarantees the service calls below are not made on null.
            final boolean current = samePlaylist && item.isSameItem(currentItem);
            if (cache.contains(uri)) {
                final CacheItem cacheItem = cache.getItem(uri);
                // For example, a track flagged downloaded while storage is unmounted is unmarked
                // even if its file exists.
                if (cacheItem.isDownloaded() && (!storageAvailable || !this.activity.isCached(uri))) {
                    cache.setDownloaded(uri, false);
                    changed = true;
                }
                final CacheState state = cacheItem.getState();
                if (service != null && wifi && state == CacheState.QUEUED) {
                    if (item.isDownloadable() && !item.getSource().isLocal()) {
                        cache.download(uri, false, false);
                    }
                }
                else if (service != null && (state == CacheState.PLAYING || state == CacheState.STREAMING) && !current) {
                    cache.setStatus(uri, CacheState.STOPPED);
                    changed = true;
                }
            }
            // This runs even for a track with no cache entry, so setStatus may be handed a uri
            // that contains() rejected.
            if (current && service.isPlaying()) {
                cache.setStatus(uri, service.isStreaming() ? CacheState.STREAMING : CacheState.PLAYING);
                changed = true;
            }
            else if (current && service.isPaused()) {
                cache.setStatus(uri, CacheState.PAUSED);
                changed = true;
            }
        }
        // A cancelled run stops looping early but still returns whatever it had changed so far.
        return changed;
    }

    @Override
    protected void onPostExecute(final Boolean changed) {
        // AsyncTask calls this on the UI thread, where the adapter may be touched.
        final BaseAdapter adapter = (BaseAdapter)this.activity.getListAdapter();
        if (changed && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
