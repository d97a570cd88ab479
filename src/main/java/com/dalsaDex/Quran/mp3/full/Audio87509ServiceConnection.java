/*
 * Stores the bound AudioService in Audio87509, then settles which playlist object the screen and
 * the service use, and only then refreshes the seek bar, the paused blink and the mode indicators.
 * An empty service takes the screen's playlist. A service holding a matching playlist hands over
 * its own object, which the list adapter then shows. A service holding some other playlist is left
 * as it is.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connects Audio87509 to AudioService: a service without tracks takes this playlist, one holding
 * a matching copy hands its own over.
 */
final class Audio87509ServiceConnection implements ServiceConnection {
    final Audio87509 activity;

    Audio87509ServiceConnection(Audio87509 audio) {
        activity = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be a ServiceBinder wrapping an AudioService, or one of the casts throws
        // ClassCastException.
        activity.audioService = (AudioService) ((ServiceBinder) service).getService();
        activity.serviceBound = true;
        if (activity.playlist != null) {
            Playlist servicePlaylist = activity.audioService.getPlaylist();
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.update();
                activity.audioService.setAutoPlay(false);
            } else if (activity.playlist.matches(servicePlaylist)) {
                // From here on, the screen and the service share one Playlist object, so a change
                // made on either side shows on both.
                activity.playlist = servicePlaylist;
                activity.audioService.update();
                activity.audioService.setAutoPlay(false);
                ((PlaylistAdapter) activity.getListAdapter()).setPlaylist(servicePlaylist);
            }
        }
        activity.updateSeekBar();
        // A service paused on this playlist makes the time blink.
        if (activity.canSeek() && activity.audioService.getState() == PlayerState.Paused) {
            activity.startPositionTicker();
        }
        activity.updateModeIndicators();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        activity.serviceBound = false;
    }
}
