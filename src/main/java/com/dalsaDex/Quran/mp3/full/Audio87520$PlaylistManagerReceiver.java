package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver for messages from the playlist manager service.
 */
public class Audio87520$PlaylistManagerReceiver extends BroadcastReceiver
{
    /**
     * The parent activity.
     */
    final Audio87520 activity;

    /**
     * Create a broadcast receiver.
     * @param activity The parent activity.
     */
    public Audio87520$PlaylistManagerReceiver(Audio87520 activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action;

        action = intent.getAction();

        // LOADED and EXPANDED are handled alike, except that only LOADED saves the playlist,
        // updates the seek bar and starts the ticker, and only EXPANDED hides the refresh progress.
        if ("com.dalsaDex.Quran.mp3.full.Audio87520.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            boolean updateService;
            
            // The service gets the new playlist if it has no playlist
            // or is playing the activity's playlist.
            updateService = false;
            // Decided before activity.playlist is replaced below, so the service's list is
            // compared with the previous activity playlist.
            if ((activity.audioService != null) &&
                ((activity.audioService.getPlaylist() == null) ||
                 activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))) {
                updateService = true;
            }

            // When we get a new playlist, tag the current repeat and playlist mode from
            // the activity on it in case there's a current list in the audio service too
            // which will have different values.
            RepeatMode newRepeatMode;
            PlayMode newPlaylistMode;
            Playlist newPlaylist;
            
            newRepeatMode = activity.getRepeatMode();
            newPlaylistMode = activity.getShuffleMode();
            // The new playlist comes from the manager's static slot, not from the intent. If it is
            // null, the broadcast changes nothing.
            newPlaylist = Audio87520_PlaylistManager.getCurrentPlaylist();
            
            if (newPlaylist != null) {
                activity.playlist = newPlaylist;
                activity.playlist.setRepeatMode(newRepeatMode);
                activity.playlist.setPlayMode(newPlaylistMode);

                // Hand the new playlist to the audio service, keeping the service's
                // current track if its playlist matches the new one.
                if (activity.audioService != null) {
                    Playlist serviceList;
                    
                    serviceList = newPlaylist;
                    if (serviceList != null) {
                        Playlist oldList;
                        int oldListIndex;
                        boolean unrelatedList;
                        
                        unrelatedList = false;
                        oldList = activity.audioService.getPlaylist();
                        if (oldList != null) {
                            Playlist.prepare();
                            
                            // Find the service's current item in the new list and make it current.
                            if (! oldList.equals((Object) activity.playlist)) {
                                if (oldList.isSamePlaylist(newPlaylist)) {
                                    oldListIndex = oldList.getCurrentIndex();
                                    // A current index of -1, or one that no longer points at the
                                    // service's playing item, is replaced by searching the new
                                    // list for that item, first by item and then by file name.
                                    if ((oldListIndex == -1) ||
                                        (! AudioItem.isSameItem(oldList.getItem(oldListIndex), activity.audioService.getCurrentItem()))) {
                                        AudioItem oldItem;
                    
                                        oldItem = activity.audioService.getCurrentItem();
                                        oldListIndex = -1;
                                        if (oldItem != null) {
                                            oldListIndex = newPlaylist.indexOf(oldItem);
                                            if (oldListIndex == -1) {
                                                oldListIndex = newPlaylist.indexOfUri(oldItem.getUri());
                                            }
                                        }
                                    }
                                    // If neither search finds the item, the new list keeps its own
                                    // current index.
                                    if (newPlaylist.isValidIndex(oldListIndex))
                                        newPlaylist.setCurrentIndex(oldListIndex);
                                } else {
                                    // The service plays another playlist; leave it alone.
                                    unrelatedList = true;
                                }
                            }
                            
                            // The new list takes over the service's player state.
                            if (! unrelatedList)
                                newPlaylist.setPlayerState(activity.audioService.getState());
                        }
                        
                        // A service playing an unrelated playlist keeps its own playlist.
                        if (! unrelatedList) {
                            activity.audioService.setPlaylist(newPlaylist);
                            activity.audioService.update();
                        }
                    }
                }

                activity.bindPlaylistAdapter(activity.getListView());
                activity.updateShuffleIndicator(activity.getShuffleMode());
                activity.updateRepeatIndicator(activity.getRepeatMode());
                // The loaded playlist, now carrying the activity's modes, is saved back.
                activity.savePlaylist();
                
                if (updateService) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.update();
                }

                activity.updateSeekBar();

                // Start the blinking ticker if the service is paused on our playlist.
               	if ((activity.audioService != null) && activity.isPlayingPlaylist()
               	        && (activity.audioService.getState() == PlayerState.Paused)) {
                    if (activity.progressIndicator != null)
                        activity.progressIndicator.start();
                }
            }
        } else if ("com.dalsaDex.Quran.mp3.full.Audio87520.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // If we don't have a playlist, get it now...
            activity.expandPlaylist();
        } else if ("com.dalsaDex.Quran.mp3.full.Audio87520.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            boolean updateService;

            if ((activity.audioService != null) &&
                ((activity.audioService.getPlaylist() == null) ||
                 activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))) {
                updateService = true;
            } else {
                updateService = false;
            }

            // When we get a new playlist, tag the current repeat and playlist mode from
            // the activity on it in case there's a current list in the audio service too
            // which will have different values.
            RepeatMode newRepeatMode;
            PlayMode newPlaylistMode;
            Playlist newPlaylist;

            newRepeatMode = activity.getRepeatMode();
            newPlaylistMode = activity.getShuffleMode();
            newPlaylist = Audio87520_PlaylistManager.getCurrentPlaylist();

            if (newPlaylist != null) {
                activity.playlist = newPlaylist;
                activity.playlist.setRepeatMode(newRepeatMode);
                activity.playlist.setPlayMode(newPlaylistMode);

                // Hand the new playlist to the audio service, keeping the service's
                // current track if its playlist matches the new one.
                if (activity.audioService != null) {
                    Playlist serviceList;
                    
                    serviceList = newPlaylist;
                    if (serviceList != null) {
                        Playlist oldList;
                        int oldListIndex;
                        boolean unrelatedList;

                        unrelatedList = false;
                        oldList = activity.audioService.getPlaylist();
                        if (oldList != null) {
                            Playlist.prepare();

                            // Find the service's current item in the new list and make it current.
                            if (! oldList.equals((Object) activity.playlist)) {
                                if (oldList.isSamePlaylist(newPlaylist)) {
                                    oldListIndex = oldList.getCurrentIndex();
                                    if ((oldListIndex == -1) ||
                                        (! AudioItem.isSameItem(oldList.getItem(oldListIndex), activity.audioService.getCurrentItem()))) {
                                        AudioItem oldItem;
                
                                        oldItem = activity.audioService.getCurrentItem();
                                        oldListIndex = -1;
                                        if (oldItem != null) {
                                            oldListIndex = newPlaylist.indexOf(oldItem);
                                            if (oldListIndex == -1) {
                                                oldListIndex = newPlaylist.indexOfUri(oldItem.getUri());
                                            }
                                        }
                                    }
                                    if (newPlaylist.isValidIndex(oldListIndex))
                                        newPlaylist.setCurrentIndex(oldListIndex);
                                } else {
                                    // The service plays another playlist; leave it alone.
                                    unrelatedList = true;
                                }
                            }

                            if (! unrelatedList)
                                newPlaylist.setPlayerState(activity.audioService.getState());
                        }
                        
                        if (! unrelatedList) {
                            activity.audioService.setPlaylist(newPlaylist);
                            activity.audioService.update();
                        }
                    }
                }

                activity.bindPlaylistAdapter(activity.getListView());
                activity.updateShuffleIndicator(activity.getShuffleMode());
                activity.updateRepeatIndicator(activity.getRepeatMode());
                
                if (updateService) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.update();
                }
            }

            // Progress is hidden even if no playlist arrived, which ends the spinner started by
            // expandPlaylist.
            activity.hideRefreshProgress();
        } else if ("com.dalsaDex.Quran.mp3.full.Audio87520.PlaylistManager.broadcast.ERROR".equals(action)) {
            String s;

            s = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.STATUS");
            if (s != null) {
                PlaylistStatus status;

                // valueOf throws for a status name that PlaylistStatus does not define. Only
                // ERROR_EXPANDING has an effect, which is to end the refresh spinner.
                status = PlaylistStatus.valueOf(s);
                switch (status) {
                case ERROR_EXPANDING:
                    activity.hideRefreshProgress();
                    break;

                default:
                    break;
                }
            }
        }
    }
}
