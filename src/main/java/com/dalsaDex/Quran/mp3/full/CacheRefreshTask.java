package com.dalsaDex.Quran.mp3.full;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Reconciles cache entry states with the playlist and player off the UI thread. Returns TRUE when
 * any entry changed.
 */
final class CacheRefreshTask
        extends AsyncTask {
	public CacheRefreshTask(){
		super();
	}

    /**
     * Must be assigned before execute(), since doInBackground dereferences it without a null
     * check.
     */
    Audio87507 audio;

    @Override
    protected final Object doInBackground(Object apostrophe[]) {
        boolean updateList = false;
        if (audio.playlist == null || audio.audioCacheService == null) {
            updateList = (audio.playlist != null && audio.audioCacheService != null);
        } else {
            boolean isConnected = NetworkUtils.isConnected();
            boolean isOnWifi = NetworkUtils.isWifi();
            if (audio.audioService != null) {
                Playlist servicePlaylist = audio.audioService.getPlaylist();
                boolean playlistIsCurrent = audio.playlist.matches(servicePlaylist);
                // An item can count as current only when this playlist is the service's. Otherwise
                // AudioItem.none() stands in.
                AudioItem servicePlaylistItem = playlistIsCurrent
                        ? audio.audioService.getCurrentItem()
                        : AudioItem.none();
                int itemCount = audio.playlist.size();
                // Stops early on cancellation; null items are skipped.
                for (int i = 0; i < itemCount && isCancelled() == false; i++) {
                    AudioItem item = audio.playlist.getItem(i);
                    if (item != null) {
                        String id = item.getId();
                        boolean isCurrent = item.isSameAs(servicePlaylistItem);

                        // First check to see if the cache contains the file.
                        if (audio.audioCacheService.contains(id)) {

                            // Clear the downloaded flag unless online and the item passes the activity's check.
                            CacheItem citem = audio.audioCacheService.getItem(id);
                            if (citem.isDownloaded() && !(isConnected && Audio87507.access$3300(audio, id))) {
                                audio.audioCacheService.setDownloaded(id, false);
                                updateList = true;
                            }

                            // Queued items start downloading on Wifi; playback states
                            // of items not playing now become stopped.
                            CacheState state = citem.getState();
                            if (isOnWifi && state == CacheState.QUEUED) {
                                if (item.isDownloadable() && !item.getSource().isLocal()) {
                                    audio.audioCacheService.download(item
                                            .getId(), false, false);
                                }
                            } else {
                                // A QUEUED item off Wi-Fi lands here and is left unchanged. A
                                // stale PLAYING or STREAMING state on any item other than the live
                                // one becomes STOPPED.
                                if ((state == CacheState.PLAYING || state == CacheState.STREAMING)
                                        && !(playlistIsCurrent && isCurrent)) {
                                    audio.audioCacheService.setStatus(id,
                                            CacheState.STOPPED);
                                    updateList = true;
                                }

                            }
                        }

                        // Only the service's current item takes its state from the player:
                        // STREAMING or PLAYING while playing, PAUSED when paused, unchanged
                        // otherwise.
                        if (!playlistIsCurrent || !isCurrent) continue;
                        if (audio.audioService.isPlaying()) {
                            if (audio.audioService.isStreaming()) {
                                audio.audioCacheService.setStatus(id, CacheState.STREAMING);
                                updateList = true;
                            } else {
                                audio.audioCacheService.setStatus(id, CacheState.PLAYING);

                                updateList = true;
                            }
                            continue;
                        }
                        if (!audio.audioService.isPaused()) continue;
                        audio.audioCacheService.setStatus(id, CacheState.PAUSED);
                        updateList = true;
                    }
                }

            } else {
                // Without the player service, only the downloaded flags are checked.
                int itemCount = audio.playlist.size();
                for (int i = 0; i < itemCount && isCancelled() == false; i++) {
                    AudioItem item = audio.playlist.getItem(i);
                    if (item != null) {
                        String id = item.getId();
                        if (audio.audioCacheService.contains(id)) {
                            CacheItem citem = audio.audioCacheService.getItem(id);
                            if (citem.isDownloaded() && !(isConnected && Audio87507.access$3300(audio, id))) {
                                audio.audioCacheService.setDownloaded(id, false);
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
        // The adapter is refreshed only when something changed and the task was not cancelled.
        if (isCancelled() == false && refreshList.booleanValue()) {
            BaseAdapter adapter = (BaseAdapter) audio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
