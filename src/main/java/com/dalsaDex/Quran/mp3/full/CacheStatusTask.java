/*
 * A background pass that checks each playlist item's cache entry against storage and the playback
 * service, and reports whether anything changed so the list can redraw. doInBackground walks the
 * playlist until it ends or the task is cancelled. With a playback service, it clears stale
 * downloaded flags, starts queued downloads on Wi-Fi, resets PLAYING or STREAMING entries that are
 * not current, and writes the current item's live state. Without one, it only clears downloaded
 * flags. onPostExecute calls notifyDataSetChanged when the result is true and the task was not
 * cancelled.
 */
package com.dalsaDex.Quran.mp3.full;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheStatusTask extends AsyncTask {
	
	Audio87515 audio;
	
	@Override
	protected final Object doInBackground(Object[] params) {

		boolean listChanged = false;

		// A playlist and a cache service are both required; without either, the task returns false
		// and changes nothing.
		if (( audio.playlist != null ) && ( audio.cacheService != null )) {
			
			final boolean storageAvailable = NetworkUtils.isStorageAvailable();
			final boolean wifi = NetworkUtils.isWifi();

			if (audio.audioService != null ) {
				
				// currentItem comes from the service only when the service holds this same
				// playlist.
				final boolean isSamePlaylist = audio.playlist.isSamePlaylist(audio.audioService.getPlaylist());
				final AudioItem currentItem = isSamePlaylist ? audio.audioService.getCurrentItem() : AudioItem.empty();
				final int count = audio.playlist.size();
				
				// A cancel stops the loop early, and listChanged keeps whatever it reached by
				// then.
				for (int index = 0; ( index < count ) && ( ! isCancelled() ); index++)  {
					
					final AudioItem item = audio.playlist.getItem(index);
					
					if (item != null) {
					
						final String itemKey = item.getUri();
						final boolean isCurrentItem = item.isSameItem(currentItem);
						
						if (audio.cacheService.contains(itemKey)) {
							
							final CacheItem cacheItem = audio.cacheService.getItem(itemKey);
							
							if (cacheItem.isDownloaded()) {
								
								// Without storage, isItemInUse is never consulted, so every downloaded
								// item loses its flag.
								final boolean isItemInUse = storageAvailable && audio.isItemInUse(itemKey);
								if (! isItemInUse) {
									
									audio.cacheService.setDownloaded(itemKey, false);
									listChanged = true;
								
								}
							
							}
							
							final CacheState state = cacheItem.getState();
							
							// Queued items start downloading only on Wi-Fi and only if not bundled.
							if (wifi && ( state == CacheState.QUEUED )) {
								
								if (item.isDownloadable() && ( ! item.getSource().isLocal())) {
									
									audio.cacheService.download(item.getUri(), false, false);
								
								}
								
							}  else  {
								
								// This runs whenever the entry is not both QUEUED and on Wi-Fi. An
								// entry marked PLAYING or STREAMING that is not the service's
								// current item in this playlist is set back to STOPPED.
								if (( state == CacheState.PLAYING ) || ( state == CacheState.STREAMING )) {
									
									if (( ! isSamePlaylist ) || ( ! isCurrentItem )) {
										
										audio.cacheService.setStatus(itemKey, CacheState.STOPPED);
										listChanged = true;
									
									}
								
								}
							
							}
							
						}
						
						// The current item's status is then overwritten from the service:
						// STREAMING or PLAYING while playing, PAUSED while paused, and left as set
						// above otherwise.
						if (isSamePlaylist && isCurrentItem) {
							
							if (audio.audioService.isPlaying()) {
								
								if (audio.audioService.isStreaming()) {
									
									audio.cacheService.setStatus(itemKey, CacheState.STREAMING);
									listChanged = true;
								
								}  else  {
									
									audio.cacheService.setStatus(itemKey, CacheState.PLAYING);
									listChanged = true;
								
								}
							
							}  else  if (audio.audioService.isPaused()) {
								
								audio.cacheService.setStatus(itemKey, CacheState.PAUSED);
								listChanged = true;
							
							}
							
						}
						
					}
					
				}
				
			}  else  {
				
				// Without a playback service, only the downloaded-flag check runs; statuses and
				// downloads are left as they are.
				final int count = audio.playlist.size();
				
				for (int index = 0; ( index < count ) && ( ! isCancelled() ); index++)  {
					
					final AudioItem item = audio.playlist.getItem(index);
					
					if (item != null) {
						
						final String itemKey = item.getUri();
						
						if (audio.cacheService.contains(itemKey) && audio.cacheService.getItem(itemKey).isDownloaded()) {
							
							final boolean isItemInUse = storageAvailable && audio.isItemInUse(itemKey);
							if (! isItemInUse) {
								
								audio.cacheService.setDownloaded(itemKey, false);
								listChanged = true;
								
							}
							
						}
						
					}
					
				}
				
			}
			
		}  else  {
			
			if (audio.playlist != null) {
				
				final AudioCacheService service = audio.cacheService;
				
			}
			
		}

		// The flag is boxed because the raw AsyncTask passes its result as an Object.
		return new Boolean(listChanged);
	
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		
		final Boolean listChanged = (Boolean)result;
		// A cancelled task skips the redraw even if it changed entries.
		if ( ! isCancelled()) {
			
			if (listChanged) {
				
				final BaseAdapter adapter = (BaseAdapter)audio.getListAdapter();
				if (adapter != null) {
				
					adapter.notifyDataSetChanged();
				
				}
				
			}
		
		}
	
	}
	
	@Override
	protected final void onCancelled() {
	}
	
}
