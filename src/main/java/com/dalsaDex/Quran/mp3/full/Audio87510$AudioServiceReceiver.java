/*
 * Turns playback broadcasts from the audio service into updates of the activity's title, seek bar,
 * time text, play/pause buttons and list rows. A broadcast is acted on only while the service
 * holds the same logical playlist as the activity, so events for another playlist leave this
 * screen untouched. State changes also drive the position ticker: it is started for Paused and
 * stopped for Preparing, Stopped and Playing.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio87510$AudioServiceReceiver extends BroadcastReceiver {
   final Audio87510 activity;

   public Audio87510$AudioServiceReceiver(Audio87510 activity) {
      this.activity = activity;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // Checked before the action is even looked at, so ERROR messages are dropped too when the
      // service holds some other playlist.
      if(this.activity.isPlayingThisPlaylist()) {
         if("com.dalsaDex.Quran.mp3.full.broadcast.STATE_CHANGED".equals(action)) {
            String timeView = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.STATE");
            intent.getIntExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);
            // The STATE extra must be the exact name of a PlayerState constant; Enum.valueOf
            // throws for a null or unknown name, and the exception leaves onReceive.
            switch(PlayerState.valueOf(timeView)) {
            case Preparing:
               if(this.activity.audioService != null) {
                  this.activity.setTrackTitle(this.activity.audioService.getNowPlayingText());
               }

               // Preparing shows the pause button at once and rewinds the bar and time text to
               // zero before any position is known.
               Audio87510.updatePlayPause(this.activity, true);
               Audio87510.stopPositionTicker(this.activity);
               if(this.activity.seekBar != null) {
                  this.activity.seekBar.setProgress(0);
               }

               Audio87510.showCurrentTime(this.activity, "0:00");
               break;
            case Stopped:
               Audio87510.resetSeekBar(this.activity);
               Audio87510.updatePlayPause(this.activity, false);
               Audio87510.stopPositionTicker(this.activity);
               // The title is blanked only when it is not already the no-track text, so that
               // placeholder survives a stop.
               if(this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
                  this.activity.setTrackTitle("");
               }
               break;
            case Playing:
               this.activity.updateSeekBar();
               Audio87510.updatePlayPause(this.activity, true);
               Audio87510.stopPositionTicker(this.activity);
               break;
            case Paused:
               Audio87510.updatePlayPause(this.activity, false);
               Audio87510.startPositionTicker(this.activity);
               break;
            default:
               break;
            }

            // Runs after each handled state change so the rows read the playlist's new state.
            BaseAdapter adapter = (BaseAdapter)this.activity.getListAdapter();
            if(adapter != null) {
               adapter.notifyDataSetChanged();
            }
         } else if("com.dalsaDex.Quran.mp3.full.broadcast.POSITION_CHANGED".equals(action)) {
            if(this.activity.seekBar != null) {
               int timeView1 = intent.getIntExtra("com.dalsaDex.Quran.mp3.full.extra.SEEK_POSITION", 0);
               this.activity.seekBar.setProgress(timeView1);
               Audio87510.showCurrentTime(this.activity, Audio87510.formatTime(timeView1));
            }
         } else if("com.dalsaDex.Quran.mp3.full.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            String timeView2 = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.NOW_PLAYING_TEXT");
            // An empty or missing text becomes the no-track string; a real text is still blanked
            // while the service is stopped and the title shows something other than the
            // placeholder, matching the Stopped case above.
            if(timeView2 == null || timeView2.length() == 0) {
               timeView2 = this.activity.getString(R.string.no_track);
            } else if(this.activity.audioService != null && this.activity.audioService.getState() == PlayerState.Stopped && this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
               timeView2 = "";
            }

            this.activity.setTrackTitle(timeView2);
         } else if("com.dalsaDex.Quran.mp3.full.broadcast.TRACK_CHANGED".equals(action)) {
            ;
         } else if("com.dalsaDex.Quran.mp3.full.broadcast.ERROR".equals(action)) {
            String errorMessage = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.ERROR_MESSAGE");
            if(errorMessage != null) {
               this.activity.setTrackTitle(errorMessage);
            }
         }
      }

   }
}
