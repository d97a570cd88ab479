/*
 * Binds Audio87526 to the playback service and reconciles its state on connect. It stores the
 * service, refreshes the seek bar and starts the blink when the service is paused. It then merges
 * the activity's and the service's playlists, plays the first track if needsSync is set and
 * updates the indicators. On disconnect only serviceBound is cleared, and audioService keeps its
 * reference.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AltPlayerServiceConnection implements ServiceConnection
{
    @Override
    public void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        activity.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        activity.serviceBound = true;
        activity.updateSeekBar();
        Audio87526.access$3900();
        // Blinking starts only when the service reports PlayerState.Paused. Any other state leaves
        // the time view as it is.
        if(activity.audioService.getState() == PlayerState.Paused)
            Audio87526.startBlinking(activity);
        if(activity.playlist != null && activity.audioService != null)
        {
            Playlist playlist = activity.audioService.getPlaylist();
            // An absent or empty service playlist is filled from the activity's. Otherwise the
            // service's playlist wins whenever isSamePlaylist finds the same list, and the list
            // adapter is pointed at it.
            if(playlist == null || playlist.size() == 0)
            {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.update();
                activity.audioService.setAutoPlay(Audio87526.access$4600());
            } else
            if(activity.playlist.isSamePlaylist(playlist))
            {
                activity.playlist = playlist;
                activity.audioService.update();
                activity.audioService.setAutoPlay(Audio87526.access$4600());
                Audio87526.access$4600();
                PlaylistAdapter adapter = (PlaylistAdapter)activity.getListAdapter();
                if(adapter != null)
                    adapter.setPlaylist(playlist);
            }
            Audio87526.access$4600();
            // needsSync is checked only after the playlists are reconciled, and only when the
            // activity has a playlist. playFirstTrack runs first, then clearPlaylistSync.
            if(activity.needsSync)
            {
                Audio87526.playFirstTrack(activity);
                Audio87526.clearPlaylistSync(activity);
            }
        }
        Audio87526.updateIndicators(activity);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentname)
    {
        activity.serviceBound = false;
    }

    AltPlayerServiceConnection(Audio87526 audio87526)
    {
        super();
        activity = audio87526;
    }

    final Audio87526 activity;
}
