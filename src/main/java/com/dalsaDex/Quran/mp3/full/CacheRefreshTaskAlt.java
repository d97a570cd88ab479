/*
 * Background pass for Audio87514 that checks every playlist entry's cache record against storage,
 * Wi-Fi and the playback service, then asks the list adapter to redraw when a record changed.
 * Downloaded marks are dropped when storage or isCached no longer confirms the file. Queued
 * entries are sent to download on Wi-Fi, and only the service's current entry may stay marked as
 * playing, streaming or paused. The Boolean result connects the worker thread to onPostExecute.
 */
package com.dalsaDex.Quran.mp3.full;

import android.os.AsyncTask;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

final class CacheRefreshTaskAlt extends AsyncTask {
    /**
     * Must be assigned by the creator before execute, since no constructor sets it and
     * doInBackground uses it unchecked.
     */
    Audio87514 player;

    @Override
    protected final Object doInBackground(Object[] params) {
        boolean changed;
        // Missing playlist or cache service means nothing to check; the task returns false and the
        // list stays as it is.
        if ((player.playlist == null) || (player.cacheService == null)) {
            if (player.playlist != null) {
                AudioCacheService service = player.cacheService;
            }
            changed = false;
        } else {
            // Storage and Wi-Fi are sampled once, so all entries in this pass see the same values
            // even if the connection changes mid-loop.
            boolean storageReady = NetworkUtils.isStorageAvailable();
            boolean wifi = NetworkUtils.isWifi();
            boolean isCurrentPlaylist;
            AudioItem currentItem;
            if (player.audioService != null) {
                // When the service holds a different playlist, an empty item is used as
                // currentItem, so the current-item branch below never fires for this list.
                isCurrentPlaylist = player.playlist.isSamePlaylist(player.audioService.getPlaylist());
                if (isCurrentPlaylist) {
                    currentItem = player.audioService.getCurrentItem();
                } else {
                    currentItem = AudioItem.empty();
                }
                int count = player.playlist.size();
                changed = false;
                // Cancellation is checked before every entry, so a cancelled pass ends early with
                // the changes made so far; null entries are skipped.
                for (int i = 0; (i < count) && (!isCancelled()); i++) {
                    AudioItem item = player.playlist.getItem(i);
                    if (item != null) {
                        String url = item.getUri();
                        boolean isCurrentItem = item.isSameItem(currentItem);
                        if (player.cacheService.contains(url)) {
                            CacheItem cacheItem = player.cacheService.getItem(url);
                            // A downloaded mark is cleared unless storage is ready and isCached
                            // accepts the url.
                            if ((cacheItem.isDownloaded()) &&
                                !((storageReady) &&
                                  (Audio87514.isCached(player, url)))) {
                                player.cacheService.setDownloaded(url, false);
                                changed = true;
                            }
                            CacheState state = cacheItem.getState();
                            // Queued items resume downloading only on Wi-Fi, still remote and
                            // not complete.
                            if ((wifi) && (state == CacheState.QUEUED)) {
                                if ((item.isDownloadable()) && (!item.getSource().isLocal())) {
                                    player.cacheService.download(item.getUri(), false, false);
                                }
                            } else if (((state == CacheState.PLAYING) ||
                                       (state == CacheState.STREAMING)) &&
                                       ((!isCurrentPlaylist) || (!isCurrentItem))) {
                                // Clears a leftover PLAYING or STREAMING mark on any entry the
                                // service is not on; with the service on entry 2, a STREAMING mark
                                // on entry 5 becomes STOPPED.
                                player.cacheService.setStatus(url, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                        // Applied after the reset above and even for urls with no cache record, so
                        // the current entry ends with the live status; if the service is neither
                        // playing nor paused its status is untouched.
                        if ((isCurrentPlaylist) && (isCurrentItem)) {
                            if (player.audioService.isPlaying()) {
                                if (player.audioService.isStreaming()) {
                                    player.cacheService.setStatus(url, CacheState.STREAMING);
                                } else {
                                    player.cacheService.setStatus(url, CacheState.PLAYING);
                                }
                                changed = true;
                            } else if (player.audioService.isPaused()) {
                                player.cacheService.setStatus(url, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            } else {
                // No audio service means no current entry, so only downloaded marks are rechecked;
                // queued downloads and statuses stay as they are.
                int count = player.playlist.size();
                changed = false;
                for (int i = 0; (i < count) && (!isCancelled()); i++) {
                    AudioItem item = player.playlist.getItem(i);
                    if (item != null) {
                        String url = item.getUri();
                        if ((player.cacheService.contains(url)) &&
                            (player.cacheService.getItem(url).isDownloaded()) &&
                            !((storageReady) &&
                              (Audio87514.isCached(player, url)))) {
                            player.cacheService.setDownloaded(url, false);
                            changed = true;
                        }
                    }
                }
            }
        }
        // Wrapped as an Object so the untyped AsyncTask can hand it to onPostExecute.
        Boolean result = new Boolean(changed);
        return result;
    }

    @Override
    protected final void onCancelled() {}

    @Override
    protected final void onPostExecute(Object result) {
        Boolean changed = (Boolean) result;
        // Redraws only when the pass finished uncancelled and reported a change.
        if ((!isCancelled()) && (changed.booleanValue())) {
            ListAdapter listAdapter = player.getListAdapter();
            if (listAdapter != null) {
                // BaseAdapter is where notifyDataSetChanged lives, so the ListAdapter is cast
                // before the call.
                BaseAdapter baseAdapter = (BaseAdapter) listAdapter;
                baseAdapter.notifyDataSetChanged();
            }
        }
    }
}
