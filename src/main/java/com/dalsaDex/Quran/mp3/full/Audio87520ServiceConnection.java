package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connects Audio87520 to AudioService and lines up its playlist with the service's on connect.
 */
final class Audio87520ServiceConnection implements ServiceConnection {
    final Audio87520 activity;

    Audio87520ServiceConnection(Audio87520 audio) {
        activity = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        activity.audioService = (AudioService) ((ServiceBinder) service).getService();
        activity.serviceBound = true;

        // An empty service takes this playlist; a service on the same playlist hands its own over.
        if (activity.playlist != null) {
            Playlist servicePlaylist = activity.audioService.getPlaylist();
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.update();
                activity.audioService.setAutoPlay(false);
            } else if (activity.playlist.isSamePlaylist(servicePlaylist)) {
                activity.playlist = servicePlaylist;
                activity.audioService.update();
                activity.audioService.setAutoPlay(false);
                PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }
        }

        activity.updateSeekBar();
        // A service paused on this playlist makes the time blink.
        if (activity.isPlayingPlaylist() && activity.audioService.getState() == PlayerState.Paused) {
            activity.progressIndicator.start();
        }
        activity.updateShuffleIndicator(activity.getShuffleMode());
        activity.updateRepeatIndicator(activity.getRepeatMode());
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        activity.serviceBound = false;
    }
}
