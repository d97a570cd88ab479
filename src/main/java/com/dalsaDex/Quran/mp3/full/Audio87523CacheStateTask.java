/*
 * Checks each track of Audio87523's playlist against the cache service and the player on a
 * background thread, then refreshes the list adapter on the UI thread if any entry changed. It
 * reads the activity's fields on every step, so they may change while it runs.
 */
package com.dalsaDex.Quran.mp3.full;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Brings the cache states of the playlist's tracks in line with the storage and the player: a
 * downloaded entry whose file is gone (or with no storage) is unmarked, on Wi-Fi a queued track
 * starts downloading, and the current track of this playlist shows the player's state.
 */
final class Audio87523CacheStateTask extends AsyncTask<Object, Object, Boolean> {
    /**
     * No constructor sets this field, so it must be assigned before execute(); doInBackground
     * dereferences it on its first line.
     */
    Audio87523 activity;

    @Override
    protected Boolean doInBackground(Object... params) {
        boolean changed = false;
        if (activity.playlist != null && activity.audioCacheService != null) {
            boolean storageAvailable = NetworkUtils.isStorageAvailable();
            boolean wifi = NetworkUtils.isWifi();
            // Decides whether the service's current item can mark a track as current; when false,
            // every track compares against an empty item.
            boolean samePlaylist = activity.isServicePlaying();
            AudioItem currentItem = samePlaylist ? activity.audioService.getCurrentItem() : AudioItem.empty();
            for (int i = 0; i < activity.playlist.size() && !isCancelled(); i++) {
                AudioItem item = activity.playlist.getItem(i);
                if (item == null) {
                    continue;
                }
                String uri = item.getUri();
                // isCurrent alone can be true against the empty item, so every later use pairs it
                // with samePlaylist.
                boolean isCurrent = item.isSameItem(currentItem);
                if (activity.audioCacheService.contains(uri)) {
                    CacheItem cacheItem = activity.audioCacheService.getItem(uri);
                    // For example, with storage unavailable every downloaded entry is unmarked,
                    // whether or not its file exists.
                    if (cacheItem.isDownloaded() && (!storageAvailable || !activity.isTrackCached(uri))) {
                        activity.audioCacheService.setDownloaded(uri, false);
                        changed = true;
                    }
                    // Without the player only the downloaded flags are checked.
                    if (activity.audioService == null) {
                        continue;
                    }
                    CacheState state = cacheItem.getState();
                    // Downloads start only on Wi-Fi, and only for downloadable remote tracks;
                    // local sources are never queued for download here.
                    if (wifi && state == CacheState.QUEUED) {
                        if (item.isDownloadable() && !item.getSource().isLocal()) {
                            activity.audioCacheService.download(uri, false, false);
                        }
                    } else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && !(samePlaylist && isCurrent)) {
                        activity.audioCacheService.setStatus(uri, CacheState.STOPPED);
                        changed = true;
                    }
                }
                // A playing current track shows STREAMING or PLAYING and a paused one PAUSED; any
                // other player state leaves the entry untouched and changed unset.
                if (samePlaylist && isCurrent) {
                    if (activity.audioService.isPlaying()) {
                        activity.audioCacheService.setStatus(uri, activity.audioService.isStreaming() ? CacheState.STREAMING : CacheState.PLAYING);
                        changed = true;
                    } else if (activity.audioService.isPaused()) {
                        activity.audioCacheService.setStatus(uri, CacheState.PAUSED);
                        changed = true;
                    }
                }
            }
        }
        // Also false when the playlist or the cache service was missing.
        return changed;
    }

    @Override
    protected void onPostExecute(Boolean changed) {
        // AsyncTask calls this on the UI thread, so the adapter refresh is made there.
        BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
        if (changed && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
