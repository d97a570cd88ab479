/*
 * Turns four AudioService broadcast actions into control updates. A state change resets or fills
 * the seek bar, swaps play and pause, and starts or stops the blinking time ticker. A position
 * change moves the seek bar and the time text. Now-playing text and error broadcasts set the title
 * line. Every branch works through fields and helpers of Audio87509, which holds all the shared
 * state.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * Mirrors AudioService broadcasts in the activity's controls. Every broadcast is ignored while the
 * service plays a playlist other than this activity's.
 */
public class Audio87509$AudioServiceReceiver extends BroadcastReceiver {
   final Audio87509 activity;

   public Audio87509$AudioServiceReceiver(Audio87509 activity) {
      this.activity = activity;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // canSeek() also needs a bound service and a loaded playlist, so every branch below may use
      // audioService without a null check.
      if(this.activity.canSeek()) {
         if("com.dalsaDex.Quran.mp3.full.broadcast.STATE_CHANGED".equals(action)) {
            // Enum.valueOf throws NullPointerException when the STATE extra is missing and
            // IllegalArgumentException for a name PlayerState does not have.
            switch(PlayerState.valueOf(intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.STATE"))) {
            case Preparing:
               this.activity.setTrackTitle(this.activity.audioService.getNowPlayingText());
               this.activity.updatePlayPauseButtons(true);
               // Preparing shows the pause button at once and drops the old position before the
               // new track starts.
               this.activity.stopPositionTicker();
               this.activity.resetSeekBar();
               break;
            case Stopped:
               this.activity.resetSeekBar();
               this.activity.updatePlayPauseButtons(false);
               this.activity.stopPositionTicker();
               // On stop, the title is blanked unless it already shows the no-track placeholder.
               if(this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
                  this.activity.setTrackTitle("");
               }
               break;
            case Playing:
               // updateSeekBar reads the new duration and position and posts the one-second
               // position update while the service plays.
               this.activity.updateSeekBar();
               this.activity.updatePlayPauseButtons(true);
               this.activity.stopPositionTicker();
               break;
            case Paused:
               this.activity.updatePlayPauseButtons(false);
               // Only the paused state leaves the ticker running, so the current time blinks while
               // paused.
               this.activity.startPositionTicker();
               break;
            default:
               break;
            }

            // The rows are redrawn after every state change so the current-track marker follows
            // playback.
            ((BaseAdapter)this.activity.getListAdapter()).notifyDataSetChanged();
         } else if("com.dalsaDex.Quran.mp3.full.broadcast.POSITION_CHANGED".equals(action)) {
            if(this.activity.seekBar != null) {
               // A missing extra counts as position 0, which resets the bar and shows 0:00.
               int position = intent.getIntExtra("com.dalsaDex.Quran.mp3.full.extra.SEEK_POSITION", 0);
               this.activity.seekBar.setProgress(position);
               // Goes through the static helper because setCurrentTimeText is private to the
               // activity.
               Audio87509.setCurrentTime(this.activity, Audio87509.formatTime(position));
            }
         } else if("com.dalsaDex.Quran.mp3.full.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            String text = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.NOW_PLAYING_TEXT");
            // An empty text shows the placeholder. New text arriving while stopped is blanked,
            // unless the placeholder is already shown.
            if(text == null || text.length() == 0) {
               text = this.activity.getString(R.string.no_track);
            } else if(this.activity.audioService.getState() == PlayerState.Stopped && this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
               text = "";
            }

            this.activity.setTrackTitle(text);
         } else if("com.dalsaDex.Quran.mp3.full.broadcast.ERROR".equals(action)) {
            // A broadcast without a message leaves the current title as it is.
            String errorMessage = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.ERROR_MESSAGE");
            if(errorMessage != null) {
               this.activity.setTrackTitle(errorMessage);
            }
         }
      }
   }
}
