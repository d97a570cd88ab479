/*
 * Turns the audio service's broadcasts into screen updates: state changes set the play and pause
 * buttons, the progress, the title and the time blinking; position changes move the seek bar; text
 * and error broadcasts set the title. Every action is dropped unless activity.canSeek() holds. The
 * receiver works directly on the activity's package-private fields and methods, and the activity
 * registers it in onStart and unregisters it in onStop.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * Receives AudioService broadcasts; those about another playlist are ignored.
 */
public class Audio87518$AudioServiceReceiver extends BroadcastReceiver {

	/**
	 * The screen whose views and service reference each broadcast updates; the constructor sets it
	 * once.
	 */
	final Audio87518 activity;

	public Audio87518$AudioServiceReceiver(Audio87518 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// This returns for every action, errors and text changes included, when no service is
		// bound, no playlist is loaded, or the service holds a different playlist.
		if (!activity.canSeek()) {
			return;
		}

		if ("com.dalsaDex.Quran.mp3.full.broadcast.STATE_CHANGED".equals(action)) {
			// The STATE extra carries the name of a PlayerState constant, which valueOf turns back
			// into the enum.
			switch (PlayerState.valueOf(intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.STATE"))) {
			case Preparing:
				activity.setTrackTitle(activity.audioService.getNowPlayingText());
				activity.updatePlayPauseButtons(true);
				activity.stopTimeBlinking();
				// Preparing a new track puts the seek bar back to 0 and the time to 0:00, while
				// the pause button already shows.
				activity.resetProgress();
				break;

			case Stopped:
				activity.resetProgress();
				activity.updatePlayPauseButtons(false);
				activity.stopTimeBlinking();

				// The title is cleared, unless it shows the no_track text.
				if ((activity.statusText != null) && !activity.statusText.equals(activity.getString(R.string.no_track))) {
					activity.setTrackTitle("");
				}
				break;

			case Playing:
				// Playing re-reads the duration and position from the service and schedules the
				// 1000 ms progress updater.
				activity.startProgressUpdates();
				activity.updatePlayPauseButtons(true);
				activity.stopTimeBlinking();
				break;

			// While paused, the current time blinks.
			case Paused:
				activity.updatePlayPauseButtons(false);
				activity.startTimeBlinking();
				break;

			default:
				break;
			}

			// The list is redrawn after any state change, so its rows can show the new player
			// state.
			BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else if ("com.dalsaDex.Quran.mp3.full.broadcast.POSITION_CHANGED".equals(action)) {
			// seekBar is null after onStop has run, until startProgressUpdates looks it up again.
			if (activity.seekBar != null) {
				// The position is in the seek bar's units, whose maximum startProgressUpdates set
				// to the service's duration; a missing extra gives 0.
				int seekPosition = intent.getIntExtra("com.dalsaDex.Quran.mp3.full.extra.SEEK_POSITION", 0);
				activity.seekBar.setProgress(seekPosition);
				activity.setCurrentTime(TimeFormatter.format(seekPosition));
			}
		} else if ("com.dalsaDex.Quran.mp3.full.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
			String text = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.NOW_PLAYING_TEXT");

			// Empty text shows no_track; with the service stopped, other text is blanked unless
			// no_track shows.
			if ((text == null) || (text.length() == 0)) {
				text = activity.getString(R.string.no_track);
			} else if ((activity.audioService.getState() == PlayerState.Stopped) && (activity.statusText != null)
					&& !activity.statusText.equals(activity.getString(R.string.no_track))) {
				text = "";
			}

			activity.setTrackTitle(text);
		} else if ("com.dalsaDex.Quran.mp3.full.broadcast.ERROR".equals(action)) {
			String message = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.ERROR_MESSAGE");

			// A null message leaves the title as it was.
			if (message != null) {
				activity.setTrackTitle(message);
			}
		}
	}
}
