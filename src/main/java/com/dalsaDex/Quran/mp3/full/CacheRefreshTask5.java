/*
 * Runs in the background over Audio87518's playlist and reconciles each item's cache entry with
 * storage and with the playback service. Downloaded flags are cleared when the cached copy can no
 * longer be used, queued items start downloading on Wi-Fi, and playing or streaming marks are
 * moved to the item the service is actually on. The Boolean result says whether any entry changed.
 * onPostExecute redraws the list only when that result is true and the task was not cancelled.
 */
package com.dalsaDex.Quran.mp3.full;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask5 extends AsyncTask {
        CacheRefreshTask5() {
        }

        @Override
        protected final Object doInBackground(Object object[])
        {
                // delete records whether any cache entry was changed; it becomes the task's result
                // and decides whether the list is redrawn.
                boolean delete;
                // Without a playlist or a cache service nothing is checked, and the result is
                // false.
                if (activity.playlist != null && activity.cacheService != null) {
                        // storageAvailable is mounted storage and queueAllowed is Wi-Fi only.
                        // Queued items start caching only on Wi-Fi.
                        boolean storageAvailable = NetworkUtils.isStorageAvailable();
                        boolean queueAllowed = NetworkUtils.isWifi();
                        // With a playback service bound, the loop also syncs queue and playback
                        // states. The else branch below only clears stale downloaded flags.
                        if (activity.audioService != null) {
                                // compare is true only when the service is playing from this same
                                // playlist. Only then is the service's current item used;
                                // otherwise AudioItem.empty() is matched against.
                                boolean compare = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
                                AudioItem firstItem = compare ? activity.audioService.getCurrentItem()
                                                : AudioItem.empty();
                                // The size is read once. The loop also exits as soon as the task
                                // is cancelled, which leaves later items unchecked.
                                int iterator = activity.playlist.size();
                                delete = false;
                                int counter = 0;
                                while (counter < iterator && !isCancelled()) {
                                        AudioItem nextItem = activity.playlist
                                                        .getItem(counter);
                                        // Null entries are skipped, but counter still advances
                                        // past them.
                                        if (nextItem != null) {
                                                String firstItemId = nextItem
                                                                .getUri();
                                                // smth marks the playlist item that matches the
                                                // service's current item.
                                                boolean smth = nextItem
                                                                .isSameItem(firstItem);
                                                if (activity.cacheService.contains(firstItemId)) {
                                                        CacheItem cacheItem = activity.cacheService
                                                                        .getItem(firstItemId);
                                                        // Drop the cached flag unless the cached copy can still be used
                                                        if (cacheItem.isDownloaded()
                                                                        && (!storageAvailable || !Audio87518
                                                                                        .isCached(activity,
                                                                                                        firstItemId))) {
                                                                activity.cacheService.setDownloaded(firstItemId,
                                                                                false);
                                                                delete = true;
                                                        }
                                                        CacheState state = cacheItem
                                                                        .getState();
                                                        // Outside Wi-Fi a QUEUED entry stays queued. On
                                                        // Wi-Fi it is downloaded only when the item is
                                                        // downloadable and its source is not local.
                                                        if (queueAllowed
                                                                        && state == CacheState.QUEUED) {
                                                                if (nextItem.isDownloadable()
                                                                                && !nextItem.getSource()
                                                                                                .isLocal()) {
                                                                        activity.cacheService.download(
                                                                                        nextItem.getUri(),
                                                                                        false,
                                                                                        false);
                                                                }
                                                        } else if (state == CacheState.PLAYING
                                                                        || state == CacheState.STREAMING) {
                                                                // A PLAYING or STREAMING mark on an item the service
                                                                // is not on is stale and is reset to STOPPED. For
                                                                // example, after a switch from track 2 to track 3,
                                                                // track 2's PLAYING mark is cleared here.
                                                                if (!compare
                                                                                || !smth) {
                                                                        activity.cacheService.setStatus(firstItemId,
                                                                                        CacheState.STOPPED);
                                                                        delete = true;
                                                                }
                                                        }
                                                }
                                                // Mirror the service's state onto the item it is handling
                                                if (compare && smth) {
                                                        if (activity.audioService
                                                                        .isPlaying()) {
                                                                // Streaming is tested inside the playing case, so a
                                                                // streamed item gets STREAMING rather than PLAYING.
                                                                if (activity.audioService
                                                                                .isStreaming()) {
                                                                        activity.cacheService
                                                                                        .setStatus(firstItemId,
                                                                                                        CacheState.STREAMING);
                                                                        delete = true;
                                                                } else {
                                                                        activity.cacheService
                                                                                        .setStatus(firstItemId,
                                                                                                        CacheState.PLAYING);
                                                                        delete = true;
                                                                }
                                                        } else {
                                                                // When the service is neither playing nor paused,
                                                                // the item's status is left as it is.
                                                                if (activity.audioService
                                                                                .isPaused()) {
                                                                        activity.cacheService
                                                                                        .setStatus(firstItemId,
                                                                                                        CacheState.PAUSED);
                                                                        delete = true;
                                                                }
                                                        }
                                                }
                                        }
                                        counter++;
                                }
                        } else {
                                // Without a playback service, only the downloaded-flag check runs,
                                // using the same storage and file test as the branch above.
                                int iterator = activity.playlist.size();
                                delete = false;
                                int counter = 0;
                                while (counter < iterator && !isCancelled()) {
                                        AudioItem nextItem = activity.playlist
                                                        .getItem(counter);
                                        if (nextItem != null) {
                                                String firstItemId = nextItem
                                                                .getUri();
                                                if (activity.cacheService.contains(firstItemId)
                                                                && activity.cacheService.getItem(firstItemId).isDownloaded()
                                                                && (!storageAvailable || !Audio87518
                                                                                .isCached(activity,
                                                                                                firstItemId))) {
                                                        activity.cacheService.setDownloaded(firstItemId,
                                                                        false);
                                                        delete = true;
                                                }
                                        }
                                        counter++;
                                }
                        }
                } else {
                        delete = false;
                }
                // Boxed because the raw AsyncTask passes its result to onPostExecute as an Object.
                Boolean result = new Boolean(delete);
                return result;
        }

        @Override
        protected final void onCancelled()
        {
                // AsyncTask calls onCancelled instead of onPostExecute for a cancelled task, so
                // nothing is redrawn in that case.
                return;
        }

        @Override
        protected final void onPostExecute(Object obj)
        {
                Boolean boolean1 = (Boolean) obj;
                // isCancelled is checked again in case cancellation arrived after doInBackground
                // returned.
                if (!isCancelled() && boolean1.booleanValue()) {
                        // Redraws the rows so changed cache states show. If the list has no
                        // adapter, there is nothing to refresh.
                        BaseAdapter adapter = (BaseAdapter) activity
                                        .getListAdapter();
                        if (adapter != null) {
                                adapter.notifyDataSetChanged();
                        }
                }
                return;
        }

        /**
         * Owning activity. It must be assigned before the task executes, because doInBackground
         * dereferences it without a null check.
         */
        Audio87518 activity;
}
