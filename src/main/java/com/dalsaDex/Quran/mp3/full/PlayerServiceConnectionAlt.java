/*
 * Links Audio87512 to the audio service. On connect it stores the service, refreshes the playback
 * UI, and stops the progress ticker if the player is paused. It then reconciles playlists so that
 * both sides use one list, plays track 0 if pendingListRefresh was set, and updates the
 * indicators. On disconnect it clears only serviceConnected, and the service reference is kept.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnectionAlt implements ServiceConnection {
    PlayerServiceConnectionAlt(final Audio87512 owner) {
        this.owner = owner;
    }

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName className, IBinder service) {
        this.owner.audioService = (AudioService) ((ServiceBinder) service).getService();
        this.owner.serviceConnected = true;
        this.owner.updatePlaybackUi();
        // The paused state is checked right after binding, so a paused player does not leave the
        // progress ticker running.
        if (this.owner.audioService.getState() == PlayerState.Paused) {
            this.owner.stopProgressTicker();
        }
        if (this.owner.playlist != null && this.owner.audioService != null) {
            Playlist current = this.owner.audioService.getPlaylist();
            // A non-empty service playlist of this same playlist replaces the activity's own; an
            // absent or empty one is replaced by the activity's playlist instead.
            if (current != null && current.size() != 0) {
                // A non-empty service playlist that is a different list is left alone, and the
                // activity keeps its own playlist.
                if (this.owner.playlist.isSamePlaylist(current)) {
                    this.owner.playlist = current;
                    this.owner.audioService.update();
                    // Auto-play is switched off on both branches; playback here starts only
                    // through the pendingListRefresh step below.
                    this.owner.audioService.setAutoPlay(false);
                    PlaylistAdapter adapter = (PlaylistAdapter) this.owner.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(current);
                    }
                }
            } else {
                // When the service has no playlist or an empty one, it is given the activity's
                // playlist.
                this.owner.audioService.setPlaylist(this.owner.playlist);
                this.owner.audioService.update();
                this.owner.audioService.setAutoPlay(false);
            }
            // pendingListRefresh is cleared right after playTrack(0), so the start happens once
            // per request.
            if (this.owner.pendingListRefresh) {
                this.owner.playTrack(0);
                this.owner.pendingListRefresh = false;
            }
        }
        this.owner.updateIndicators();
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName className) {
        // Only the flag is cleared; audioService still refers to the old service.
        this.owner.serviceConnected = false;
    }

    final Audio87512 owner;
}
