/*
 * Turns AudioService broadcasts into screen updates for the owning activity, but only while
 * isServicePlayingPlaylist holds, so events from a service playing another list are dropped.
 * STATE_CHANGED is parsed into a PlayerState that drives the play and pause buttons, the
 * current-time ticker, the seek bar and the title, and then the list rows are redrawn.
 * POSITION_CHANGED moves the seek bar and the time text, while NOW_PLAYING_TEXT_CHANGED and ERROR
 * replace the title. TRACK_CHANGED is registered but causes nothing here. The activity comes in
 * through the constructor, and all work goes through its fields and static bridges.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio87521$AudioServiceReceiver extends BroadcastReceiver {
    final Audio87521 activity;

    public Audio87521$AudioServiceReceiver(Audio87521 audio) {
        this.activity = audio;
    }

    /**
     * Returns null for a missing extra or a name that is not a PlayerState constant. onReceive
     * then ignores the broadcast, so a malformed state never reaches the switch as an
     * IllegalArgumentException.
     */
    private static PlayerState parseState(String state) {
        if (state == null)
            return null;
        try {
            return PlayerState.valueOf(state);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (this.activity.isServicePlayingPlaylist()) {
            if ("com.dalsaDex.Quran.mp3.full.broadcast.STATE_CHANGED".equals(action)) {
                String state = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.STATE");
                intent.getIntExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);
                PlayerState playerState = parseState(state);
                if (playerState == null)
                    return;
                switch (playerState) {
                    default:
                        break;
                    // Preparing shows the service's title and the pause button, and stops the
                    // ticker. It zeroes the bar and sets the time to 0:00 before the new track
                    // reports a position.
                    case Preparing:
                        if (this.activity.audioService != null)
                            this.activity.setTrackTitle(this.activity.audioService.getNowPlayingText());
                        Audio87521.showPlaying(this.activity, true);
                        Audio87521.stopTimeBlink(this.activity);
                        if (this.activity.seekBar != null)
                            this.activity.seekBar.setProgress(0);
                        Audio87521.setCurrentTime(this.activity, "0:00");
                        break;
                    // Stopped zeroes the progress, shows play and stops the ticker. The title is
                    // blanked unless it already reads the no_track string, so that message stays
                    // visible.
                    case Stopped:
                        Audio87521.resetProgress(this.activity);
                        Audio87521.showPlaying(this.activity, false);
                        Audio87521.stopTimeBlink(this.activity);
                        if (this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track)))
                            this.activity.setTrackTitle("");
                        break;
                    // Playing calls updateSeekBar, which reloads duration and position from the
                    // service and posts the progress updater while playback runs.
                    case Playing: {
                        Audio87521 current = this.activity;
                        Audio87521.playingFlag();
                        this.activity.updateSeekBar();
                        Audio87521.showPlaying(this.activity, true);
                        Audio87521.stopTimeBlink(this.activity);
                        break;
                    }
                    // Paused shows play and starts the ticker on the current-time view instead of
                    // stopping it.
                    case Paused:
                        Audio87521.showPlaying(this.activity, false);
                        Audio87521.startTimeBlink(this.activity);
                        break;
                }
                // The rows are redrawn after every recognised state so each row can reflect the
                // new player state.
                BaseAdapter baseAdapter = (BaseAdapter)this.activity.getListAdapter();
                if (baseAdapter != null)
                    baseAdapter.notifyDataSetChanged();
            } else if ("com.dalsaDex.Quran.mp3.full.broadcast.POSITION_CHANGED".equals(action)) {
                if (this.activity.seekBar != null) {
                    // The position extra defaults to 0 when absent. The same value sets the bar
                    // and, through formatTime, the current-time text.
                    int position = intent.getIntExtra("com.dalsaDex.Quran.mp3.full.extra.SEEK_POSITION", 0);
                    this.activity.seekBar.setProgress(position);
                    Audio87521.setCurrentTime(this.activity, Audio87521.formatTime(position));
                } else {
                    Audio87521 current = this.activity;
                    Audio87521.positionFlag();
                }
            } else if ("com.dalsaDex.Quran.mp3.full.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                Audio87521 current = this.activity;
                Audio87521.nowPlayingFlag();
                String nowPlaying = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.NOW_PLAYING_TEXT");
                // Missing or empty text becomes the no_track string. Non-empty text is blanked
                // when the service reports Stopped and the title is not already no_track, which
                // matches the Stopped case above.
                if (nowPlaying != null && nowPlaying.length() != 0) {
                    if (this.activity.audioService != null && this.activity.audioService.getState() == PlayerState.Stopped && this.activity.statusText != null
                            && !this.activity.statusText.equals(this.activity.getString(R.string.no_track)))
                        nowPlaying = "";
                } else {
                    nowPlaying = this.activity.getString(R.string.no_track);
                }
                this.activity.setTrackTitle(nowPlaying);
            } else if (!"com.dalsaDex.Quran.mp3.full.broadcast.TRACK_CHANGED".equals(action) && "com.dalsaDex.Quran.mp3.full.broadcast.ERROR".equals(action)) {
                String errorMessage = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.ERROR_MESSAGE");
                if (errorMessage != null)
                    this.activity.setTrackTitle(errorMessage);
            }
        }
    }
}
