/*
 * Turns the player service's broadcasts into UI updates on the owning Audio87506 activity,
 * reaching directly into its fields and static helpers. Every broadcast is dropped unless the
 * service's playlist matches the activity's, so playback of another playlist never touches this
 * screen. STATE_CHANGED sets the play/pause buttons, seek bar, current time and position ticker
 * for the new state and then redraws the list. POSITION_CHANGED moves the seek bar and time label,
 * and the text and error broadcasts replace the track title.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.SeekBar;

// This callback is used with the AudioService service. It is used to
// monitor the status of playing a podcast.
public class Audio87506$AudioServiceReceiver extends BroadcastReceiver {
	/**
	 * Activity whose views and fields are updated; supplied when onStart creates and registers
	 * this receiver.
	 */
	final Audio87506 activity;

	public Audio87506$AudioServiceReceiver(final Audio87506 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (!this.activity.isPlayingThisPlaylist())
			return;

		PlayerState playerState = null;
		String stateString;

		if ("com.dalsaDex.Quran.mp3.full.broadcast.STATE_CHANGED".equals(action)) {
			stateString = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.STATE");
			intent.getIntExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);

			// PlayerState.valueOf throws IllegalArgumentException for a name that is no
			// PlayerState constant, and NullPointerException if the STATE extra is missing.
			playerState = PlayerState.valueOf(stateString);
			switch (playerState) {
			// Stopped: seek bar back to 0, time "0:00", play button shown, ticker stopped with the
			// time visible, and the title blanked unless it already reads the no_track string.
			case Stopped: {
				// The activity nulls seekBar in onStop, so it is looked up again here before use.
				if (this.activity.seekBar == null) {
					this.activity.seekBar = (SeekBar) this.activity.findViewById(R.id.seekbar);
				}
				if (this.activity.seekBar != null) {
					this.activity.seekBar.setProgress(0);
				}
				Audio87506.setCurrentTime(this.activity, "0:00");
				Audio87506.updatePlayPause(this.activity, false);
				if (this.activity.positionTicker != null
						&& this.activity.timeCurrentView != null) {
					this.activity.positionTicker.stop();
					this.activity.timeCurrentView.setVisibility(View.VISIBLE);
				}
				if (this.activity.statusText != null
						&& !this.activity.statusText.equals(this.activity
								.getString(R.string.no_track))) {
					this.activity.setTrackTitle("");
				}

			}
				break;
			// Preparing shows the pause button and the service's now-playing text before any
			// position broadcast arrives, and resets the position display to zero.
			case Preparing: {
				if (this.activity.audioService != null) {
					this.activity.setTrackTitle(this.activity.audioService
							.getNowPlayingText());
				}
				Audio87506.updatePlayPause(this.activity, true);
				if (this.activity.positionTicker != null
						&& this.activity.timeCurrentView != null) {
					this.activity.positionTicker.stop();
					this.activity.timeCurrentView.setVisibility(View.VISIBLE);
				}
				if (this.activity.seekBar != null) {
					this.activity.seekBar.setProgress(0);
				}
				Audio87506.setCurrentTime(this.activity, "0:00");

			}
				break;
			case Playing: {
				// updateSeekBar reads duration, position and title from the service, so the bar is
				// rebuilt rather than just advanced.
				this.activity.updateSeekBar();
				Audio87506.updatePlayPause(this.activity, true);
				if (this.activity.positionTicker != null
						&& this.activity.timeCurrentView != null) {
					this.activity.positionTicker.stop();
					this.activity.timeCurrentView.setVisibility(View.VISIBLE);
				}
			}
				break;
			case Paused: {
				// Paused is the only state that starts the position ticker; every other state
				// stops it and makes the time view visible again.
				Audio87506.updatePlayPause(this.activity, false);

				if (this.activity.positionTicker != null) {
					this.activity.positionTicker.start();
				}
			}
				break;
			}

			// Redraws every row so per-row state shown by the adapter follows the player; the cast
			// assumes the adapter is a BaseAdapter.
			ListAdapter listAdapter = this.activity.getListAdapter();

			BaseAdapter adapter = (BaseAdapter) listAdapter;
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else if ("com.dalsaDex.Quran.mp3.full.broadcast.POSITION_CHANGED".equals(action)) {
			if (this.activity.seekBar != null) {
				// The position uses the same units as the seek bar maximum, which updateSeekBar
				// sets from the service's duration.
				int position = intent.getIntExtra("com.dalsaDex.Quran.mp3.full.extra.SEEK_POSITION", 0);
				this.activity.seekBar.setProgress(position);
				Audio87506.setCurrentTime(this.activity, TimeFormatter.format(position));
			}
		} else if ("com.dalsaDex.Quran.mp3.full.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
			String displayText = intent
					.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.NOW_PLAYING_TEXT");

			// Empty or missing text becomes no_track. Non-empty text while the service is stopped
			// blanks the title instead, unless it already reads no_track; for example a stopped
			// service, title "X" and text "Y" leave an empty title.
			if (displayText == null || displayText.length() == 0) {
				displayText = this.activity.getString(R.string.no_track);
			} else if (this.activity.audioService != null
					&& this.activity.audioService.getState() == PlayerState.Stopped
					&& this.activity.statusText != null
					&& !this.activity.statusText.equals(this.activity
							.getString(R.string.no_track))) {
				displayText = "";
			}
			this.activity.setTrackTitle(displayText);
		} else if ("com.dalsaDex.Quran.mp3.full.broadcast.TRACK_CHANGED".equals(action)) {
		} else if ("com.dalsaDex.Quran.mp3.full.broadcast.ERROR".equals(action)) {
			String errorMessage = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.ERROR_MESSAGE");

			// A missing error message leaves the current title in place.
			if (errorMessage != null) {
				this.activity.setTrackTitle(errorMessage);
			}
		}
	}

}
