package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

// *** BroadcastReceiver class (to receive AudioService broadcasts) ***
public class Audio87503$AudioServiceReceiver extends BroadcastReceiver
	{
		final Audio87503 activity;

		public Audio87503$AudioServiceReceiver(Audio87503 activity)
		{
			super();
			this.activity = activity;
		}

		/**
		 * Broadcasts are ignored unless the service is playing this activity's own playlist.
		 */
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();

			// Does this activity's playlist match what is being played?
			if (this.activity.isPlayingCurrentPlaylist())
			{
				// Player state changed?
				if ("com.dalsaDex.Quran.mp3.full.broadcast.STATE_CHANGED".equals(action))
				{
					// Get the state out of the intent
					String state = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.STATE");
					intent.getIntExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);

					// The STATE extra must be a PlayerState name. A missing or unknown value makes
					// valueOf throw.
					switch (PlayerState.valueOf(state))
					{
					case Preparing:
						// Display the track title
						if (this.activity.audioService != null)
						{
							this.activity.setTrackTitle(this.activity.audioService.getNowPlayingText());
						}

						// Set up presentation
						this.activity.updatePlayPauseButtons(true);

						// Every state except Paused stops the blinking and shows the current time.
						// Paused starts the blinking.
						if (this.activity.progressIndicator != null &&
							this.activity.timeCurrentView != null)
						{
							this.activity.progressIndicator.stop();
							this.activity.timeCurrentView.setVisibility(View.VISIBLE);
						}

						// Update the seek bar and track times
						if (this.activity.seekBar != null)
						{
							this.activity.seekBar.setProgress(0);
						}

						this.activity.setCurrentTime("0:00");
						break;

					case Playing:
						// Refresh the seek bar state
						this.activity.refreshPlaybackState();

						// Set up presentation
						this.activity.updatePlayPauseButtons(true);

						if (this.activity.progressIndicator != null &&
							this.activity.timeCurrentView != null)
						{
							this.activity.progressIndicator.stop();
							this.activity.timeCurrentView.setVisibility(View.VISIBLE);
						}
						break;

					case Paused:
						// Set up presentation
						this.activity.updatePlayPauseButtons(false);

						if (this.activity.progressIndicator != null)
						{
							this.activity.progressIndicator.start();
						}
						break;

					case Stopped:
						// Reset the seek bar
						if (this.activity.seekBar == null)
						{
							this.activity.seekBar = (SeekBar) this.activity.findViewById(R.id.seekbar);
						}

						if (this.activity.seekBar != null)
						{
							this.activity.seekBar.setProgress(0);
						}

						this.activity.setCurrentTime("0:00");

						// Set up presentation
						this.activity.updatePlayPauseButtons(false);

						if (this.activity.progressIndicator != null &&
							this.activity.timeCurrentView != null)
						{
							this.activity.progressIndicator.stop();
							this.activity.timeCurrentView.setVisibility(View.VISIBLE);
						}

						// On Stopped the title is cleared unless it already shows the no_track
						// text.
						if (this.activity.statusText != null &&
							!this.activity.statusText.equals(this.activity.getString(
								R.string.no_track)))
						{
							this.activity.setTrackTitle("");
						}
						break;

					default:
						break;
					}

					// Ensure the list view has the correct state
					BaseAdapter adapter = (BaseAdapter) this.activity.getListAdapter();
					// The list is redrawn after every state change so that row state follows the
					// player.
					if (adapter != null)
					{
						adapter.notifyDataSetChanged();
					}
				}
				else if ("com.dalsaDex.Quran.mp3.full.broadcast.POSITION_CHANGED".equals(action))
				{
					if (this.activity.seekBar != null)
					{
						// Update the seek bar and track time
						int seekPosition = intent.getIntExtra("com.dalsaDex.Quran.mp3.full.extra.SEEK_POSITION",
							0);

						// The position is in the same units as the seek bar maximum. A missing
						// extra counts as 0.
						this.activity.seekBar.setProgress(seekPosition);
						this.activity.setCurrentTime(TimeFormatter.format(seekPosition));
					}
				}
				else if ("com.dalsaDex.Quran.mp3.full.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
				{
					// Set the track text
					String trackText = intent.getStringExtra(
						"com.dalsaDex.Quran.mp3.full.extra.NOW_PLAYING_TEXT");

					// Empty text becomes the no_track string. While the service is stopped, any
					// other text is blanked unless the no_track text is already showing.
					if (trackText == null || trackText.length() == 0)
					{
						trackText = this.activity.getString(R.string.no_track);
					}
					else if (this.activity.audioService != null &&
						this.activity.audioService.getState() == PlayerState.Stopped)
					{
						// If the service is stopped, clear any text other than "no track"
						if (this.activity.statusText != null &&
							!this.activity.statusText.equals(
								this.activity.getString(R.string.no_track)))
						{
							// Set the text to an empty string
							trackText = "";
						}
					}

					// Display the new track title
					this.activity.setTrackTitle(trackText);
				}
				else if (!"com.dalsaDex.Quran.mp3.full.broadcast.TRACK_CHANGED".equals(action) &&
					"com.dalsaDex.Quran.mp3.full.broadcast.ERROR".equals(action))
				{
					// Get the error message
					String errorMessage = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.ERROR_MESSAGE");

					// Display the error message
					if (errorMessage != null)
					{
						// A null message leaves the current title unchanged.
						this.activity.setTrackTitle(errorMessage);
					}
				}
			}
		}
}
