package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Applies the playlist manager's results to the activity: a loaded or expanded playlist is shown
 * and handed to the service, a missing one is expanded.
 */
public class Audio87525$PlaylistManagerReceiver extends BroadcastReceiver {
   final Audio87525 activity;

   public Audio87525$PlaylistManagerReceiver(Audio87525 activity) {
      this.activity = activity;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      boolean loaded = "com.dalsaDex.Quran.mp3.full.Audio87525.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action);
      if(loaded || "com.dalsaDex.Quran.mp3.full.Audio87525.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
         // Compared with the playlist shown before; a service without a playlist counts as playing
         // this one.
         boolean isPlaying = this.activity.audioService != null && (this.activity.audioService.getPlaylist() == null || this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist));
         Playlist playlist = Audio87525_PlaylistManager.getCurrentPlaylist();
         if(playlist != null) {
            // The stored modes override the ones the playlist carries.
            playlist.setRepeatMode(this.activity.getRepeatMode());
            playlist.setPlayMode(this.activity.getPlaylistMode());
            this.activity.playlist = playlist;
            this.activity.syncServicePlaylist(playlist);
            this.activity.refreshList(this.activity.getListView());
            Audio87525.updateIndicators(this.activity);
            if(isPlaying) {
               this.activity.audioService.setPlaylist(playlist);
               this.activity.audioService.update();
            }

            if(loaded) {
               // An expanded playlist is saved by the manager already.
               this.activity.savePlaylist();
               this.activity.updateSeekBar();
               if(this.activity.isPlayingThisPlaylist() && this.activity.audioService.getState() == PlayerState.Paused) {
                  Audio87525.startBlinking(this.activity);
               }
            }
         }

         if(!loaded) {
            this.activity.hideRefreshProgress();
         }
      } else if("com.dalsaDex.Quran.mp3.full.Audio87525.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
         // No saved playlist young enough: it is built again from the arrays.
         this.activity.expandPlaylist();
      } else if("com.dalsaDex.Quran.mp3.full.Audio87525.PlaylistManager.broadcast.ERROR".equals(action)) {
         if(PlaylistStatus.ERROR_EXPANDING.name().equals(intent.getStringExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.STATUS"))) {
            this.activity.hideRefreshProgress();
         }
      }
   }
}
