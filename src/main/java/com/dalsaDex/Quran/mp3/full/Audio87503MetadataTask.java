/*
 * Reconciles AudioCacheService entries with the activity's playlist and playback service, then
 * refreshes the list if anything changed. doInBackground walks the playlist and unmarks downloaded
 * entries that fail the storage checks. It also starts queued downloads when isWifi reports true,
 * stops stale PLAYING or STREAMING states, and stamps the service's current item as STREAMING,
 * PLAYING or PAUSED. It returns a Boolean change flag, and onPostExecute notifies the list adapter
 * only when that flag is true and the task was not cancelled.
 */
package com.dalsaDex.Quran.mp3.full;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class Audio87503MetadataTask extends AsyncTask
{

    /**
     * Assigned by the creator before execute, since there is no constructor; doInBackground and
     * onPostExecute both read through it.
     */
    Audio87503 activity;
    
    @Override
    protected final Object doInBackground(Object[] params) {
        boolean changed;
        // Without a playlist or cache service there is nothing to reconcile, so the task reports
        // no change.
        if(activity.playlist != null && activity.audioCacheService != null) {
            // Both conditions are read once per run, so a change in storage or network during the
            // loop is only seen on a later run.
            boolean available = NetworkUtils.isStorageAvailable();
            boolean connected = NetworkUtils.isWifi();
            if(activity.audioService != null) {
                AudioItem currentItem;
                // When the service is playing another playlist, samePlaylist stays false and an
                // empty item stands in for the current one. As a result, no item reaches the
                // stamping branch below, and every PLAYING or STREAMING entry is stopped.
                boolean samePlaylist = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
                if(samePlaylist)
                    currentItem = activity.audioService.getCurrentItem();
                else
                    currentItem = AudioItem.empty();
                // The size is read once, so items added during the pass are not visited.
                int count = activity.playlist.size();
                changed = false;
                // isCancelled is checked before each item so a cancelled task stops early. Changes
                // already written to the cache service stay in place.
                for(int k = 0; k < count && !isCancelled(); k++) {
                    AudioItem audioitem = activity.playlist.getItem(k);
                    if(audioitem == null)
                        continue;
                    String url = audioitem.getUri();
                    boolean isCurrent = audioitem.isSameItem(currentItem);
                    if(activity.audioCacheService.contains(url)) {
                        CacheItem cacheitem = activity.audioCacheService.getItem(url);
                        // A cached entry is unmarked when storage is unavailable or when isCached
                        // returns false for its URL.
                        if(cacheitem.isDownloaded() && (!available || !activity.isCached(url)))
                        {
                            activity.audioCacheService.setDownloaded(url, false);
                            changed = true;
                        }
                        CacheState cachestate = cacheitem.getState();
                        if(connected &&
                           cachestate == CacheState.QUEUED) {
                            if(audioitem.isDownloadable() && !audioitem.getSource().isLocal())
                                activity.audioCacheService.download(audioitem.getUri(), false, false);
                        } else
                        if(
                           (cachestate == CacheState.PLAYING || cachestate == CacheState.STREAMING) &&
                            (!samePlaylist || !isCurrent))
                        {
                            // Example: the service moved from item 2 to item 3 of this playlist.
                            // Item 2 still reads PLAYING but isCurrent is false, so it becomes
                            // STOPPED here, while item 3 is stamped below.
                            activity.audioCacheService.setStatus(url, CacheState.STOPPED);
                            changed = true;
                        }
                    }
                    // This branch does not depend on contains, so setStatus is called for the
                    // current item whether or not the cache holds its URL. A current item that is
                    // neither playing nor paused keeps its earlier state.
                    if(samePlaylist && isCurrent) {
                        if(activity.audioService.isPlaying()) {
                            if(activity.audioService.isStreaming()) {
                                activity.audioCacheService.setStatus(url, CacheState.STREAMING);
                                changed = true;
                            } else{
                                activity.audioCacheService.setStatus(url, CacheState.PLAYING);
                                changed = true;
                            }
                        }else
                        if(activity.audioService.isPaused()) {
                            activity.audioCacheService.setStatus(url, CacheState.PAUSED);
                            changed = true;
                        }
                    }
                }
            } else {
                // With no playback service, only download flags are reconciled; play states and
                // queued downloads are left untouched.
                int count = activity.playlist.size();
                changed = false;
                for(int l = 0; l < count && !isCancelled(); l++)
                {
                    AudioItem audioitem = activity.playlist.getItem(l);
                    if(audioitem != null)
                    {
                        String s = audioitem.getUri();
                        if(activity.audioCacheService.contains(s) && activity.audioCacheService.getItem(s).isDownloaded() && (!available || !activity.isCached(s)))
                        {
                            activity.audioCacheService.setDownloaded(s, false);
                            changed = true;
                        }
                    }
                }
            }
        } else {
            changed = false;
        }
        return new Boolean(changed);
    }

    @Override
    protected final void onCancelled()
    {
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        Boolean changed = (Boolean)result;
        if(!isCancelled() && changed.booleanValue())
        {
            // getListAdapter returns null until an adapter is set, in which case nothing is
            // refreshed.
            BaseAdapter baseadapter = (BaseAdapter)activity.getListAdapter();
            if(baseadapter != null)
                baseadapter.notifyDataSetChanged();
        }
    }

	
}
