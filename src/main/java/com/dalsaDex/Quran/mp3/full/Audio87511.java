/*
 * Lists one audio playlist built from resource arrays and controls its playback through a bound
 * AudioService. onCreate builds the playlist directly when it cannot be expanded; otherwise it
 * asks Audio87511_PlaylistManager to load a saved copy, and the manager's broadcasts install the
 * result or trigger an expansion. onStart binds the audio and cache services and registers four
 * receivers that keep the seek bar, buttons and title in step with the service; onStop saves the
 * playlist and undoes the bindings and registrations. Shuffle and repeat modes live in shared
 * preferences and are pushed to both the activity's playlist and the service's.
 */
package com.dalsaDex.Quran.mp3.full;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

import java.io.File;
import java.io.IOException;

public class Audio87511 extends SherlockListActivity implements View.OnClickListener {
	/**
	 * Keys in the shared preferences file used by the shuffle and repeat getters and setters; the
	 * stored values are enum constant names.
	 */
	private static final String PLAYLIST_MODE = "PLAYLIST_MODE";
	private static final String REPEAT_MODE = "REPEAT_MODE";
	boolean isServiceStarted;
	AudioService audioService;
	AudioCacheService cacheService;
	/**
	 * When set, the next updatePlaylistView call with a bound service and a playlist may start
	 * track 0 and then clears the flag; onCreate resets it to false.
	 */
	boolean pendingSync;
	/**
	 * The playlist shown in the list; it is null until onCreate builds it or the playlist receiver
	 * installs the manager's copy.
	 */
	Playlist playlist;
	PendingOperation pendingOperation;
	private PlayerType playerType = PlayerType.STREAM;
	private Toast statusToast = null;
	/**
	 * serviceBound and bindRequested together keep onStart and playTrack from binding twice and
	 * tell onStop whether to unbind audioConnection.
	 */
	boolean serviceBound = false;
	private boolean bindRequested = false;
	/**
	 * Looked up lazily, cleared in onStop and found again on every updateSeekBar call.
	 */
	SeekBar seekBar;
	TextView timeCurrentView;
	private TextView timeTotalView;
	private TextView trackTitleView;
	private ImageView artworkView;
	private ServiceConnection audioConnection = new PlayerServiceConnection3(
			this);
	private ServiceConnection cacheConnection = new CacheServiceConnection4(
			this);
	private Audio87511$AudioServiceReceiver audioReceiver;
	private Audio87511$PlaylistManagerReceiver playlistReceiver;
	private Audio87511$SetRingtoneReceiver ringtoneReceiver;
	private Audio87511$AudioCacheServiceReceiver cacheReceiver;
	/**
	 * Posts the track-info fallback and error runnables from onPrepareDialog, so they run after it
	 * returns.
	 */
	private final Handler handler = new Handler();
	/**
	 * A new task is started on every onStart and cancelled in onStop.
	 */
	private CacheStateTask expandTask;
	/**
	 * Whether the resource tracks can be expanded; kept in instance state and checked by onRestart
	 * and onStop before touching the manager.
	 */
	private boolean playlistExpandable;
	/**
	 * Gates for the context-menu sound and share entries; each starts true.
	 */
	private boolean ringtoneAllowed = true;
	private boolean notificationAllowed = true;
	private boolean alarmAllowed = true;
	private boolean shareAllowed = true;
	private boolean shareMenuEnabled = true;
	/**
	 * Offset from a list row to a playlist index; the context menu, list clicks and
	 * goto-current-track all apply it.
	 */
	private int listOffset;
	/**
	 * Used as context menu group ids; each item's id carries the list row it was opened on.
	 */
	private static final int CONTEXT_MENU_RINGTONE = 1;
	private static final int CONTEXT_MENU_NOTIFICATION = 2;
	private static final int CONTEXT_MENU_ALARM = 3;
	private static final int CONTEXT_MENU_SHARE = 4;
	private static final int CONTEXT_MENU_TRACK_INFO = 6;
	private static final int CONTEXT_MENU_PLAY = 14;
	private static final int CONTEXT_MENU_RESUME = 15;
	private static final int CONTEXT_MENU_PAUSE = 16;
	private static final int CONTEXT_MENU_STOP = 17;
	private static final int CONTEXT_MENU_RESET = 18;
	private static final int CONTEXT_MENU_CACHE_START_AND_PLAY = 11;
	private static final int CONTEXT_MENU_CACHE_START = 12;
	private static final int CONTEXT_MENU_CACHE_STOP = 13;
	private static final int CONTEXT_MENU_CACHE_DELETE = 19;
	/**
	 * Ids for showDialog; onCreateDialog builds each dialog and onPrepareDialog fills it.
	 */
	private static final int DIALOG_ABOUT = 0;
	private static final int DIALOG_TRACK_INFO = 2;
	private static final int DIALOG_GETTING_METADATA = 3;
	private static final String SHARE_HISTORY_FILE = "share_history.xml";
	private static final String PLAYLIST_FILENAME = "Audio87511_playlist.json";
	private MenuItem refreshMenuItem;
	private View trackInfoView = null;
	TrackInfoTask infoTask;
	AudioItem trackInfoItem;
	/**
	 * Stays -1 until onCreate reads the theme style.
	 */
	int themeId = -1;
	private static HomeAsUpHelper themeHelper = new HomeAsUpHelper();
	private static boolean firstRunFlag = true;
	/**
	 * Whether the options menu keeps the refresh item; set when the playlist can be expanded.
	 */
	private boolean needRefreshAction;
	/**
	 * Records a spinner request made before the refresh menu item existed; onCreateOptionsMenu
	 * replays it.
	 */
	private boolean refreshPending;
	/**
	 * Copy of the last title set, compared with the no-track string by the audio receiver and
	 * saved across recreation.
	 */
	String statusText;
	boolean showingTrackInfo;
	/**
	 * List scroll state carried from onRestoreInstanceState to onResume, then dropped.
	 */
	private Parcelable listState;
	private boolean configChanging;
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	int trackInfoScrollY;
	private static final String PLAYER_STATE = "playerState";
	private static final String CURRENT_TRACK = "currentTrack";
	private static final String GETTING_TRACK_INFO = "GettingTrackInfo";
	private static final String SHOWING_TRACK_INFO = "ShowingTrackInfo";
	private static final String TRACK_INFO_TITLE = "TrackInfoTitle";
	private static final String TRACK_INFO_ALBUM = "TrackInfoAlbum";
	private static final String TRACK_INFO_ARTIST = "TrackInfoArtist";
	private static final String TRACK_INFO_YEAR = "TrackInfoYear";
	private static final String TRACK_INFO_SHOUTCAST = "TrackInfoShoutcast";
	private static final String TRACK_INFO_DESCRIPTION = "TrackInfoDescription";
	private static final String TRACK_INFO_SCROLL_Y = "TrackInfoScrollY";
	private static final String STARTPROGRESS = "StartProgressWhenActionReady";
	private static final String NEED_REFRESH_ACTION = "NeedRefreshAction";
	private static final String PLAYLIST_IS_EXPANDABLE = "PlaylistIsExpandable";
	private static final String LIST_TOP = "listTop";
	private static final String LIST_INDEX = "listIndex";
	private static final String LIST_STATE = "listState";
	private static final String STATUS_TEXT = "StatusText";
	private ImageButton playButton = null;
	private ImageButton pauseButton = null;
	/**
	 * Posted one second out by updateSeekBar while the service is playing.
	 */
	Runnable progressRunnable = new ProgressUpdateRunnable2(
			this);
	/**
	 * Started for a paused track and stopped for every other state, driving the blinking of the
	 * current-time text.
	 */
	ProgressTicker2 positionTimer = new ProgressTicker2(
			new BlinkRunnable2(this));
	boolean optionalFlag = false;
	private int lastRotation = -1;

	/**
	 * Builds share text for one item. Example: title "A", artist "B", empty album, year "C" gives
	 * "A (B, C)"; an item that shares its uri then gets a space and the uri appended. With no
	 * title, the uri alone is used, or an empty string. The result is wrapped in listening_to, so
	 * even a null item yields that string with an empty argument.
	 */
	private String describeItem(AudioItem item) {
		String description = "";
		if (item != null) {
			description = item.getTitle();
			if (description != null && description.length() > 0) {
				String Textqari = item.getArtist();
				String TextproducedBy = item.getAlbum();
				String Textwebsite = item.getYear();

				boolean haveArtist = (Textqari != null && Textqari.length() > 0);
				boolean haveAlbum = (TextproducedBy != null && TextproducedBy
						.length() > 0);
				boolean haveProducedBy = (Textwebsite != null && Textwebsite
						.length() > 0);

				if (haveArtist || haveAlbum || haveProducedBy) {
					description += " (";
					if (haveArtist) {
						description += Textqari;
						if (haveAlbum) {
							description += ", " + TextproducedBy;
						}
						if (haveProducedBy) {
							description += ", " + Textwebsite;
						}
					} else if (haveAlbum) {
						description += TextproducedBy;
						if (haveProducedBy) {
							description += ", " + Textwebsite;
						}
					} else if (haveProducedBy) {
						description += Textwebsite;
					}
					description += ")";
				}

				if (item.shouldShareUri()) {
					if (description.length() > 0) {
						description += " ";
					}
					description += item.getUri();
				}
			} else {
				description = item.getUri();
				if (description != null && description.length() > 0) {
					description = item.getUri();
				} else {
					description = "";
				}
			}
		}
		return getString(R.string.listening_to, description);
	}

	/**
	 * Asks SetRingtoneService to install a track as ringtone, notification or alarm sound; the
	 * result returns as a broadcast to the ringtone receiver. It refuses with a toast when
	 * external storage is not mounted, there is no playlist, the index is invalid, the track is a
	 * live stream, or a ringtone is requested on a device without a phone radio.
	 */
	private void setAsSound(int position, int type) {
		String storageState = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(storageState)) {
			if (playlist != null) {
				AudioItem item = playlist.isValidIndex(position) ? playlist
						.getItem(position) : null;
				if (item != null) {
					if (item.getSource().isLiveStream()) {
						Toast.makeText(this,
								getString(R.string.unable_to_set_live_stream,
										getSoundTypeName(type)),
								Toast.LENGTH_LONG).show();
					} else if (!hasPhoneRadio() && type == RingtoneManager.TYPE_RINGTONE) {
						Toast.makeText(this,
								R.string.unable_to_set_ringtone_on_wifi,
								Toast.LENGTH_LONG).show();
					} else {
						Intent intent = new Intent(this,
								SetRingtoneService.class);
						intent.putExtra(
								"com.dalsaDex.Quran.mp3.full.SetRingtoneService.AUDIO_ITEM", item);
						intent.putExtra(
								"com.dalsaDex.Quran.mp3.full.SetRingtoneService.AUDIO_FOLDER",
								playlist.getFolder());
						intent.putExtra(
								"com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_TYPE",
								type);
						startService(intent);
					}
				} else {
					Toast.makeText(this,
							R.string.error_could_not_get_selected_item,
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist,
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(
					this,
					getString(R.string.unable_to_set_no_external_storage,
							getSoundTypeName(type)), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Asks the manager to load the saved file, passing maxAgeMillis as the age extra; onCreate
	 * passes 0 when restoring track info and 24 * 60 * 60 * 1000 = 86,400,000 ms otherwise. The
	 * answer comes back as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED.
	 */
	private void loadPlaylist(long maxAgeMillis) {
		Intent intent = new Intent(
				"com.dalsaDex.Quran.mp3.full.Audio87511.PlaylistManager.action.LOAD", null, this,
				Audio87511_PlaylistManager.class);
		intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME",
				PLAYLIST_FILENAME);
		intent.putExtra(
				"com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.MAX_AGE_MILLISECS",
				maxAgeMillis);
		startService(intent);
	}

	/**
	 * Creates the adapter on first use or hands it the current playlist. It then restores the
	 * scroll position that savePlaybackPosition stored in this activity's private preferences,
	 * with row 0 at offset 0 when nothing is stored.
	 */
	void updatePlaylistView(ListView list) {
		if (list == null)
			return;
		if (getListAdapter() == null) {
			setListAdapter(new PlaylistAdapter(this, playlist,
					R.layout.audio_list_row_audio87511));
		} else {
			PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
			if (adapter != null) {
				adapter.setPlaylist(playlist);
			}
		}

		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		if (prefs != null) {
			int listIndex = prefs.getInt(LIST_INDEX, 0);
			int top = prefs.getInt(LIST_TOP, 0);
			getListView().setSelectionFromTop(listIndex, top);
		}

		// A sync with the audio service is pending: start playback if the
		// service is idle or is stopped on another playlist.
		if (pendingSync && playlist != null && audioService != null) {
			boolean playlistHasCurrentTrack = playlist.isSamePlaylist(audioService
					.getPlaylist());
			if (audioService.isIdle()
					|| (audioService.isIdle() && !playlistHasCurrentTrack)) {
				playTrack(0);
			}

			// Cleared whether or not a track was started, so each sync request is checked only
			// once.
			pendingSync = false;
		}
	}

	/**
	 * Any mode other than SHUFFLE shows the off icon; a layout without the indicator is skipped.
	 */
	private void updateShuffleIndicator(PlayMode mode) {
		ImageView shuffleImage = (ImageView) findViewById(R.id.indicator_shuffle);

		if (shuffleImage != null) {
			switch (mode) {
			case SEQUENTIAL:
				shuffleImage.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_off));
				break;
			case SHUFFLE:
				shuffleImage.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_on));
				break;
			default:
				shuffleImage.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_off));
				break;
			}
		}
	}

	/**
	 * Applies the mode to the activity's playlist and to the service's playlist, then updates the
	 * icon, stores the mode and shows the message. The service's list is reshuffled only when
	 * hasSameOrder says it differs from the activity's list, or whenever the activity has no
	 * playlist.
	 */
	private void setShuffleMode(PlayMode mode, String message) {
		if (playlist != null) {
			playlist.setPlayMode(mode);
			if (mode == PlayMode.SHUFFLE) {
				playlist.shuffle();
			}
		}

		if (audioService != null) {
			Playlist serviceList = audioService.getPlaylist();

			if (serviceList != null) {
				serviceList.setPlayMode(mode);
				if (mode == PlayMode.SHUFFLE
						&& (playlist != null ? !serviceList.hasSameOrder(playlist)
								: true)) {
					serviceList.shuffle();
				}
			}
		}

		updateShuffleIndicator(mode);
		// Stored as the enum name. getShuffleMode reads it back with valueOf, so renaming a
		// PlayMode constant makes an old stored value throw IllegalArgumentException.
		SharedPreferences prefs = getSharedPreferences(
				"com.dalsaDex.Quran.mp3.full.AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor edit = prefs.edit();
			if (edit != null) {
				edit.putString(PLAYLIST_MODE, mode.name());
				// commit writes synchronously on the calling thread, so the value is on disk
				// before getShuffleMode next reads it.
				edit.commit();
			}
		}

		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	private void updateRepeatIndicator(RepeatMode mode) {
		ImageView repeatImage = (ImageView) findViewById(R.id.indicator_repeat);

		if (repeatImage != null) {
			switch (mode) {
			case OFF:
				repeatImage.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_off));
				break;
			case ONE_TRACK:
				repeatImage.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_one));
				break;
			case ALL_TRACKS:
				repeatImage.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_all));
				break;
			default:
				repeatImage.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_off));
				break;
			}
		}
	}

	/**
	 * The service receives the repeat mode directly, not through its playlist as in
	 * setShuffleMode; the activity's playlist, the icon and the stored value follow.
	 */
	private void setRepeatMode(RepeatMode mode, String message) {
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}

		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}

		updateRepeatIndicator(mode);
		SharedPreferences prefs = getSharedPreferences(
				"com.dalsaDex.Quran.mp3.full.AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor edit = prefs.edit();
			if (edit != null) {
				edit.putString(REPEAT_MODE, mode.name());
				edit.commit();
			}
		}

		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	/**
	 * Reuses a single Toast, replacing its text for each message; null or empty messages show
	 * nothing.
	 */
	private void showToast(String message) {
		if (message != null && message.length() > 0) {
			if (statusToast == null) {
				statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}

			if (statusToast != null) {
				statusToast.setText(message);
				statusToast.show();
			}
		}
	}

	/**
	 * Shows pause and hides play only when isPlaying is true and the service is playing this
	 * playlist; otherwise play shows and pause hides. Both buttons are looked up on first use.
	 */
	void updatePlayPauseButtons(boolean isPlaying) {
		boolean buttonsEnabled = false;

		if (isPlaying && isPlayingPlaylist()) {
			buttonsEnabled = true;
		}

		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}

		if (playButton != null) {
			if (buttonsEnabled) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}

		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}

		if (pauseButton != null) {
			if (buttonsEnabled) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	// True if the cache service holds a downloaded file for this uri.
	boolean isCached(String uri) {
		return cacheService != null && uri != null && uri.length() > 0
				&& new File(cacheService.getPath(uri)).exists();
	}

	/**
	 * Marks trackIndex as current, pushes the playlist to the service and sends the play action
	 * with that index. A list adapter must be set, because the track is read through
	 * getListAdapter(); with no bound service nothing is sent. When not yet bound, it binds with
	 * the same intent, otherwise it refreshes the seek bar. trackTitleView is nulled so
	 * updateSeekBar takes the title from the service again.
	 */
	void playTrack(int trackIndex) {
		if (playlist != null) {
			playlist.setCurrentIndex(trackIndex);
		}

		AudioItem track = (AudioItem) getListAdapter().getItem(trackIndex);

		if (track != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.update();
			audioService.setAutoPlay(false);

			Intent intent = new Intent(audioService.getPlayAction(), null, this,
					audioService.getClass());
			intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.TRACK_INDEX", trackIndex);
			startService(intent);
			trackTitleView = null;

			if (!serviceBound) {
				bindRequested = true;
				bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
			} else {
				updateSeekBar();
			}
		}
	}

	// Hands the given playlist to the audio service, keeping the track the
	// service is currently on when the playlists match.
	void syncServicePlaylist(Playlist newServicePlaylist) {
		// If the service's old list differs from the activity's list and from the new list, it
		// returns with the service unchanged. For a matching list, the old index is kept when it
		// still holds the service's current item. Otherwise the item is searched in the new list,
		// first as an item and then by uri. Example: old index 3 still holds the current item, so
		// the new list gets 3; a miss by both searches gives -1, and isValidIndex decides whether
		// it is set.
		if (audioService != null && newServicePlaylist != null) {
			Playlist oldServicePlaylist = audioService.getPlaylist();

			if (oldServicePlaylist != null) {
				Playlist.prepare();
				if (!oldServicePlaylist.equals(playlist)) {
					if (!oldServicePlaylist.isSamePlaylist(newServicePlaylist)) {
						return;
					}

					int newPosition = oldServicePlaylist.getCurrentIndex();

					if (newPosition == -1
							|| !AudioItem.isSameItem(
									oldServicePlaylist.getItem(newPosition),
									audioService.getCurrentItem())) {
						AudioItem item = audioService.getCurrentItem();

						if (item != null) {
							newPosition = newServicePlaylist.indexOf(item);
							if (newPosition == -1) {
								newPosition = newServicePlaylist.indexOfUri(item
										.getUri());
							}
						} else {
							newPosition = -1;
						}
					}

					if (newServicePlaylist.isValidIndex(newPosition)) {
						newServicePlaylist.setCurrentIndex(newPosition);
					}
				}

				// Copied whenever the service had a playlist, including when the index mapping
				// above was skipped.
				newServicePlaylist.setPlayerState(audioService.getState());
			}

			audioService.setPlaylist(newServicePlaylist);
			audioService.update();
		}
	}

	private void setTotalTime(String totalTime) {
		if (timeTotalView == null) {
			timeTotalView = (TextView) findViewById(R.id.time_total);
		}

		if (timeTotalView != null) {
			timeTotalView.setText(totalTime);
		}
	}

	/**
	 * Accepts the RingtoneManager constants TYPE_RINGTONE (1), TYPE_NOTIFICATION (2) and
	 * TYPE_ALARM (4); any other value throws IllegalArgumentException.
	 */
	private String getSoundTypeName(int type) {
		switch (type) {
		case 1:
			return getString(R.string.ringtone);
		case 2:
			return getString(R.string.notification_sound);
		case 4:
			return getString(R.string.alarm_sound);
		default:
			throw new IllegalArgumentException("Invalid type: " + type);
		}
	}

	void setCurrentTime(String currentTime) {
		if (timeCurrentView == null) {
			timeCurrentView = (TextView) findViewById(R.id.time_current);
		}

		if (timeCurrentView != null) {
			timeCurrentView.setText(currentTime);
		}
	}

	/**
	 * statusText is updated even when the view is missing, so saved state and the receiver checks
	 * follow the last title requested.
	 */
	final void setTrackTitle(String title) {
		statusText = title;

		if (trackTitleView == null) {
			trackTitleView = (TextView) findViewById(R.id.track_title);
		}

		if (trackTitleView != null) {
			trackTitleView.setText(title);
		}
	}

	/**
	 * Builds a playlist with no tracks set, unlike onCreate's builder chain, and places it in the
	 * manager's static slot. It then asks the manager to expand it from the four resource arrays
	 * and save it afterward. The spinner shows until PLAYLIST_EXPANDED or an ERROR broadcast hides
	 * it. If build returns null, a toast is shown and the current list is redrawn.
	 */
	final void expandPlaylist() {
		Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.Audio87511.PlaylistManager.action.EXPAND", null,
				getApplicationContext(), Audio87511_PlaylistManager.class);
		Playlist expandablePlaylist = new PlaylistExpander(this).setName(
				"Audio87511/playlist_515636_530702_87511")
				.setSource(PlaylistSource.AUTOMATIC).setPlayMode(getShuffleMode())
				.setRepeatMode(getRepeatMode()).setOwner(getClass().getName())
				.build();

		if (expandablePlaylist != null) {
			Audio87511_PlaylistManager.setCurrentPlaylist(expandablePlaylist);
			intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILES_RES_ID",
					R.array.Audio87511_track_files);
			intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TITLES_RES_ID",
					R.array.Audio87511_track_titles);
			intent.putExtra(
					"com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
					R.array.Audio87511_track_descriptions);
			intent.putExtra(
					"com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					R.array.Audio87511_track_types);
			intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME",
					PLAYLIST_FILENAME);
			intent.putExtra(
					"com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
					true);
			startService(intent);
			showRefreshProgress();
		} else {
			Toast.makeText(this, R.string.unable_to_expand_playlist,
					Toast.LENGTH_LONG).show();
			updatePlaylistView(getListView());
		}
	}

	/**
	 * Reads the stored constant name, defaulting to OFF when nothing is stored. valueOf never
	 * returns null, so the fallback to the playlist or service mode runs only when
	 * getSharedPreferences returns null; a stored name that is not a constant throws.
	 */
	final RepeatMode getRepeatMode() {
		RepeatMode mode = null;
		SharedPreferences prefs = getSharedPreferences(
				"com.dalsaDex.Quran.mp3.full.AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null) {
			mode = RepeatMode.valueOf(prefs.getString(REPEAT_MODE,
					RepeatMode.OFF.name()));
		}
		if (mode == null) {
			if (playlist != null) {
				mode = playlist.getRepeatMode();
			} else if (audioService != null) {
				mode = audioService.getRepeatMode();
			} else {
				mode = RepeatMode.OFF;
			}
		}
		return mode;
	}

	/**
	 * Same scheme as getRepeatMode, defaulting to SEQUENTIAL when nothing is stored.
	 */
	final PlayMode getShuffleMode() {
		PlayMode mode = null;
		SharedPreferences prefs = getSharedPreferences(
				"com.dalsaDex.Quran.mp3.full.AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null) {
			mode = PlayMode.valueOf(prefs.getString(PLAYLIST_MODE,
					PlayMode.SEQUENTIAL.name()));
		}
		if (mode == null) {
			if (playlist != null) {
				mode = playlist.getPlayMode();
			} else if (audioService != null) {
				mode = audioService.getPlayMode();
			} else {
				mode = PlayMode.SEQUENTIAL;
			}
		}
		return mode;
	}

	/**
	 * Records the first visible row and its top offset, using 0 when no child is laid out, for
	 * updatePlaylistView to restore. Example: row 12 scrolled 30 px above the top gives listIndex
	 * 12 and listTop -30. These go to getPreferences, a file separate from the mode settings,
	 * together with the playlist's player state and current index.
	 */
	private void savePlaybackPosition() {
		int index = getListView().getFirstVisiblePosition();
		View v = getListView().getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor edit = prefs.edit();
			if (edit != null) {
				edit.putInt("listIndex", index);
				edit.putInt("listTop", top);
				if (playlist != null) {
					edit.putString(PLAYER_STATE, playlist.getPlayerState()
							.name());
					edit.putInt(CURRENT_TRACK, playlist.getCurrentIndex());
				}
				edit.commit();
			}
		}
	}

	/**
	 * False whenever the service or the playlist is missing; the audio receiver, updateSeekBar and
	 * the prev and next buttons depend on this check.
	 */
	final boolean isPlayingPlaylist() {
		boolean playlistPlaying = false;

		if (audioService != null && playlist != null) {
			playlistPlaying = playlist.isSamePlaylist(audioService.getPlaylist());
		}

		return playlistPlaying;
	}

	/**
	 * Does nothing until the time view has been looked up; after stopping, the view is made
	 * visible whatever state the blinking left it in.
	 */
	void stopBlinking() {
		if (positionTimer != null && timeCurrentView != null) {
			positionTimer.stop();
			timeCurrentView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A missing TelephonyManager counts as having a radio; only PHONE_TYPE_NONE counts as none.
	 */
	private boolean hasPhoneRadio() {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		return tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	/**
	 * When the service has a track, from whichever playlist, the text is listening_to with the
	 * now-playing text, skipped if empty or the no-track string, plus the uri for items that share
	 * it. Otherwise the playlist's current item is described. If the text is still empty, it falls
	 * back to the app title.
	 */
	private Intent buildShareIntent() {
		String shareText = "";

		if (audioService != null && audioService.hasTrack()) {
			String title = audioService.getNowPlayingText();

			if (title != null && title.length() > 0
					&& !title.equals(getString(R.string.no_track))) {
				shareText = getString(R.string.listening_to, title);
			}

			AudioItem item = audioService.getCurrentItem();

			if (item != null && item.shouldShareUri()) {
				if (shareText.length() > 0) {
					shareText += " ";
				}
				shareText += item.getUri();
			}
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			shareText = describeItem(playlist.getCurrentItem());
		}

		if (shareText.length() == 0) {
			shareText = getString(R.string.listening_to,
					ActionBarHelper.getAppTitle(this, themeId));
		}
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
		return shareIntent;
	}

	/**
	 * Before the menu has created the refresh item, the request is kept in refreshPending and
	 * replayed by onCreateOptionsMenu.
	 */
	private void showRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem
					.setActionView(R.layout.actionbar_indeterminate_progress);
			refreshPending = false;
		} else {
			refreshPending = true;
		}
	}

	void resetSeekBar() {
		if (seekBar == null) {
			seekBar = (SeekBar) findViewById(R.id.seekbar);
		}

		if (seekBar != null) {
			seekBar.setProgress(0);
		}

		setCurrentTime("0:00");
	}

	/**
	 * Also clears refreshPending, so a later menu creation does not bring the spinner back.
	 */
	final void hideRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		refreshPending = false;
	}

	/**
	 * Only while the service plays this playlist does it set the maximum, the progress and both
	 * time texts, showing 0:00 for a position or duration of -1. It also installs a new seek
	 * listener and syncs the buttons. For any other state the bar is disabled.
	 */
	final void updateSeekBar() {
		seekBar = (SeekBar) findViewById(R.id.seekbar);

		if (seekBar != null) {
			if (audioService != null && isPlayingPlaylist()) {
				seekBar.setEnabled(true);

				if (audioService.hasTrack()) {
					seekBar.setMax(audioService.getDuration());

					if (trackTitleView == null) {
						setTrackTitle(audioService
								.getNowPlayingText());
					}

					int position = audioService.getPosition();

					if (position != -1) {
						seekBar.setProgress(position);
						setCurrentTime(TimeFormatter.format(position));
					} else {
						seekBar.setProgress(0);
						setCurrentTime("0:00");
					}

					int duration = audioService.getDuration();

					if (duration != -1) {
						setTotalTime(TimeFormatter.format(duration));
					} else {
						setTotalTime("0:00");
					}

					if (audioService.isPlaying()) {
						// Posted on the seek bar, so progressRunnable runs on the UI thread one
						// second later; each call made during playback posts it again.
						seekBar.postDelayed(progressRunnable, 1000);
					}
				} else {
					seekBar.setProgress(0);
				}

				seekBar.setOnSeekBarChangeListener(new ProgressSeekBarListener(
						this));
				updatePlayPauseButtons(audioService.isPlaying());
			} else {
				seekBar.setEnabled(false);
			}
		}
	}

	/**
	 * Places the activity's playlist in the manager's static slot before sending SAVE; the
	 * resulting PLAYLIST_SAVED broadcast changes nothing on screen.
	 */
	final void savePlaylist() {
		Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.Audio87511.PlaylistManager.action.SAVE",
				null, this, Audio87511_PlaylistManager.class);
		intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME",
				PLAYLIST_FILENAME);
		Audio87511_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}

	void startBlinking() {
		if (positionTimer != null) {
			positionTimer.start();
		}
	}

	/**
	 * Reads both modes from preferences, so the icons show the stored values rather than the
	 * playlist's fields.
	 */
	void updateModeIndicators() {
		updateShuffleIndicator(getShuffleMode());
		updateRepeatIndicator(getRepeatMode());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		ActivityHooks.onBackPressed(this);
		super.onBackPressed();
	}

	/**
	 * Play pushes this playlist to the service and plays its current index, or 0 without a
	 * playlist. Prev and next go through the service only when it is playing this playlist;
	 * otherwise they only move the local list's current index and redraw it. The shuffle box
	 * toggles between two modes, and the repeat box cycles through off, one track, all tracks and
	 * back to off.
	 */
	@Override
	public void onClick(View view) {
		if (view != null) {
			int id = view.getId();

			if (id == R.id.play) {
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.update();

					Intent intent = new Intent(audioService.getPlayAction(), null,
							this, audioService.getClass());
					intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.TRACK_INDEX",
							playlist != null ? playlist.getCurrentIndex()
									: 0);
					intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);
					startService(intent);
				}
			} else if (id == R.id.pause) {
				if (audioService != null) {
					startService(new Intent(audioService.getPauseAction(), null,
							this, audioService.getClass()));
				}
			} else if (id == R.id.stop) {
				if (audioService != null) {
					startService(new Intent(audioService.getStopAction(), null,
							this, audioService.getClass()));
				}
			} else if (id == R.id.prev) {
				if (isPlayingPlaylist()) {
					startService(new Intent(audioService.getPreviousAction(),
							null, this, audioService.getClass()));
				} else {
					if (playlist != null) {
						playlist.previous();

						BaseAdapter adapter = (BaseAdapter) getListAdapter();

						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist,
								Toast.LENGTH_LONG).show();
					}
				}
			} else if (id == R.id.next) {
				if (isPlayingPlaylist()) {
					startService(new Intent(audioService.getNextAction(),
							null, this, audioService.getClass()));
				} else {
					if (playlist != null) {
						playlist.next(AdvanceReason.MANUAL);

						BaseAdapter adapter = (BaseAdapter) getListAdapter();

						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist,
								Toast.LENGTH_LONG).show();
					}
				}
			} else if (id == R.id.indicator_shuffle_box) {
				PlayMode mode = getShuffleMode();

				if (mode == PlayMode.SEQUENTIAL) {
					setShuffleMode(PlayMode.SHUFFLE,
							getString(R.string.audio_shuffle_is_on));
				} else {
					setShuffleMode(PlayMode.SEQUENTIAL,
							getString(R.string.audio_shuffle_is_off));
				}
			} else if (id == R.id.indicator_repeat_box) {
				RepeatMode mode = getRepeatMode();

				switch (mode) {
				case OFF:
					setRepeatMode(RepeatMode.ONE_TRACK,
							getString(R.string.repeating_current_song));
					break;
				case ONE_TRACK:
					setRepeatMode(RepeatMode.ALL_TRACKS,
							getString(R.string.repeating_all_songs));
					break;
				case ALL_TRACKS:
					setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
					break;
				}
			}
		}
	}

	/**
	 * The item id is the list row and the group id names the action; listOffset turns the row into
	 * a playlist index, so with offset 0 row 4 becomes index 4. Each known group returns handled
	 * even when its guard refused the action; unknown groups go to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem menuItem) {
		int position = menuItem.getItemId();
		boolean handled = false;

		if (position != -1) {
			position += listOffset;
			switch (menuItem.getGroupId()) {
			case CONTEXT_MENU_RINGTONE:
				if (ringtoneAllowed) {
					setAsSound(position, RingtoneManager.TYPE_RINGTONE);
				}
				handled = true;
				break;
			case CONTEXT_MENU_NOTIFICATION:
				if (notificationAllowed) {
					setAsSound(position,
							RingtoneManager.TYPE_NOTIFICATION);
				}
				handled = true;
				break;
			case CONTEXT_MENU_ALARM:
				if (alarmAllowed) {
					setAsSound(position, RingtoneManager.TYPE_ALARM);
				}
				handled = true;
				break;
			case CONTEXT_MENU_SHARE:
				if (shareAllowed) {
					Intent shareIntent = null;

					if (playlist != null) {
						AudioItem item = playlist.getItem(position);

						if (item != null) {
							String shareText = describeItem(item);

							if (shareText.length() == 0) {
								shareText = getString(
										R.string.listening_to,
										ActionBarHelper.getAppTitle(this,
												themeId));
							}
							shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("text/plain");
							shareIntent.putExtra(Intent.EXTRA_TEXT,
									shareText);
						} else {
							Toast.makeText(
									this,
									R.string.error_could_not_get_selected_item,
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist,
								Toast.LENGTH_LONG).show();
					}

					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				handled = true;
				break;
			// With a bound cache service the download is requested directly; otherwise a DOWNLOAD
			// intent with AUTOPLAY true starts the cache service with the same uri.
			case CONTEXT_MENU_CACHE_START_AND_PLAY:
				if (playlist != null) {
					AudioItem item = playlist.getItem(position);

					if (item != null) {
						if (item.isDownloadable() && !item.getSource().isLiveStream()) {
							if (cacheService != null) {
								cacheService.download(item.getUri(),
										false, true);
							} else {
								Intent intent = new Intent(
										"com.dalsaDex.Quran.mp3.full.AudioCache.action.DOWNLOAD",
										null,
										getApplicationContext(),
										AudioCacheService.class);
								intent.putExtra(
										"com.dalsaDex.Quran.mp3.full.extra.FROM_URI",
										item.getUri());
								intent.putExtra(
										"com.dalsaDex.Quran.mp3.full.extra.AUTOPLAY",
										true);
								startService(intent);
							}
						}
					}
				}
				handled = true;
				break;
			// The same as the case above, but the direct call and the intent both ask for no
			// autoplay.
			case CONTEXT_MENU_CACHE_START:
				if (playlist != null) {
					AudioItem item = playlist.getItem(position);

					if (item != null) {
						if (item.isDownloadable() && !item.getSource().isLiveStream()) {
							if (cacheService != null) {
								cacheService.download(item.getUri(),
										false, false);
							} else {
								Intent intent = new Intent(
										"com.dalsaDex.Quran.mp3.full.AudioCache.action.DOWNLOAD",
										null,
										getApplicationContext(),
										AudioCacheService.class);
								intent.putExtra(
										"com.dalsaDex.Quran.mp3.full.extra.FROM_URI",
										item.getUri());
								intent.putExtra(
										"com.dalsaDex.Quran.mp3.full.extra.AUTOPLAY",
										false);
								startService(intent);
							}
						}
					}
				}
				handled = true;
				break;
			case CONTEXT_MENU_CACHE_STOP:
				if (playlist != null && cacheService != null) {
					AudioItem item = playlist.getItem(position);

					if (item != null) {
						cacheService.cancelDownload(item.getUri());
					}
				}
				handled = true;
				break;
			case CONTEXT_MENU_CACHE_DELETE:
				if (playlist != null) {
					AudioItem item = playlist.getItem(position);

					if (item != null) {
						if (cacheService != null) {
							cacheService.deleteItem(item.getUri());
						} else {
							Intent intent = new Intent(
									"com.dalsaDex.Quran.mp3.full.AudioCache.action.DELETE",
									null,
									getApplicationContext(),
									AudioCacheService.class);
							intent.putExtra(
									"com.dalsaDex.Quran.mp3.full.extra.FROM_URI",
									item.getUri());
							startService(intent);
						}
					}
				}
				handled = true;
				break;
			case CONTEXT_MENU_TRACK_INFO:
				if (playlist != null) {
					AudioItem item = playlist.getItem(position);

					// Remembers the item for onPrepareDialog, which starts the metadata loader
					// when the progress dialog is shown.
					if (item != null) {
						item.getSource().isLiveStream();
						trackInfoItem = item;
						showDialog(DIALOG_GETTING_METADATA);
					}
				}
				handled = true;
				break;
			case CONTEXT_MENU_PLAY:
				playTrack(position);
				handled = true;
				break;
			case CONTEXT_MENU_RESUME:
				playTrack(position);
				handled = true;
				break;
			// Pause and stop act only when the row is the current track of the playlist the
			// service is playing; other rows are ignored.
			case CONTEXT_MENU_PAUSE:
				if (audioService != null && playlist != null) {
					boolean isCurrent = playlist.isSamePlaylist(audioService
							.getPlaylist());
					boolean isSelected = playlist.isCurrentIndex(position);

					if (isCurrent && isSelected) {
						audioService.update();
						audioService.setAutoPlay(false);
						startService(new Intent(
								audioService.getPauseAction(), null, this,
								audioService.getClass()));
					}
				}
				handled = true;
				break;
			case CONTEXT_MENU_STOP:
				if (audioService != null && playlist != null) {
					boolean isCurrent = playlist.isSamePlaylist(audioService
							.getPlaylist());
					boolean isSelected = playlist.isCurrentIndex(position);

					if (isCurrent && isSelected) {
						audioService.update();
						audioService.setAutoPlay(false);
						startService(new Intent(
								audioService.getStopAction(), null, this,
								audioService.getClass()));
					}
				}
				handled = true;
				break;
			// The current track is also rewound with seekTo(0). For any row with a bound cache
			// service, the cached progress is set to 0, and the list is redrawn when something
			// changed.
			case CONTEXT_MENU_RESET:
				if (audioService != null && playlist != null) {
					boolean isCurrent = playlist.isSamePlaylist(audioService
							.getPlaylist());
					boolean isSelected = playlist.isCurrentIndex(position);
					boolean actionTaken = false;

					if (isCurrent && isSelected) {
						audioService.update();
						audioService.setAutoPlay(false);
						audioService.seekTo(0);
						if (cacheService != null) {
							cacheService.setProgress(
									playlist.getUriAt(position),
									0);
						}
						actionTaken = true;
					} else if (cacheService != null) {
						cacheService.setProgress(
								playlist.getUriAt(position), 0);
						actionTaken = true;
					}

					if (actionTaken) {
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				handled = true;
				break;
			default:
				return super.onContextItemSelected(menuItem);
			}
		} else {
			handled = super.onContextItemSelected(menuItem);
		}
		return handled;
	}

	/**
	 * Inflates the controls stub, wires the buttons, sets up the action bar and restores dialog
	 * and status state from the bundle. It then chooses how the playlist will arrive: a load
	 * request, a direct build, or a request the manager already has running.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ViewStub musicControls = null;
		TextView title;

		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list);
		musicControls = (ViewStub) findViewById(R.id.music_controls);
		if (musicControls != null) {
			musicControls.setLayoutResource(R.layout.music_controls);
			musicControls.setInflatedId(ViewStub.NO_ID);
			View inflatedView = musicControls.inflate();

			if (inflatedView == null) {
				musicControls.setVisibility(View.GONE);
			} else {
				title = (TextView) inflatedView
						.findViewById(R.id.track_title);
				if (title != null) {
					try {
						title.setTextColor(ColorParser.parse("#bebebe"));
					} catch (IllegalArgumentException e) {
						// Not a valid color; keep the default
					}
				}
			}
		}

		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}

		if (playButton != null) {
			playButton.setOnClickListener(this);
		}

		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}

		if (pauseButton != null) {
			pauseButton.setOnClickListener(this);
		}

		ImageButton imageButton = (ImageButton) findViewById(R.id.prev);
		if (imageButton != null) {
			imageButton.setOnClickListener(this);
		}

		imageButton = (ImageButton) findViewById(R.id.next);
		if (imageButton != null) {
			imageButton.setOnClickListener(this);
		}

		View indicator = findViewById(R.id.indicator_shuffle_box);
		if (indicator != null) {
			indicator.setOnClickListener(this);
		}

		indicator = findViewById(R.id.indicator_repeat_box);
		if (indicator != null) {
			indicator.setOnClickListener(this);
		}

		// Read only once per instance, then reused by onStart, buildShareIntent and the share
		// fallbacks.
		if (themeId == -1) {
			themeId = ActionBarHelper.getThemeStyle(this);
		}
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper
					.setupActionBar(actionBar,
							false,
							themeHelper
									.shouldUseHomeAsUp(this, "classic"));
			ActionBarHelper.applyTheme(this, actionBar, themeId);
		}

		ListView lv = getListView();
		registerForContextMenu(lv);

		View backgroundFrosting = findViewById(R.id.background_frosting);
		if (backgroundFrosting != null) {
			backgroundFrosting.setBackgroundColor(0x7f333333);
		}

		boolean haveTrackInfo = false;

		if (savedInstanceState != null) {
			// Restore value of members from saved state
			showingTrackInfo = savedInstanceState
					.getBoolean(SHOWING_TRACK_INFO);
			trackInfoItem = (AudioItem) savedInstanceState.getParcelable(GETTING_TRACK_INFO);
			if (trackInfoItem != null) {
				haveTrackInfo = true;
			}
			trackInfoTitle = savedInstanceState.getString(TRACK_INFO_TITLE);
			trackInfoAlbum = savedInstanceState.getString(TRACK_INFO_ALBUM);
			trackInfoArtist = savedInstanceState.getString(TRACK_INFO_ARTIST);
			trackInfoYear = savedInstanceState.getString(TRACK_INFO_YEAR);
			trackInfoShoutcast = savedInstanceState
					.getString(TRACK_INFO_SHOUTCAST);
			trackInfoDescription = savedInstanceState
					.getString(TRACK_INFO_DESCRIPTION);
			trackInfoScrollY = savedInstanceState
					.getInt(TRACK_INFO_SCROLL_Y, 0);
			statusText = savedInstanceState.getString(STATUS_TEXT);
			if (statusText != null) {
				setTrackTitle(statusText);
			}
			refreshPending = savedInstanceState.getBoolean(STARTPROGRESS);
			needRefreshAction = savedInstanceState
					.getBoolean(NEED_REFRESH_ACTION);
			playlistExpandable = savedInstanceState
					.getBoolean(PLAYLIST_IS_EXPANDABLE);
		}

		pendingSync = false;

		// When the manager is already loading or expanding, its pending broadcast will install the
		// playlist, so only the flags and the spinner are restored here.
		boolean usingSavedPlaylist = Audio87511_PlaylistManager.isLoadingOrExpanding(this);

		if (!usingSavedPlaylist) {
			// Check whether the playlist can be expanded
			playlistExpandable = Playlist.isExpandable(this,
					R.array.Audio87511_track_types,
					R.array.Audio87511_track_files);

			if (playlistExpandable) {
				// Try to load a stored playlist, if one has been saved
				needRefreshAction = true;
				// Restoring track info loads with a maximum age of 0; otherwise the age is 24 * 60
				// * 60 * 1000 = 86,400,000 ms.
				long maxAge = (showingTrackInfo || haveTrackInfo) ? 0
						: 24 * 60 * 60 * 1000;
				loadPlaylist(maxAge);
			} else {
				// We can't expand the playlist, so just create and present
				// the basic playlist.
				playlist = new PlaylistExpander(this)
						.setName("Audio87511/playlist_515636_530702_87511")
						.setTracks(
								this,
								R.array.Audio87511_track_files,
								R.array.Audio87511_track_titles,
								R.array.Audio87511_track_descriptions,
								R.array.Audio87511_track_types)
						.setSource(PlaylistSource.AUTOMATIC)
						.setPlayMode(getShuffleMode()).setRepeatMode(getRepeatMode())
						.setOwner(getClass().getName()).build();
				updatePlaylistView(lv);
			}
		} else {
			// Only a fresh start recomputes the flags; a recreated activity keeps the values
			// restored from the bundle.
			if (savedInstanceState == null) {
				playlistExpandable = Playlist.isExpandable(this,
						R.array.Audio87511_track_types,
						R.array.Audio87511_track_files);
				needRefreshAction = playlistExpandable;
			}

			if (Audio87511_PlaylistManager.isExpanding(this)) {
				// We're expanding the playlist,
				// so show a progress indicator on the refresh button
				showRefreshProgress();
			}
		}

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		ActivityHooks.onCreate(this,
				(LinearLayout) findViewById(R.id.contentLayout));
		ScreenHelper.init(this);
		Display d = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();
		if (d != null) {
			lastRotation = d.getRotation();
		}
	}

	/**
	 * Items carry the raw list row as their id, and onContextItemSelected adds listOffset. Track
	 * info needs a non-null item, the ringtone entry also needs a phone radio, and download needs
	 * a downloadable item that is not a live stream.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int position = info.position + listOffset;
		boolean isSelectable = playlist != null ? playlist
				.isValidIndex(position) : false;
		if (isSelectable) {
			AudioItem item = playlist.getItem(position);

			if (item != null) {
				menu.setHeaderTitle(item.getTitle());
				menu.add(CONTEXT_MENU_TRACK_INFO, info.position, 0,
						R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}

			if (ringtoneAllowed && hasPhoneRadio()) {
				menu.add(CONTEXT_MENU_RINGTONE, info.position, 0,
						R.string.audio_context_menu_ringtone);
			}

			if (notificationAllowed) {
				menu.add(CONTEXT_MENU_NOTIFICATION, info.position, 0,
						R.string.audio_context_menu_notification_sound);
			}

			if (alarmAllowed) {
				menu.add(CONTEXT_MENU_ALARM, info.position, 0,
						R.string.audio_context_menu_alarm_sound);
			}

			if (shareAllowed) {
				menu.add(CONTEXT_MENU_SHARE, info.position, 0,
						R.string.audio_context_menu_share);
			}

			if (item != null && item.isDownloadable() && !item.getSource().isLiveStream()) {
				menu.add(CONTEXT_MENU_CACHE_START, info.position, 0,
						R.string.audio_context_menu_download);
			}
		}
	}

	/**
	 * Called once per id by the managed-dialog mechanism; the track-info view is kept in
	 * trackInfoView so onPrepareDialog and onSaveInstanceState can reach its fields.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog result = null;

		switch (id) {
		case DIALOG_ABOUT:
			result = AboutDialogs.createAboutDialog(this);
			break;
		case DIALOG_TRACK_INFO:
			trackInfoView = LayoutInflater.from(this).inflate(
					R.layout.audio_track_info, null);
			result = new AlertDialog.Builder(this)
					.setTitle(R.string.track_info_dialog_title)
					.setView(trackInfoView)
					.setPositiveButton(android.R.string.ok,
							new DialogOkListener(this))
					.setOnCancelListener(new DialogCancelListener2(this))
					.create();
			break;
		case DIALOG_GETTING_METADATA:
			ProgressDialog progressDlg = new ProgressDialog(this);
			result = progressDlg;
			progressDlg.setMessage(getString(R.string.getting_track_info));
			progressDlg.setIndeterminate(true);
			progressDlg.setOnCancelListener(new MetadataDialogCancelListener(
					this));
			break;

		default:
			result = super.onCreateDialog(id);
		}

		return result;
	}

	/**
	 * The share provider gets the intent buildShareIntent returns when the menu is created. The
	 * refresh item is kept only when needRefreshAction is set, and a spinner requested earlier is
	 * then shown on it.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);
		if (shareMenuEnabled) {
			MenuItem shareItem = menu.findItem(R.id.share);
			if (shareItem != null) {
				ShareActionProvider shareActionProvider = (ShareActionProvider) shareItem
						.getActionProvider();

				if (shareActionProvider != null) {
					shareActionProvider.setShareHistoryFileName(SHARE_HISTORY_FILE);
					shareActionProvider.setShareIntent(buildShareIntent());
				}
			}
		} else {
			menu.removeItem(R.id.share);
		}

		inflater.inflate(R.menu.default_options_menu, menu);
		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			if (refreshPending) {
				showRefreshProgress();
			}
		} else {
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Stops the blink timer, cancels any running info task and drops the references to the service
	 * item and the artwork drawables.
	 */
	@Override
	protected void onDestroy() {
		ActivityHooks.onDestroy(this);
		super.onDestroy();
		positionTimer.stop();
		AudioService audioService = this.audioService;
		if (infoTask != null) {
			infoTask.cancel(true);
			infoTask = null;
		}
		trackInfoItem = null;
		this.audioService = null;
		if (artworkView != null) {
			artworkView.setImageDrawable(null);
			artworkView.setBackgroundDrawable(null);
			artworkView = null;
		}
	}

	/**
	 * A tap plays the tapped track; a row that maps to a negative index is ignored.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		int trackIndex = position + listOffset;
		if (trackIndex >= 0) {
			playTrack(trackIndex);
		}
		super.onListItemClick(l, v, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		switch (item.getItemId()) {
		// Scrolls to the current track only when the service is playing this playlist and an index
		// is set; otherwise it shows a toast and still counts as handled.
		case R.id.goto_current_track:
			if (playlist != null) {
				AudioService s = audioService;
				if (s != null && playlist.isSamePlaylist(s.getPlaylist())
						&& playlist.getCurrentIndex() != -1) {
					getListView().setSelection(playlist.getCurrentIndex() - listOffset);
					handled = true;
				}
			}

			if (!handled) {
				Toast.makeText(this, R.string.no_current_track,
						Toast.LENGTH_LONG).show();
				handled = true;
			}
			break;
		case R.id.repeat_mode_all:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				handled = true;
			}
			break;
		case R.id.repeat_mode_single:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				handled = true;
			}
			break;
		case R.id.repeat_mode_off:
			if (playlist != null) {
				setRepeatMode(RepeatMode.OFF, null);
				handled = true;
			}
			break;
		case R.id.shuffle_mode_off:
			setShuffleMode(PlayMode.SEQUENTIAL, null);
			break;
		case R.id.shuffle_mode_on:
			setShuffleMode(PlayMode.SHUFFLE, null);
			break;
		case R.id.share:
			startActivity(buildShareIntent());
			handled = true;
			break;
		// Stores the scroll position first, so updatePlaylistView can restore it after the
		// expansion.
		case R.id.refresh:
			savePlaybackPosition();
			expandPlaylist();
			handled = true;
			break;
		case R.id.stop:
			if (audioService != null) {
				startService(new Intent(audioService.getStopAction(), null, this,
						audioService.getClass()));
			}
			handled = true;
			break;
		}

		if (!handled) {
			if (ActionBarHelper.handleOptionsItem(this, item)) {
				handled = true;
			} else {
				handled = super.onOptionsItemSelected(item);
			}
		}

		return handled;
	}

	/**
	 * Stores the scroll position on every pause so a later updatePlaylistView can restore it.
	 */
	@Override
	protected void onPause() {
		ActivityHooks.onPause(this);
		super.onPause();
		savePlaybackPosition();
		configChanging = false;
	}

	/**
	 * For the track-info dialog, each field shows its heading, rule and text only when the value
	 * is non-empty; an empty title shows the no-title string instead. For the metadata dialog, it
	 * starts the loader for the remembered item: StreamInfoTask for live streams, an asset
	 * descriptor for assets, and FileInfoTask for anything else.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog d) {
		super.onPrepareDialog(id, d);
		if (id == DIALOG_TRACK_INFO) {
			if (showingTrackInfo && trackInfoView != null) {
				TextView titleText = (TextView) trackInfoView
						.findViewById(R.id.title_text);

				if (titleText != null) {
					if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
						titleText.setText(trackInfoTitle);
					} else {
						titleText
								.setText(getString(R.string.track_has_no_title));
					}
				}

				View artistHeading = trackInfoView
						.findViewById(R.id.artist_heading);
				View artistLine = trackInfoView.findViewById(R.id.artist_line);
				TextView artistText = (TextView) trackInfoView
						.findViewById(R.id.artist_text);

				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if (artistHeading != null) {
						artistHeading.setVisibility(View.VISIBLE);
					}

					if (artistLine != null) {
						artistLine.setVisibility(View.VISIBLE);
					}

					if (artistText != null) {
						artistText.setText(trackInfoArtist);
						artistText.setVisibility(View.VISIBLE);
					}
				} else {
					if (artistHeading != null) {
						artistHeading.setVisibility(View.GONE);
					}

					if (artistLine != null) {
						artistLine.setVisibility(View.GONE);
					}

					if (artistText != null) {
						artistText.setVisibility(View.GONE);
					}
				}

				View albumHeading = trackInfoView.findViewById(R.id.album_heading);
				View albumLine = trackInfoView.findViewById(R.id.album_line);
				TextView albumText = (TextView) trackInfoView
						.findViewById(R.id.album_text);

				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if (albumHeading != null) {
						albumHeading.setVisibility(View.VISIBLE);
					}

					if (albumLine != null) {
						albumLine.setVisibility(View.VISIBLE);
					}

					if (albumText != null) {
						albumText.setText(trackInfoAlbum);
						albumText.setVisibility(View.VISIBLE);
					}
				} else {
					if (albumHeading != null) {
						albumHeading.setVisibility(View.GONE);
					}

					if (albumLine != null) {
						albumLine.setVisibility(View.GONE);
					}

					if (albumText != null) {
						albumText.setVisibility(View.GONE);
					}
				}

				View yearHeading = trackInfoView.findViewById(R.id.year_heading);
				View yearLine = trackInfoView.findViewById(R.id.year_line);
				TextView yearText = (TextView) trackInfoView
						.findViewById(R.id.year_text);

				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					if (yearHeading != null) {
						yearHeading.setVisibility(View.VISIBLE);
					}

					if (yearLine != null) {
						yearLine.setVisibility(View.VISIBLE);
					}

					if (yearText != null) {
						yearText.setText(trackInfoYear);
						yearText.setVisibility(View.VISIBLE);
					}
				} else {
					if (yearHeading != null) {
						yearHeading.setVisibility(View.GONE);
					}

					if (yearLine != null) {
						yearLine.setVisibility(View.GONE);
					}

					if (yearText != null) {
						yearText.setVisibility(View.GONE);
					}
				}

				View shoutcastHeading = trackInfoView
						.findViewById(R.id.shoutcast_heading);
				View shoutcastLine = trackInfoView
						.findViewById(R.id.shoutcast_line);
				TextView shoutcastText = (TextView) trackInfoView
						.findViewById(R.id.shoutcast_text);

				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
					if (shoutcastHeading != null) {
						shoutcastHeading.setVisibility(View.VISIBLE);
					}

					if (shoutcastLine != null) {
						shoutcastLine.setVisibility(View.VISIBLE);
					}

					if (shoutcastText != null) {
						shoutcastText.setText(trackInfoShoutcast);
						shoutcastText.setVisibility(View.VISIBLE);
					}
				} else {
					if (shoutcastHeading != null) {
						shoutcastHeading.setVisibility(View.GONE);
					}

					if (shoutcastLine != null) {
						shoutcastLine.setVisibility(View.GONE);
					}

					if (shoutcastText != null) {
						shoutcastText.setVisibility(View.GONE);
					}
				}

				View descriptionHeading = trackInfoView
						.findViewById(R.id.description_heading);
				View descriptionLine = trackInfoView
						.findViewById(R.id.description_line);
				TextView descriptionText = (TextView) trackInfoView
						.findViewById(R.id.description_text);

				if (trackInfoDescription != null
						&& trackInfoDescription.length() > 0) {
					if (descriptionHeading != null) {
						descriptionHeading.setVisibility(View.VISIBLE);
					}

					if (descriptionLine != null) {
						descriptionLine.setVisibility(View.VISIBLE);
					}

					if (descriptionText != null) {
						descriptionText.setText(trackInfoDescription);
						descriptionText.setVisibility(View.VISIBLE);

						ScrollView scrollView = (ScrollView) trackInfoView
								.findViewById(R.id.scrollview);

						if (scrollView != null) {
							// Posted rather than run at once, so the scroll happens after the
							// current pass over the dialog's views.
							scrollView.post(new ScrollToPositionRunnable2(
									this, scrollView));
						}
					}
				} else {
					if (descriptionHeading != null) {
						descriptionHeading.setVisibility(View.GONE);
					}

					if (descriptionLine != null) {
						descriptionLine.setVisibility(View.GONE);
					}

					if (descriptionText != null) {
						descriptionText.setVisibility(View.GONE);
					}
				}

			}
		} else if (id == DIALOG_GETTING_METADATA) {
			AudioItem item = trackInfoItem;
			if (item != null) {
				if (item.getSource().isLiveStream()) {
					trackInfoItem = item;
					StreamMetadataCallbackAlt callback = new StreamMetadataCallbackAlt(
							this, item);
					StreamInfoTask streamTask = new StreamInfoTask(callback);
					infoTask = streamTask;
					streamTask.execute(new String[] { item.getUri() });
				} else {
					trackInfoItem = item;
					TrackInfoCallback3 callback = new TrackInfoCallback3(
							this, item);
					if (item.isAsset()) {
						MetadataLoadTask metadataTask = new MetadataLoadTask(callback);
						infoTask = metadataTask;
						try {
							String filename = item
									.getUri();
							String playlistFolderName = playlist != null ? playlist
									.getFolder() : null;

							// Asset names are relative to the playlist folder; folder "f" and uri
							// "a.mp3" open "f/a.mp3".
							if (playlistFolderName != null
									&& !"".equals(playlistFolderName)) {
								filename = playlistFolderName + "/"
										+ filename;
							}
							metadataTask.execute(new AssetFileDescriptor[] { getAssets().openFd(filename) });
						} catch (IOException e) {
							e.printStackTrace();
							infoTask = null;
							trackInfoItem = null;
							if (handler != null) {
								handler.post(new FallbackTrackInfoRunnable(
										this, item));
							}
						}
					} else {
						FileInfoTask fileTask = new FileInfoTask(callback);
						infoTask = fileTask;
						fileTask.execute(new String[] { item.getUri() });
					}
				}
			} else {
				// With no remembered item, an error runnable is posted instead of starting a
				// loader.
				if (handler != null) {
					handler.post(new TrackInfoErrorRunnable(this));
				}
			}
		}
	}

	/**
	 * Checks the submenu entries that match the modes stored in preferences, so the menu reflects
	 * the stored values each time it opens.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem mode = menu.findItem(R.id.shuffle_mode);

		if (mode != null) {
			SubMenu submode = mode.getSubMenu();

			if (submode != null) {
				int idSelected = getShuffleMode() == PlayMode.SEQUENTIAL ? R.id.shuffle_mode_off
						: R.id.shuffle_mode_on;
				MenuItem selectedMode = submode.findItem(idSelected);

				if (selectedMode != null) {
					selectedMode.setChecked(true);
				}
			}
		}

		mode = menu.findItem(R.id.repeat_mode);

		if (mode != null) {
			SubMenu submode = mode.getSubMenu();

			if (submode != null) {
				RepeatMode repeatMode = getRepeatMode();
				int idSelected = R.id.repeat_mode_off;

				switch (repeatMode) {
				case OFF:
					idSelected = R.id.repeat_mode_off;
					break;
				case ONE_TRACK:
					idSelected = R.id.repeat_mode_single;
					break;
				case ALL_TRACKS:
					idSelected = R.id.repeat_mode_all;
					break;
				}

				MenuItem selectedMode = submode.findItem(idSelected);

				if (selectedMode != null) {
					selectedMode.setChecked(true);
				}
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * For an expandable playlist the manager's last status decides: EXPANDED runs the expansion
	 * again, SAVED reloads the saved file with a 24-hour age, and any other status leaves the list
	 * as it is.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (playlistExpandable) {
			ActivityHooks.onRestart();
			PlaylistStatus status = Audio87511_PlaylistManager
					.readStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				loadPlaylist(24 * 60 * 60 * 1000);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		listState = savedInstanceState.getParcelable(LIST_STATE);
	}

	/**
	 * The list state is restored here rather than in onRestoreInstanceState, then dropped so it is
	 * applied once.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (listState != null) {
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		ActivityHooks.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		configChanging = true;
		return super.onRetainNonConfigurationInstance();
	}

	/**
	 * The dialog scroll offset is read only while track info is showing; otherwise no scroll value
	 * is written to the bundle.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Save UI state changes to the savedInstanceState.
		// This bundle will be passed to onCreate if the process is
		// killed and restarted.
		listState = getListView().onSaveInstanceState();
		outState.putParcelable(LIST_STATE, listState);
		if (trackInfoItem != null) {
			outState.putParcelable(GETTING_TRACK_INFO, trackInfoItem);
		}
		outState.putBoolean(SHOWING_TRACK_INFO, showingTrackInfo);

		if (showingTrackInfo && trackInfoView != null) {
			View scrollView = trackInfoView.findViewById(R.id.scrollview);

			if (scrollView != null) {
				trackInfoScrollY = scrollView.getScrollY();
				outState.putInt(TRACK_INFO_SCROLL_Y, trackInfoScrollY);
			}
		}

		outState.putString(TRACK_INFO_TITLE, trackInfoTitle);
		outState.putString(TRACK_INFO_ALBUM, trackInfoAlbum);
		outState.putString(TRACK_INFO_ARTIST, trackInfoArtist);
		outState.putString(TRACK_INFO_YEAR, trackInfoYear);
		outState.putString(TRACK_INFO_SHOUTCAST, trackInfoShoutcast);
		outState.putString(TRACK_INFO_DESCRIPTION, trackInfoDescription);
		outState.putBoolean(STARTPROGRESS, refreshPending);
		outState.putBoolean(NEED_REFRESH_ACTION, needRefreshAction);
		outState.putBoolean(PLAYLIST_IS_EXPANDABLE, playlistExpandable);
		outState.putString(STATUS_TEXT, statusText);
	}

	/**
	 * Binding is guarded by serviceBound and bindRequested, and each receiver is registered only
	 * while its field is null, matching onStop, which nulls them. Binding is asynchronous, so on a
	 * first start audioService may still be null when updateSeekBar runs, and the bar is then
	 * disabled.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		ActivityHooks.onStart(this);
		ActionBarHelper.updateActionBar(getSupportActionBar(), themeId);
		playerType = PodcastPreferences.getPlayerType(this);

		if (!serviceBound && !bindRequested) {
			Intent intent;
			bindRequested = true;
			intent = new Intent(
					"com.dalsaDex.Quran.mp3.full.audio.action.START", null, this,
					AudioService.class);
			intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);
			bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
		}

		if (audioReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.dalsaDex.Quran.mp3.full.broadcast.STATE_CHANGED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.POSITION_CHANGED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.TRACK_CHANGED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioReceiver = new Audio87511$AudioServiceReceiver(this);

			if (audioReceiver != null) {
				registerReceiver(audioReceiver, filter);
			}
		}

		if (ringtoneReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.dalsaDex.Quran.mp3.full.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new Audio87511$SetRingtoneReceiver(this);

			if (ringtoneReceiver != null) {
				registerReceiver(ringtoneReceiver, filter);
			}
		}

		if (playlistReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.dalsaDex.Quran.mp3.full.Audio87511.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.Audio87511.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.Audio87511.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.Audio87511.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.Audio87511.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistReceiver = new Audio87511$PlaylistManagerReceiver(this);

			if (playlistReceiver != null) {
				registerReceiver(playlistReceiver, filter);
			}
		}

		if (cacheReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.STATUS_CHANGE");
			filter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DOWNLOADING");
			filter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DOWNLOADED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.ALREADY_IN_CACHE");
			filter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DELETED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			// This receiver has no constructor argument, so its activity field is set directly
			// after construction.
			cacheReceiver = new Audio87511$AudioCacheServiceReceiver();
			cacheReceiver.activity = this;
			registerReceiver(cacheReceiver, filter);
		}

		// The cache connection loads this screen's cache file; the task then checks the cache
		// states of the playlist's tracks.
		bindService(new Intent(this, AudioCacheService.class), cacheConnection,
				Context.BIND_AUTO_CREATE);
		expandTask = new CacheStateTask();
		expandTask.owner = this;
		expandTask.execute();
		updateSeekBar();
	}

	/**
	 * Saves an expandable playlist unless the manager is already saving or expanding. It then
	 * cancels the cache task, undoes each binding and registration from onStart, and drops the
	 * cached views so the next start looks them up again.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (playlistExpandable && !Audio87511_PlaylistManager.isSavingOrExpanding(this)) {
			savePlaylist();
		}
		if (expandTask != null) {
			expandTask.cancel(true);
			expandTask = null;
		}
		if (serviceBound || bindRequested) {
			unbindService(audioConnection);
			serviceBound = false;
			bindRequested = false;
		}
		if (audioReceiver != null) {
			unregisterReceiver(audioReceiver);
			audioReceiver = null;
		}
		if (ringtoneReceiver != null) {
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}
		if (playlistReceiver != null) {
			unregisterReceiver(playlistReceiver);
			playlistReceiver = null;
		}
		if (cacheReceiver != null) {
			unregisterReceiver(cacheReceiver);
			cacheReceiver = null;
		}
		// Unbound on every stop, because onStart binds the cache service on every start.
		unbindService(cacheConnection);
		trackTitleView = null;
		seekBar = null;
		hideRefreshProgress();
		ActivityHooks.onStop(this);
	}

	@Override
	protected void onUserLeaveHint() {
		AudioService audioService = this.audioService;
	}
}
