/*
 * Shows a playlist of audio tracks with play, pause, previous, next, shuffle and repeat controls,
 * and forwards user actions as intents to a bound playback service and a cache service. The
 * playlist is either built at once from resource arrays or, when expandable, loaded or expanded by
 * a playlist manager service; the result comes back through PlaylistManagerReceiver and the
 * manager's static current playlist. onStart binds the services and registers the receivers, and
 * onStop saves, unbinds and unregisters them. Shuffle and repeat modes live in shared preferences
 * and are read from there whenever needed.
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

/** Displays a playlist of audio files. */
public class Audio87505 extends SherlockListActivity implements View.OnClickListener {

	private static boolean debugMode = true;

	/**
	 * Shared by all instances; onCreate asks it whether the action bar should use home-as-up.
	 */
	private static HomeAsUpHelper themeHelper = new HomeAsUpHelper();

	private Audio87505$PlaylistManagerReceiver playlistManagerReceiver;

	/**
	 * A fresh CacheStatusRefreshTask is started on each onStart and cancelled in onStop.
	 */
	private CacheStatusRefreshTask loadTask;

	/** Content view of the track info dialog */
	private View trackInfoView;

	/** Used to store track info dialog scroll Y offset */
	int trackInfoScrollY;

	/**
	 * Texts shown in dialog 2. A null or empty value hides that row. They are saved in
	 * onSaveInstanceState and restored in onCreate so the dialog can be rebuilt after recreation.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;

	/**
	 * Item whose details dialog 3 is fetching. It is set by context menu group 6, saved under
	 * "GettingTrackInfo", and cleared in onDestroy.
	 */
	AudioItem pendingTrack;

	/** Information about the track info task */
	TrackInfoTask trackInfoTask;

	/**
	 * True when the playlist comes through the manager service. It decides whether onCreate loads
	 * or builds, whether onStop saves, and whether onRestart reloads.
	 */
	private boolean playlistExpandable;

	/**
	 * One-shot flag consumed by refreshListAdapter, which may start track 0 and then clears it.
	 */
	boolean playlistNeedsSync;

	private boolean configChanging;

	/**
	 * List scroll state carried from onRestoreInstanceState to onResume, where it is applied once
	 * and then cleared.
	 */
	private Parcelable listState;

	/** action item indicating a refresh action is underway */
	private MenuItem refreshMenuItem;

	/** Show the refresh progress once the action item is available */
	private boolean refreshPending;

	/** Should we enable the refresh action? */
	private boolean needRefreshAction;

	/**
	 * Saved with instance state. Together with pendingTrack, it makes onCreate request the
	 * playlist load with a max age of 0.
	 */
	boolean showingTrackInfo;

	/**
	 * Added to adapter positions to get playlist indexes in clicks and context menus, and
	 * subtracted again when scrolling to the current track.
	 */
	private int listOffset;

	/**
	 * Replaced wholesale by PlaylistManagerReceiver when the manager reports a loaded or expanded
	 * list.
	 */
	Playlist playlist;

	PendingOperation pendingRequest;

	/** SeekBar showing position in current track */
	SeekBar seekBar;

	/**
	 * Looked up lazily by setCurrentTimeText. stopBlinking only acts once this lookup has
	 * happened.
	 */
	TextView currentTimeView;

	/**
	 * Looked up lazily by setTotalTimeText.
	 */
	private TextView totalTimeView;

	/**
	 * Reset to null in playTrack and onStop, so the next setTrackTitle looks the view up again.
	 */
	private TextView trackTitleView;

	/** ImageView that can be made to blink */
	private ImageView artworkView;

	/** Button for playing a new selection */
	private ImageButton playButton;

	/** Button for pausing playback */
	private ImageButton pauseButton;

	/**
	 * Last text given to setTrackTitle, kept even when the view is missing. It is saved under
	 * "StatusText" and compared with the no-track string by the service receiver.
	 */
	String statusText;

	/** Android server end of connection to the playback service */
	AudioService playbackService;

	/**
	 * Each receiver field is created and registered in onStart only while null, and unregistered
	 * and nulled in onStop, so a restart registers it exactly once.
	 */
	private Audio87505$AudioServiceReceiver serviceReceiver;

	boolean cacheAvailable;

	/** Client end of connection to the cache service */
	AudioCacheService cacheService;

	private Audio87505$SetRingtoneReceiver ringtoneReceiver;

	private Audio87505$AudioCacheServiceReceiver cacheReceiver;

	/** The theme type this Activity was created with. */
	int themeStyle = -1;

	/**
	 * Refreshed from PodcastPreferences on every onStart.
	 */
	private PlayerType playerType = PlayerType.STREAM;

	/** Toast reused for short messages. */
	private Toast toast = null;

	/**
	 * Checked by playTrack and onStop and cleared in onStop; it is never set true in this class.
	 */
	boolean serviceBound = false;

	/**
	 * Set just before each bindService call, so onStart and playTrack don't bind twice and onStop
	 * unbinds even if the connection hasn't reported yet.
	 */
	private boolean serviceBindRequested = false;

	/** Whether the user allows setting an audio item as a ringtone. */
	private boolean ringtoneAllowed = true;

	/** Whether the user allows setting an audio item as notification sound. */
	private boolean notificationAllowed = true;

	/** Whether the user allows setting an audio item as an alarm sound. */
	private boolean alarmAllowed = true;

	/** Whether the user is allowed to share the items on this playlist. */
	private boolean shareAllowed = true;

	/** Whether sharing is possible at all. */
	private boolean shareMenuEnabled = true;

	boolean forceRefresh = false;

	/**
	 * Posts the follow-up track info tasks from onPrepareDialog.
	 */
	private final Handler handler = new Handler();

	/** Display rotation at last onCreate(). */
	private int displayRotation = -1;

	/** Service connection for playback service */
	private ServiceConnection playbackConnection = new PlayerServiceConnection(this);

	/** Service connection for the cache service */
	private ServiceConnection cacheConnection = new CacheServiceConnection(this);

	/**
	 * Blinks the elapsed time through BlinkingViewTask. Pause starts it; Playing, Stopped,
	 * Preparing and onDestroy stop it.
	 */
	ProgressTicker2 progressTicker = new ProgressTicker2(new BlinkingViewTask(this));

	/** Updates the elapsed time on the tracker bar */
	Runnable seekBarUpdater = new ProgressUpdateTask(this);

	/**
	 * Format a string to describe playing to a specific track.
	 *
	 * @param item The {@code AudioItem} to format
	 *
	 * @return The formatted string
	 */
	private String formatTrackLabel(AudioItem item) {
		// The title is followed by the non-empty ones of artist, album and year in parentheses;
		// for example, title A, artist B, no album, year 1999 gives "A (B, 1999)". With no title
		// the URI is used, and a null item gives an empty label. The label is then put into the
		// listening_to resource string.
		String label = "";
		if (item != null) {
			String title = item.getTitle();
			if ((title != null) && (title.length() > 0)) {
				String artist =
					item.getArtist();
				String album =
					item.getAlbum();
				String year =
					item.getYear();
				boolean hasArtist = artist != null && artist.length() > 0;
				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasYear = year != null && year.length() > 0;

				if (hasArtist || hasAlbum || hasYear) {
					label = title + " (";
					if (hasArtist) {
						label += artist;
						if (hasAlbum) {
							label += ", " + album;
						}
						if (hasYear) {
							label +=", " + year;
						}
					} else if (hasAlbum)
					{
						label += album;
						if (hasYear) {
							label += ", " + year;
						}
					} else if (hasYear)
						label += year;
					label += ")";
				} else
					label = title;
				// The URI is appended after a space only for items that ask for it.
				if (item.shouldShareUri()) {
					if (label.length() > 0) {
						label += " ";
					}
					label += item.getUri();
				}
			} else {
				String description =
					item.getUri();
				if ((description != null) && (description.length() > 0)) {
					label = item.getUri();
				}
			}
		}

		return getString(R.string.listening_to, label);
	}

	private void setSystemSound(int listIndex, int type) {
		// Every rejection below shows a long toast instead of setting the sound. Checks run in
		// order: storage mounted, playlist present, index valid, then item kind.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			if (playlist != null) {
				AudioItem item = null;
				if (playlist.isValidIndex(listIndex)) {
					item = playlist.getItem(listIndex);
				}
				if (item != null) {
						// Live streams are refused for any sound type, and ringtones are refused
						// on devices without a phone radio.
						if (item.getSource().isLiveStream()) {
							Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getSoundTypeName(type)),
									Toast.LENGTH_LONG).show();
						} else if (!hasCellularRadio() && (type == RingtoneManager.TYPE_RINGTONE)) {
							Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi,Toast.LENGTH_LONG).show();
						} else
						{
							// Set the sound in a service.
							Intent queryIntent = new Intent(this, SetRingtoneService.class);
							// The item, the playlist's folder and the sound type go to
							// SetRingtoneService; its result is broadcast to SetRingtoneReceiver.
							queryIntent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.AUDIO_ITEM", item);
							queryIntent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
							queryIntent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_TYPE", type);
							startService(queryIntent);
						}
				} else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		} else
		{
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getSoundTypeName(type)),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Tells the playlist manager service to load the saved playlist.
	 */
	private void requestPlaylistLoad(final long maxAgeMillisecs) {
		// The reply arrives at PlaylistManagerReceiver as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED.
		// The latter makes the activity expand the playlist instead.
		Intent playlistRequest =
				new Intent("com.dalsaDex.Quran.mp3.full.Audio87505.PlaylistManager.action.LOAD", null,
						this, Audio87505_PlaylistManager.class);

		playlistRequest.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME",
				"Audio87505_playlist.json");
		playlistRequest.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.MAX_AGE_MILLISECS",
				maxAgeMillisecs);
		startService(playlistRequest);
	}

	/**
	 * Refresh the list adapter.
	 * @param list The {@code ListView}
	 */
	void refreshListAdapter(final ListView list) {

		// Only the argument's nullness is checked; the list itself is always taken from
		// getListView.
		if (list != null)
		{

			// The adapter is created once. After that, only its playlist is swapped, so the same
			// adapter survives playlist reloads.
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio87505));
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}
			// Restores the position written by saveListPosition. With nothing stored, 0 and 0 put
			// the list at its top.
			SharedPreferences savedState = getPreferences(MODE_PRIVATE);
			if (savedState != null) {
				int index = savedState.getInt("listIndex", 0);
				int offset = savedState.getInt("listTop", 0);
				// actually position the list to it's old place
				getListView().setSelectionFromTop(index, offset);
			}

			// Starts track 0 only when the service is idle, or when it is paused with a different
			// playlist. A service already playing this playlist is left alone.
			if (playlistNeedsSync && (playlist != null) &&
				(playbackService != null))
			{
				boolean same = playlist.isSamePlaylist(playbackService.getPlaylist());

				if (playbackService.isIdle() || (playbackService.isPaused() && !same))
				{
					playTrack(0);
				}
				// Cleared even when no track was started, so the check runs once per time the flag
				// is set.
				playlistNeedsSync = false;
			}
		}
	}

	private void updateShuffleIcon(PlayMode shuffleMode)
	{
		// Any mode other than SHUFFLE shows the off icon.
		ImageView shuffleIndicator = (ImageView)findViewById(R.id.indicator_shuffle);
		if (shuffleIndicator != null) {
			switch (shuffleMode) {
			case SEQUENTIAL:
				shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			case SHUFFLE:
				shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
				break;
			default:
				shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			}
		}
	}

	/**
	 * Resets the shuffle mode for the service and playlist.
	 * @param shuffleMode The shuffle mode
	 * @param msg
	 *           The {@code String} to display to the user, or
	 *           {@code null}
	 */
	private void setShuffleMode(PlayMode shuffleMode, final String msg)
	{
		// The activity's list is reshuffled each time SHUFFLE is chosen.
		if (playlist != null) {
			playlist.setPlayMode(shuffleMode);
			if (shuffleMode == PlayMode.SHUFFLE) {
				playlist.shuffle();
			}
		}
		Playlist servicePlaylist = playbackService != null ? playbackService.getPlaylist() : null;
		if (servicePlaylist != null) {
			servicePlaylist.setPlayMode(shuffleMode);
			if (shuffleMode == PlayMode.SHUFFLE) {
				// The service list is reshuffled only when its order differs from the activity's
				// list, so a service already matching it keeps that shared order.
				if ((playlist == null) || !servicePlaylist.hasSameOrder(playlist)) {
					servicePlaylist.shuffle();
				}
			}
		}

		updateShuffleIcon(shuffleMode);

		// The preference, not either playlist, is what getShuffleMode reads back, so it must be
		// written on every change.
		SharedPreferences settings =
				getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();

			if (editor != null) {
				editor.putString("PLAYLIST_MODE", shuffleMode.name());
				editor.commit();
			}
		}

		if ((msg != null) && (msg.length() > 0)) {
			showMessage(msg);
		}
	}

	private void updateRepeatIcon(RepeatMode repeatMode)
	{
		// OFF, ONE_TRACK and ALL_TRACKS each map to their own icon, and anything else shows off.
		ImageView repeatIndicator = (ImageView)findViewById(R.id.indicator_repeat);
		if (repeatIndicator != null) {
			switch (repeatMode) {
			case OFF:
				repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			case ONE_TRACK:
				repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
				break;
			case ALL_TRACKS:
				repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
				break;
			default:
				repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			}
		}
	}

	/**
	 * Resets the repeat mode for the service and playlist.
	 * @param repeatMode The repeat mode
	 * @param msg
	 *           The {@code String} to display to the user, or
	 *           {@code null}
	 */
	private void setRepeatMode(RepeatMode repeatMode, final String msg)
	{

		// Set the mode on the service, if available
		if (playbackService != null)
			playbackService.setRepeatMode(repeatMode);

		// and the playlist, if available
		if (playlist != null) {
			// Either target may be missing; the mode still reaches the preference and the icon.
			playlist.setRepeatMode(repeatMode);
		}

		updateRepeatIcon(repeatMode);

		SharedPreferences settings =
				getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();

			if (editor != null) {
				// Read back by getRepeatMode for the icon, the menu check marks and new playlists.
				editor.putString("REPEAT_MODE", repeatMode.name());
				editor.commit();
			}
		}

		if ((msg != null) && (msg.length() > 0)) {
			showMessage(msg);
		}
	}

	/**
	 * Show a message to the user, reusing the same toast.
	 *
	 * @param text
	 *           Actual text to show
	 */
	private void showMessage(final String text)
	{
		if ((text != null) &&
			(text.length() > 0)) {
			// One toast is reused, so quick repeated taps replace its text instead of queuing
			// several toasts.
			if (toast == null) {
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (toast != null) {
				toast.setText(text);
				toast.show();
			}
		}
	}

	/** Updates the play/pause buttons, according to the current state. */
	void updatePlayPauseButtons(final boolean showPause)
	{
		// Pause is shown only when asked for and when the service is on this playlist. Exactly one
		// of the two buttons is visible whenever both are found.
		boolean showPauseBtn = showPause && isPlayingPlaylist();

		if (playButton == null)
			playButton = (ImageButton)findViewById(R.id.play);
		if (playButton != null) {
			if (showPauseBtn) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			if (showPauseBtn) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/** Tells if the given URI has a cached file on the device. */
	boolean isCachedFile(String uri) {
		// False without a bound cache service or a non-empty URI; otherwise the file at the cache
		// service's path for the URI must exist.
		return (cacheService != null) && (uri != null) && (uri.length() > 0) &&
			new File(cacheService.getPath(uri)).exists();
	}

	void playTrack(final int offset) {
		// The current index moves even when nothing below runs.
		if (playlist != null) {
			playlist.setCurrentIndex(offset);
		}
		// Playback starts only when the adapter has an item at this position and the service is
		// connected.
		if (((AudioItem)getListAdapter().getItem(offset) != null) &&
			(playbackService != null)) {
			playbackService.setPlaylist(playlist);
			playbackService.update();
			playbackService.setAutoPlay(false);

			// Start the playback service at the selected track.
			Intent playIntent = new Intent(playbackService.getPlayAction(), null,
					this, playbackService.getClass());
			// TRACK_INDEX tells the service which playlist entry to start.
			playIntent.putExtra("com.dalsaDex.Quran.mp3.full.extra.TRACK_INDEX", offset);
			startService(playIntent);

			// Make sure we find the title view next time.
			trackTitleView = null;

			// If the service isn't bound yet, the play intent doubles as the bind intent, and the
			// flag keeps onStart from binding again. Otherwise the seek bar and times are
			// refreshed now.
			if (!serviceBound) {
				serviceBindRequested = true;
				bindService(playIntent, playbackConnection, Context.BIND_AUTO_CREATE);
			} else {
				updatePlaybackUi();
			}

		}
	}

	/**
	 * Carries the state of the service's playlist over to the given playlist
	 * and hands it to the service.
	 */
	void syncServicePlaylist(Playlist newPlaylist) {
		// Without a service or a new list this does nothing. When the service has no playlist, the
		// new list is handed over directly.
		if ((playbackService != null) && (newPlaylist != null)) {
			Playlist servicePlaylist = playbackService.getPlaylist();
			if (servicePlaylist != null) {
				Playlist.prepare();
				// When the service holds a list other than the activity's current one, the new
				// list is handed over only if it counts as the same playlist. Otherwise the method
				// returns and the service keeps its list.
				if (!servicePlaylist.equals((Object)playlist)) {
					if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
						return;
					}
					// See if the new playlist still contains the current track.
					int idx = servicePlaylist.getCurrentIndex();
					// The service's index is kept if its item there is still the current item.
					// Otherwise the current item is looked up in the new list, first as an item
					// and then by URI. For example, with index -1 and the current item at position
					// 5 of the new list, idx becomes 5. An invalid idx leaves the new list's index
					// alone.
					if ((idx == -1) ||
						!AudioItem.isSameItem(servicePlaylist.getItem(idx),
								playbackService.getCurrentItem())) {
						AudioItem item = playbackService.getCurrentItem();
						if (item != null) {
							idx = newPlaylist.indexOf(item);

							if (idx == -1) {
								idx = newPlaylist.indexOfUri(item.getUri());
							}
						} else {
							idx = -1;
						}
					}
					if (newPlaylist.isValidIndex(idx)) {
						newPlaylist.setCurrentIndex(idx);
					}
				}
				// Always let the status of the player carry over to the
				// new playlist.
				newPlaylist.setPlayerState(playbackService.getState());
			}
			playbackService.setPlaylist(newPlaylist);
			playbackService.update();
		}
	}

	/** Stops the blinking of the elapsed time and shows it. */
	void stopBlinking() {
		// Does nothing until the elapsed-time view has been looked up, and then ends with the view
		// visible.
		if ((progressTicker != null) && (currentTimeView != null)) {
			progressTicker.stop();
			currentTimeView.setVisibility(View.VISIBLE);
		}
	}

	/** Starts the blinking of the elapsed time. */
	void startBlinking() {
		if (progressTicker != null) {
			progressTicker.start();
		}
	}

	/** Moves the seek bar and the elapsed time back to the start. */
	void resetSeekBar() {
		// Looks the bar up if onStop or nothing has set it yet.
		if (seekBar == null) {
			seekBar = (SeekBar)findViewById(R.id.seekbar);
		}
		if (seekBar != null) {
			seekBar.setProgress(0);
		}
		// The text is reset even when no bar exists.
		setCurrentTimeText("0:00");
	}

	/** Sets the appearance of the shuffle and repeat icons. */
	void updateModeIcons() {
		updateShuffleIcon(getShuffleMode());
		updateRepeatIcon(getRepeatMode());
	}

	void savePlaylist()
	{
		// The playlist travels through the manager's static setter and the intent carries only the
		// file name. The PLAYLIST_SAVED reply is not acted on.
		Intent saveIntent = new Intent("com.dalsaDex.Quran.mp3.full.Audio87505.PlaylistManager.action.SAVE", null, this,
				Audio87505_PlaylistManager.class);

		saveIntent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME",
				"Audio87505_playlist.json");
		Audio87505_PlaylistManager.setCurrentPlaylist(playlist);

		startService(saveIntent);
	}

	/**
	 * Tells if the service is playing the current playlist.
	 *
	 * @return {@code true} for current playlist
	 */
	final boolean isPlayingPlaylist()
	{
		// Compares with isSamePlaylist rather than identity. This is the gate the receivers, the
		// buttons and the seek bar use to decide whether service state belongs to this screen.
		return (playbackService != null) && (playlist != null) &&
			playlist.isSamePlaylist(playbackService.getPlaylist());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// The hook runs before the default back handling finishes the activity.
		ActivityHooks.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	public void onClick(View source) {
		if (source != null)
		{
			int id = source.getId();

			if (id == R.id.play)
			{
				// Hands the activity's list to the service and starts at its current index, or 0
				// without a playlist.
				AudioService service = playbackService;

				if (service != null) {
					service.setPlaylist(playlist);
					service.update();

					Intent playIntent = new Intent(service.getPlayAction(),
						null,
						Audio87505.this, service.getClass());
					playIntent.putExtra("com.dalsaDex.Quran.mp3.full.extra.TRACK_INDEX",
						playlist != null ? playlist.getCurrentIndex() : 0);

					playIntent.putExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);
					startService(playIntent);
				}
			} else if (id == R.id.pause)
			{
				AudioService service = playbackService;

				if (service != null) {
					Intent pauseIntent = new Intent(service.getPauseAction(),
						null,
						Audio87505.this, service.getClass());
					startService(pauseIntent);
				}
			} else if (id == R.id.stop)
			{
				AudioService service = playbackService;

				if (service != null) {
					Intent stopIntent = new Intent(service.getStopAction(),
						null,
						Audio87505.this, service.getClass());
					startService(stopIntent);
				}
			} else if (id == R.id.prev)
			{
				// When the service is on this playlist, the service moves the track. Otherwise
				// only the local current index steps back and rows are redrawn, with no playback.
				if (isPlayingPlaylist()) {
					AudioService service = playbackService;
					Intent prevIntent = new Intent(service.getPreviousAction(),
						null,
						Audio87505.this, service.getClass());
					startService(prevIntent);
				} else {
					if (playlist != null) {
						playlist.previous();
						BaseAdapter adapter = (BaseAdapter)getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
				}
			} else if (id == R.id.next)
			{
				// Same split as previous: service-driven when on this playlist, otherwise a manual
				// local step.
				if (isPlayingPlaylist()) {
					AudioService service = playbackService;
					Intent nextIntent = new Intent(service.getNextAction(),
						null,
						Audio87505.this, service.getClass());
					startService(nextIntent);
				} else {
					if (playlist != null) {
						playlist.next(AdvanceReason.MANUAL);
						BaseAdapter adapter = (BaseAdapter)getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
				}
			} else if (id == R.id.indicator_shuffle_box)
			{
				// Toggles between the two modes, with a toast naming the new one.
				if (getShuffleMode() == PlayMode.SEQUENTIAL)
					setShuffleMode(PlayMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				else
					setShuffleMode(PlayMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
			} else if (id == R.id.indicator_repeat_box)
			{
				RepeatMode repeatMode = getRepeatMode();
				// Cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, each step with a toast.
				switch (repeatMode) {
				case OFF:
					setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
					break;
				case ONE_TRACK:
					setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
					break;
				case ALL_TRACKS:
					setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {

		boolean result;
		// onCreateContextMenu stores the adapter position as the item id and the action as the
		// group id. The offset is added here to get the playlist index.
		int listIndex = item.getItemId();

		if (listIndex != -1)
		{
			listIndex += listOffset;
			switch (item.getGroupId()) {
			case 1:
				// Each setting flag is checked again here, though the menu only offers allowed
				// entries.
				if (ringtoneAllowed) {
					setSystemSound(listIndex, RingtoneManager.TYPE_RINGTONE);
				}
				break;
			case 2:
				if (notificationAllowed) {
					setSystemSound(listIndex, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;
			case 3:
				if (alarmAllowed) {
					setSystemSound(listIndex, RingtoneManager.TYPE_ALARM);
				}
				break;
			case 4:
				if (shareAllowed) {
					Intent shareIntent = null;
					if (this.playlist != null) {
						// Shares the formatted label for the chosen track. If it is empty, the
						// listening_to text with the app title is shared instead.
						AudioItem selectedItem = playlist.getItem(listIndex);
						if (selectedItem != null) {
							String msg = formatTrackLabel(selectedItem);
							if (msg.length() == 0) {
								msg =
										getString(R.string.listening_to,
												ActionBarHelper.getAppTitle(
														this, themeStyle));
							}
							shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("text/plain");
							shareIntent.putExtra(Intent.EXTRA_TEXT,
								msg);
						} else {
							Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				break;
			case 6:
				if (playlist != null) {
					AudioItem selectedItem = playlist.getItem(listIndex);
					if (selectedItem != null) {
						// Stores the item, then shows dialog 3; onPrepareDialog starts the fetch
						// for pendingTrack.
						selectedItem.getSource().isLiveStream();
						pendingTrack = selectedItem;
						showDialog(3);
					}
				}
				break;

			// Download the track to the cache and play it
			case 11:
				if (playlist != null) {
					AudioItem currentitem = playlist.getItem(listIndex);
					if ((currentitem != null) &&
						currentitem.isDownloadable() &&
						!currentitem.getSource().isLiveStream()) {
						// A bound cache service downloads directly, and the break skips the
						// intent. Otherwise a DOWNLOAD intent to AudioCacheService carries the URI
						// with AUTOPLAY true.
						if (cacheService != null) {
							cacheService.download(currentitem.getUri(),
								false, true);
							break;
						}
						Intent downloadIntent =
							new Intent(
								"com.dalsaDex.Quran.mp3.full.AudioCache.action.DOWNLOAD",
								null, getApplicationContext(),
								AudioCacheService.class);

						downloadIntent.putExtra(
							"com.dalsaDex.Quran.mp3.full.extra.FROM_URI",
							currentitem.getUri());

						downloadIntent.putExtra(
							"com.dalsaDex.Quran.mp3.full.extra.AUTOPLAY", true);
						startService(downloadIntent);
					}
				}
				break;

			// Download the track to the cache without playing it
			case 12:
				if (playlist != null) {
					AudioItem currentitem = playlist.getItem(listIndex);
					if ((currentitem != null) &&
						currentitem.isDownloadable() &&
						!currentitem.getSource().isLiveStream()) {
						// Same as the previous case, but AUTOPLAY is false so the track is only
						// stored.
						if (cacheService != null) {
							cacheService.download(currentitem.getUri(),
								false, false);
							break;
						}
						Intent downloadIntent =
							new Intent(
								"com.dalsaDex.Quran.mp3.full.AudioCache.action.DOWNLOAD",
								null, getApplicationContext(),
								AudioCacheService.class);

						downloadIntent.putExtra(
							"com.dalsaDex.Quran.mp3.full.extra.FROM_URI",
							currentitem.getUri());

						downloadIntent.putExtra(
							"com.dalsaDex.Quran.mp3.full.extra.AUTOPLAY", false);
						startService(downloadIntent);
					}
				}
				break;

			case 13:
				// Cancelling needs a bound cache service; without one nothing happens.
				if ((playlist != null) && (cacheService != null))
				{
					AudioItem currentitem = playlist.getItem(listIndex);
					if (currentitem != null) {
						cacheService.cancelDownload(currentitem.getUri());
					}
				}
				break;

			case 14:
				playTrack(listIndex);
				break;

			case 15:
				playTrack(listIndex);
				break;

			case 16:
				// Pausing acts only on the current track of the playlist the service holds.
				if ((playbackService != null) && (playlist != null) &&
					playlist.isSamePlaylist(playbackService.getPlaylist()) &&
					playlist.isCurrentIndex(listIndex))
				{
					playbackService.update();
					playbackService.setAutoPlay(false);

					Intent pauseIntent = new Intent(playbackService.getPauseAction(), null,
							Audio87505.this,
							playbackService.getClass());
					startService(pauseIntent);
				}
				break;

			case 17:
				// Stopping acts only on the current track of the playlist the service holds.
				if ((playbackService != null) && (playlist != null) &&
					playlist.isSamePlaylist(playbackService.getPlaylist()) &&
					playlist.isCurrentIndex(listIndex))
				{
					playbackService.update();
					playbackService.setAutoPlay(false);

					Intent stopIntent = new Intent(playbackService.getStopAction(), null,
							Audio87505.this,
							playbackService.getClass());
					startService(stopIntent);
				}
				break;

			case 18:
				if ((playbackService != null) && (playlist != null)) {
					boolean refreshAdapter;

					// For the playing track the service seeks to 0 and the cache's stored progress
					// is reset. For any other track only the stored progress is reset. Rows are
					// redrawn only when one of these happened.
					if (playlist.isSamePlaylist(playbackService.getPlaylist()) &&
						playlist.isCurrentIndex(listIndex))
					{
						playbackService.update();
						playbackService.setAutoPlay(false);
						playbackService.seekTo(0);

						if (cacheService != null) {
							cacheService.setProgress(playlist.getUriAt(listIndex), 0);
						}
						refreshAdapter = true;
					} else if (cacheService != null) {
						cacheService.setProgress(playlist.getUriAt(listIndex), 0);
						refreshAdapter = true;
					} else {
						refreshAdapter = false;
					}
					if (refreshAdapter) {
						BaseAdapter adapter =
							(BaseAdapter)getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;

			case 19:
				if (playlist != null) {
					AudioItem currentitem = playlist.getItem(listIndex);
					if (currentitem != null) {
						if (cacheService != null) {
							// The bound service deletes directly; otherwise a DELETE intent is
							// sent to AudioCacheService.
							cacheService.deleteItem(currentitem.getUri());
							break;
						}
						Intent deleteIntent =
							new Intent(
								"com.dalsaDex.Quran.mp3.full.AudioCache.action.DELETE",
								null, getApplicationContext(),
								AudioCacheService.class);

						deleteIntent.putExtra(
							"com.dalsaDex.Quran.mp3.full.extra.FROM_URI",
							currentitem.getUri());
						startService(deleteIntent);
					}
				}
				break;
			default:
				// Unknown groups return the default result directly and skip the true result
				// below.
				return super.onContextItemSelected(item);
			}

			result = true;
		} else {
			result = super.onContextItemSelected(item);
		}

		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list);

		boolean showTrackInfo;

		// Create the layout
		ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
		if (stub != null) {
			stub.setLayoutResource(R.layout.music_controls);
			// The inflated layout keeps its own id.
			stub.setInflatedId(-1);
			View last = stub.inflate();
			if (last == null) {
				stub.setVisibility(View.GONE);
			} else {
				TextView titleView = (TextView)last.findViewById(R.id.track_title);

				if (titleView != null) {
					try {
						// If the color string can't be parsed, the title keeps its layout color.
						titleView.setTextColor(ColorParser.parse("#bebebe"));
					} catch (IllegalArgumentException e) {
						// Keep the default color.
					}
				}
			}

		}

		// All transport buttons and the two mode boxes send their clicks to onClick.
		if (playButton == null)
			playButton = (ImageButton)findViewById(R.id.play);
		if (playButton != null)
			playButton.setOnClickListener(this);

		if (pauseButton == null)
			pauseButton = (ImageButton) findViewById(R.id.pause);
		if (pauseButton != null)
			pauseButton.setOnClickListener(this);

		ImageButton prevButton = (ImageButton)findViewById(R.id.prev);
		if (prevButton != null)
			prevButton.setOnClickListener(this);

		ImageButton nextButton = (ImageButton)findViewById(R.id.next);
		if (nextButton != null)
			nextButton.setOnClickListener(this);

		View shuffleBox = findViewById(R.id.indicator_shuffle_box);
		if (shuffleBox != null)
			shuffleBox.setOnClickListener(this);

		View repeatBox = findViewById(R.id.indicator_repeat_box);
		if (repeatBox != null)
			repeatBox.setOnClickListener(this);

		// -1 means no theme has been chosen yet, so it is resolved from the helper once.
		if (themeStyle == -1) {
			themeStyle = ActionBarHelper.getThemeStyle((Context)this);
		}

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.setupActionBar(actionBar, false, themeHelper.shouldUseHomeAsUp(this, "classic"));
			ActionBarHelper.applyTheme(this, actionBar, themeStyle);
		}

		ListView listView = getListView();
		// Long presses on rows open the menu built in onCreateContextMenu.
		registerForContextMenu(listView);

		View frosting = findViewById(R.id.background_frosting);
		if (frosting != null) {
			frosting.setBackgroundColor(0x7f333333);
		}

		if (savedInstanceState != null) {
			showingTrackInfo =
				savedInstanceState.getBoolean("ShowingTrackInfo");

			pendingTrack =
				(AudioItem)savedInstanceState
					.getParcelable("GettingTrackInfo");
			// Track info is treated as active if a fetch was pending or the dialog was open, which
			// changes the load's max age below.
			showTrackInfo = (pendingTrack != null) || showingTrackInfo;

			trackInfoTitle =
				savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum =
				savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist =
				savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear =
				savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast =
				savedInstanceState
					.getString("TrackInfoShoutcast");
			trackInfoDescription =
				savedInstanceState
					.getString("TrackInfoDescription");
			trackInfoScrollY =
				savedInstanceState.getInt("TrackInfoScrollY", 0);

			statusText =
				savedInstanceState.getString("StatusText");
			if (statusText != null) {
				setTrackTitle(statusText);
			}

			refreshPending = savedInstanceState
				.getBoolean("StartProgressWhenActionReady");
			needRefreshAction =
				savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		} else {
			showTrackInfo = false;
		}

		playlistNeedsSync = false;

		// When the manager is already loading or expanding, its reply arrives later through the
		// receiver, so nothing is requested here.
		if (!Audio87505_PlaylistManager.isLoadingOrExpanding(this))
		{
			playlistExpandable =
				Playlist.isExpandable(
							this,
							R.array.Audio87505_track_types,
							R.array.Audio87505_track_files);

			if (playlistExpandable) {
				needRefreshAction = true;

				// Load the saved playlist; up to one day old unless track info is shown.
				requestPlaylistLoad(!showingTrackInfo && !showTrackInfo ?
										86400000L : 0L);
			} else
			{
				// A non-expandable playlist is built at once from the four resource arrays with
				// the stored modes, and the list is filled immediately.
				playlist = new PlaylistExpander(this)
					.setName("Audio87505/playlist_515636_530702_87505")
					.setTracks(
							this,
							R.array.Audio87505_track_files, R.array.Audio87505_track_titles,
							R.array.Audio87505_track_descriptions, R.array.Audio87505_track_types)
					.setSource(PlaylistSource.AUTOMATIC)
					.setPlayMode(getShuffleMode())
					.setRepeatMode(getRepeatMode())
					.setOwner(getClass().getName())
					.build();

				refreshListAdapter(listView);
			}
		} else {
			// A fresh start has no saved flags, so they are recomputed. After recreation they come
			// from the bundle read above.
			if (savedInstanceState == null) {
				needRefreshAction = playlistExpandable =
						Playlist.isExpandable(this, R.array.Audio87505_track_types, R.array.Audio87505_track_files);
			}

			if (Audio87505_PlaylistManager.isExpanding(this)) {
				// If the menu doesn't exist yet, showRefreshProgress sets refreshPending and the
				// spinner appears once the menu is created.
				showRefreshProgress();
			}
		}

		// Hardware volume keys adjust music volume on this screen.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		ActivityHooks.onCreate(this, (LinearLayout)findViewById(R.id.contentLayout));
		ScreenHelper.init(this);

		Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if (display != null) {
			// The rotation is recorded on each onCreate.
			displayRotation = display.getRotation();
		}
	}

	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v,
		final ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info =
			(AdapterView.AdapterContextMenuInfo)menuInfo;

		// The adapter position, not the playlist index, becomes the item id. onContextItemSelected
		// adds the offset itself.
		int listIndex = info.position + listOffset;

		if ((playlist != null) &&
			playlist.isValidIndex(listIndex)) {
			AudioItem endItem = playlist.getItem(listIndex);
			if (endItem != null) {
				// A null item gets a generic header and no track info entry.
				menu.setHeaderTitle(endItem.getTitle());
				menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
			} else
				menu.setHeaderTitle(R.string.audio_context_menu_title);

			// Ringtone is offered only on devices with a phone radio, matching the check in
			// setSystemSound.
			if (ringtoneAllowed && hasCellularRadio()) {
				menu.add(1,
					info.position, 0, R.string.audio_context_menu_ringtone);
			}
			if (notificationAllowed) {
				menu.add(2,
					info.position, 0, R.string.audio_context_menu_notification_sound);
			}
			if (alarmAllowed) {
				menu.add(3, info.position, 0,
					R.string.audio_context_menu_alarm_sound);
			}

			if (shareAllowed) {
				menu.add(4,
					info.position, 0, R.string.audio_context_menu_share);
			}

			// Can the track be saved for offline playing?
			if ((endItem != null) && endItem.isDownloadable() && !endItem.getSource().isLiveStream()) {
				menu.add(12, info.position, 0, R.string.audio_context_menu_download);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;

		switch (id) {
			case 0:
				dialog = AboutDialogs.createAboutDialog(this);
				break;

			case 2:
				// The view is kept in trackInfoView so onPrepareDialog can fill it and
				// onSaveInstanceState can read its scroll offset.
				trackInfoView= LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);

				dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.track_info_dialog_title)
					.setView(trackInfoView)
					.setPositiveButton(android.R.string.ok, new ResetFlagOnClickListener(this))
					.setOnCancelListener(new ResetFlagOnCancelListener(this))
					.create();
				break;

			case 3:
			{
				// Progress dialog 3 stays up while the track info task runs; its cancel listener
				// handles user cancellation.
				ProgressDialog progressDialog = new ProgressDialog(this);
				dialog = progressDialog;

				progressDialog.setMessage(getString(R.string.getting_track_info));
				progressDialog.setIndeterminate(true);
				progressDialog.setOnCancelListener(new CancelTaskOnCancelListener(this));
				break;
			}

			default:
				dialog = super.onCreateDialog(id);
				break;
		}

		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);
		// The share provider gets its intent once, built from the state at menu creation time.
		if (shareMenuEnabled)
		{
			MenuItem share = menu.findItem(R.id.share);
			if (share != null)
			{
				ShareActionProvider sap = (ShareActionProvider)share.getActionProvider();
				if (sap != null) {
					sap.setShareHistoryFileName("share_history.xml");
					sap.setShareIntent(buildShareIntent());
				}
			}
		} else {
			menu.removeItem(R.id.share);
		}


		inflater.inflate(R.menu.default_options_menu, menu);

		// The refresh action exists only for expandable playlists. A spinner requested before the
		// menu existed is shown now.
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

	@Override
	protected void onDestroy()
	{
		ActivityHooks.onDestroy(this);
		super.onDestroy();
		// Stops the blink ticker and cancels any pending info fetch so neither runs after the
		// activity is gone.
		progressTicker.stop();

		AudioService service = playbackService;
		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		pendingTrack = null;
		// Dropping the service reference makes isPlayingPlaylist false, so late broadcasts are
		// ignored.
		playbackService = null;

		if (artworkView != null) {
			// Clears the artwork image and background, then drops the view reference.
			artworkView.setImageDrawable(null);
			artworkView.setBackgroundDrawable(null);
			artworkView = null;
		}
	}

	@Override
	protected void onListItemClick(final ListView lv, final View v, int position,
		final long id)
	{
		// Negative indexes after adding the offset are ignored.
		int listIndex = position + listOffset;
		if (listIndex >= 0) {
			playTrack(listIndex);
		}
		super.onListItemClick(lv, v, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result;

		switch (item.getItemId()) {
			case R.id.stop:
			{
				AudioService service = playbackService;

				if (service != null) {

					Intent stopIntent = new Intent(service.getStopAction(),
						null, this, service.getClass());
					startService(stopIntent);
				}
				result = true;
				break;
			}
			// Saving the position first lets refreshListAdapter restore it when the expanded list
			// arrives.
			case R.id.refresh:
				// Save current location in the list
				saveListPosition();

				// Expand the list
				expandPlaylist();
				result = true;
				break;

			case R.id.share:
				startActivity(this.buildShareIntent());
				result = true;
				break;

			case R.id.shuffle_mode_on:
				setShuffleMode(PlayMode.SHUFFLE, null);
				// These return false, so the item still reaches the action bar helper and the
				// superclass below.
				result = false;
				break;

			case R.id.shuffle_mode_off:
				setShuffleMode(PlayMode.SEQUENTIAL, null);
				result = false;
				break;

			case R.id.repeat_mode_off:
				// Repeat choices apply only with a playlist; otherwise they are passed on
				// unhandled.
				if (playlist != null) {
					setRepeatMode(RepeatMode.OFF, null);
					result = true;
					break;
				}
				result = false;
				break;
			case R.id.repeat_mode_single:
				if (playlist != null) {
					setRepeatMode(RepeatMode.ONE_TRACK, null);
					result = true;
					break;
				}
				result = false;
				break;

			case R.id.repeat_mode_all:
				if (playlist != null) {
					setRepeatMode(RepeatMode.ALL_TRACKS, null);
					result = true;
					break;
				}
				result = false;
				break;

			case R.id.goto_current_track:
				if (playlist != null) {
					AudioService service = playbackService;
					if ((service != null) && playlist.isSamePlaylist(service.getPlaylist()) &&
						(playlist.getCurrentIndex() != -1)) {
						// Scrolls to the current track only when the service holds this playlist
						// and it has a current index; otherwise a toast says there is none.
						getListView().setSelection(playlist.getCurrentIndex() - listOffset);
						result = true;
						break;
					}
				}
				Toast.makeText(this, R.string.no_current_track,
					Toast.LENGTH_LONG).show();
				result = true;
				break;

			default:
				result = false;
				break;
		}

		// The helper and the superclass are asked only for items not handled above.
		return result || ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		ActivityHooks.onPause(this);
		super.onPause();
		// The scroll position is saved on every pause, so refreshListAdapter can restore it later.
		saveListPosition();
		configChanging = false;
	}

	@Override
	protected void onPrepareDialog(final int id, final Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
		if (id == 2) {
			// Each optional row's heading, divider line and text are shown or hidden together,
			// depending on whether the value is non-empty.
			if ((showingTrackInfo) && (trackInfoView != null))
			{
				TextView titleText = (TextView)trackInfoView.findViewById(R.id.title_text);
				if (titleText != null)
				{
					if ((trackInfoTitle != null) && (trackInfoTitle.length() > 0))
						titleText.setText(trackInfoTitle);
					else
						titleText.setText(getString(R.string.track_has_no_title));
				}

				View heading = trackInfoView.findViewById(R.id.artist_heading);
				View line = trackInfoView.findViewById(R.id.artist_line);
				TextView text = (TextView)trackInfoView.findViewById(R.id.artist_text);
				if ((trackInfoArtist != null) && (trackInfoArtist.length() > 0)) {
					if (heading != null)
						heading.setVisibility(View.VISIBLE);
					if (line != null)
						line.setVisibility(View.VISIBLE);
					if (text != null) {
						text.setText(trackInfoArtist);
						text.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null)
						heading.setVisibility(View.GONE);
					if (line != null)
						line.setVisibility(View.GONE);
					if (text != null)
						text.setVisibility(View.GONE);
				}
				heading = trackInfoView.findViewById(R.id.album_heading);
				line = trackInfoView.findViewById(R.id.album_line);
				text = (TextView)trackInfoView.findViewById(R.id.album_text);
				if ((trackInfoAlbum != null) && (trackInfoAlbum.length() > 0)) {
					if (heading != null)
						heading.setVisibility(View.VISIBLE);
					if (line != null)
						line.setVisibility(View.VISIBLE);
					if (text != null) {
						text.setText(trackInfoAlbum);
						text.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null)
						heading.setVisibility(View.GONE);
					if (line != null)
						line.setVisibility(View.GONE);
					if (text != null)
						text.setVisibility(View.GONE);
				}
				heading = trackInfoView.findViewById(R.id.year_heading);
				line = trackInfoView.findViewById(R.id.year_line);
				text = (TextView)trackInfoView.findViewById(R.id.year_text);
				if ((trackInfoYear != null) && (trackInfoYear.length() > 0))
				{
					if (heading != null)
						heading.setVisibility(View.VISIBLE);
					if (line != null)
						line.setVisibility(View.VISIBLE);
					if (text != null) {
						text.setText(trackInfoYear);
						text.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null)
						heading.setVisibility(View.GONE);
					if (line != null)
						line.setVisibility(View.GONE);
					if (text != null)
						text.setVisibility(View.GONE);
				}
				heading = trackInfoView.findViewById(R.id.shoutcast_heading);
				line = trackInfoView.findViewById(R.id.shoutcast_line);
				text = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
				if ((trackInfoShoutcast != null) &&
					(trackInfoShoutcast.length() > 0)) {
					if (heading != null)
						heading.setVisibility(View.VISIBLE);
					if (line != null)
						line.setVisibility(View.VISIBLE);
					if (text != null) {
						text.setText(trackInfoShoutcast);
						text.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null)
						heading.setVisibility(View.GONE);
					if (line != null)
						line.setVisibility(View.GONE);
					if (text != null)
						text.setVisibility(View.GONE);
				}
				heading = trackInfoView.findViewById(R.id.description_heading);
				line = trackInfoView.findViewById(R.id.description_line);
				text = (TextView)trackInfoView.findViewById(R.id.description_text);
				if ((trackInfoDescription != null) &&
					(trackInfoDescription.length() > 0)) {
					if (heading != null)
						heading.setVisibility(View.VISIBLE);
					if (line != null)
						line.setVisibility(View.VISIBLE);
					if (text != null) {
						text.setText(trackInfoDescription);
						text.setVisibility(View.VISIBLE);

						// Restore the scroll Y position.
						final ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null)
						{
							// Posted to run after the current setup on the UI thread, so the saved
							// offset is applied to the filled-in view.
							scrollView.post(new ScrollViewOffsetTask(this, scrollView));
						}
					}
				} else {
					if (heading != null)
						heading.setVisibility(View.GONE);
					if (line != null)
						line.setVisibility(View.GONE);
					if (text != null)
						text.setVisibility(View.GONE);
				}
			}
		} else if (id == 3) {
			AudioItem item = this.pendingTrack;
			if (item != null) {
				// The info source depends on the item. Live streams use StreamInfoTask on the URI,
				// assets use MetadataLoadTask on an asset file descriptor, and other items use
				// FileInfoTask on the URI.
				if (item.getSource().isLiveStream()) {
					this.pendingTrack = item;
					StreamInfoLoadedCallback callback =
						new StreamInfoLoadedCallback(this, item);
					StreamInfoTask streamInfoTask = new StreamInfoTask(callback);
					this.trackInfoTask = streamInfoTask;
					streamInfoTask.execute(new String[] { item.getUri() });
				} else {
					this.pendingTrack = item;
					TrackInfoCallback callback =
						new TrackInfoCallback(this, item);

					if (item.isAsset()) {
						MetadataLoadTask metadataLoadTask = new MetadataLoadTask(callback);
						this.trackInfoTask = metadataLoadTask;
						try
						{
							String fileName = item.getUri();
							String folder = this.playlist != null ? this.playlist.getFolder() : null;
							if ((folder != null) &&
								!"".equals(folder)) {
								// A non-empty folder is prefixed, so folder x and URI a.mp3 open
								// x/a.mp3.
								fileName = folder + "/" + fileName;
							}
							metadataLoadTask
									.execute(new AssetFileDescriptor[] { getAssets()
											.openFd(fileName) });
						} catch (IOException e) {
							// If the asset can't be opened, the fetch is dropped and the dialog is
							// shown through a posted task instead.
							e.printStackTrace();
							this.trackInfoTask = null;
							this.pendingTrack = null;

							if (this.handler != null) {
								this.handler.post(new ShowTrackDialogTask(this, item));
							}
						}
					} else {
						FileInfoTask fileInfoTask = new FileInfoTask(callback);
						this.trackInfoTask = fileInfoTask;
						fileInfoTask.execute(new String[] { item.getUri() });
					}
				}
			} else {
				if (this.handler != null) {
					// Dialog 3 shown without a pending item posts the error task.
					this.handler.post(new TrackInfoErrorTask(this));
				}
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu)
	{
		MenuItem modeItem =
				menu.findItem(R.id.shuffle_mode);
		if (modeItem != null) {
			SubMenu subMenu = modeItem.getSubMenu();
			if (subMenu != null) {
				// Checks the submenu entries that match the stored modes each time the menu is
				// shown.
				MenuItem modeSubitem =
						subMenu.findItem(getShuffleMode() == PlayMode.SEQUENTIAL ? R.id.shuffle_mode_off :
						R.id.shuffle_mode_on);

				if (modeSubitem != null)
					modeSubitem.setChecked(true);
			}
		}
		modeItem = menu.findItem(R.id.repeat_mode);
		if (modeItem != null) {
			SubMenu subMenu = modeItem.getSubMenu();
			if (subMenu != null) {
				int id;
				RepeatMode repeatMode = getRepeatMode();
				switch (repeatMode) {
					case OFF:
						id = R.id.repeat_mode_off;
						break;
					case ONE_TRACK:
						id = R.id.repeat_mode_single;
						break;
					case ALL_TRACKS:
						id = R.id.repeat_mode_all;
						break;
					default:
						id = R.id.repeat_mode_off;
						break;
				}
				MenuItem modeSubitem = subMenu.findItem(id);
				if (modeSubitem != null)
					modeSubitem.setChecked(true);
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Only expandable playlists are refreshed. An EXPANDED status expands again, SAVED reloads
		// with a one-day maximum age, and any other status does nothing.
		if (playlistExpandable) {
			ActivityHooks.onRestart();
			PlaylistStatus status = Audio87505_PlaylistManager.readStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				this.requestPlaylistLoad(86400000L);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(final Bundle inState)
	{
		super.onRestoreInstanceState(inState);
		listState = inState.getParcelable("listState");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The list state is applied only on the first resume after a restore, then dropped.
		if (listState != null) {
			// only unique state is list position clear it
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}

		ActivityHooks.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance()
	{
		// Set true while a configuration change is retaining state; onPause resets it.
		configChanging = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(final Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// listState is also kept in the field. The dialog's scroll offset is read only while track
		// info is showing.
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);

		if (pendingTrack != null) {
			outState.putParcelable("GettingTrackInfo", pendingTrack);
		}

		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		if ((showingTrackInfo) && (trackInfoView != null))
		{
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null) {
				trackInfoScrollY = scrollView.getScrollY();
				outState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}

		outState.putString("TrackInfoTitle", trackInfoTitle);
		outState.putString("TrackInfoAlbum", trackInfoAlbum);
		outState.putString("TrackInfoArtist", trackInfoArtist);
		outState.putString("TrackInfoYear", trackInfoYear);
		outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		outState.putString("TrackInfoDescription", trackInfoDescription);

		outState.putBoolean("StartProgressWhenActionReady", refreshPending);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);

		outState.putString("StatusText", statusText);
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		ActivityHooks.onStart(this);

		ActionBarHelper.updateActionBar(getSupportActionBar(), themeStyle);

		playerType = PodcastPreferences.getPlayerType(this);

		// Bind to the playback service
		if (!serviceBound && !serviceBindRequested)
		{
			// The flag is set before binding, so a second onStart or playTrack before the
			// connection reports won't bind again.
			serviceBindRequested = true;

			Intent playIntent = new Intent("com.dalsaDex.Quran.mp3.full.audio.action.START", null,
				Audio87505.this, AudioService.class);

			playIntent.putExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);
			bindService(playIntent,
				playbackConnection,
				Context.BIND_AUTO_CREATE);
		}

		// Receive broadcasts
		if (serviceReceiver == null)
		{
			// Each filter adds CATEGORY_DEFAULT alongside its actions.
			IntentFilter filter =
				new IntentFilter("com.dalsaDex.Quran.mp3.full.broadcast.STATE_CHANGED");

			filter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.POSITION_CHANGED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.TRACK_CHANGED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.ERROR");

			filter.addCategory(Intent.CATEGORY_DEFAULT);
			serviceReceiver = new Audio87505$AudioServiceReceiver(this);

			if (serviceReceiver != null)
				registerReceiver(serviceReceiver, filter);
		}

		if (ringtoneReceiver == null)
		{
			IntentFilter filter =
				new IntentFilter("com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_SET");

			filter.addAction("com.dalsaDex.Quran.mp3.full.SetRingtoneService.ERROR");

			filter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new Audio87505$SetRingtoneReceiver(this);

			if (ringtoneReceiver != null)
				registerReceiver(ringtoneReceiver, filter);
		}

		if (playlistManagerReceiver == null)
		{
			IntentFilter filter =
					new IntentFilter("com.dalsaDex.Quran.mp3.full.Audio87505.PlaylistManager.broadcast.PLAYLIST_LOADED");

			filter.addAction("com.dalsaDex.Quran.mp3.full.Audio87505.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.Audio87505.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.Audio87505.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.Audio87505.PlaylistManager.broadcast.ERROR");

			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Audio87505$PlaylistManagerReceiver(this);

			if (playlistManagerReceiver != null)
				registerReceiver(playlistManagerReceiver, filter);
		}

		if (cacheReceiver == null)
		{
			IntentFilter filter =
				new IntentFilter("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.STATUS_CHANGE");

			filter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DOWNLOADING");
			filter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DOWNLOADED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.ALREADY_IN_CACHE");
			filter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DELETED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.ERROR");

			filter.addCategory(Intent.CATEGORY_DEFAULT);
			// This receiver has no constructor argument, so its activity is assigned after
			// construction.
			cacheReceiver = new Audio87505$AudioCacheServiceReceiver();
			cacheReceiver.activity = this;
			registerReceiver(cacheReceiver, filter);
		}

		// Bind the cache service (its connection loads this screen's cache file) and recheck the
		// cache states of the playlist's tracks.
		bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
		// A new task is needed each time; onStop cancels and drops the previous one.
		loadTask = new CacheStatusRefreshTask();
		loadTask.owner = this;
		loadTask.execute();

		// Refreshes the seek bar and times from whatever service is already connected.
		updatePlaybackUi();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Save any changes made to the expanded playlist.
		if (playlistExpandable &&
				!Audio87505_PlaylistManager.isSavingOrExpanding(this)) {
			savePlaylist();
		}

		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}

		// Unbinds when the service was bound or a bind was only requested, then clears both flags
		// so onStart binds again.
		if (serviceBound || serviceBindRequested) {
			unbindService(playbackConnection);

			serviceBound = false;
			serviceBindRequested = false;
		}

		if (serviceReceiver != null) {
			unregisterReceiver(serviceReceiver);
			serviceReceiver = null;
		}

		if (ringtoneReceiver != null) {
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}

		if (playlistManagerReceiver != null) {
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}

		if (cacheReceiver != null) {
			unregisterReceiver(cacheReceiver);
			cacheReceiver = null;
		}

		// Paired with the bind that onStart issues on every start.
		unbindService(cacheConnection);

		// Dropped so the next lookups find the views fresh after a restart.
		this.trackTitleView = null;
		this.seekBar = null;

		// The spinner is cleared, along with refreshPending, since the expansion reply can't
		// arrive while the receivers are off.
		hideRefreshProgress();
		ActivityHooks.onStop(this);
	}

	@Override
	protected void onUserLeaveHint() {
		AudioService service = playbackService;

	}

	private String getSoundTypeName(final int type)
	{
		// Only the three RingtoneManager types used by the context menu are accepted; any other
		// value throws.
		switch (type) {
			case RingtoneManager.TYPE_RINGTONE:
				return getString(R.string.ringtone);

			case RingtoneManager.TYPE_NOTIFICATION:
				return getString(R.string.notification_sound);

			case RingtoneManager.TYPE_ALARM:
				return getString(R.string.alarm_sound);

			default:
				throw new IllegalArgumentException("Invalid type: " + type);
		}
	}

	private void setTotalTimeText(String time)
	{
		// Looked up lazily and cached.
		if (totalTimeView == null)
			totalTimeView =
				(TextView)findViewById(R.id.time_total);
		if (totalTimeView != null) {
			totalTimeView.setText(time);
		}
	}

	void setCurrentTimeText(String time)
	{
		if (currentTimeView == null) {
			currentTimeView =
					(TextView)findViewById(R.id.time_current);
		}
		if (currentTimeView != null) {
			currentTimeView.setText(time);
		}
	}

	final void setTrackTitle(final String now)
	{
		// statusText is set even when the view is missing, so it is saved with instance state and
		// reapplied in onCreate.
		statusText = now;
		if (trackTitleView == null) {
			trackTitleView =
					(TextView)findViewById(R.id.track_title);
		}

		if (trackTitleView != null) {
			trackTitleView.setText(now);
		}
	}

	final void expandPlaylist() {
		Intent playlistRequest =
			new Intent("com.dalsaDex.Quran.mp3.full.Audio87505.PlaylistManager.action.EXPAND", null,
					getApplicationContext(), Audio87505_PlaylistManager.class);
		// The target playlist is built with name, source, modes and owner but no tracks, and
		// passed through the manager's static setter. The intent carries the ids of the four
		// resource arrays and the save file name.
		Playlist saveTo = new PlaylistExpander(this)
							.setName("Audio87505/playlist_515636_530702_87505")
							.setSource(PlaylistSource.AUTOMATIC)
							.setPlayMode(getShuffleMode())
							.setRepeatMode(getRepeatMode())
							.setOwner(getClass().getName())
							.build();

		// A missing target shows a toast and refreshes the list with the existing playlist.
		if (saveTo != null) {
			Audio87505_PlaylistManager.setCurrentPlaylist(saveTo);
			playlistRequest.putExtra(
					"com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILES_RES_ID",
					R.array.Audio87505_track_files);
			playlistRequest.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TITLES_RES_ID",
					R.array.Audio87505_track_titles);
			playlistRequest.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
					R.array.Audio87505_track_descriptions);
			playlistRequest.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					R.array.Audio87505_track_types);
			playlistRequest.putExtra(
					"com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME",
					"Audio87505_playlist.json");
			playlistRequest.putExtra(
					"com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
					true);

			startService(playlistRequest);
			// The spinner stays up until PlaylistManagerReceiver hides it on PLAYLIST_EXPANDED or
			// ERROR_EXPANDING.
			showRefreshProgress();
		} else {
			Toast.makeText(this, R.string.unable_to_expand_playlist,
					Toast.LENGTH_LONG).show();

			// playlist not loaded, update the GUI.
			refreshListAdapter(getListView());
		}
	}

	final RepeatMode getRepeatMode()
	{
		RepeatMode repeatMode = null;
		SharedPreferences settings = getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", MODE_PRIVATE);
		if (settings != null) {
			// valueOf either returns a constant or throws, so the fallbacks below apply only when
			// settings is null. Without a stored value the default is OFF.
			repeatMode = RepeatMode.valueOf(settings.getString(
					"REPEAT_MODE", RepeatMode.OFF.name()));
		}

		if (repeatMode == null) {
			if (playlist != null) {
				repeatMode = playlist.getRepeatMode();
			} else if (playbackService != null) {
				repeatMode = playbackService.getRepeatMode();
			} else {
				repeatMode = RepeatMode.OFF;
			}
		}

		return repeatMode;
	}

	final PlayMode getShuffleMode() {
		PlayMode playlistMode = null;
		SharedPreferences settings = getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", MODE_PRIVATE);
		if (settings != null) {
			// Same scheme as getRepeatMode, with SEQUENTIAL as the default stored name.
			playlistMode =
				PlayMode.valueOf(settings
					.getString("PLAYLIST_MODE", PlayMode.SEQUENTIAL.name()));
		}
		if (playlistMode == null) {
			if (playlist != null) {
				playlistMode = playlist.getPlayMode();
			} else if (playbackService != null) {
				playlistMode = playbackService.getPlayMode();
			} else {
				playlistMode = PlayMode.SEQUENTIAL;
			}
		}

		return playlistMode;
	}

	private void saveListPosition()
	{
		final int index = getListView().getFirstVisiblePosition();
		final View view = getListView().getChildAt(0);
		// The first visible row and its pixel top are saved. For example, row 12 scrolled up 30 px
		// is saved as 12 and -30, and setSelectionFromTop(12, -30) restores it exactly. An empty
		// list saves 0.
		int top = view == null ? 0 : view.getTop();

		SharedPreferences savedState = getPreferences(MODE_PRIVATE);
		if (savedState != null)
		{
			SharedPreferences.Editor editor = savedState.edit();

			if (editor != null)
			{
				editor.putInt("listIndex", index);
				editor.putInt("listTop", top);
				// The player state and current track are stored only when a playlist exists.
				if (playlist != null) {
					editor.putString("playerState",
						playlist.getPlayerState().name());
					editor.putInt("currentTrack",
						playlist.getCurrentIndex());
				}

				editor.commit();
			}
		}
	}

	/**
	 * Returns {@code true} if this device has access to a cellular radio.
	 * Does not check to see if the radio is powered.
	 * @return True if the device has access to a cellular radio, or
	 *         {@code false} otherwise.
	 */
	private boolean hasCellularRadio()
	{
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// Without a telephony manager the device is assumed to have a radio.
		if (telephonyManager != null)
			return telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
		else
			return true;
	}

	/**
	 * Builds a {@code Intent} to share this activity with other applications.
	 * @return The {@code Intent} that shares this activity.
	 */
	private Intent buildShareIntent() {
		String scheduleTitle = "";
		// With a track in the service, its now-playing text is used unless it is the no-track
		// string, plus the URI for items that share it. Otherwise the playlist's current track
		// label is used. If all are empty, the app title fills in.
		if ((playbackService != null) && playbackService.hasTrack())
		{
			String nowPlaying = playbackService.getNowPlayingText();

			if ((nowPlaying != null) && (nowPlaying.length() > 0) &&
				!nowPlaying.equals(getString(R.string.no_track))) {
				scheduleTitle = getString(R.string.listening_to,
					nowPlaying);
			}

			AudioItem item = playbackService.getCurrentItem();
			if ((item != null) && item.shouldShareUri()) {
				if (scheduleTitle.length() > 0)
					scheduleTitle += " ";
				scheduleTitle += item.getUri();
			}
		} else if ((playlist != null) && (playlist.getCurrentIndex() != -1)) {
			scheduleTitle =
					formatTrackLabel(playlist.getCurrentItem());
		}

		if (scheduleTitle.length() == 0) {
			scheduleTitle =
				getString(R.string.listening_to,
						ActionBarHelper.getAppTitle(this, themeStyle));
		}

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT,
			scheduleTitle);

		return shareIntent;
	}

	/**
	 * Replaces the refresh button with an indeterminate progress bar.
	 */
	private void showRefreshProgress() {
		// If the refresh item doesn't exist yet, the request is remembered and onCreateOptionsMenu
		// shows the spinner later.
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			refreshPending = false;
		} else {
			refreshPending = true;
		}
	}

	/**
	 * Restores the refresh button.
	 */
	final void hideRefreshProgress() {
		if (refreshMenuItem != null)
		{
			// Removing the action view brings back the plain refresh button; the pending request
			// is dropped either way.
			refreshMenuItem.setActionView(null);
		}
		refreshPending = false;
	}

	final void updatePlaybackUi() {
		// The bar is looked up on every call, replacing any reference left from before onStop.
		seekBar = (SeekBar)findViewById(R.id.seekbar);
		if (seekBar != null) {
			AudioService service = playbackService;
			// The bar works only when the service is on this playlist; otherwise it is disabled
			// and left as is.
			if ((service != null) && isPlayingPlaylist()) {
				seekBar.setEnabled(true);
				if (service.hasTrack()) {
					seekBar.setMax(service.getDuration());
					if (trackTitleView == null) {
						setTrackTitle(service.getNowPlayingText());
					}
					int position = service.getPosition();
					// A position or duration of -1 is shown as 0:00.
					if (position != -1) {
						seekBar.setProgress(position);
						setCurrentTimeText(TimeFormatter.format(position));
					} else {
						seekBar.setProgress(0);
						setCurrentTimeText("0:00");
					}
					int duration = service.getDuration();
					if (duration != -1) {
						setTotalTimeText(TimeFormatter.format(duration));
					} else {
						setTotalTimeText("0:00");
					}
					if (service.isPlaying()) {
						// While playing, seekBarUpdater is scheduled one second later to move the
						// bar.
						seekBar.postDelayed(seekBarUpdater, 1000L);
					}
				} else {
					seekBar.setProgress(0);
				}

				// A new listener is attached on each call, replacing the previous one.
				seekBar.setOnSeekBarChangeListener(new PlayerSeekBarListener(this));

				updatePlayPauseButtons(service.isPlaying());
			} else {
				seekBar.setEnabled(false);
			}
		}
	}

}
