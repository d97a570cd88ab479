/*
 * Turns the playback service's broadcasts into screen updates for the Audio87519 activity it
 * holds, and drops every broadcast unless that activity's playlist is the one the service holds.
 * STATE_CHANGED switches on the PlayerState named in the extra to set the play/pause buttons, seek
 * bar, elapsed time label and progress ticker, then redraws the list rows. POSITION_CHANGED moves
 * the seek bar and time label, and NOW_PLAYING_TEXT_CHANGED and ERROR set the title line. The
 * receiver reads and writes the activity's package-visible fields directly.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Audio87519$AudioServiceReceiver extends BroadcastReceiver {
    final Audio87519 activity;

    public Audio87519$AudioServiceReceiver(final Audio87519 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        // Broadcasts are dropped while the service plays another screen's playlist or is not bound
        // yet (audioService null), so this screen's controls stay as they are.
        if (this.activity.isPlaylistPlaying()) {
            if ("com.dalsaDex.Quran.mp3.full.broadcast.STATE_CHANGED".equals(action)) {
                final String state = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.STATE");
                intent.getIntExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);
                // The STATE extra must name a PlayerState constant; a missing extra or an unknown
                // name makes Enum.valueOf throw out of onReceive.
                switch (PlayerState.valueOf(state)) {
                    // Preparing shows the pause button and restarts the display from zero: seek
                    // bar at 0 and time "0:00" until a position arrives.
                    case Preparing: {
                        if (this.activity.audioService != null) {
                            this.activity.setTrackTitle(this.activity.audioService.getNowPlayingText());
                        }
                        this.activity.updatePlayPause(true);
                        // Preparing, Stopped and Playing stop the ticker and force timeCurrent
                        // back to VISIBLE, undoing whatever visibility the ticker last set; Paused
                        // is the only state that starts it.
                        if (this.activity.progressTicker != null && this.activity.timeCurrent != null) {
                            this.activity.progressTicker.stop();
                            this.activity.timeCurrent.setVisibility(View.VISIBLE);
                        }
                        if (this.activity.seekBar != null) {
                            this.activity.seekBar.setProgress(0);
                        }
                        this.activity.setCurrentTime("0:00");
                        break;
                    }
                    // onStop sets activity.seekBar to null, so it is looked up again before being
                    // reset.
                    case Stopped: {
                        if (this.activity.seekBar == null) {
                            this.activity.seekBar = (SeekBar)this.activity.findViewById(R.id.seekbar);
                        }
                        if (this.activity.seekBar != null) {
                            this.activity.seekBar.setProgress(0);
                        }
                        this.activity.setCurrentTime("0:00");
                        this.activity.updatePlayPause(false);
                        if (this.activity.progressTicker != null && this.activity.timeCurrent != null) {
                            this.activity.progressTicker.stop();
                            this.activity.timeCurrent.setVisibility(View.VISIBLE);
                        }
                        // The title is blanked on stop unless it already shows the no_track
                        // string, which then survives the stop.
                        if (this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
                            this.activity.setTrackTitle("");
                        }
                        break;
                    }
                    case Playing: {
                        this.activity.updateSeekBar();
                        this.activity.updatePlayPause(true);
                        if (this.activity.progressTicker != null && this.activity.timeCurrent != null) {
                            this.activity.progressTicker.stop();
                            this.activity.timeCurrent.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                    case Paused: {
                        this.activity.updatePlayPause(false);
                        if (this.activity.progressTicker != null) {
                            this.activity.progressTicker.start();
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
                final BaseAdapter baseAdapter = (BaseAdapter)this.activity.getListAdapter();
                if (baseAdapter != null) {
                    baseAdapter.notifyDataSetChanged();
                }
            }
            else if ("com.dalsaDex.Quran.mp3.full.broadcast.POSITION_CHANGED".equals(action)) {
                if (this.activity.seekBar != null) {
                    final int position = intent.getIntExtra("com.dalsaDex.Quran.mp3.full.extra.SEEK_POSITION", 0);
                    this.activity.seekBar.setProgress(position);
                    this.activity.setCurrentTime(TimeFormatter.format(position));
                }
            }
            else if ("com.dalsaDex.Quran.mp3.full.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String nowPlayingText = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.NOW_PLAYING_TEXT");
                // A null or empty text becomes no_track. A non-empty text is replaced by "" while
                // the service is Stopped and the title is not already no_track, matching the blank
                // title the Stopped case sets.
                if (nowPlayingText == null || nowPlayingText.length() == 0) {
                    nowPlayingText = this.activity.getString(R.string.no_track);
                }
                else if (this.activity.audioService != null && this.activity.audioService.getState() == PlayerState.Stopped && this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
                    nowPlayingText = "";
                }
                this.activity.setTrackTitle(nowPlayingText);
            }
            else if (!"com.dalsaDex.Quran.mp3.full.broadcast.TRACK_CHANGED".equals(action)
                    && "com.dalsaDex.Quran.mp3.full.broadcast.ERROR".equals(action)) {
                final String errorMessage = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.ERROR_MESSAGE");
                if (errorMessage != null) {
                    this.activity.setTrackTitle(errorMessage);
                }
            }
        }
    }
}
