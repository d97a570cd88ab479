/*
 * Handles the audio service binding for Audio87508. On connect it stores the service, refreshes
 * the seek bar, reconciles the activity's playlist with the service's, plays the first track if a
 * sync was requested, and refreshes the shuffle and repeat indicators.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AltMainServiceConnection
        implements ServiceConnection {
    final Audio87508 audio;

    AltMainServiceConnection(Audio87508 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        audio.audioService = (AudioService) ((ServiceBinder) service).getService();
        audio.serviceConnected = true;
        audio.updateSeekBar();
        if (audio.audioService.getState() == PlayerState.Paused) {
            // Only the Paused state starts progressTicker here.
            audio.progressTicker.start();
        }
        if (audio.playlist != null && audio.audioService != null) {
            Playlist servicePlaylist = audio.audioService.getPlaylist();
            // An empty or missing service playlist takes the activity's. The same list held by
            // the service replaces the activity's. Otherwise neither changes.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.update();
                audio.audioService.setAutoPlay(false);
            } else if (audio.playlist.isSamePlaylist(servicePlaylist)) {
                audio.playlist = servicePlaylist;
                audio.audioService.update();
                audio.audioService.setAutoPlay(false);
                // After the service's list is adopted, the list adapter is pointed at it too, when
                // an adapter is set.
                PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }
            // needsPlaylistSync is read only when the activity has a playlist, so with a null
            // playlist the flag stays set.
            if (audio.needsPlaylistSync) {
                audio.playTrack(0);
                audio.needsPlaylistSync = false;
            }
        }
        // Called last, so the indicators show the synced playlist's modes.
        audio.updateShuffleIndicator(audio.getShuffleMode());
        audio.updateRepeatIndicator(audio.getRepeatMode());
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the flag is cleared; audioService keeps its last reference.
        audio.serviceConnected = false;
    }
}
