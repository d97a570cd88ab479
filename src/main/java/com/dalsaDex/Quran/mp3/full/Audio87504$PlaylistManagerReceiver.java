/*
 * Applies Audio87504_PlaylistManager results to the playlist screen. PLAYLIST_LOADED and
 * PLAYLIST_EXPANDED both take the manager's current playlist, put the stored repeat and play modes
 * on it, merge it with the service's state and refresh the list and the shuffle and repeat
 * indicators. Only the loaded case also saves it and refreshes the seek bar. PLAYLIST_NOT_LOADED
 * falls back to expandPlaylist, and both the end of an expansion and an expansion error hide the
 * refresh progress.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87504$PlaylistManagerReceiver extends BroadcastReceiver
{

    /**
     * The activity whose playlist, list and service each result is applied to; set once by the
     * constructor.
     */
    final Audio87504 activity;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if("com.dalsaDex.Quran.mp3.full.Audio87504.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
        {
            // Computed before activity.playlist is replaced. It is true when the service has no
            // playlist, or when its playlist is the same list as the old one.
            boolean player = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
            // The modes come from the shared preferences through the activity's getters, so the
            // modes last chosen on screen override those carried by the loaded playlist.
            com.dalsaDex.Quran.mp3.full.RepeatMode repeatMode = activity.getRepeatMode();
            com.dalsaDex.Quran.mp3.full.PlayMode playMode = activity.getPlayMode();
            // A null result leaves the activity's playlist, list and service untouched.
            Playlist playlist = Audio87504_PlaylistManager.getCurrentPlaylist();
            if(playlist != null)
            {
                activity.playlist = playlist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayMode(playMode);
                // mergePlaylist carries the service's current track and player state over to the
                // new playlist and hands it to a bound service.
                activity.mergePlaylist(activity.playlist);
                activity.updateList(activity.getListView());
                activity.updateIndicators();
                // The loaded playlist is sent back to the manager with action SAVE under
                // Audio87504_playlist.json.
                activity.savePlaylist();
                // Uses the value computed before the playlist was replaced; when it holds, the
                // service is given the new playlist and update() again after the merge.
                if(player)
                {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.update();
                }
                activity.updateSeekBar();
                // Runs after updateSeekBar, for a paused service on this playlist only.
                if(activity.audioService != null && activity.isPlayingPlaylist() && activity.audioService.getState() == com.dalsaDex.Quran.mp3.full.PlayerState.Paused)
                    activity.stopTicker();
            }
        } else
        if("com.dalsaDex.Quran.mp3.full.Audio87504.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
            activity.expandPlaylist();
        else
        if("com.dalsaDex.Quran.mp3.full.Audio87504.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
        {
            // Same test as in the loaded case, again taken before activity.playlist is replaced.
            boolean player = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
            com.dalsaDex.Quran.mp3.full.RepeatMode repeatMode = activity.getRepeatMode();
            com.dalsaDex.Quran.mp3.full.PlayMode playMode = activity.getPlayMode();
            // The manager's static current playlist is set by expandPlaylist before the EXPAND
            // action is started.
            Playlist playlist = Audio87504_PlaylistManager.getCurrentPlaylist();
            if(playlist != null)
            {
                activity.playlist = playlist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayMode(playMode);
                activity.mergePlaylist(activity.playlist);
                activity.updateList(activity.getListView());
                activity.updateIndicators();
                if(player)
                {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.update();
                }
            }
            // Runs whether or not a playlist came back, so the spinner started by expandPlaylist
            // is always removed.
            activity.hideRefreshProgress();
        } else
        if("com.dalsaDex.Quran.mp3.full.Audio87504.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action));
        else
        if("com.dalsaDex.Quran.mp3.full.Audio87504.PlaylistManager.broadcast.ERROR".equals(action))
        {
            // The STATUS extra names a PlaylistStatus constant; valueOf throws when it names none,
            // and a missing extra is skipped.
            String message = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.STATUS");
            if(message != null)
            {
                PlaylistStatus status = PlaylistStatus.valueOf(message);
                switch(status)
                {
                // Only a failed expansion changes the screen here; every other status is ignored.
                case ERROR_EXPANDING:
                    activity.hideRefreshProgress();
                    break;

                default:
                    break;
                }
            }
        }
    }

    /**
     * Stores the activity; onStart creates one receiver per start and onStop unregisters it.
     */
    public Audio87504$PlaylistManagerReceiver(Audio87504 audio)
    {
        super();
        activity = audio;
    }
}
