/*
 * Turns AudioService broadcasts into updates of this screen's controls. State changes switch the
 * play and pause buttons, the paused blink, the progress and the title. Position updates move the
 * seek bar and the time, title changes set the title, and errors show their message as the title.
 * Each broadcast is dropped unless canSeek holds, so another screen's playback never reaches these
 * controls.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * Follows AudioService's state, position, title and errors while it holds this screen's playlist.
 */
public class Audio87513$AudioServiceReceiver extends BroadcastReceiver
{
  private static final String BROADCAST = "com.dalsaDex.Quran.mp3.full.broadcast.";
  private static final String EXTRA = "com.dalsaDex.Quran.mp3.full.extra.";
  final Audio87513 owner;

  public Audio87513$AudioServiceReceiver(Audio87513 owner)
  {
    this.owner = owner;
  }

  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    // Because of this check, every branch below can assume that audioService is non-null and holds
    // this screen's playlist.
    if (!owner.canSeek())
      return;
    if ((BROADCAST + "STATE_CHANGED").equals(action))
    {
      // valueOf throws when the STATE extra is missing or is not the name of a PlayerState.
      switch (PlayerState.valueOf(intent.getStringExtra(EXTRA + "STATE")))
      {
      case Preparing:
        owner.setTrackTitle(owner.audioService.getNowPlayingText());
        // Preparing counts as playing, so the pause button already shows while the track loads.
        owner.updatePlayPauseButtons(true);
        owner.clearPausedState();
        owner.resetProgress();
        break;
      case Stopped:
        // The title is cleared unless it shows no_track.
        owner.resetProgress();
        owner.updatePlayPauseButtons(false);
        owner.clearPausedState();
        if ((owner.statusText != null) && (!owner.statusText.equals(owner.getString(R.string.no_track))))
          owner.setTrackTitle("");
        break;
      case Playing:
        // Playing re-reads the duration and position from the service and starts the one-second
        // progress updates again.
        owner.initPlaybackControls();
        owner.updatePlayPauseButtons(true);
        owner.clearPausedState();
        break;
      case Paused:
        owner.updatePlayPauseButtons(false);
        owner.showPausedState();
        break;
      default:
        break;
      }
      // Rows show the player's state.
      ((BaseAdapter)owner.getListAdapter()).notifyDataSetChanged();
    }
    else if ((BROADCAST + "POSITION_CHANGED").equals(action))
    {
      if (owner.seekBar != null)
      {
        // A missing extra reads as 0, which puts the bar back at its start.
        int position = intent.getIntExtra(EXTRA + "SEEK_POSITION", 0);
        owner.seekBar.setProgress(position);
        owner.setPositionText(TimeFormatter.format(position));
      }
    }
    else if ((BROADCAST + "NOW_PLAYING_TEXT_CHANGED").equals(action))
    {
      // No text shows no_track; a stopped service blanks the title unless it shows no_track.
      String text = intent.getStringExtra(EXTRA + "NOW_PLAYING_TEXT");
      if ((text == null) || (text.length() == 0))
        text = owner.getString(R.string.no_track);
      else if ((owner.audioService.getState() == PlayerState.Stopped) && (owner.statusText != null)
        && (!owner.statusText.equals(owner.getString(R.string.no_track))))
        text = "";
      owner.setTrackTitle(text);
    }
    else if ((BROADCAST + "ERROR").equals(action))
    {
      String message = intent.getStringExtra(EXTRA + "ERROR_MESSAGE");
      // A null message leaves the current title in place.
      if (message != null)
        owner.setTrackTitle(message);
    }
  }
}
