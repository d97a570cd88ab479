/*
 * Reacts to the playlist manager's results: a loaded or expanded playlist replaces the activity's
 * playlist, a failed load starts an expansion, and an expansion error ends the refresh spinner.
 * The manager hands the playlist over through its static current-playlist slot rather than through
 * the intent, so getCurrentPlaylist is read when the broadcast arrives. Repeat and shuffle modes
 * are reapplied from preferences so the user's stored choices override whatever the delivered
 * playlist holds.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87510$PlaylistManagerReceiver extends BroadcastReceiver {
   final Audio87510 activity;

   public Audio87510$PlaylistManagerReceiver(Audio87510 activity) {
      this.activity = activity;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if("com.dalsaDex.Quran.mp3.full.Audio87510.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
         boolean loadedPlaylist = true;
         // Computed before the activity's playlist is replaced. && binds tighter than ||, so this
         // is false when no service is bound or the service holds a different playlist than the
         // old one, and true when the service has no playlist or the same one; only then is the
         // new object pushed to the service below.
         if(this.activity.audioService == null || this.activity.audioService.getPlaylist() != null && !this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist)) {
            loadedPlaylist = false;
         }

         RepeatMode repeatMode = this.activity.getRepeatMode();
         PlayMode playlistMode = this.activity.getPlaylistMode();
         Playlist playlist = Audio87510_PlaylistManager.getCurrentPlaylist();
         if(playlist != null) {
            this.activity.playlist = playlist;
            this.activity.playlist.setRepeatMode(repeatMode);
            this.activity.playlist.setPlayMode(playlistMode);
            Audio87510.syncServicePlaylist(this.activity, this.activity.playlist);
            Audio87510.refreshList(this.activity, this.activity.getListView());
            Audio87510.updateModeIndicators(this.activity);
            // Only the load path writes the playlist back; the expand path already asked the
            // manager to save after expanding.
            this.activity.savePlaylist();
            if(loadedPlaylist) {
               this.activity.audioService.setPlaylist(this.activity.playlist);
               this.activity.audioService.update();
            }

            this.activity.updateSeekBar();
            // A paused track gets its position ticker started here, because updateSeekBar does not
            // start it.
            if(this.activity.audioService != null && this.activity.isPlayingThisPlaylist() && this.activity.audioService.getState() == PlayerState.Paused) {
               Audio87510.startPositionTicker(this.activity);
            }
         }
      } else if("com.dalsaDex.Quran.mp3.full.Audio87510.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
         // A failed load falls back to a full expansion, which reports back as PLAYLIST_EXPANDED
         // or ERROR.
         this.activity.expandPlaylist();
      } else if("com.dalsaDex.Quran.mp3.full.Audio87510.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
         boolean loadedPlaylist = true;
         if(this.activity.audioService == null || this.activity.audioService.getPlaylist() != null && !this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist)) {
            loadedPlaylist = false;
         }

         RepeatMode repeatMode = this.activity.getRepeatMode();
         PlayMode playlistMode = this.activity.getPlaylistMode();
         Playlist playlist = Audio87510_PlaylistManager.getCurrentPlaylist();
         if(playlist != null) {
            this.activity.playlist = playlist;
            this.activity.playlist.setRepeatMode(repeatMode);
            this.activity.playlist.setPlayMode(playlistMode);
            Audio87510.syncServicePlaylist(this.activity, this.activity.playlist);
            Audio87510.refreshList(this.activity, this.activity.getListView());
            Audio87510.updateModeIndicators(this.activity);
            if(loadedPlaylist) {
               this.activity.audioService.setPlaylist(this.activity.playlist);
               this.activity.audioService.update();
            }
         }

         // Runs whether or not a playlist was delivered, so the refresh spinner is cleared either
         // way.
         this.activity.hideRefreshProgress();
      } else if("com.dalsaDex.Quran.mp3.full.Audio87510.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
         ;
      } else if("com.dalsaDex.Quran.mp3.full.Audio87510.PlaylistManager.broadcast.ERROR".equals(action)) {
         String status = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.STATUS");
         if(status != null) {
            // STATUS must hold an exact PlaylistStatus name or valueOf throws; only
            // ERROR_EXPANDING has a handler.
            PlaylistStatus playlistStatus = PlaylistStatus.valueOf(status);
            switch(playlistStatus) {
            case ERROR_EXPANDING:
               this.activity.hideRefreshProgress();
               break;
            default:
               break;
            }
         }
      }

   }
}
