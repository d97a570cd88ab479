/*
 * Sets up Audio87515 when the playback service binds: it stores the service, updates the seek bar,
 * calls Audio87515.access$3900 and starts blinking if paused. When the service holds a non-empty
 * matching playlist the activity adopts it. When the service holds none, it takes the activity's.
 * Either way autoplay follows Audio87515.access$4600(). A pending sync request then plays the
 * first track, and the indicators refresh last.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnectionAlt2 implements ServiceConnection {
    final Audio87515 player;

    PlayerServiceConnectionAlt2(Audio87515 activity) {
        player = activity;
    }


    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        AudioService service = (AudioService) ((ServiceBinder) binder).getService();
        player.audioService = service;
        player.serviceBound = true;
        player.updateSeekBar();
        Audio87515 activity = player;
        Audio87515.access$3900();
        // Only the Paused state starts blinking at bind time.
        if (player.audioService.getState() == PlayerState.Paused) {
            Audio87515.startBlinking(player);
        }
        // With no activity playlist the sync step is skipped and needsPlaylistSync stays set.
        if ((player.playlist != null) && (player.audioService != null)) {
            Playlist servicePlaylist = player.audioService.getPlaylist();
            if ((servicePlaylist != null) && (servicePlaylist.size() != 0)) {
                // When the playlists differ, neither side is replaced and autoplay is not set.
                if (player.playlist.matches(servicePlaylist)) {
                    player.playlist = servicePlaylist;
                    player.audioService.update();
                    player.audioService.setAutoPlay(Audio87515.access$4600());
                    Audio87515.access$4600();
                    // Rebinding the adapter to the service's playlist keeps list rows on the
                    // object the service updates.
                    PlaylistAdapter playlistAdapter = (PlaylistAdapter) player.getListAdapter();
                    if (playlistAdapter != null) {
                        playlistAdapter.setPlaylist(servicePlaylist);
                    }
                }
            } else {
                player.audioService.setPlaylist(player.playlist);
                player.audioService.update();
                player.audioService.setAutoPlay(Audio87515.access$4600());
            }
            Audio87515.access$4600();
            // The first track plays before the flag is cleared, so one bind serves one request.
            if (player.needsPlaylistSync) {
                Audio87515.playFirstTrack(player);
                Audio87515.clearPlaylistSync(player);
            }
        }
        Audio87515.updateIndicators(player);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Lowers the bound flag only; the audioService reference is kept.
        player.serviceBound = false;
    }
}
