/*
 * Routes the playlist manager's broadcasts into Audio87509 by action string. A loaded or expanded
 * playlist is fetched from Audio87509_PlaylistManager and gets the activity's repeat and play
 * modes. It is then handed to the service, and the list and mode indicators are redrawn. Only the
 * loaded path also saves, updates the seek bar and may start the position ticker. A missing saved
 * playlist triggers expansion, and the end or failure of an expansion hides the refresh spinner.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87509$PlaylistManagerReceiver extends BroadcastReceiver {
   final Audio87509 activity;

   public Audio87509$PlaylistManagerReceiver(Audio87509 activity) {
      this.activity = activity;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if("com.dalsaDex.Quran.mp3.full.Audio87509.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
         // A null playlist leaves the activity untouched, including its seek bar.
         Playlist playlist = Audio87509_PlaylistManager.getCurrentPlaylist();
         if(playlist != null) {
            // The stored modes override the ones the loaded playlist carries.
            this.activity.playlist = playlist;
            this.activity.playlist.setRepeatMode(this.activity.getRepeatMode());
            this.activity.playlist.setPlayMode(this.activity.getPlaylistMode());
            this.activity.syncServicePlaylist(this.activity.playlist);
            this.activity.refreshListAdapter();
            this.activity.updateModeIndicators();
            // A loaded playlist is saved again at once; an expanded one the manager saves itself
            // (SAVE_AFTER_EXPANDING).
            this.activity.savePlaylist();
            this.activity.updateSeekBar();
            // The ticker is started here only when the service can seek and is paused.
            if(this.activity.canSeek() && this.activity.audioService.getState() == PlayerState.Paused) {
               this.activity.startPositionTicker();
            }
         }
      } else if("com.dalsaDex.Quran.mp3.full.Audio87509.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
         // No saved playlist, so expansion is requested; its outcome returns as PLAYLIST_EXPANDED
         // or ERROR.
         this.activity.expandPlaylist();
      } else if("com.dalsaDex.Quran.mp3.full.Audio87509.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
         Playlist playlist = Audio87509_PlaylistManager.getCurrentPlaylist();
         if(playlist != null) {
            this.activity.playlist = playlist;
            this.activity.playlist.setRepeatMode(this.activity.getRepeatMode());
            this.activity.playlist.setPlayMode(this.activity.getPlaylistMode());
            this.activity.syncServicePlaylist(this.activity.playlist);
            this.activity.refreshListAdapter();
            this.activity.updateModeIndicators();
         }

         // This runs even when no playlist came back, so the spinner is hidden either way.
         this.activity.hideRefreshProgress();
      } else if("com.dalsaDex.Quran.mp3.full.Audio87509.PlaylistManager.broadcast.ERROR".equals(action)) {
         // The status is compared with the enum constant's name.
         String status = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.STATUS");
         // Only a failed expansion changes anything here.
         if(PlaylistStatus.ERROR_EXPANDING.name().equals(status)) {
            this.activity.hideRefreshProgress();
         }
      }
   }
}
