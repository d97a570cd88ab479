package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes the playlists that the manager loaded or expanded, expands when none was saved, and hides
 * the spinner when expanding ends or fails.
 */
public class Audio87513$PlaylistManagerReceiver extends BroadcastReceiver
{
  private static final String BROADCAST = "com.dalsaDex.Quran.mp3.full.Audio87513.PlaylistManager.broadcast.";
  final Audio87513 owner;

  public Audio87513$PlaylistManagerReceiver(Audio87513 owner)
  {
    this.owner = owner;
  }

  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    if ((BROADCAST + "PLAYLIST_LOADED").equals(action))
    {
      if (takePlaylist())
      {
        owner.savePlaylist();
        owner.initPlaybackControls();
        if ((owner.canSeek()) && (owner.audioService.getState() == PlayerState.Paused))
          owner.showPausedState();
      }
    }
    else if ((BROADCAST + "PLAYLIST_NOT_LOADED").equals(action))
    {
      owner.expandPlaylist();
    }
    else if ((BROADCAST + "PLAYLIST_EXPANDED").equals(action))
    {
      // The manager saved it after expanding.
      takePlaylist();
      owner.hideRefreshProgress();
    }
    else if (((BROADCAST + "ERROR").equals(action))
      && (PlaylistStatus.ERROR_EXPANDING.name().equals(intent.getStringExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.STATUS"))))
    {
      owner.hideRefreshProgress();
    }
  }

  /**
   * The kept modes apply over the playlist's own; the service gets it through syncPlaylist.
   */
  private boolean takePlaylist()
  {
    Playlist playlist = Audio87513_PlaylistManager.getCurrentPlaylist();
    if (playlist == null)
      return false;
    playlist.setRepeatMode(owner.getRepeatMode());
    playlist.setPlayMode(owner.getPlayMode());
    owner.playlist = playlist;
    owner.syncPlaylist(playlist);
    owner.refreshList(owner.getListView());
    owner.updateListSelection();
    return true;
  }
}
