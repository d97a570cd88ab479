/*
 * Sets up Audio87514 when the playback service binds. It stores the service, updates the seek bar
 * and starts blinking if playback is paused, then reconciles playlists. A non-empty service
 * playlist that matches the activity's replaces the activity's copy. An absent or empty one is
 * replaced by the activity's. A pending sync request then plays the first track before the
 * indicators refresh.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection4 implements ServiceConnection {
    final Audio87514 player;

    PlayerServiceConnection4(Audio87514 activity) {
        player = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        AudioService service = (AudioService) ((ServiceBinder) binder).getService();
        player.audioService = service;
        player.serviceBound = true;
        player.updateSeekBar();
        // Blinking starts only for the Paused state, so a paused track is flagged as soon as the
        // activity binds.
        if (player.audioService.getState() == PlayerState.Paused) {
            Audio87514.startBlinking(player);
        }
        // Without an activity playlist, nothing is synced and needsPlaylistSync stays set.
        if ((player.playlist != null) && (player.audioService != null)) {
            Playlist servicePlaylist = player.audioService.getPlaylist();
            if ((servicePlaylist != null) && (servicePlaylist.size() != 0)) {
                // A non-empty service playlist that does not match is left in place, and neither
                // side's playlist changes.
                if (player.playlist.matches(servicePlaylist)) {
                    player.playlist = servicePlaylist;
                    player.audioService.update();
                    player.audioService.setAutoPlay(false);
                    // The adapter is pointed at the service's object so list rows reflect that
                    // playlist's state.
                    PlaylistAdapter playlistAdapter = (PlaylistAdapter) player.getListAdapter();
                    if (playlistAdapter != null) {
                        playlistAdapter.setPlaylist(servicePlaylist);
                    }
                }
            }
            else {
                player.audioService.setPlaylist(player.playlist);
                player.audioService.update();
                player.audioService.setAutoPlay(false);
            }
            // playFirstTrack runs before the flag is cleared, so one bind handles a request once.
            if (player.needsPlaylistSync) {
                Audio87514.playFirstTrack(player);
                Audio87514.clearPlaylistSync(player);
            }
        }
        Audio87514.updateIndicators(player);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the bound flag is lowered; audioService keeps its last reference.
        player.serviceBound = false;
    }
}
