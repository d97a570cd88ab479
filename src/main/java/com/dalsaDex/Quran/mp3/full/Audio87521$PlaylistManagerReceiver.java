/*
 * Applies the playlist manager's results to the owning activity. PLAYLIST_LOADED and
 * PLAYLIST_EXPANDED both take the manager's current playlist and give it the stored repeat and
 * play modes. Both then sync it with AudioService, redraw the list and indicators, and may hand it
 * to the service. PLAYLIST_NOT_LOADED starts an expansion instead. Only the loaded path saves
 * again and refreshes the seek bar and the paused ticker, and only the expanded path hides the
 * refresh spinner. PLAYLIST_SAVED causes nothing, and ERROR hides the spinner when expanding
 * failed.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87521$PlaylistManagerReceiver extends BroadcastReceiver {
    final Audio87521 activity;

    public Audio87521$PlaylistManagerReceiver(Audio87521 audio) {
        this.activity = audio;
    }

    public void onReceive(Context context, Intent intent) {
        boolean handOver = true;
        String action = intent.getAction();
        if ("com.dalsaDex.Quran.mp3.full.Audio87521.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // handOver stays true only when the service exists and either holds no playlist or
            // holds the one the activity showed before this swap. A service busy with a different
            // list keeps that list.
            if (this.activity.audioService == null || (this.activity.audioService.getPlaylist() != null && !this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist)))
                handOver = false;
            // The modes are read from the shared preferences before the swap, so the user's saved
            // choices override the modes the manager's playlist carried.
            RepeatMode repeatMode = this.activity.getRepeatMode();
            PlayMode playlistMode = this.activity.getPlaylistMode();
            Playlist playlist = Audio87521_PlaylistManager.getCurrentPlaylist();
            // A null current playlist from the manager leaves the activity's list, adapter and
            // service untouched.
            if (playlist != null) {
                this.activity.playlist = playlist;
                this.activity.playlist.setRepeatMode(repeatMode);
                this.activity.playlist.setPlayMode(playlistMode);
                Audio87521.syncServicePlaylist(this.activity, this.activity.playlist);
                Audio87521.restoreList(this.activity, this.activity.getListView());
                Audio87521.updateIndicators(this.activity);
                // The freshly loaded list is sent back to the manager for saving. The expanded
                // path skips this because its expand request already asked to save after
                // expanding.
                this.activity.savePlaylist();
                if (handOver) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.update();
                }
                Audio87521 current = this.activity;
                Audio87521.playingFlag();
                this.activity.updateSeekBar();
                Audio87521 current1 = this.activity;
                Audio87521.positionFlag();
                // If the service is paused on this playlist, the current-time ticker is restarted,
                // just as a Paused state broadcast would do.
                if (this.activity.audioService != null && this.activity.isServicePlayingPlaylist() && this.activity.audioService.getState() == PlayerState.Paused)
                    Audio87521.startTimeBlink(this.activity);
                Audio87521 current2 = this.activity;
                Audio87521.cacheFlag();
            }
        } else if ("com.dalsaDex.Quran.mp3.full.Audio87521.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // A failed load falls back to expanding the resource track list, which later arrives
            // here as PLAYLIST_EXPANDED.
            this.activity.expandPlaylist();
        } else if ("com.dalsaDex.Quran.mp3.full.Audio87521.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            if (this.activity.audioService == null || (this.activity.audioService.getPlaylist() != null && !this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist)))
                handOver = false;
            RepeatMode repeatMode = this.activity.getRepeatMode();
            PlayMode playlistMode = this.activity.getPlaylistMode();
            Playlist playlist = Audio87521_PlaylistManager.getCurrentPlaylist();
            if (playlist != null) {
                this.activity.playlist = playlist;
                this.activity.playlist.setRepeatMode(repeatMode);
                this.activity.playlist.setPlayMode(playlistMode);
                Audio87521.syncServicePlaylist(this.activity, this.activity.playlist);
                Audio87521.restoreList(this.activity, this.activity.getListView());
                Audio87521.updateIndicators(this.activity);
                if (handOver) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.update();
                }
                Audio87521 current = this.activity;
                Audio87521.cacheFlag();
            }
            // The spinner is hidden even when the manager had no playlist, so a failed expansion
            // does not leave it running.
            this.activity.hideRefreshProgress();
        } else if (!"com.dalsaDex.Quran.mp3.full.Audio87521.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action) && "com.dalsaDex.Quran.mp3.full.Audio87521.PlaylistManager.broadcast.ERROR".equals(action)) {
            // An unknown status name ends handling. Only ERROR_EXPANDING has an effect, and it
            // hides the spinner shown by expandPlaylist.
            String status = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.STATUS");
            if (status != null) {
                PlaylistStatus playlistStatus;
                try {
                    playlistStatus = PlaylistStatus.valueOf(status);
                } catch (IllegalArgumentException e) {
                    return;
                }
                switch (playlistStatus) {
                    case ERROR_EXPANDING:
                        this.activity.hideRefreshProgress();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
