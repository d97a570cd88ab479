package com.dalsaDex.Quran.mp3.full;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class PlaylistCacheTask extends AsyncTask {
	Audio87510 owner;
	
	/**
	 * owner is not set here; it must be assigned before execute.
	 */
	PlaylistCacheTask() {

    }
	
	// Brings the cache states of the playlist items in line with the player; returns whether anything changed.
	@Override
	protected final Object doInBackground(Object[] aobj)
	{
		if(owner.playlist == null || owner.audioCacheService == null)
			return new Boolean(false);
		// Network state is read once, so all items are judged against the same snapshot.
		boolean flag = NetworkUtils.isNetworkAvailable();
		boolean flag2 = NetworkUtils.isDownloadRestricted();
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
			// The current item only counts when the player holds this same playlist.
			flag4 = owner.playlist.isSameAs(owner.audioService.getPlaylist());
			if(flag4)
				playlistitem = owner.audioService.getCurrentItem();
			else
				playlistitem = AudioItem.empty();
			flag3 = false;
			i = 0;
			j = owner.playlist.size();
			do
			{
				// The running result is copied before each exit, so cancellation still returns the
				// changes made so far.
				flag1 = flag3;
				if(i >= j)
					break;
				flag1 = flag3;
				if(isCancelled())
					break;
				audioitem = owner.playlist.get(i);
				if(audioitem != null)
				{
					s = audioitem.getKey();
					flag5 = audioitem.sameAs(playlistitem);
					if(owner.audioCacheService.contains(s))
					{
						cacheitem = owner.audioCacheService.get(s);
						if(cacheitem.isCached() && !(flag && Audio87510.access$3300(owner, s)))
						{
							owner.audioCacheService.setCached(s, false);
							flag3 = true;
						}
						cachestate = cacheitem.getState();
						// Under a download restriction, queued remote downloadable items are
						// unqueued without setting flag3.
						if(flag2 && cachestate == CacheState.QUEUED)
						{
							if(audioitem.isDownloadable() && !audioitem.getLocation().isLocal())
							{
								owner.audioCacheService.setQueued(audioitem.getKey(), false, false);
							}
						} else
						if((cachestate == CacheState.PLAYING || cachestate == CacheState.STREAMING) && (!flag4 || !flag5))
						{
							// Stale playing or streaming marks on items that are not current
							// become STOPPED.
							owner.audioCacheService.setState(s, CacheState.STOPPED);
							flag3 = true;
						}
					}
					if(flag4 && flag5)
					{
						if(owner.audioService.isPlaying())
						{
							if(owner.audioService.isStreaming())
							{
								owner.audioCacheService.setState(s, CacheState.STREAMING);
								flag3 = true;
							} else
							{
								owner.audioCacheService.setState(s, CacheState.PLAYING);
								flag3 = true;
							}
						} else
						if(owner.audioService.isPaused())
						{
							owner.audioCacheService.setState(s, CacheState.PAUSED);
							flag3 = true;
						}
					}
				}
				i++;
			} while(true);
		} else
		{
			// Without a player only cached marks are reconciled.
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
				audioitem = owner.playlist.get(i);
				if(audioitem != null)
				{
					s = audioitem.getKey();
					flag1 = flag3;
					if(owner.audioCacheService.contains(s))
					{
						cacheitem = owner.audioCacheService.get(s);
						flag1 = flag3;
						if(cacheitem.isCached())
						{
							flag1 = flag3;
							if(!(flag && Audio87510.access$3300(owner, s)))
							{
								owner.audioCacheService.setCached(s, false);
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
		// Redraws only after an uncancelled run that changed something.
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
