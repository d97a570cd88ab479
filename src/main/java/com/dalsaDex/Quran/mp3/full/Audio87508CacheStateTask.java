package com.dalsaDex.Quran.mp3.full;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Brings the cache entries of Audio87508's tracks in line with storage, network and player off the
 * UI thread, and redraws the list once when one changed.
 */
final class Audio87508CacheStateTask
        extends AsyncTask<Void, Void, Boolean> {
    final Audio87508 audio;

    Audio87508CacheStateTask(Audio87508 audio) {
        this.audio = audio;
    }

    @Override
    protected final Boolean doInBackground(Void... params) {
        boolean changed = false;
        if (audio.playlist == null || audio.audioCacheService == null) {
            return changed;
        }
        AudioCacheService cache = audio.audioCacheService;
        AudioService service = audio.audioService;
        boolean storageAvailable = NetworkUtils.isStorageAvailable();
        boolean wifi = NetworkUtils.isWifi();
        // Only an item of the playlist the service plays can be current.
        AudioItem current = audio.isPlayingThisPlaylist() ? service.getCurrentItem() : null;
        for (int i = 0; i < audio.playlist.size() && !isCancelled(); i++) {
            AudioItem item = audio.playlist.getItem(i);
            if (item == null) {
                continue;
            }
            String uri = item.getUri();
            boolean isCurrent = item.isSameItem(current);
            if (cache.contains(uri)) {
                CacheItem cacheItem = cache.getItem(uri);
                // A downloaded entry whose file cannot be reached any more is not downloaded.
                if (cacheItem.isDownloaded() && (!storageAvailable || !audio.isCached(uri))) {
                    cache.setDownloaded(uri, false);
                    changed = true;
                }
                // Without the player only the downloaded flags are corrected.
                CacheState state = cacheItem.getState();
                if (service != null && wifi && state == CacheState.QUEUED) {
                    if (item.isDownloadable() && !item.getSource().isLocal()) {
                        cache.download(uri, false, false);
                    }
                } else if (service != null && !isCurrent
                        && (state == CacheState.PLAYING || state == CacheState.STREAMING)) {
                    cache.setStatus(uri, CacheState.STOPPED);
                    changed = true;
                }
            }
            // The player's own state wins for the current item.
            if (isCurrent && service.isPlaying()) {
                cache.setStatus(uri, service.isStreaming() ? CacheState.STREAMING : CacheState.PLAYING);
                changed = true;
            } else if (isCurrent && service.isPaused()) {
                cache.setStatus(uri, CacheState.PAUSED);
                changed = true;
            }
        }
        return changed;
    }

    @Override
    protected final void onPostExecute(Boolean changed) {
        BaseAdapter adapter = (BaseAdapter) audio.getListAdapter();
        if (!isCancelled() && changed && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
