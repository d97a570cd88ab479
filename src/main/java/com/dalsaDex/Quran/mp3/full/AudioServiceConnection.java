/*
 * Links the Audio87503 activity to AudioService once the bind completes. It stores the service,
 * marks it bound and refreshes the playback state, then reconciles the activity's playlist with
 * the service's. Last, it refreshes the shuffle and repeat icons. Disconnection only clears the
 * bound flag.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection implements ServiceConnection {
    final Audio87503 audioActivity;

    AudioServiceConnection(Audio87503 audio) {
        audioActivity = audio;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be a ServiceBinder; any other binder type throws ClassCastException
        // here.
        ServiceBinder binder = (ServiceBinder) service;
        audioActivity.audioService = (AudioService) binder.getService();
        audioActivity.serviceBound = true;
        audioActivity.refreshPlaybackState();

        if (audioActivity.audioService.getState() == PlayerState.Paused) {
            audioActivity.progressIndicator.start();
        }

        // Synchronize activity playlist with the service
        if (audioActivity.playlist != null && audioActivity.audioService != null) {
            Playlist servicePlaylist = audioActivity.audioService.getPlaylist();

            // A missing or empty service playlist is replaced by the activity's. A matching one is
            // adopted by the activity and its adapter, so both sides share one object. Two
            // different non-empty playlists are both left as they are.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                // Configure service playlist with the activity playlist
                audioActivity.audioService.setPlaylist(audioActivity.playlist);
                audioActivity.audioService.update();
                AudioService service2 = audioActivity.audioService;

                service2.setAutoPlay(false);
            } else if (audioActivity.playlist.isSamePlaylist(servicePlaylist)) {
                // Configure activity playlist with the service playlist
                audioActivity.playlist = servicePlaylist;
                audioActivity.audioService.update();
                audioActivity.audioService.setAutoPlay(false);
                PlaylistAdapter adapter = (PlaylistAdapter) audioActivity.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }

            // A pending sync request plays track 0 and is then cleared, so each request triggers
            // at most one such start.
            if (audioActivity.needsPlaylistSync) {
                audioActivity.playTrack(0);
                audioActivity.needsPlaylistSync = false;
            }
        }

        // The icons are refreshed on every connection, whether or not a playlist was synchronized.
        audioActivity.updateShuffleIcon(audioActivity.getPlaylistMode());
        audioActivity.updateRepeatIcon(audioActivity.getRepeatMode());
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // audioService keeps its last reference; only serviceBound tells callers the connection
        // has ended.
        audioActivity.serviceBound = false;
    }
}
