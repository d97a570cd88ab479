/*
 * Turns AudioService broadcasts into updates of an Audio87525 screen's title, seek bar, current
 * time and play/pause buttons. A broadcast is acted on only while the service holds this screen's
 * playlist, so playback of another screen's playlist never changes these controls. A state change
 * sets the controls for the new player state and then redraws the list. Position, now-playing text
 * and error broadcasts each update a single control.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * Mirrors AudioService broadcasts in the activity's controls, while the service plays this
 * activity's playlist.
 */
public class Audio87525$AudioServiceReceiver extends BroadcastReceiver {
   final Audio87525 activity;

   public Audio87525$AudioServiceReceiver(Audio87525 activity) {
      this.activity = activity;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // isPlayingThisPlaylist() is false whenever audioService is null, so the branches below can
      // call the service without checking it for null.
      if(this.activity.isPlayingThisPlaylist()) {
         if("com.dalsaDex.Quran.mp3.full.broadcast.STATE_CHANGED".equals(action)) {
            // The extra must name a PlayerState constant; valueOf throws when the extra is missing
            // or holds an unknown name.
            switch(PlayerState.valueOf(intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.STATE"))) {
            case Preparing:
               // The title comes from the service. The bar and time go back to zero because the
               // new track has no position yet.
               this.activity.setTrackTitle(this.activity.audioService.getNowPlayingText());
               this.activity.updatePlayPauseButtons(true);
               this.activity.stopBlinking();
               this.activity.resetSeekBar();
               break;
            case Stopped:
               this.activity.resetSeekBar();
               this.activity.updatePlayPauseButtons(false);
               this.activity.stopBlinking();
               // The title is blanked unless it shows the no-track placeholder.
               if(this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
                  this.activity.setTrackTitle("");
               }
               break;
            case Playing:
               this.activity.updateSeekBar();
               this.activity.updatePlayPauseButtons(true);
               this.activity.stopBlinking();
               break;
            // Paused shows the play button and blinks the current time. The other states call
            // stopBlinking, which makes the time visible again.
            case Paused:
               this.activity.updatePlayPauseButtons(false);
               Audio87525.startBlinking(this.activity);
               break;
            default:
               break;
            }

            // Redrawn so the rows' states follow playback.
            BaseAdapter adapter = (BaseAdapter)this.activity.getListAdapter();
            if(adapter != null) {
               adapter.notifyDataSetChanged();
            }
         } else if("com.dalsaDex.Quran.mp3.full.broadcast.POSITION_CHANGED".equals(action)) {
            if(this.activity.seekBar != null) {
               // When the position extra is missing, the bar and time move to 0, the track's
               // start.
               int position = intent.getIntExtra("com.dalsaDex.Quran.mp3.full.extra.SEEK_POSITION", 0);
               this.activity.seekBar.setProgress(position);
               Audio87525.setCurrentTime(this.activity, Audio87525.formatTime(position));
            }
         } else if("com.dalsaDex.Quran.mp3.full.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            String text = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.NOW_PLAYING_TEXT");
            // An empty text shows the placeholder; a text arriving while stopped is blanked, unless
            // the placeholder is shown.
            if(text == null || text.length() == 0) {
               text = this.activity.getString(R.string.no_track);
            } else if(this.activity.audioService.getState() == PlayerState.Stopped && this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
               text = "";
            }

            this.activity.setTrackTitle(text);
         } else if("com.dalsaDex.Quran.mp3.full.broadcast.ERROR".equals(action)) {
            String errorMessage = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.ERROR_MESSAGE");
            if(errorMessage != null) {
               this.activity.setTrackTitle(errorMessage);
            }
         }
      }
   }
}
