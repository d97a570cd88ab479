/*
 * Updates this screen's track title, play/pause control, seek bar, elapsed time and blinking time
 * from AudioService's state, position, text and error broadcasts. Every broadcast is ignored
 * unless the activity reports that its playlist is playing. The activity's audioService must be
 * set, since state and text changes query it.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * Follows AudioService's broadcasts while the service plays this screen's playlist; the time
 * blinks while the player is paused.
 */
public class Audio87526$AudioServiceReceiver extends BroadcastReceiver
{
	final Audio87526 activity;

	public Audio87526$AudioServiceReceiver(Audio87526 activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// This check comes before any extra is read, so broadcasts for other playback leave the
		// screen untouched.
		if (!activity.isPlayingPlaylist())
		{
			return;
		}

		String action = intent.getAction();
		// A missing or unknown STATE name makes PlayerState.valueOf throw rather than fall through
		// to the default case.
		if ("com.dalsaDex.Quran.mp3.full.broadcast.STATE_CHANGED".equals(action))
		{
			// The STATE extra is the name of a PlayerState constant.
			switch (PlayerState.valueOf(intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.STATE")))
			{
			case Preparing:
				activity.setTrackTitle(activity.audioService.getNowPlayingText());
				activity.updatePlayPause(true);
				activity.stopBlinking();
				activity.resetProgress();
				break;

			case Playing:
				activity.updateSeekBar();
				activity.updatePlayPause(true);
				activity.stopBlinking();
				break;

			case Paused:
				activity.updatePlayPause(false);
				// Paused is the only state that starts blinking; Preparing, Playing and Stopped
				// all stop it.
				activity.startBlinking();
				break;

			case Stopped:
				activity.resetProgress();
				activity.updatePlayPause(false);
				activity.stopBlinking();
				// The title is cleared, unless it already tells that there is no track.
				if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track)))
				{
					activity.setTrackTitle("");
				}
				break;

			default:
				break;
			}

			// Every STATE_CHANGED broadcast, including one that reaches the default case, redraws
			// the list. A missing adapter is skipped.
			BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
			if (adapter != null)
			{
				adapter.notifyDataSetChanged();
			}
		}
		else if ("com.dalsaDex.Quran.mp3.full.broadcast.POSITION_CHANGED".equals(action))
		{
			if (activity.seekBar != null)
			{
				// A missing position counts as 0, and the same value drives both the bar and the
				// formatted time.
				int position = intent.getIntExtra("com.dalsaDex.Quran.mp3.full.extra.SEEK_POSITION", 0);
				activity.seekBar.setProgress(position);
				activity.setTimeCurrent(TimeFormatter.format(position));
			}
		}
		else if ("com.dalsaDex.Quran.mp3.full.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
		{
			String text = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.NOW_PLAYING_TEXT");
			// Empty text shows no_track; a stopped service blanks any other text.
			if (text == null || text.length() == 0)
			{
				text = activity.getString(R.string.no_track);
			}
			else if (activity.audioService.getState() == PlayerState.Stopped && activity.statusText != null
				&& !activity.statusText.equals(activity.getString(R.string.no_track)))
			{
				text = "";
			}
			activity.setTrackTitle(text);
		}
		else if ("com.dalsaDex.Quran.mp3.full.broadcast.ERROR".equals(action))
		{
			String message = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.ERROR_MESSAGE");
			// An error broadcast without a message keeps the current title.
			if (message != null)
			{
				activity.setTrackTitle(message);
			}
		}
	}
}
