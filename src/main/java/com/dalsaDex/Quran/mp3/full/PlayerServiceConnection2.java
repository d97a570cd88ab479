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
        // The binder must be a ServiceBinder; any other binder throws ClassCastException.
        owner.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        owner.serviceBound = true;
        owner.updateSeekBar();
        Audio87510.access$3900();
        if(owner.audioService.getState() == PlayerState.Paused)
            Audio87510.access$6400(owner);
        if(owner.playlist != null && owner.audioService != null)
        {
            Playlist playlist = owner.audioService.getPlaylist();
            // A non-empty player playlist is adopted only if it matches ours, keeping the
            // service's own instance; a mismatch leaves the service untouched.
            if(playlist != null && playlist.size() != 0)
            {
                if(owner.playlist.matches(playlist))
                {
                    owner.playlist = playlist;
                    owner.audioService.prepare();
                    owner.audioService.setPlayMode(Audio87510.access$4600());
                    Audio87510.access$4600();
                    PlaylistAdapter playlistadapter = (PlaylistAdapter)owner.getListAdapter();
                    if(playlistadapter != null)
                        playlistadapter.setPlaylist(playlist);
                }
            } else
            {
                // An empty or missing player playlist is replaced with the activity's own, then
                // prepared.
                owner.audioService.setPlaylist(owner.playlist);
                owner.audioService.prepare();
                owner.audioService.setPlayMode(Audio87510.access$4600());
            }
            Audio87510.access$4600();
            // When refreshPending is set, access$7200 and access$7300 run now that the service is
            // bound.
            if(owner.refreshPending)
            {
                Audio87510.access$7200(owner);
                Audio87510.access$7300(owner);
            }
        }
        Audio87510.access$6700(owner);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        owner.serviceBound = false;
    }
 
}
