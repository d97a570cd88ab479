/*
 * Binds the player service for an Audio87510 screen and brings the UI and playlists in line. It
 * refreshes the seek bar and starts the position ticker when paused. It then adopts the service's
 * playlist if it matches, or hands this screen's playlist to a service that has none. In both
 * cases autoplay is switched off. Disconnecting only clears serviceBound.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection2 implements ServiceConnection {
    final Audio87510 owner;
    
    PlayerServiceConnection2(Audio87510 audio87510) {
        owner = audio87510;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        owner.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        owner.serviceBound = true;
        owner.updateSeekBar();
        // The position runnable reposts itself only while playing, so a paused player needs this
        // explicit start for the shown position to update.
        if(owner.audioService.getState() == PlayerState.Paused)
            Audio87510.startPositionTicker(owner);
        if(owner.playlist != null && owner.audioService != null)
        {
            Playlist playlist = owner.audioService.getPlaylist();
            if(playlist != null && playlist.size() != 0)
            {
                // A matching non-empty service playlist replaces the screen's own, so both share
                // one object and the adapter is pointed at it. A non-matching non-empty one is
                // left untouched on both sides.
                if(owner.playlist.matches(playlist))
                {
                    owner.playlist = playlist;
                    owner.audioService.update();
                    owner.audioService.setAutoPlay(false);
                    PlaylistAdapter playlistadapter = (PlaylistAdapter)owner.getListAdapter();
                    if(playlistadapter != null)
                        playlistadapter.setPlaylist(playlist);
                }
            } else
            {
                // An absent or empty service playlist receives this screen's playlist.
                owner.audioService.setPlaylist(owner.playlist);
                owner.audioService.update();
                owner.audioService.setAutoPlay(false);
            }
            // When refreshPending is set, the first track starts and the flag is cleared now that
            // the service is bound.
            if(owner.refreshPending)
            {
                Audio87510.playFirstTrack(owner);
                Audio87510.clearRefreshPending(owner);
            }
        }
        // Mode indicators are refreshed even when the screen has no playlist.
        Audio87510.updateModeIndicators(owner);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        // Only the flag is cleared; audioService still references the disconnected service.
        owner.serviceBound = false;
    }
 
}
