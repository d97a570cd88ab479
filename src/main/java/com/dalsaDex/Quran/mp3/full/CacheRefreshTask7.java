/*
 * Runs on a background thread over the Audio87525 playlist and reconciles each entry in the audio
 * cache service with storage and with the player. doInBackground returns true if it changed any
 * entry. onPostExecute then refreshes the list adapter on the UI thread. The activity field must
 * be assigned before execute, because it is read without a null check.
 */
package com.dalsaDex.Quran.mp3.full;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// Drops cache entries whose files are gone and syncs each track's cache state with the player
final class CacheRefreshTask7 extends AsyncTask
{
    @Override
    protected final Object doInBackground(Object aobj[])
    {
        // flag records whether any cache entry was changed. onPostExecute uses it to decide
        // whether the list needs redrawing.
        boolean flag;

        if(activity.playlist != null && activity.audioCacheService != null)
        {
            // Network and storage state are read once before the loop, so a single run uses one
            // consistent view of them.
            boolean wifi = NetworkUtils.isWifi();
            boolean storageAvailable = NetworkUtils.isStorageAvailable();
            if(activity.audioService != null)
            {
                // flag1 is true when the service is playing from this same playlist. Only then is
                // the service's current item compared with each entry.
                boolean flag1 = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
                AudioItem mp3item;
                // With a different playlist mp3item is AudioItem.empty(). flag2 has no effect
                // then, because each later test that uses it also involves flag1.
                if(flag1)
                    mp3item = activity.audioService.getCurrentItem();
                else
                    mp3item = AudioItem.empty();
                int j = activity.playlist.size();
                flag = false;
                // isCancelled is checked on every iteration so a cancelled task stops early.
                // onPostExecute also checks isCancelled before using the result.
                for(int i = 0; i < j && !isCancelled(); i++)
                {
                    AudioItem audioitem = activity.playlist.getItem(i);
                    if(audioitem != null)
                    {
                        String s = audioitem.getUri();
                        boolean flag2 = audioitem.isSameItem(mp3item);
                        if(activity.audioCacheService.contains(s))
                        {
                            CacheItem cacheitem = activity.audioCacheService.getItem(s);
                            // The cached flag is cleared when storage is not available, or when
                            // the isCached check returns false for this id.
                            if(cacheitem.isDownloaded() && (!storageAvailable || !Audio87525.isCached(activity, s)))
                            {
                                activity.audioCacheService.setDownloaded(s, false);
                                flag = true;
                            }
                            CacheState cachestate = cacheitem.getState();
                            // Queued entries are only requested for download while on Wi-Fi, and
                            // only if the item is downloadable and not bundled. The request does
                            // not count as a change.
                            if(wifi && cachestate == CacheState.QUEUED)
                            {
                                if(audioitem.isDownloadable() && !audioitem.getSource().isLocal())
                                    activity.audioCacheService.download(audioitem.getUri(), false, false);
                            } else
                            if((cachestate == CacheState.PLAYING || cachestate == CacheState.STREAMING) && (!flag1 || !flag2))
                            {
                                // Reached when an entry marked PLAYING or STREAMING is not the
                                // service's current item from this playlist. The current item's
                                // state is set again by the block below.
                                activity.audioCacheService.setStatus(s, CacheState.STOPPED);
                                flag = true;
                            }
                        }
                        // For the current item, playing maps to STREAMING or PLAYING depending on
                        // isStreaming, and paused maps to PAUSED. In any other service state the
                        // entry keeps the state it already had.
                        if(flag1 && flag2)
                        {
                            if(activity.audioService.isPlaying())
                            {
                                if(activity.audioService.isStreaming())
                                {
                                    activity.audioCacheService.setStatus(s, CacheState.STREAMING);
                                    flag = true;
                                } else
                                {
                                    activity.audioCacheService.setStatus(s, CacheState.PLAYING);
                                    flag = true;
                                }
                            } else
                            if(activity.audioService.isPaused())
                            {
                                activity.audioCacheService.setStatus(s, CacheState.PAUSED);
                                flag = true;
                            }
                        }
                    }
                }

            } else
            {
                // Without a bound player, only the downloaded-flag check runs, using the same rule
                // as the branch above.
                int j = activity.playlist.size();
                flag = false;
                for(int j1 = 0; j1 < j && !isCancelled(); j1++)
                {
                    AudioItem mp3item = activity.playlist.getItem(j1);
                    if(mp3item != null)
                    {
                        String s = mp3item.getUri();
                        if(activity.audioCacheService.contains(s) && activity.audioCacheService.getItem(s).isDownloaded() && (!storageAvailable || !Audio87525.isCached(activity, s)))
                        {
                            activity.audioCacheService.setDownloaded(s, false);
                            flag = true;
                        }
                    }
                }
            }
        } else
        {
            flag = false;
        }
        return new Boolean(flag);
    }

    @Override
    protected final void onCancelled()
    {
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        Boolean boolean1 = (Boolean)obj;
        // The adapter is refreshed only when the task was not cancelled and at least one entry
        // changed, so runs that changed nothing cause no redraw.
        if(!isCancelled() && boolean1.booleanValue())
        {
            BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
            if(adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    Audio87525 activity;

    CacheRefreshTask7()
    {
        super();
    }
}
