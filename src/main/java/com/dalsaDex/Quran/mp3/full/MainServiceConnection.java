/*
 * Handles the Audio87507 audio service binding. On connect it stores the service, updates
 * controls, pauses progress if the player is paused, reconciles playlists, plays track 0 if a
 * selection is pending, and refreshes the indicators.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class MainServiceConnection
        implements ServiceConnection {
    final Audio87507 audio;

    MainServiceConnection(Audio87507 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        audio.audioService = (AudioService) ((ServiceBinder) service).getService();
        audio.serviceBound = true;
        audio.updateControls();
        if (audio.audioService.getState() == PlayerState.Paused) {
            audio.pauseProgress();
        }
        if (audio.activePlaylist != null && audio.audioService != null) {
            Playlist servicePlaylist = audio.audioService.getPlaylist();
            // A missing or empty service playlist receives the activity's list; a list the
            // activity counts as the same replaces the activity's list and the adapter's; any
            // other list leaves both as they are.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                audio.audioService.setPlaylist(audio.activePlaylist);
                audio.audioService.update();
                audio.audioService.setAutoPlay(false);
            } else if (audio.activePlaylist.isSamePlaylist(servicePlaylist)) {
                audio.activePlaylist = servicePlaylist;
                audio.audioService.update();
                audio.audioService.setAutoPlay(false);
                PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }
            // pendingSelection is read only with a non-null activePlaylist and is cleared after
            // playTrack(0).
            if (audio.pendingSelection) {
                audio.playTrack(0);
                audio.pendingSelection = false;
            }
        }
        // Runs last, so the indicators are set after any playlist change.
        audio.updateIndicators();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Disconnect clears serviceBound but keeps the audioService reference.
        audio.serviceBound = false;
    }
}
