/*
 * Turns playback-service broadcasts into updates of the outer activity's controls. State changes
 * drive the play and pause buttons, the blinking elapsed time, the seek bar and the title;
 * position broadcasts move the seek bar; text and error broadcasts set the title. Every broadcast
 * is ignored unless the activity's playlist is the one the service holds. The activity creates and
 * registers it in onStart and unregisters it in onStop.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * Broadcast receiver for the player service.
 */
public class Audio87505$AudioServiceReceiver extends BroadcastReceiver {

	/** The outer activity. */
	final Audio87505 activity;

	/**
	 * Constructor.
	 * @param audio The {@code Audio87505} activity
	 */
	public Audio87505$AudioServiceReceiver(
		final Audio87505 audio) {
		super();
		activity = audio;
	}

	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		String action = intent.getAction();

		// isPlayingPlaylist is false while playbackService is null, so broadcasts that arrive
		// before the connection sets it, or after onDestroy clears it, do nothing.
		if (activity.isPlayingPlaylist())
		{
			if ("com.dalsaDex.Quran.mp3.full.broadcast.STATE_CHANGED".equals(action))
			{
				String stateName =
					intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.STATE");
				intent.getIntExtra(
					"com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);

				switch (PlayerState.valueOf(stateName))
				{
					// The title is taken from the service rather than the intent. The bar and
					// elapsed time are zeroed so the new track starts at 0:00 before its first
					// position broadcast.
					case Preparing:
						if (activity.playbackService != null) {
							activity.setTrackTitle(activity.playbackService.getNowPlayingText());
						}
						activity.updatePlayPauseButtons(true);
						activity.stopBlinking();
						if (activity.seekBar != null)
							activity.seekBar.setProgress(0);
						activity.setCurrentTimeText("0:00");
						break;

					case Stopped:
						activity.resetSeekBar();
						activity.updatePlayPauseButtons(false);
						activity.stopBlinking();
						// A real title is blanked on stop, but the no-track message, or a missing
						// status, is left showing.
						if ((activity.statusText != null) &&
							!activity.statusText.equals(activity.getString(R.string.no_track))) {
							activity.setTrackTitle("");
						}
						break;

					case Playing:
						activity.updatePlaybackUi();
						activity.updatePlayPauseButtons(true);
						activity.stopBlinking();
						break;

					case Paused:
						activity.updatePlayPauseButtons(false);
						activity.startBlinking();
						break;

					default:
						break;

				}

				// Refresh the list rows.
				BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
				// Rows are redrawn after every state change, whichever case ran above.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if ("com.dalsaDex.Quran.mp3.full.broadcast.POSITION_CHANGED".equals(action)) {
				if (activity.seekBar != null)
				{
					// The same value sets the bar's progress and the elapsed text, so it must use
					// the units of the duration that updatePlaybackUi sets as the bar's max.
					int seekPos = intent.getIntExtra("com.dalsaDex.Quran.mp3.full.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(seekPos);
					activity.setCurrentTimeText(TimeFormatter.format(seekPos));
				}
			} else if ("com.dalsaDex.Quran.mp3.full.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				String trackTitle = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.NOW_PLAYING_TEXT");

				// Non-empty text is shown unless the service is stopped while a real title is up;
				// in that case the title is blanked, as in the Stopped case. Missing or empty text
				// falls back to the no-track string.
				if ((trackTitle != null) && (trackTitle.length() != 0)) {
					if ((activity.playbackService != null) &&
						(activity.playbackService.getState() == PlayerState.Stopped) &&
						(activity.statusText != null) &&
						!activity.statusText.equals(activity.getString(R.string.no_track))) {
						trackTitle = "";
					}
				} else {
					trackTitle = activity.getString(R.string.no_track);
				}

				activity.setTrackTitle(trackTitle);
			} else if (!"com.dalsaDex.Quran.mp3.full.broadcast.TRACK_CHANGED".equals(action) &&
				"com.dalsaDex.Quran.mp3.full.broadcast.ERROR".equals(action)) {
				String errorText = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.ERROR_MESSAGE");

				// A broadcast without a message leaves the current title in place.
				if (errorText != null) {
					activity.setTrackTitle(errorText);
				}
			}
		}
	}
}
