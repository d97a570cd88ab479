/*
 * Background task for an Audio87509 screen that checks each playlist item's entry in the audio
 * cache service against storage and player state. When any entry changed, it refreshes the list
 * adapter on the UI thread. doInBackground walks the playlist once, checking isCancelled before
 * each item, and returns the change flag that onPostExecute reads. With a bound player it also
 * corrects per-item play states; without one it only clears stale downloaded marks.
 */
package com.dalsaDex.Quran.mp3.full;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask2 extends AsyncTask {
    /**
     * Nothing in this class assigns owner, so the creator must set it before execute; the first
     * statement of doInBackground dereferences it.
     */
    Audio87509 owner;

    // Brings the cache states of the playlist items in line with the player; returns whether anything changed.
    @Override
    protected final Object doInBackground(Object[] aobj)
    {
        // With no playlist or no cache service the result is false, so onPostExecute leaves the
        // adapter alone.
        if(owner.playlist == null || owner.audioCacheService == null)
            return new Boolean(false);
        // Both checks are read once, before the loop, so every item is judged against the
        // same values.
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
            // flag4 is true when this screen's playlist is the one the player holds. Only then is
            // the player's current item the target for flag5; otherwise each item is compared with
            // AudioItem.empty() instead.
            flag4 = owner.playlist.isSamePlaylist(owner.audioService.getPlaylist());
            if(flag4)
                playlistitem = owner.audioService.getCurrentItem();
            else
                playlistitem = AudioItem.empty();
            // flag3 gathers changes across items, and flag1 is copied from it before each exit
            // test, so whichever break ends the loop, flag1 holds the result so far.
            flag3 = false;
            i = 0;
            j = owner.playlist.size();
            do
            {
                flag1 = flag3;
                if(i >= j)
                    break;
                flag1 = flag3;
                // A cancelled task stops between items with its changes already applied;
                // onPostExecute then skips the refresh because isCancelled is true.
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
                        // A cached mark is cleared unless storage is available and isCached
                        // accepts the key.
                        if(cacheitem.isDownloaded() && !(storageAvailable && Audio87509.isCached(owner, s)))
                        {
                            owner.audioCacheService.setDownloaded(s, false);
                            flag3 = true;
                        }
                        cachestate = cacheitem.getState();
                        // On Wi-Fi, queued items that are downloadable and not local are downloaded
                        // now; this step alone does not set flag3.
                        if(flag2 && cachestate == CacheState.QUEUED)
                        {
                            if(audioitem.isDownloadable() && !audioitem.getSource().isLocal())
                            {
                                owner.audioCacheService.download(audioitem.getUri(), false, false);
                            }
                        } else
                        if((cachestate == CacheState.PLAYING || cachestate == CacheState.STREAMING) && (!flag4 || !flag5))
                        {
                            // Reached only when the Wi-Fi QUEUED branch was not taken. An entry
                            // still marked PLAYING or STREAMING that is not the player's current
                            // item in this playlist becomes STOPPED.
                            owner.audioCacheService.setStatus(s, CacheState.STOPPED);
                            flag3 = true;
                        }
                    }
                    // This runs whether or not the cache had an entry for s. flag3 is set even
                    // when the status was already the same, so every run during play or pause
                    // reports a change. Example: player on A and playing without streaming, B
                    // cached as STREAMING: B becomes STOPPED, A becomes PLAYING, and true is
                    // returned.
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
            // Without a player only downloaded marks are checked; here flag1 records the change
            // and is copied back into flag3 after each item.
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
                            if(!(storageAvailable && Audio87509.isCached(owner, s)))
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
        // The refresh is skipped for cancelled runs and runs with no change. The adapter is cast
        // to BaseAdapter, so any other adapter type would throw.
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
