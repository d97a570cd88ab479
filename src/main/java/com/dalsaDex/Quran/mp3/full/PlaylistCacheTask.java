/*
 * Background task for an Audio87510 screen doing the same cache pass as the Audio87509 task. Each
 * item's cache entry is checked against storage, Wi-Fi and the bound player, and the list adapter
 * is refreshed on the UI thread when anything changed. The loop checks isCancelled before each
 * item, and the boolean result passes from doInBackground to onPostExecute.
 */
package com.dalsaDex.Quran.mp3.full;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class PlaylistCacheTask extends AsyncTask {
	/**
	 * This constructor leaves owner null; it must be assigned before execute, or doInBackground
	 * fails at its first line.
	 */
	Audio87510 owner;
	
	PlaylistCacheTask() {

    }
	
	// Brings the cache states of the playlist items in line with the player; returns whether anything changed.
	@Override
	protected final Object doInBackground(Object[] aobj)
	{
		if(owner.playlist == null || owner.audioCacheService == null)
			return new Boolean(false);
		// Storage and Wi-Fi are sampled once for the whole pass.
		boolean storageAvailable = NetworkUtils.isStorageAvailable();
		boolean flag2 = NetworkUtils.isWifi();
		boolean flag1;
		boolean flag3;
		boolean flag4;
		AudioItem playlistitem;
		AudioItem audioitem;
		String s;
		int i;
		int j;
		boolean flag5;
		CacheItem cacheitem;
		CacheState cachestate;
		if(owner.audioService != null)
		{
			// The player's current item is used for flag5 only when the player holds this same
			// playlist; otherwise every item is compared with AudioItem.empty().
			flag4 = owner.playlist.isSamePlaylist(owner.audioService.getPlaylist());
			if(flag4)
				playlistitem = owner.audioService.getCurrentItem();
			else
				playlistitem = AudioItem.empty();
			flag3 = false;
			i = 0;
			j = owner.playlist.size();
			do
			{
				flag1 = flag3;
				if(i >= j)
					break;
				flag1 = flag3;
				if(isCancelled())
					break;
				audioitem = owner.playlist.getItem(i);
				if(audioitem != null)
				{
					s = audioitem.getUri();
					flag5 = audioitem.isSameItem(playlistitem);
					if(owner.audioCacheService.contains(s))
					{
						cacheitem = owner.audioCacheService.getItem(s);
						// A downloaded mark is dropped when storage is unavailable or
						// Audio87510.isCached rejects the uri, and the change is recorded.
						if(cacheitem.isDownloaded() && !(storageAvailable && Audio87510.isCached(owner, s)))
						{
							owner.audioCacheService.setDownloaded(s, false);
							flag3 = true;
						}
						cachestate = cacheitem.getState();
						// On Wi-Fi, queued remote downloadable items are downloaded now,
						// without setting flag3.
						if(flag2 && cachestate == CacheState.QUEUED)
						{
							if(audioitem.isDownloadable() && !audioitem.getSource().isLocal())
							{
								owner.audioCacheService.download(audioitem.getUri(), false, false);
							}
						} else
						if((cachestate == CacheState.PLAYING || cachestate == CacheState.STREAMING) && (!flag4 || !flag5))
						{
							// Stale PLAYING or STREAMING marks on anything but the player's
							// current item become STOPPED; QUEUED entries on Wi-Fi never reach
							// this test.
							owner.audioCacheService.setStatus(s, CacheState.STOPPED);
							flag3 = true;
						}
					}
					// The current item's status follows the player: STREAMING or PLAYING while
					// playing, PAUSED when paused. Each counts as a change even if the status was
					// already the same.
					if(flag4 && flag5)
					{
						if(owner.audioService.isPlaying())
						{
							if(owner.audioService.isStreaming())
							{
								owner.audioCacheService.setStatus(s, CacheState.STREAMING);
								flag3 = true;
							} else
							{
								owner.audioCacheService.setStatus(s, CacheState.PLAYING);
								flag3 = true;
							}
						} else
						if(owner.audioService.isPaused())
						{
							owner.audioCacheService.setStatus(s, CacheState.PAUSED);
							flag3 = true;
						}
					}
				}
				i++;
			} while(true);
		} else
		{
			// With no player only downloaded marks are checked, and flag1 carries the result back
			// into flag3 after each item.
			flag3 = false;
			i = 0;
			j = owner.playlist.size();
			do
			{
				flag1 = flag3;
				if(i >= j)
					break;
				flag1 = flag3;
				if(isCancelled())
					break;
				audioitem = owner.playlist.getItem(i);
				if(audioitem != null)
				{
					s = audioitem.getUri();
					flag1 = flag3;
					if(owner.audioCacheService.contains(s))
					{
						cacheitem = owner.audioCacheService.getItem(s);
						flag1 = flag3;
						if(cacheitem.isDownloaded())
						{
							flag1 = flag3;
							if(!(storageAvailable && Audio87510.isCached(owner, s)))
							{
								owner.audioCacheService.setDownloaded(s, false);
								flag1 = true;
							}
						}
					}
				}
				i++;
				flag3 = flag1;
			} while(true);
		}
		return new Boolean(flag1);
	}

	@Override
	protected final void onCancelled()
	{
	}

	@Override
	protected final void onPostExecute(Object obj)
	{
		Boolean result = (Boolean)obj;
		// The adapter is refreshed only when the run was not cancelled and something changed.
		if(!isCancelled() && result.booleanValue())
		{
			BaseAdapter baseadapter = (BaseAdapter)owner.getListAdapter();
			if(baseadapter != null)
			{
				baseadapter.notifyDataSetChanged();
				return;
			}
		}
	}
  
}
