package com.dalsaDex.Quran.mp3.full;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Brings the cache states of Audio87524's tracks in line with storage, the cached files and
 * the player, and redraws the list once when any changed.
 */
final class Audio87524CacheStateTask extends AsyncTask<Void, Void, Boolean>
{
	final Audio87524 activity;

	Audio87524CacheStateTask(Audio87524 activity)
	{
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(Void... params)
	{
		boolean changed = false;
		AudioCacheService cache = activity.audioCacheService;
		AudioService service = activity.audioService;
		if (activity.playlist != null && cache != null)
		{
			boolean storageAvailable = NetworkUtils.isStorageAvailable();
			boolean wifi = NetworkUtils.isWifi();
			// Only the service's current item of this very playlist counts as current.
			boolean samePlaylist = service != null && activity.playlist.isSamePlaylist(service.getPlaylist());
			AudioItem currentItem = samePlaylist ? service.getCurrentItem() : AudioItem.empty();
			for (int i = 0; i < activity.playlist.size() && !isCancelled(); i++)
			{
				AudioItem item = activity.playlist.getItem(i);
				if (item == null)
					continue;
				String uri = item.getUri();
				boolean isCurrent = item.isSameItem(currentItem);
				if (cache.contains(uri))
				{
					// A file marked cached that is gone, or unreachable without storage, is unmarked.
					if (cache.getItem(uri).isDownloaded() && (!storageAvailable || !Audio87524.isCachedFileAvailable(activity, uri)))
					{
						cache.setDownloaded(uri, false);
						changed = true;
					}
					// Without the service only the cached marks are checked.
					if (service == null)
						continue;
					CacheState state = cache.getItem(uri).getState();
					if (wifi && state == CacheState.QUEUED)
					{
						if (item.isDownloadable() && !item.getSource().isLocal())
							cache.download(uri, false, false);
					}
					else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && !isCurrent)
					{
						cache.setStatus(uri, CacheState.STOPPED);
						changed = true;
					}
				}
				if (samePlaylist && isCurrent && (service.isPlaying() || service.isPaused()))
				{
					cache.setStatus(uri, !service.isPlaying() ? CacheState.PAUSED : service.isStreaming() ? CacheState.STREAMING : CacheState.PLAYING);
					changed = true;
				}
			}
		}
		return changed;
	}

	@Override
	protected void onPostExecute(Boolean changed)
	{
		BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
		if (changed && adapter != null)
			adapter.notifyDataSetChanged();
	}
}
