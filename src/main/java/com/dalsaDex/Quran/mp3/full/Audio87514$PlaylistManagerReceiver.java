/*
 * Applies the playlist manager's answers to the screen. A loaded playlist is installed and saved
 * again, a missing one starts an expansion from the resource arrays, an expanded one is installed
 * and stops the refresh spinner, and an expansion error also stops the spinner. No intent carries
 * the playlist itself; it is read from the manager's static current playlist.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Applies Audio87514_PlaylistManager's load and expand results to the screen.
 */
public class Audio87514$PlaylistManagerReceiver extends BroadcastReceiver {
    final Audio87514 activity;

    public Audio87514$PlaylistManagerReceiver(Audio87514 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Audio87514_PlaylistManager.PLAYLIST_LOADED_BROADCAST.equals(action)) {
            // A null current playlist leaves the screen unchanged, with no save and no seek bar
            // update.
            Playlist playlist = Audio87514_PlaylistManager.getCurrentPlaylist();
            if (playlist != null) {
                activity.setPlaylist(playlist);
                // A loaded playlist is saved again; an expanded one the manager saves itself.
                activity.savePlaylist();
                activity.updateSeekBar();
                // canSeek also makes sure audioService is set before getState is called; if the
                // service is paused on this playlist, the time text blinks again.
                if (activity.canSeek() && activity.audioService.getState() == PlayerState.Paused) {
                    activity.startBlinking();
                }
            }
        } else if (Audio87514_PlaylistManager.PLAYLIST_NOT_LOADED_BROADCAST.equals(action)) {
            // No saved playlist, or a stale one: it is built again from the arrays.
            activity.expandPlaylist();
        } else if (Audio87514_PlaylistManager.PLAYLIST_EXPANDED_BROADCAST.equals(action)) {
            Playlist playlist = Audio87514_PlaylistManager.getCurrentPlaylist();
            if (playlist != null) {
                activity.setPlaylist(playlist);
            }
            activity.hideRefreshProgress();
        } else if (Audio87514_PlaylistManager.ERROR_BROADCAST.equals(action)) {
            String status = intent.getStringExtra(Audio87514_PlaylistManager.STATUS);
            // PlaylistStatus.valueOf throws on an unknown name; an error status other than
            // ERROR_EXPANDING leaves the spinner running.
            if (status != null && PlaylistStatus.valueOf(status) == PlaylistStatus.ERROR_EXPANDING) {
                activity.hideRefreshProgress();
            }
        }
    }
}
