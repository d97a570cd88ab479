package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connects the activity to AudioService and reconciles the two playlists on connect.
 */
final class AudioServiceConnection implements ServiceConnection {
    final Audio87503 audioActivity;

    AudioServiceConnection(Audio87503 audio) {
        audioActivity = audio;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Assumes the binder is a ServiceBinder; any other binder throws ClassCastException.
        ServiceBinder binder = (ServiceBinder) service;
        audioActivity.audioService = (AudioService) binder.getService();
        audioActivity.serviceBound = true;
        audioActivity.refreshPlaybackState();

        if (audioActivity.audioService.getPlayerState() == PlayerState.Paused) {
            Audio87503.showPausedState(audioActivity);
        }

        // Synchronize activity playlist with the service
        if (audioActivity.playlist != null && audioActivity.audioService != null) {
            Playlist servicePlaylist = audioActivity.audioService.getPlaylist();

            // A missing or empty service playlist receives the activity's playlist. A matching one
            // replaces the activity's, so both share one object. Otherwise neither playlist
            // changes.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                // Configure service playlist with the activity playlist
                audioActivity.audioService.setPlaylist(audioActivity.playlist);
                audioActivity.audioService.preparePlaylist();
                AudioService service2 = audioActivity.audioService;

                service2.setCurrentIndex(Audio87503.getCurrentTrackIndex());
            } else if (audioActivity.playlist.matches(servicePlaylist)) {
                // Configure activity playlist with the service playlist
                audioActivity.playlist = servicePlaylist;
                audioActivity.audioService.preparePlaylist();
                audioActivity.audioService.setCurrentIndex(Audio87503.getCurrentTrackIndex());
                // The adapter may be null, for example before a list is shown. Then only the
                // activity field is updated.
                PlaylistAdapter adapter = (PlaylistAdapter) audioActivity.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }

            // Pending playback starts only after the playlists are reconciled, and the pending
            // flag is cleared afterwards.
            if (audioActivity.needsPlaylistSync) {
                Audio87503.startPendingPlayback(audioActivity);
                Audio87503.clearPendingSync(audioActivity);
            }
        }

        Audio87503.updatePlaybackControls(audioActivity);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the flag is cleared; the audioService reference is kept.
        audioActivity.serviceBound = false;
    }
}
