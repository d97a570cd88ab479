/*
 * Binds Audio87525 to the playback service and brings the two into step on connect. It stores the
 * service, refreshes the seek bar, starts the blink if paused and reconciles the playlists. It
 * then plays the first track when needsSync is set and updates the indicators. On disconnect it
 * only clears serviceBound.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection6 implements ServiceConnection
{
    @Override
    public void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        // The binder must be a ServiceBinder wrapping an AudioService, or the casts throw.
        activity.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        activity.serviceBound = true;
        activity.updateSeekBar();
        if(activity.audioService.getState() == PlayerState.Paused)
            Audio87525.startBlinking(activity);
        if(activity.playlist != null && activity.audioService != null)
        {
            Playlist playlist = activity.audioService.getPlaylist();
            // An absent or empty service playlist is filled from the activity's. Otherwise the
            // service's playlist wins when it is the same playlist (isSamePlaylist), and the list
            // adapter is pointed at it.
            if(playlist == null || playlist.size() == 0)
            {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.update();
                // Auto-play is set to false in both branches. A non-empty service playlist that
                // isSamePlaylist rejects is left untouched, with no auto-play call.
                activity.audioService.setAutoPlay(false);
            } else
            if(activity.playlist.isSamePlaylist(playlist))
            {
                activity.playlist = playlist;
                activity.audioService.update();
                activity.audioService.setAutoPlay(false);
                PlaylistAdapter adapter = (PlaylistAdapter)activity.getListAdapter();
                if(adapter != null)
                    adapter.setPlaylist(playlist);
            }
            // needsSync is honoured only when the activity has a playlist, and only after the
            // playlists have been reconciled.
            if(activity.needsSync)
            {
                Audio87525.playFirstTrack(activity);
                Audio87525.clearPlaylistSync(activity);
            }
        }
        Audio87525.updateIndicators(activity);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentname)
    {
        activity.serviceBound = false;
    }

    PlayerServiceConnection6(Audio87525 audio87525)
    {
        super();
        activity = audio87525;
    }

    final Audio87525 activity;
}
