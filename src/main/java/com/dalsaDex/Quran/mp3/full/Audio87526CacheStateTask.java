package com.dalsaDex.Quran.mp3.full;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Brings the cache entries of Audio87526's tracks in line with storage, network and player off the
 * UI thread, and redraws the list once when one changed.
 */
final class Audio87526CacheStateTask extends AsyncTask<Void, Void, Boolean>
{
	final Audio87526 activity;

	Audio87526CacheStateTask(Audio87526 activity)
	{
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(Void... params)
	{
		boolean changed = false;
		Playlist playlist = activity.playlist;
		AudioCacheService cache = activity.audioCacheService;
		AudioService service = activity.audioService;
		if (playlist == null || cache == null)
		{
			return changed;
		}

		boolean storageAvailable = NetworkUtils.isStorageAvailable();
		boolean wifi = NetworkUtils.isWifi();
		// Only an item of the playlist the service plays can be current.
		AudioItem current = activity.isPlayingPlaylist() ? service.getCurrentItem() : null;
		for (int i = 0; i < playlist.size() && !isCancelled(); i++)
		{
			AudioItem item = playlist.getItem(i);
			if (item == null)
			{
				continue;
			}
			String uri = item.getUri();
			boolean isCurrent = item.isSameItem(current);
			if (cache.contains(uri))
			{
				CacheItem cacheItem = cache.getItem(uri);
				// A downloaded entry whose file cannot be reached any more is not downloaded.
				if (cacheItem.isDownloaded() && (!storageAvailable || !activity.isCached(uri)))
				{
					cache.setDownloaded(uri, false);
					changed = true;
				}
				// Without the player only the downloaded flags are corrected.
				CacheState state = cacheItem.getState();
				if (service != null && wifi && state == CacheState.QUEUED)
				{
					if (item.isDownloadable() && !item.getSource().isLocal())
					{
						cache.download(uri, false, false);
					}
				}
				else if (service != null && !isCurrent && (state == CacheState.PLAYING || state == CacheState.STREAMING))
				{
					cache.setStatus(uri, CacheState.STOPPED);
					changed = true;
				}
			}
			// The player's own state wins for the current item.
			if (isCurrent && service.isPlaying())
			{
				cache.setStatus(uri, service.isStreaming() ? CacheState.STREAMING : CacheState.PLAYING);
				changed = true;
			}
			else if (isCurrent && service.isPaused())
			{
				cache.setStatus(uri, CacheState.PAUSED);
				changed = true;
			}
		}
		return changed;
	}

	@Override
	protected void onPostExecute(Boolean changed)
	{
		BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
		if (!isCancelled() && changed && adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
	}
}
