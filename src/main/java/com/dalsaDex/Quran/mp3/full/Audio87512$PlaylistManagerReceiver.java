/*
 * Handles the playlist manager's broadcasts for the owning activity. PLAYLIST_LOADED and
 * PLAYLIST_EXPANDED both take the manager's static current playlist, reapply the activity's stored
 * repeat and play modes, sync it with the player service and redraw the list and indicators. The
 * loaded path also saves the playlist back and refreshes the playback controls; the expanded path
 * hides the refresh spinner instead. PLAYLIST_NOT_LOADED starts an expansion, and an ERROR
 * broadcast with status ERROR_EXPANDING ends the spinner.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87512$PlaylistManagerReceiver extends BroadcastReceiver
{
  final Audio87512 owner;

  public Audio87512$PlaylistManagerReceiver(Audio87512 paramAudio87512)
  {
    owner = paramAudio87512;
  }

  public void onReceive(Context paramContext, Intent paramIntent)
  {
    // Flag, 1 by default, that says whether the service should also be handed the new playlist.
    int i = 1;
    String action = paramIntent.getAction();
    if ("com.dalsaDex.Quran.mp3.full.Audio87512.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
    {
      // The flag drops to 0 when no service is bound, or when the service holds a playlist that
      // isn't the activity's. A service with no playlist yet keeps the flag at 1. The test uses
      // owner.playlist before it is replaced below.
      if ((owner.audioService == null) || ((owner.audioService.getPlaylist() != null) && (!owner.audioService.getPlaylist().isSamePlaylist(owner.playlist))))
        i = 0;
      // Modes are read before the swap, so a fallback to the playlist's own modes reads the
      // previous playlist.
      RepeatMode localRepeatMode = owner.getRepeatMode();
      PlayMode localPlayMode = owner.getPlayMode();
      Playlist localPlaylist;
      if ((localPlaylist = Audio87512_PlaylistManager.getCurrentPlaylist()) != null)
      {
        owner.playlist = localPlaylist;
        owner.playlist.setRepeatMode(localRepeatMode);
        owner.playlist.setPlayMode(localPlayMode);
        // syncPlaylist moves the service's current track and player state onto the new playlist
        // before the list is drawn from it.
        owner.syncPlaylist(owner.playlist);
        owner.refreshList(owner.getListView());
        owner.updateIndicators();
        // savePlaylist puts owner.playlist back into the manager's static slot and starts a save
        // request.
        owner.savePlaylist();
        if (i != 0)
        {
          owner.audioService.setPlaylist(owner.playlist);
          owner.audioService.update();
        }
        owner.updatePlaybackUi();
        // A paused service stops the progress time, so it blinks.
        if ((owner.audioService != null) && (owner.isPlaybackActive()) && (owner.audioService.getState() == PlayerState.Paused))
          owner.stopProgressTicker();
      }
    }
    else
    {
      if ("com.dalsaDex.Quran.mp3.full.Audio87512.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
      {
        // expandPlaylist shows the refresh spinner; a later PLAYLIST_EXPANDED or ERROR_EXPANDING
        // removes it.
        owner.expandPlaylist();
      }
      else
      {
        if ("com.dalsaDex.Quran.mp3.full.Audio87512.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
        {
          if ((owner.audioService == null) || ((owner.audioService.getPlaylist() != null) && (!owner.audioService.getPlaylist().isSamePlaylist(owner.playlist))))
            i = 0;
          RepeatMode localRepeatMode = owner.getRepeatMode();
          PlayMode localPlayMode = owner.getPlayMode();
          Playlist localPlaylist;
          if ((localPlaylist = Audio87512_PlaylistManager.getCurrentPlaylist()) != null)
          {
            owner.playlist = localPlaylist;
            owner.playlist.setRepeatMode(localRepeatMode);
            owner.playlist.setPlayMode(localPlayMode);
            owner.syncPlaylist(owner.playlist);
            owner.refreshList(owner.getListView());
            owner.updateIndicators();
            if (i != 0)
            {
              owner.audioService.setPlaylist(owner.playlist);
              owner.audioService.update();
            }
          }
          // The spinner is hidden even when the manager has no current playlist.
          owner.hideRefreshProgress();
          return;
        }
        // PLAYLIST_SAVED matches no branch and has no effect.
        if (!"com.dalsaDex.Quran.mp3.full.Audio87512.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
        {
          if ("com.dalsaDex.Quran.mp3.full.Audio87512.PlaylistManager.broadcast.ERROR".equals(action))
          {
            String statusName;
            if ((statusName = paramIntent.getStringExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.STATUS")) != null)
            {
              // The STATUS extra must name a PlaylistStatus constant, because valueOf throws
              // otherwise; a missing extra is skipped.
              PlaylistStatus status = PlaylistStatus.valueOf(statusName);
              switch (status)
              {
              case ERROR_EXPANDING:
                owner.hideRefreshProgress();
                break;
              default:
                break;
              }
            }
          }
        }
      }
    }
  }
}
