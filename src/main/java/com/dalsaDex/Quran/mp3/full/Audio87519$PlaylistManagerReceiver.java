/*
 * Applies the playlist manager service's results to the Audio87519 activity. When a load or
 * expansion finishes, the manager's shared static playlist becomes the activity's playlist, takes
 * the shuffle and repeat modes stored in preferences, is matched to the service's current track by
 * syncServicePlaylist and is shown in the list. A failed load falls back to expandPlaylist, whose
 * result comes back here as PLAYLIST_EXPANDED.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87519$PlaylistManagerReceiver extends BroadcastReceiver {
    final Audio87519 activity;

    public Audio87519$PlaylistManagerReceiver(final Audio87519 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if ("com.dalsaDex.Quran.mp3.full.Audio87519.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            boolean updateService = false;
            // Decided before activity.playlist is replaced: the service takes the new list when it
            // has no playlist or still holds the one this screen showed. After the field is
            // overwritten the comparison would be made against the new list.
            if (this.activity.audioService != null && (this.activity.audioService.getPlaylist() == null || this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist))) {
                updateService = true;
            }
            // Modes come from preferences, not from the loaded list, so the user's last choice is
            // applied to it.
            final RepeatMode repeatMode = this.activity.getRepeatMode();
            final PlayMode playMode = this.activity.getPlayMode();
            // The manager hands its result over through a static field, not the intent; null there
            // means nothing is applied.
            final Playlist playlist = Audio87519_PlaylistManager.getSharedPlaylist();
            if (playlist != null) {
                this.activity.playlist = playlist;
                this.activity.playlist.setRepeatMode(repeatMode);
                this.activity.playlist.setPlayMode(playMode);
                this.activity.syncServicePlaylist(this.activity.playlist);
                this.activity.updateList(this.activity.getListView());
                this.activity.updateShuffleIndicator(this.activity.getPlayMode());
                this.activity.updateRepeatIndicator(this.activity.getRepeatMode());
                // A loaded list is sent back for saving at once.
                this.activity.savePlaylist();
                if (updateService) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.update();
                }
                this.activity.updateSeekBar();
                // If the service is paused on this playlist, the ticker is started again, as the
                // Paused state broadcast does.
                if (this.activity.audioService != null && this.activity.isPlaylistPlaying() && this.activity.audioService.getState() == PlayerState.Paused) {
                    if (this.activity.progressTicker != null) {
                        this.activity.progressTicker.start();
                    }
                }
            }
        }
        else if ("com.dalsaDex.Quran.mp3.full.Audio87519.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // No usable saved list: a fresh one is built from the resource arrays.
            this.activity.expandPlaylist();
        }
        else if ("com.dalsaDex.Quran.mp3.full.Audio87519.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            boolean updateService = false;
            if (this.activity.audioService != null && (this.activity.audioService.getPlaylist() == null || this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist))) {
                updateService = true;
            }
            final RepeatMode repeatMode2 = this.activity.getRepeatMode();
            final PlayMode playMode2 = this.activity.getPlayMode();
            final Playlist playlist2 = Audio87519_PlaylistManager.getSharedPlaylist();
            if (playlist2 != null) {
                this.activity.playlist = playlist2;
                this.activity.playlist.setRepeatMode(repeatMode2);
                this.activity.playlist.setPlayMode(playMode2);
                this.activity.syncServicePlaylist(this.activity.playlist);
                this.activity.updateList(this.activity.getListView());
                this.activity.updateShuffleIndicator(this.activity.getPlayMode());
                this.activity.updateRepeatIndicator(this.activity.getRepeatMode());
                if (updateService) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.update();
                }
            }
            // Unlike PLAYLIST_LOADED this branch does not call savePlaylist, because
            // expandPlaylist asks the manager to save after expanding. The spinner is hidden even
            // when no shared playlist is found.
            this.activity.hideRefreshProgress();
        }
        else if (!"com.dalsaDex.Quran.mp3.full.Audio87519.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
                && "com.dalsaDex.Quran.mp3.full.Audio87519.PlaylistManager.broadcast.ERROR".equals(action)) {
            final String stringExtra = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.STATUS");
            if (stringExtra != null) {
                switch (PlaylistStatus.valueOf(stringExtra)) {
                    case ERROR_EXPANDING: {
                        this.activity.hideRefreshProgress();
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
    }
}
