package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Syncs the playlist between the activity and the player service once the binding is made.
 */
final class MainServiceConnection
        implements ServiceConnection {
    final Audio87507 audio;

    MainServiceConnection(Audio87507 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The cast succeeds only when the bound service hands back a ServiceBinder; any other
        // binder throws ClassCastException.
        audio.audioService = (AudioService) ((ServiceBinder) service).getService();
        audio.serviceConnected = true;
        audio.updateSeekBar();
        Audio87507.access$3900();
        if (audio.audioService.getState() == PlayerState.Paused) {
            audio.showPausedState();
        }
        if (audio.playlist != null && audio.audioService != null) {
            Playlist servicePlaylist = audio.audioService.getPlaylist();
            // A missing or empty service playlist receives the activity's playlist. A replaceable
            // one is adopted by the activity instead. Otherwise both keep their own.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.reload();
                audio.audioService.setStartIndex(Audio87507.access$4600());
            } else if (audio.playlist.canReplaceWith(servicePlaylist)) {
                audio.playlist = servicePlaylist;
                audio.audioService.reload();
                audio.audioService.setStartIndex(Audio87507.access$4600());
                Audio87507.access$4600();
                PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
                if (adapter != null) {
                    // Keeps the list showing the adopted playlist.
                    adapter.setPlaylist(servicePlaylist);
                }
            }
            Audio87507.access$4600();
            if (audio.needsPlaylistSync) {
                audio.updateCacheState();
                audio.refreshCache();
            }
        }
        // Runs last, so the view is built after any playlist change.
        audio.initView();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the flag changes; audioService keeps its reference.
        audio.serviceConnected = false;
    }
}
