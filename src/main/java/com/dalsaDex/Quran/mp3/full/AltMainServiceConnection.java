package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Syncs the playlist between Audio87508 and the player service once bound.
 */
final class AltMainServiceConnection
        implements ServiceConnection {
    final Audio87508 audio;

    AltMainServiceConnection(Audio87508 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // Throws ClassCastException unless the binder is a ServiceBinder.
        audio.audioService = (AudioService) ((ServiceBinder) service).getService();
        audio.serviceConnected = true;
        audio.updateSeekBar();
        Audio87508.access$3900();
        if (audio.audioService.getState() == PlayerState.Paused) {
            audio.showPausedState();
        }
        if (audio.playlist != null && audio.audioService != null) {
            Playlist servicePlaylist = audio.audioService.getPlaylist();
            // An empty or missing service playlist takes the activity's. A replaceable one
            // replaces the activity's. Otherwise neither changes.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.reload();
                audio.audioService.setStartIndex(Audio87508.access$4600());
            } else if (audio.playlist.canReplaceWith(servicePlaylist)) {
                audio.playlist = servicePlaylist;
                audio.audioService.reload();
                audio.audioService.setStartIndex(Audio87508.access$4600());
                Audio87508.access$4600();
                PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
                if (adapter != null) {
                    // The list then shows the adopted playlist.
                    adapter.setPlaylist(servicePlaylist);
                }
            }
            Audio87508.access$4600();
            if (audio.needsPlaylistSync) {
                audio.updateCacheState();
                audio.refreshCache();
            }
        }
        // Called last, so the view sees the synced playlist.
        audio.initView();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Clears only the flag; audioService stays set.
        audio.serviceConnected = false;
    }
}
