/*
 * Turns the player service's broadcasts into updates of the owning activity's playback controls,
 * but only while isPlaybackActive() shows that the service holds the activity's own playlist.
 * STATE_CHANGED sets the title, the play/pause buttons and the progress ticker for each player
 * state and then redraws the list. POSITION_CHANGED moves the seek bar and the current-time label.
 * NOW_PLAYING_TEXT_CHANGED and ERROR both write into the title line through setTrackTitle.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio87512$AudioServiceReceiver extends BroadcastReceiver
{
  final Audio87512 owner;

  public Audio87512$AudioServiceReceiver(Audio87512 paramAudio87512)
  {
    owner = paramAudio87512;
  }

  public void onReceive(Context paramContext, Intent paramIntent)
  {
    String action = paramIntent.getAction();
    // Broadcasts for any other playlist are dropped here, so a service playing another playlist
    // leaves this screen's controls alone.
    if (owner.isPlaybackActive())
      if ("com.dalsaDex.Quran.mp3.full.broadcast.STATE_CHANGED".equals(action))
      {
        String stateName = paramIntent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.STATE");
        paramIntent.getIntExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);
        // The STATE extra must be a PlayerState constant name, because Enum.valueOf throws for any
        // other string.
        switch (PlayerState.valueOf(stateName))
        {
        case Preparing:
          if (owner.audioService != null)
            owner.setTrackTitle(owner.audioService.getNowPlayingText());
          owner.updatePlayPauseButtons(true);
          owner.startProgressTicker();
          if (owner.seekBar != null)
            owner.seekBar.setProgress(0);
          owner.setTimeCurrent("0:00");
          break;
        case Stopped:
          owner.resetProgress();
          owner.updatePlayPauseButtons(false);
          owner.startProgressTicker();
          // The title is cleared only when it shows something other than the no_track text, so
          // that message stays in place after a stop.
          if ((owner.statusText != null) && (!owner.statusText.equals(owner.getString(R.string.no_track))))
            owner.setTrackTitle("");
          break;
        case Playing:
          owner.updatePlaybackUi();
          owner.updatePlayPauseButtons(true);
          owner.startProgressTicker();
          break;
        case Paused:
          owner.updatePlayPauseButtons(false);
          owner.stopProgressTicker();
          break;
        default:
          break;
        }
        BaseAdapter localBaseAdapter;
        // The list is redrawn after every state broadcast, whichever case ran.
        if ((localBaseAdapter = (BaseAdapter)owner.getListAdapter()) != null)
          localBaseAdapter.notifyDataSetChanged();
      }
      else if ("com.dalsaDex.Quran.mp3.full.broadcast.POSITION_CHANGED".equals(action))
      {
        if (owner.seekBar != null)
        {
          int i;
          // The position extra, 0 when absent, feeds both the bar and the formatted label.
          owner.seekBar.setProgress(i = paramIntent.getIntExtra("com.dalsaDex.Quran.mp3.full.extra.SEEK_POSITION", 0));
          owner.setTimeCurrent(TimeFormatter.format(i));
        }
      }
      else if ("com.dalsaDex.Quran.mp3.full.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
      {
        String text;
        // Example: a null or "" extra shows the no_track text. Non-empty text while the service is
        // Stopped and the title isn't no_track shows "". Otherwise the extra is shown as is.
        if (((text = paramIntent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.NOW_PLAYING_TEXT")) == null) || (text.length() == 0))
        {
          text = owner.getString(R.string.no_track);
        }
        else if ((owner.audioService != null) && (owner.audioService.getState() == PlayerState.Stopped) && (owner.statusText != null) && (!owner.statusText.equals(owner.getString(R.string.no_track))))
        {
          text = "";
        }
        owner.setTrackTitle(text);
      }
      else if ((!"com.dalsaDex.Quran.mp3.full.broadcast.TRACK_CHANGED".equals(action)) && ("com.dalsaDex.Quran.mp3.full.broadcast.ERROR".equals(action)))
      {
        // TRACK_CHANGED is excluded before ERROR is tested, so only ERROR gets here. A broadcast
        // without a message leaves the title unchanged.
        String errorMessage;
        if ((errorMessage = paramIntent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.ERROR_MESSAGE")) != null)
          owner.setTrackTitle(errorMessage);
      }
  }
}
