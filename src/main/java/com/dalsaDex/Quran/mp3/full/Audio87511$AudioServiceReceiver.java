/*
 * Turns audio service broadcasts into updates of the owning Audio87511 screen. State changes drive
 * the seek bar, the play and pause buttons, the blinking time and the title. Position changes move
 * the seek bar and the time text, now-playing text replaces the title, and errors show their
 * message as the title. Each broadcast is ignored unless the activity's playlist is the one the
 * service is playing, so the screen does not show another playlist's playback. The activity
 * registers it in onStart and unregisters it in onStop.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio87511$AudioServiceReceiver extends BroadcastReceiver {
	final Audio87511 activity;
	
	public Audio87511$AudioServiceReceiver(Audio87511 activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		if (activity.isPlayingPlaylist()) {
			if ("com.dalsaDex.Quran.mp3.full.broadcast.STATE_CHANGED".equals(action)) {
				String name = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.STATE");
				intent.getIntExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);
				// valueOf throws IllegalArgumentException if the extra names no PlayerState
				// constant, and NullPointerException if the extra is missing.
				PlayerState state = PlayerState.valueOf(name);
				
				switch (state) {
					case Stopped: {
						activity.resetSeekBar();
						activity.updatePlayPauseButtons(false);
						activity.stopBlinking();
						
						// After a stop the title is blanked, unless it was never set or already
						// shows the no-track text; in those cases that text stays on screen.
						if (activity.statusText == null
								|| activity.statusText.equals(activity.getString(R.string.no_track))) {}
						else {
							activity.setTrackTitle("");
						}
					}
						break;
					
					case Paused: {
						activity.updatePlayPauseButtons(false);
						activity.startBlinking();
					}
					break;
					
					case Playing: {
						activity.updateSeekBar();
						activity.updatePlayPauseButtons(true);
						activity.stopBlinking();
					}
					break;
					
					case Preparing: {
						if (activity.audioService != null) {
							activity.setTrackTitle(activity.audioService.getNowPlayingText());
						}
						
						activity.updatePlayPauseButtons(true);
						activity.stopBlinking();
						
						if (activity.seekBar != null) {
							activity.seekBar.setProgress(0);
						}
						
						activity.setCurrentTime("0:00");
					}
					break;
					
					default: {}
					break;
				}
				
				// Redraws the list rows after any state broadcast, whichever case ran; it is
				// skipped while no adapter is set.
				BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else {
				if ("com.dalsaDex.Quran.mp3.full.broadcast.POSITION_CHANGED".equals(action)) {
					if (activity.seekBar != null) {
						int position = intent.getIntExtra("com.dalsaDex.Quran.mp3.full.extra.SEEK_POSITION", 0);

						activity.seekBar.setProgress(position);
						activity.setCurrentTime(TimeFormatter.format(position));
					}
				} else {
					if ("com.dalsaDex.Quran.mp3.full.broadcast.NOW_PLAYING_TEXT_CHANGED"
							.equals(action)) {
						String title = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.NOW_PLAYING_TEXT");
						
						// A missing or empty text falls back to the no-track string. A real text
						// is blanked when the service is stopped and the title shows something
						// other than the no-track string, the same rule the Stopped case applies.
						if (title == null || title.length() == 0) {
							title = activity.getString(R.string.no_track);
						} else {
							if (activity.audioService != null) {
								PlayerState s = activity.audioService.getState();
								
								if (s == PlayerState.Stopped) {
									if (activity.statusText == null
											|| activity.statusText.equals(activity
											.getString(R.string.no_track))) {
										;
									} else {
										title = "";
									}
								}
							}
						}
						
						activity.setTrackTitle(title);
					} else {
						// TRACK_CHANGED is in the filter but no branch acts on it; only ERROR with
						// a non-null message changes the title.
						if (!"com.dalsaDex.Quran.mp3.full.broadcast.TRACK_CHANGED".equals(action)) {
							if ("com.dalsaDex.Quran.mp3.full.broadcast.ERROR".equals(action)) {
								String message = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.extra.ERROR_MESSAGE");
								
								if (message != null) {
									activity.setTrackTitle(message);
								}
							}
						}
					}
				}
			}
		}
	}
}
