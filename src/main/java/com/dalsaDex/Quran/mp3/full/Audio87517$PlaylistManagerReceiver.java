/*
 * Installs playlists that Audio87517_PlaylistManager reports as loaded or expanded. It takes the
 * manager's static current playlist, reapplies the stored repeat and play modes, hands the list to
 * the service, and refreshes the list and mode indicators. A missing saved playlist starts an
 * expansion, and an expansion error clears the refresh spinner. The receiver replaces the
 * activity's playlist field directly, so it relies on being registered only between onStart and
 * onStop.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The Class PlaylistManagerReceiver.
 */
public class Audio87517$PlaylistManagerReceiver extends BroadcastReceiver {

    /** The activity. */
    final Audio87517 activity;

    /**
     * Instantiates a new playlist manager receiver.
     *
     * @param activity the activity
     */
    public Audio87517$PlaylistManagerReceiver(Audio87517 activity) {
        super();

        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("com.dalsaDex.Quran.mp3.full.Audio87517.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // Evaluated before activity.playlist is replaced, so it compares the service's
            // playlist with the old list. The service is synced when it has no playlist or holds
            // this screen's previous version of it, and is left alone when it holds some other
            // playlist.
            boolean requirePlaylistSync = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
            // The modes come from shared preferences through getRepeatMode and getPlayMode, so
            // choices made before the reload carry over to the new list.
            RepeatMode repeatMode = activity.getRepeatMode();
            PlayMode playMode = activity.getPlayMode();
            Playlist newPlaylist = Audio87517_PlaylistManager.getCurrentPlaylist();

            // A null current playlist leaves the screen as it was.
            if (newPlaylist != null) {
                activity.playlist = newPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayMode(playMode);
                // applyPlaylist runs after activity.playlist is set, so its same-object check sees
                // the new list; it also pushes the list to the service when one is bound.
                activity.applyPlaylist(activity.playlist);
                activity.refreshList(activity.getListView());
                activity.updateModeIndicators();
                // A freshly loaded list is written back through the manager; the expanded branch
                // does not save here because expandPlaylist asks the manager to save after
                // expanding.
                activity.savePlaylist();

                if (requirePlaylistSync) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.update();
                }

                // Re-reads position and duration from the service for the new list.
                activity.updateSeekBar();

                // If the audio service is paused, blink the current time.
                if ((activity.audioService != null) && (activity.isPlayingPlaylist())
                        && (activity.audioService.getState() == PlayerState.Paused)) {
                    activity.startTimeBlinking();
                }
            }
        } else if ("com.dalsaDex.Quran.mp3.full.Audio87517.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // Saved playlist does not exist, so start expanding playlist.
            activity.expandPlaylist();
        } else if ("com.dalsaDex.Quran.mp3.full.Audio87517.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            boolean requirePlaylistSync = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
            RepeatMode repeatMode = activity.getRepeatMode();
            PlayMode playMode = activity.getPlayMode();
            Playlist newPlaylist = Audio87517_PlaylistManager.getCurrentPlaylist();

            if (newPlaylist != null) {
                activity.playlist = newPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayMode(playMode);
                activity.applyPlaylist(activity.playlist);
                activity.refreshList(activity.getListView());
                activity.updateModeIndicators();

                if (requirePlaylistSync) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.update();
                }
            }

            // Runs whether or not a playlist was available, so the spinner started by
            // expandPlaylist stops in either case.
            activity.hideRefreshProgress();
        } else if ("com.dalsaDex.Quran.mp3.full.Audio87517.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
            // Nothing to do.
        } else if ("com.dalsaDex.Quran.mp3.full.Audio87517.PlaylistManager.broadcast.ERROR".equals(action)) {
            String error = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.STATUS");

            if (error != null) {
                // valueOf throws IllegalArgumentException for a status name with no PlaylistStatus
                // constant.
                PlaylistStatus status = PlaylistStatus.valueOf(error);

                switch (status) {
                // Only an expansion error needs the spinner cleared; other statuses are ignored.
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
