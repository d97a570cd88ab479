/*
 * Turns AudioService broadcasts into screen updates on the Audio87508 it was built with, reading
 * and writing the activity's package-level fields directly. A broadcast is ignored unless the
 * service is on this screen's playlist. When it is, STATE_CHANGED resets or resumes the seek bar,
 * time text, play/pause buttons and progress ticker for the new PlayerState and then redraws the
 * list rows. POSITION_CHANGED moves the seek bar, NOW_PLAYING_TEXT_CHANGED and ERROR set the track
 * title, and TRACK_CHANGED changes nothing.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.SeekBar;

public class Audio87508$AudioServiceReceiver extends BroadcastReceiver
{
	final Audio87508 audio;

	public Audio87508$AudioServiceReceiver(Audio87508 audio)
	{
		this.audio = audio;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		// Checked once per broadcast. It is false when the service or the local playlist is null,
		// or when the service holds a playlist that isSamePlaylist does not match.
		boolean playingThisPlaylist = audio.isPlayingThisPlaylist();
		
		if (!playingThisPlaylist)
		{
			//	Anything below here should require us to be playing the active playlist.
		}
		else if ("com.dalsaDex.Quran.mp3.full.broadcast.STATE_CHANGED".equals(action))
		{
			boolean updatePlayPauseButtons = false;
			String stateName = intent
					.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.STATE");
			intent.getIntExtra(
				"com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE",
				0);
			
			// valueOf throws if the STATE extra is missing or names no PlayerState, so the service
			// must always send a valid name.
			PlayerState state = PlayerState.valueOf(stateName);
			
			switch (state)
			{
			case Preparing:
				if (audio.audioService != null)
					audio.setTrackTitle(audio.audioService.getNowPlayingText());

				audio.updatePlayPauseButtons(true);
				// The ticker is stopped and the current-time view made visible only when both
				// exist. Without the time view, a running ticker keeps running.
				if (audio.progressTicker != null)
				{
					if (audio.timeCurrentView != null)
					{
						audio.progressTicker.stop();
						audio.timeCurrentView.setVisibility(View.VISIBLE);
					}
				}
				if (audio.seekBar != null)
				{
					audio.seekBar.setProgress(0);
				}
				audio.setCurrentTimeText("0:00");
				break;
			case Playing:
				audio.updateSeekBar();
				audio.updatePlayPauseButtons(true);
				if (audio.progressTicker != null)
				{
					if (audio.timeCurrentView != null)
					{
						audio.progressTicker.stop();
						audio.timeCurrentView.setVisibility(View.VISIBLE);
					}
				}
				break;
			// Paused is the only state that starts the ticker. updatePlayPauseButtons(false) shows
			// play and hides pause.
			case Paused:

				audio.updatePlayPauseButtons(false);

				if (audio.progressTicker != null)
					audio.progressTicker.start();
				break;
			case Stopped:
				// onStop nulls seekBar, so a Stopped broadcast after a restart looks the bar up
				// again before resetting it to 0.
				if (audio.seekBar == null)
				{
					audio.seekBar = (SeekBar)audio.findViewById(R.id.seekbar);
				}
				if (audio.seekBar != null)
				{
					audio.seekBar.setProgress(0);
				}
				audio.setCurrentTimeText("0:00");

				// The button update is deferred to after the switch. Its effect is the same
				// updatePlayPauseButtons(false) call that Paused makes inline.
				updatePlayPauseButtons = true;
				if (audio.progressTicker != null)
				{
					if (audio.timeCurrentView != null)
					{
						audio.progressTicker.stop();
						audio.timeCurrentView.setVisibility(View.VISIBLE);
					}
				}
				
				// The title is cleared only when it holds something other than no_track. A null
				// title or the no_track text is left as it is.
				if (audio.statusText != null && !audio.statusText.equals(audio.getString(R.string.no_track)))
					audio.setTrackTitle("");
			
				break;
			}

			if (updatePlayPauseButtons)
				audio.updatePlayPauseButtons(false);

			//	Refresh the rows so they show the new state.
			ListAdapter adapter = audio.getListAdapter();
			// The rows are redrawn after every state change, including for a state with no case
			// above.
			if (adapter != null)
				((BaseAdapter)adapter).notifyDataSetChanged();
		}
		else if ("com.dalsaDex.Quran.mp3.full.broadcast.POSITION_CHANGED".equals(action))
		{
			// The position is applied only while the bar reference is set. SEEK_POSITION defaults
			// to 0 and is used both as progress and, formatted by TimeFormatter, as the
			// current-time text.
			if (audio.seekBar != null)
			{
				int seekPos = intent
						.getIntExtra("com.dalsaDex.Quran.mp3.full.extra.SEEK_POSITION", 0);
				audio.seekBar.setProgress(seekPos);
				audio.setCurrentTimeText(TimeFormatter.format(seekPos));
			}
		}
		else if ("com.dalsaDex.Quran.mp3.full.broadcast.NOW_PLAYING_TEXT_CHANGED"
				.equals(action))
		{
			String text = intent
					.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.NOW_PLAYING_TEXT");
			// A missing or empty text shows no_track. A non-empty text is blanked when the service
			// is stopped and the title already shows something other than no_track, so a stopped
			// player does not bring a stale title back.
			if ((text == null) || (text.length() == 0))
			{
				text = audio.getString(R.string.no_track);
			}
			else
			{
				if (audio.audioService != null)
				{
					if ((audio.audioService.getState() == PlayerState.Stopped) &&
						(audio.statusText != null && !audio.statusText.equals(audio.getString(R.string.no_track))))
						text = "";
				}
			}
			audio.setTrackTitle(text);
		}
		else if ("com.dalsaDex.Quran.mp3.full.broadcast.TRACK_CHANGED".equals(action))
		{
		}
		else if ("com.dalsaDex.Quran.mp3.full.broadcast.ERROR".equals(action))
		{
			//	Show the error message in the status area.
			String message = intent
				.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.ERROR_MESSAGE");
			// A broadcast without a message leaves the title unchanged.
			if (message != null)
			{
				audio.setTrackTitle(message);
			}
		}
	}
}
