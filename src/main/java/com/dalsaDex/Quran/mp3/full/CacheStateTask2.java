package com.dalsaDex.Quran.mp3.full;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Background pass that aligns cache flags and playback states with the playlist, storage and
 * playback service, returning whether anything changed.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
final class CacheStateTask2 extends AsyncTask {
	
	Audio87512 audio;
	
	@Override
	protected final Object doInBackground(final Object[] params) {
		// Run in the background thread.
        boolean changed = false;
        // Both playlist and cacheService are required; without either the result is false and the
        // list is not refreshed.
        if ((this.audio.playlist == null) || (this.audio.cacheService == null)) {
        	// Not ready.
        	return new Boolean(changed);
        }
        
        // Get the states in advance rather than retrieving them repeatedly.
        final boolean storageAvailable = NetworkUtils.isStorageAvailable();
        final boolean qed = NetworkUtils.isWifi();
       
        if (this.audio.audioService != null) {
        	// The audio playback service is ready.
        	final boolean ava = this.audio.playlist.matches(this.audio.audioService.getPlaylist());
        	// The service's current item is used only when it plays this same playlist; otherwise
        	// items are compared against AudioItem.empty().
        	final AudioItem tai = ava ? this.audio.audioService.getCurrentItem() : AudioItem.empty();
     	
        	final int size = this.audio.playlist.size();
        	for (int i = 0; (i < size); i++) {
        		// Cancellation is checked before each item and returns the changes made so far.
        		if (isCancelled()) {
        			return new Boolean(changed);
        		}
        		
        		final AudioItem currentAudioItem = this.audio.playlist.getItem(i);
        		if (currentAudioItem == null) {
        			// No AudioItem for this position.
        			continue;
        		}

        		final String cai = currentAudioItem.getUri();
        		
        		final boolean searchMatch = currentAudioItem.isSameItem(tai);

        		if (this.audio.cacheService.contains(cai)) {
        			// There is an item in the cache service that might not exist anymore.
        			final CacheItem item = this.audio.cacheService.getItem(cai);
        			
        			// The file check runs only while storage is available; with storage gone every
        			// cached flag is cleared.
        			if (item.isDownloaded()
        					&& (!storageAvailable
        					|| (storageAvailable
        					&& !this.audio.isCached(cai)))) {
        				// There is an item in the cache service that doesn't exist anymore.
        				this.audio.cacheService.setDownloaded(cai, false);
        				changed = true;
        			}
        			
        			// Has this item been queued, playing, streaming, or stopped?
        			final CacheState state = item.getState();
        			// Queued items are queued again only while the network is up and only if
        			// cacheable and not local; offline they stay queued.
        			if (qed
        					&& (state == CacheState.QUEUED)) {
        				if (currentAudioItem.isDownloadable()
        						&& !currentAudioItem.getSource().isLocal()) {
        					// Queue this item for loading.
        					this.audio.cacheService.download(currentAudioItem.getUri(), false, false);
        				}
        			} else if (((state == CacheState.PLAYING)
        					|| (state == CacheState.STREAMING))
        					&& (!ava
        					|| !searchMatch)) {
        				// There is a playback state that needs to be stopped.
        				this.audio.cacheService.setStatus(cai, CacheState.STOPPED);
        				changed = true;
        			}
        		}
        		
        		// Update the playback state of the item that is being played.
        		if (ava
        				&& searchMatch) {
        			// When the service is neither playing nor paused, the stored state of the
        			// current item is left as it is.
        			if (this.audio.audioService.isPlaying()) {
        				if (this.audio.audioService.isStreaming()) {
        					this.audio.cacheService.setStatus(cai, CacheState.STREAMING);
        					changed = true;
        				} else {
        					this.audio.cacheService.setStatus(cai, CacheState.PLAYING);
        					changed = true;
        				}
        			} else if (this.audio.audioService.isPaused()) {
        				this.audio.cacheService.setStatus(cai, CacheState.PAUSED);
        				changed = true;
        			}
        		}
        	}
        } else {
        	// The audio playback service is not ready.
        	final int size = this.audio.playlist.size();
        	// Without the playback service only stale cached flags are cleared; playback states
        	// are not touched.
        	for (int i = 0; (i < size); i++) {
        		if (isCancelled()) {
        			return new Boolean(changed);
        		}
        		
        		final AudioItem currentAudioItem = this.audio.playlist.getItem(i);
        		if (currentAudioItem == null) {
        			// No AudioItem for this position.
        			continue;
        		}

        		final String cai = currentAudioItem.getUri();
        		
        		if (this.audio.cacheService.contains(cai)
						&& this.audio.cacheService.getItem(cai).isDownloaded()
						&& (!storageAvailable
						|| (storageAvailable
						&& !this.audio.isCached(cai)))) {
        			// There is an item in the cache service that doesn't exist anymore.
        			this.audio.cacheService.setDownloaded(cai, false);
        			changed = true;
				}	
        	}
        }

        return new Boolean(changed);
	}
	
	@Override
	protected final void onCancelled() {
		// Intentionally blank.
	}

	@Override
	protected final void onPostExecute(final Object result) {
		// Handle the results in the main thread.
    	final Boolean changed = (Boolean) result;
    	// A cancelled task or a pass with no changes skips the adapter refresh.
    	if (!isCancelled()
    			&& changed.booleanValue()) {
    		final BaseAdapter ba = (BaseAdapter) this.audio.getListAdapter();
    		if (ba != null) {
    			ba.notifyDataSetChanged();
    		}
    	}
	}
}
