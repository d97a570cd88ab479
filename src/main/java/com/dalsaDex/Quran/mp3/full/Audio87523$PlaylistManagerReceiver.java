/*
 * Handles the playlist manager service's broadcasts for the player screen. A loaded or expanded
 * playlist replaces the screen's playlist, takes the shuffle and repeat modes stored in
 * preferences, is handed to the audio service and is shown in the list. A failed load starts an
 * expansion from the bundled track arrays, and an expansion error hides the refresh spinner. The
 * new playlist comes from the manager's static current-playlist slot, not from the intent, so the
 * manager must set that slot before it broadcasts.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87523$PlaylistManagerReceiver extends BroadcastReceiver {	
    final Audio87523 audio;

    public Audio87523$PlaylistManagerReceiver(Audio87523 audio) {
        this.audio = audio;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if("com.dalsaDex.Quran.mp3.full.Audio87523.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // Computed before the playlist field is replaced: true when the service holds no
            // playlist or holds the screen's old playlist, meaning the service should follow the
            // new one.
            boolean updatedCurrentItem = (this.audio.audioService != null &&
                (this.audio.audioService.getPlaylist() == null || this.audio.audioService.getPlaylist().isSamePlaylist(this.audio.playlist)));

            // Modes come from preferences, not from the loaded file, so choices the user made
            // after the file was written still apply.
            RepeatMode repeatMode = this.audio.getRepeatMode();
            PlayMode playlistMode = this.audio.getPlaylistMode();
            Playlist result = Audio87523_PlaylistManager.getCurrentPlaylist();
            if(result != null) {
                this.audio.playlist = result;
                this.audio.playlist.setRepeatMode(repeatMode);
                this.audio.playlist.setPlayMode(playlistMode);

                this.audio.syncServicePlaylist(this.audio.playlist);

                this.audio.updateListAdapter(this.audio.getListView());

                this.audio.updateModeIndicators();

                // save playlist
                this.audio.savePlaylist();

                if(updatedCurrentItem) {
                	this.audio.audioService.setPlaylist(this.audio.playlist);
                    this.audio.audioService.update();
                }

                this.audio.updateSeekBar();

    			// A paused service gets its blinking time back, because updateSeekBar only
    			// schedules progress updates while playing.
    			if(this.audio.audioService != null &&
    					this.audio.isServicePlaying() &&
    					this.audio.audioService.getState() == PlayerState.Paused) {
    				this.audio.startTimeBlink();
    			}
            }
        }
        else if("com.dalsaDex.Quran.mp3.full.Audio87523.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // No saved playlist could be used, so it is built from resources; the result returns
            // as PLAYLIST_EXPANDED or ERROR.
            this.audio.expandPlaylist();
        } else if("com.dalsaDex.Quran.mp3.full.Audio87523.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            boolean updatedCurrentItem = (this.audio.audioService != null &&
                (this.audio.audioService.getPlaylist() == null || this.audio.audioService.getPlaylist().isSamePlaylist(this.audio.playlist)));

            RepeatMode repeatMode = this.audio.getRepeatMode();
            PlayMode playlistMode = this.audio.getPlaylistMode();
            Playlist result = Audio87523_PlaylistManager.getCurrentPlaylist();
            if(result != null) {
                this.audio.playlist = result;
                this.audio.playlist.setRepeatMode(repeatMode);
                this.audio.playlist.setPlayMode(playlistMode);

                this.audio.syncServicePlaylist(this.audio.playlist);

                this.audio.updateListAdapter(this.audio.getListView());

                this.audio.updateModeIndicators();

                if(updatedCurrentItem) {
                	this.audio.audioService.setPlaylist(this.audio.playlist);
                    this.audio.audioService.update();
                }
            }
            // The spinner is hidden even when no playlist came back, ending the refresh started by
            // expandPlaylist.
            this.audio.hideProgressAction();
        } else if("com.dalsaDex.Quran.mp3.full.Audio87523.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
        } else if("com.dalsaDex.Quran.mp3.full.Audio87523.PlaylistManager.broadcast.ERROR".equals(action)) {
            String statusString = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.STATUS");
            if(statusString != null) {
                // valueOf throws for a status name the enum lacks; only ERROR_EXPANDING has an
                // effect here.
                PlaylistStatus status = PlaylistStatus.valueOf(statusString);
                switch(status) {
                    case ERROR_EXPANDING:
                        this.audio.hideProgressAction();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
