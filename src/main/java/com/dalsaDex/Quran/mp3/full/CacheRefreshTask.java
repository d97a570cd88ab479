/*
 * Walks activePlaylist off the UI thread and brings each item's cache entry in line with storage
 * and the audio service, returning whether anything changed; onPostExecute then refreshes the list
 * adapter. The audio field must be set before execute, since doInBackground dereferences it at
 * once. With a bound audio service, downloaded flags are checked, queued items download on Wifi,
 * stale playing states become STOPPED, and the current item gets STREAMING, PLAYING or PAUSED.
 * Without one, only downloaded flags are checked.
 */
package com.dalsaDex.Quran.mp3.full;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask
        extends AsyncTask {
	public CacheRefreshTask(){
		super();
	}

    Audio87507 audio;

    @Override
    protected final Object doInBackground(Object apostrophe[]) {
        boolean updateList = false;
        if (audio.activePlaylist == null || audio.cacheService == null) {
            // This branch is entered only when one of the two is null, so updateList stays false.
            updateList = (audio.activePlaylist != null && audio.cacheService != null);
        } else {
            boolean storageAvailable = NetworkUtils.isStorageAvailable();
            boolean isOnWifi = NetworkUtils.isWifi();
            if (audio.audioService != null) {
                Playlist servicePlaylist = audio.audioService.getPlaylist();
                boolean playlistIsCurrent = audio.activePlaylist.isSamePlaylist(servicePlaylist);
                // An item can count as current only when this playlist is the service's. Otherwise
                // AudioItem.empty() stands in.
                AudioItem servicePlaylistItem = playlistIsCurrent
                        ? audio.audioService.getCurrentItem()
                        : AudioItem.empty();
                int itemCount = audio.activePlaylist.size();
                // isCancelled is checked before each item, so cancelling stops the walk between
                // items.
                for (int i = 0; i < itemCount && isCancelled() == false; i++) {
                    AudioItem item = audio.activePlaylist.getItem(i);
                    if (item != null) {
                        String id = item.getUri();
                        boolean isCurrent = item.isSameItem(servicePlaylistItem);

                        // First check to see if the cache contains the file.
                        if (audio.cacheService.contains(id)) {

                            // Clear the downloaded flag unless storage is available and the item
                            // passes the activity's check.
                            CacheItem citem = audio.cacheService.getItem(id);
                            // When storage is unavailable, isCached is not called and the flag is
                            // cleared; storage present with isCached true keeps it.
                            if (citem.isDownloaded() && !(storageAvailable && audio.isCached(id))) {
                                audio.cacheService.setDownloaded(id, false);
                                updateList = true;
                            }

                            // Queued items start downloading on Wifi; playback states
                            // of items not playing now become stopped.
                            CacheState state = citem.getState();
                            if (isOnWifi && state == CacheState.QUEUED) {
                                // Queued items that have a local source or are not downloadable
                                // are skipped.
                                if (item.isDownloadable() && !item.getSource().isLocal()) {
                                    audio.cacheService.download(item
                                            .getUri(), false, false);
                                }
                            } else {
                                // QUEUED items off Wifi also land here but match neither state, so
                                // they stay queued; the service's current item is never set to
                                // STOPPED here.
                                if ((state == CacheState.PLAYING || state == CacheState.STREAMING)
                                        && !(playlistIsCurrent && isCurrent)) {
                                    audio.cacheService.setStatus(id,
                                            CacheState.STOPPED);
                                    updateList = true;
                                }

                            }
                        }

                        // The steps below apply only to the service's current item and run whether
                        // or not the cache held its id.
                        if (!playlistIsCurrent || !isCurrent) continue;
                        if (audio.audioService.isPlaying()) {
                            if (audio.audioService.isStreaming()) {
                                audio.cacheService.setStatus(id, CacheState.STREAMING);
                                updateList = true;
                            } else {
                                audio.cacheService.setStatus(id, CacheState.PLAYING);

                                updateList = true;
                            }
                            continue;
                        }
                        // A player that is neither playing nor paused leaves the current item's
                        // status as it is.
                        if (!audio.audioService.isPaused()) continue;
                        audio.cacheService.setStatus(id, CacheState.PAUSED);
                        updateList = true;
                    }
                }

            } else {
                // Without an audio service no item counts as current, so playback states are left
                // alone.
                int itemCount = audio.activePlaylist.size();
                for (int i = 0; i < itemCount && isCancelled() == false; i++) {
                    AudioItem item = audio.activePlaylist.getItem(i);
                    if (item != null) {
                        String id = item.getUri();
                        if (audio.cacheService.contains(id)) {
                            CacheItem citem = audio.cacheService.getItem(id);
                            if (citem.isDownloaded() && !(storageAvailable && audio.isCached(id))) {
                                audio.cacheService.setDownloaded(id, false);
                                updateList = true;
                            }
                        }
                    }
                }

            }
        }
        return Boolean.valueOf(updateList);
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean refreshList = (Boolean) result;
        // The adapter is notified only when the task was not cancelled and doInBackground reported
        // a change.
        if (isCancelled() == false && refreshList.booleanValue()) {
            BaseAdapter adapter = (BaseAdapter) audio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
