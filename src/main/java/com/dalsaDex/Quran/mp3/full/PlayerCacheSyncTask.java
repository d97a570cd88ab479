/*
 * Keeps the cache service's records for the Audio87520 activity's playlist in step with storage,
 * Wi-Fi and the player, off the UI thread, and then refreshes the list if anything changed.
 * doInBackground scans the playlist and clears downloaded flags that storage or the cache check no
 * longer backs. It also starts downloads of queued remote items on Wi-Fi and moves the playing,
 * streaming, paused or stopped status onto the player's current item. onPostExecute notifies the
 * adapter only when the result is true and the task was not cancelled.
 */
package com.dalsaDex.Quran.mp3.full;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// Run background work off the UI thread

final class PlayerCacheSyncTask extends AsyncTask {
    
    
    
    /**
     * No constructor sets this field, so it must be assigned before execute; doInBackground
     * dereferences it as its first step.
     */
    Audio87520 activity;
    
    /**
     * Returns Boolean.TRUE when a downloaded flag or a status was written; a download request by
     * itself does not count as a change.
     */
    @Override
    protected Object doInBackground(Object params[]) {
        
        boolean changed = false;
        
        // Without a playlist or a cache service there is nothing to reconcile, so the task reports
        // no change.
        if (this.activity.playlist == null || this.activity.audioCacheService == null) {
            
            if (this.activity.playlist != null) {
                
                if (this.activity.audioCacheService != null) {
                    
                }
                
            }
            
            return new Boolean(changed);
        }
        
        // Storage and Wi-Fi are sampled once, so every item in this pass is judged against the
        // same snapshot.
        boolean storageAvailable = NetworkUtils.isStorageAvailable();
        
        boolean wifi = NetworkUtils.isWifi();
        
        if (this.activity.audioService != null) {
            
            // Only when the service holds this same playlist does its current item count; for any
            // other playlist samePl is false, so the status block below is skipped and any PLAYING
            // or STREAMING record is stopped.
            boolean samePl = this.activity.playlist.isSamePlaylist(
                    this.activity.audioService.getPlaylist());
            
            AudioItem current = null;
            
            if (samePl) {
                
                current = this.activity.audioService.getCurrentItem();
                
            } else {
                
                current = AudioItem.empty();
                
            }
            
            int count = this.activity.playlist.size();
            
            // isCancelled is checked before each item, so a cancel ends the scan early and keeps
            // the updates already made.
            for (int i = 0; i < count && !isCancelled(); i++) {
                
                AudioItem item = this.activity.playlist.getItem(i);
                
                if (item == null) {
                    
                    continue;
                    
                }
                
                String id = item.getUri();
                
                boolean sameItem = item.isSameItem(current);
                
                if (this.activity.audioCacheService.contains(id)) {
                    
                    CacheItem cacheItem = this.activity.audioCacheService.getItem(id);
                    
                    // The downloaded flag is cleared without storage, or when Audio87520.isCached
                    // finds no cached file for the item.
                    if (cacheItem.isDownloaded() && (!storageAvailable || !this.activity.isCached(id))) {
                        
                        this.activity.audioCacheService.setDownloaded(id, false);
                        
                        changed = true;
                        
                    }
                    
                    CacheState state = cacheItem.getState();
                    
                    // On Wi-Fi, a queued record is sent to download only for a downloadable item
                    // whose source is not local; its state is not changed here.
                    if (wifi && state == CacheState.QUEUED) {
                        
                        if (item.isDownloadable() && !item.getSource().isLocal()) {
                            
                            this.activity.audioCacheService.download(item.getUri(), false,
                                false);
                            
                        }
                        
                    } else if (state == CacheState.PLAYING ||
                        state == CacheState.STREAMING) {
                        
                        // Example: the player moves from track 2 to track 3 of this playlist;
                        // track 2's PLAYING record becomes STOPPED here, and track 3 gets its new
                        // status just below.
                        if (!samePl || !sameItem) {
                            
                            this.activity.audioCacheService.setStatus(id, CacheState.STOPPED);
                            
                            changed = true;
                            
                        }
                        
                    }
                    
                }
                
                // setStatus is called here even when the cache service holds no record for the
                // item; a player that is neither playing nor paused writes nothing.
                if (samePl && sameItem) {
                    
                    if (this.activity.audioService.isPlaying()) {
                        
                        if (this.activity.audioService.isStreaming()) {
                            
                            this.activity.audioCacheService.setStatus(id, CacheState.STREAMING);
                            
                            changed = true;
                            
                        } else {
                            
                            this.activity.audioCacheService.setStatus(id, CacheState.PLAYING);
                            
                            changed = true;
                            
                        }
                        
                    } else if (this.activity.audioService.isPaused()) {
                        
                        this.activity.audioCacheService.setStatus(id, CacheState.PAUSED);
                        
                        changed = true;
                        
                    }
                    
                }
                
            }
            
        } else {
            
            // Without a player service only the downloaded flags are checked, by the same rule as
            // above; statuses and queued downloads are left alone.
            int count = this.activity.playlist.size();
            
            for (int i = 0; i < count && !isCancelled(); i++) {
                
                AudioItem item = this.activity.playlist.getItem(i);
                
                if (item == null) {
                    
                    continue;
                    
                }
                
                String id = item.getUri();
                
                if (this.activity.audioCacheService.contains(id)) {
                    
                    CacheItem cacheItem = this.activity.audioCacheService.getItem(id);
                    
                    if (cacheItem.isDownloaded() && (!storageAvailable || !this.activity.isCached(id))) {
                        
                        this.activity.audioCacheService.setDownloaded(id, false);
                        
                        changed = true;
                        
                    }
                    
                }
                
            }
            
        }
        
        return new Boolean(changed);
    }
    
    @Override
    protected void onCancelled() {
        
    }
    
    @Override
    protected void onPostExecute(Object result) {
        
        Boolean changed = (Boolean) result;
        
        // A cancelled task or a pass with no change returns without touching the adapter.
        if (isCancelled() || !changed.booleanValue()) {
            
            return;
            
        }
        
        // The list adapter is cast to BaseAdapter so notifyDataSetChanged can make the list rebind
        // its rows.
        BaseAdapter adapter = (BaseAdapter) this.activity.getListAdapter();
        
        if (adapter != null) {
            
            adapter.notifyDataSetChanged();
            
        }
        
    }
    
}
