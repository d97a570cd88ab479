/*
 * Swaps the activity's playlist for the one in Audio87515_PlaylistManager's static current slot,
 * keeping the shuffle and repeat modes from preferences. The new list goes to the audio service
 * only when the service had no playlist or was on the old list. A loaded list is also saved again
 * and the seek bar refreshed, while an expanded list ends the refresh progress. A playlist that
 * could not be loaded triggers an expansion, whose answer returns to this receiver. The intents
 * carry only actions and status; the playlist itself travels through the manager's static slot.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Applies playlists that Audio87515_PlaylistManager loaded or expanded, and stops refresh progress
 * on completion or on an expansion error.
 */
public class Audio87515$PlaylistManagerReceiver extends BroadcastReceiver
{
    /**
     * The screen whose playlist and views are replaced; it is fixed at construction.
     */
    final Audio87515 activity;

    public Audio87515$PlaylistManagerReceiver(Audio87515 audio)
    {
        super();
        activity = audio;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        if (Audio87515_PlaylistManager.PLAYLIST_LOADED_BROADCAST.equals(action))
        {
            // Computed before activity.playlist is replaced: the service has no playlist, or the
            // same list as the old one.
            boolean handOver = activity.audioService != null && (activity.audioService.getPlaylist() == null
                    || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
            // Both modes are read from preferences before the swap, since getRepeatMode and
            // getPlayMode do not depend on the playlist.
            RepeatMode repeatMode = activity.getRepeatMode();
            PlayMode playMode = activity.getPlayMode();
            // A null result leaves the old playlist, the list and the service untouched.
            Playlist playlist = Audio87515_PlaylistManager.getCurrentPlaylist();
            if (playlist != null)
            {
                activity.playlist = playlist;
                // The kept modes win over the ones the playlist was saved with.
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayMode(playMode);
                // Copies the service's current track index and player state onto the new list
                // before it is shown.
                activity.mergePlaylist(activity.playlist);
                activity.updateList(activity.getListView());
                activity.updateIndicators();
                // Writes the merged list back through the manager, which also makes it the
                // manager's current playlist.
                activity.savePlaylist();
                // handOver was computed against the old list, so a service playing some other
                // playlist keeps that playlist.
                if (handOver)
                {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.update();
                }
                activity.updateSeekBar();
                // isPlayingPlaylist now compares against the new list; a paused service gets the
                // same blinking a Paused state broadcast would start.
                if (activity.isPlayingPlaylist() && activity.audioService.getState() == PlayerState.Paused)
                {
                    activity.startBlinking();
                }
            }
        }
        else if (Audio87515_PlaylistManager.PLAYLIST_EXPANDED_BROADCAST.equals(action))
        {
            // The same hand-over test as for a loaded list, made against the list about to be
            // replaced.
            boolean handOver = activity.audioService != null && (activity.audioService.getPlaylist() == null
                    || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
            RepeatMode repeatMode = activity.getRepeatMode();
            PlayMode playMode = activity.getPlayMode();
            Playlist playlist = Audio87515_PlaylistManager.getCurrentPlaylist();
            if (playlist != null)
            {
                activity.playlist = playlist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayMode(playMode);
                activity.mergePlaylist(activity.playlist);
                activity.updateList(activity.getListView());
                activity.updateIndicators();
                // Unlike the load branch, nothing is saved here, because expandPlaylist already
                // asks the manager to save after expanding.
                if (handOver)
                {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.update();
                }
            }
            // The progress stops even when no playlist came back.
            activity.hideRefreshProgress();
        }
        else if (Audio87515_PlaylistManager.PLAYLIST_NOT_LOADED_BROADCAST.equals(action))
        {
            // The saved list could not be used, so it is rebuilt from the track arrays; that
            // result arrives later as PLAYLIST_EXPANDED.
            activity.expandPlaylist();
        }
        else if (Audio87515_PlaylistManager.ERROR_BROADCAST.equals(action))
        {
            // The null check must come first, because valueOf throws on a null name.
            String status = intent.getStringExtra(Audio87515_PlaylistManager.STATUS);
            // STATUS must name a PlaylistStatus constant; only ERROR_EXPANDING stops the progress.
            if (status != null && PlaylistStatus.valueOf(status) == PlaylistStatus.ERROR_EXPANDING)
            {
                activity.hideRefreshProgress();
            }
        }
    }
}
