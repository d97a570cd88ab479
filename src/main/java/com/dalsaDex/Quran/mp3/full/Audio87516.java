/*
 * Shows a fixed playlist as a list with play, pause, previous, next, shuffle and repeat controls,
 * and drives playback through a bound AudioService. onCreate asks Audio87516_PlaylistManager to
 * load the saved playlist, or shows the spinner while one is being expanded. The manager's
 * broadcasts reach PlaylistManagerReceiver, which installs the playlist and syncs it with the
 * service. onStart binds the audio and cache services and registers four receivers; onStop saves
 * the playlist and undoes each of these steps. Controls act on the service only while canSeek
 * finds it holding this playlist. Shuffle and repeat modes live in shared preferences and are
 * copied to both playlists.
 */
package com.dalsaDex.Quran.mp3.full;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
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
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

import java.io.File;
import java.io.IOException;

/**
 * Plays the Audio87516 playlist through AudioService. The playlist is expanded from this screen's
 * arrays and kept in its own playlist file; its remote track is cached in its own cache file.
 */
public class Audio87516 extends SherlockListActivity implements View.OnClickListener {

	/** Context menu groups; the item id is the track's index. */
	private static final int CONTEXT_MENU_SET_RINGTONE = 1;
	private static final int CONTEXT_MENU_SET_NOTIFICATION_SOUND = 2;
	private static final int CONTEXT_MENU_SET_ALARM_SOUND = 3;
	private static final int CONTEXT_MENU_TRACK_INFO = 6;
	private static final int CONTEXT_MENU_DOWNLOAD_TRACK = 12;

	/**
	 * Ids for showDialog; onCreateDialog builds each dialog, and onPrepareDialog fills the two
	 * track info ones.
	 */
	private static final int DIALOG_ABOUT = 0;
	private static final int DIALOG_TRACK_INFO = 2;
	private static final int DIALOG_GETTING_TRACK_INFO = 3;

	/**
	 * Name given to each newly expanded playlist.
	 */
	private static final String PLAYLIST_NAME = "Audio87516/playlist_515636_530702_87516";
	/**
	 * Every load, save and expand passes this file name to the manager.
	 */
	private static final String PLAYLIST_FILENAME = "Audio87516_playlist.json";

	/** The shuffle and repeat modes are kept in the screens' shared preferences. */
	private static final String MODES_PREFERENCES = "com.dalsaDex.Quran.mp3.full.AudioActivity";
	/**
	 * These keys hold the enum names, which getPlayMode and getRepeatMode parse back with valueOf.
	 */
	private static final String PLAYLIST_MODE = "PLAYLIST_MODE";
	private static final String REPEAT_MODE = "REPEAT_MODE";

	/**
	 * Static, so every instance of this screen shares one helper.
	 */
	private static HomeAsUpHelper homeAsUpHelper = new HomeAsUpHelper();

	/**
	 * Theme style read in onCreate; -1 until then.
	 */
	private int themeId = -1;

	/**
	 * Passed to bindService in onStart and playTrack, and to unbindService in onStop.
	 */
	private final ServiceConnection audioConnection = new AudioServiceConnection2(this);
	/**
	 * Bound on each onStart and unbound on each onStop, with no flag of its own.
	 */
	private final ServiceConnection cacheConnection = new CacheServiceConnection7(this);

	AudioService audioService;
	boolean serviceBound;
	/**
	 * Covers the gap between bindService and the connection: onStart does not bind twice, and
	 * onStop also unbinds a pending bind.
	 */
	private boolean bindRequested;

	AudioCacheService cacheService;
	boolean serviceConnected;

	private Audio87516$AudioServiceReceiver audioServiceReceiver;
	private Audio87516$SetRingtoneReceiver setRingtoneReceiver;
	private Audio87516$PlaylistManagerReceiver playlistManagerReceiver;
	private Audio87516$AudioCacheServiceReceiver audioCacheServiceReceiver;
	/**
	 * Started on each onStart and cancelled and dropped in onStop.
	 */
	private CacheRefreshTask4 cacheRefreshTask;

	/**
	 * Null until the manager delivers a playlist; most callers check for that.
	 */
	Playlist playlist;

	/** When set, AudioServiceConnection2 plays track 0 once bound; as in the siblings, nothing sets it. */
	boolean needsPlaylistSync;

	/**
	 * seekBar and titleView are dropped in onStop and looked up again; the other views are looked
	 * up once and then reused.
	 */
	SeekBar seekBar;
	TextView elapsedTimeView;
	private TextView totalTimeView;
	private TextView titleView;
	/**
	 * The last text given to setTrackTitle, kept so the receivers can tell whether the no_track
	 * placeholder is showing.
	 */
	String statusText;
	private ImageButton playButton;
	private ImageButton pauseButton;
	private Toast toast;

	private MenuItem refreshMenuItem;
	/**
	 * Set when the spinner was asked for before the options menu existed.
	 */
	private boolean refreshProgressPending;

	/** Blinks the elapsed time while paused. */
	boolean blinkOn;
	/**
	 * Started by showPausedState and stopped by stopTimeBlinking and onDestroy.
	 */
	private final ProgressTicker2 progressTicker = new ProgressTicker2(new LoadingIndicatorBlinker(this));
	/**
	 * Posted on the seek bar by updateSeekBar while the service plays.
	 */
	Runnable progressRunnable = new ServicePlaybackProgressUpdater(this);

	/** The track whose info is being fetched, and the fetching task. */
	private AudioItem trackInfoItem;
	/**
	 * Cancelled in onDestroy; resetTrackInfoFlags drops it, and so does a failure to open an
	 * asset.
	 */
	TrackInfoTask loadTask;

	/** The fields of the track info dialog. */
	boolean showingTrackInfo;
	String trackTitle;
	String trackArtist;
	String trackAlbum;
	String trackYear;
	String trackShoutcast;
	String trackDescription;
	/**
	 * Scroll offset of the info dialog; prepareTrackInfoDialog sets it back to 0.
	 */
	int scrollY;
	private View trackInfoView;

	/**
	 * Created with the activity on the main thread, so the runnables it posts for the info dialog
	 * run there.
	 */
	private final Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list);

		// The controls come from a stub. NO_ID gives the inflated layout no id of its own, so the
		// buttons are found by their own ids.
		ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
		if (stub != null) {
			stub.setLayoutResource(R.layout.music_controls);
			stub.setInflatedId(View.NO_ID);
			stub.inflate();
		}

		// Each control routes to onClick; a control missing from the layout is skipped.
		for (int id : new int[] { R.id.play, R.id.pause, R.id.prev, R.id.next, R.id.indicator_shuffle_box,
				R.id.indicator_repeat_box }) {
			View view = findViewById(id);
			if (view != null) {
				view.setOnClickListener(this);
			}
		}

		themeId = ActionBarHelper.getThemeStyle(this);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.setupActionBar(actionBar, false, homeAsUpHelper.shouldUseHomeAsUp(this, "classic"));
			ActionBarHelper.applyTheme(this, actionBar, themeId);
		}

		// A long press on a row opens onCreateContextMenu.
		registerForContextMenu(getListView());

		View frosting = findViewById(R.id.background_frosting);
		if (frosting != null) {
			// Semi-transparent grey: alpha 0x7F over 0x333333.
			frosting.setBackgroundColor(0x7F333333);
		}

		// While the manager loads or expands, its broadcast brings the playlist.
		if (!Audio87516_PlaylistManager.isLoadingOrExpanding(this)) {
			// Passes one day as the maximum age of the saved playlist.
			requestPlaylistLoad(DateUtils.DAY_IN_MILLIS);
		} else if (Audio87516_PlaylistManager.isExpanding(this)) {
			showRefreshProgress();
		}

		// The volume keys change the music stream on this screen.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		ActivityHooks.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
		ScreenHelper.init(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityHooks.onStart(this);
		ActionBarHelper.updateActionBar(getSupportActionBar(), themeId);

		// Binds once per start; the START intent carries player type 0, as the play button does.
		if (!serviceBound && !bindRequested) {
			bindRequested = true;
			Intent startMusic = new Intent("com.dalsaDex.Quran.mp3.full.audio.action.START", null, this,
					AudioService.class);
			startMusic.putExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);
			bindService(startMusic, audioConnection, Context.BIND_AUTO_CREATE);
		}

		// Each receiver is registered only while null, and onStop nulls it after unregistering, so
		// a start never registers one twice.
		if (audioServiceReceiver == null) {
			IntentFilter filter = new IntentFilter("com.dalsaDex.Quran.mp3.full.broadcast.STATE_CHANGED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.POSITION_CHANGED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.TRACK_CHANGED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Audio87516$AudioServiceReceiver(this);
			registerReceiver(audioServiceReceiver, filter);
		}

		if (setRingtoneReceiver == null) {
			IntentFilter filter = new IntentFilter("com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.dalsaDex.Quran.mp3.full.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new Audio87516$SetRingtoneReceiver(this);
			registerReceiver(setRingtoneReceiver, filter);
		}

		if (playlistManagerReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.dalsaDex.Quran.mp3.full.Audio87516.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.Audio87516.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.Audio87516.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.Audio87516.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.Audio87516.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Audio87516$PlaylistManagerReceiver(this);
			registerReceiver(playlistManagerReceiver, filter);
		}

		if (audioCacheServiceReceiver == null) {
			IntentFilter filter = new IntentFilter("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.STATUS_CHANGE");
			filter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DOWNLOADING");
			filter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DOWNLOADED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.ALREADY_IN_CACHE");
			filter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DELETED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioCacheServiceReceiver = new Audio87516$AudioCacheServiceReceiver();
			audioCacheServiceReceiver.activity = this;
			registerReceiver(audioCacheServiceReceiver, filter);
		}

		// The cache connection loads this screen's cache file; the task checks the tracks' cache
		// states.
		bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
		// A new task each start, since onStop cancels and drops the previous one.
		cacheRefreshTask = new CacheRefreshTask4();
		cacheRefreshTask.player = this;
		cacheRefreshTask.execute();

		// Enables the seek bar only if an already bound service holds this playlist.
		updateSeekBar();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityHooks.onResume(this);
	}

	@Override
	protected void onPause() {
		ActivityHooks.onPause(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Skipped while the manager saves or expands, so a save does not start over one in
		// progress.
		if (!Audio87516_PlaylistManager.isSavingOrExpanding(this)) {
			savePlaylist();
		}

		if (cacheRefreshTask != null) {
			cacheRefreshTask.cancel(true);
			cacheRefreshTask = null;
		}

		// Unbinds even a pending bind, then clears both flags so the next onStart binds anew.
		if (serviceBound || bindRequested) {
			unbindService(audioConnection);
			serviceBound = false;
			bindRequested = false;
		}

		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}

		if (setRingtoneReceiver != null) {
			unregisterReceiver(setRingtoneReceiver);
			setRingtoneReceiver = null;
		}

		if (playlistManagerReceiver != null) {
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}

		if (audioCacheServiceReceiver != null) {
			unregisterReceiver(audioCacheServiceReceiver);
			audioCacheServiceReceiver = null;
		}

		// Unbound on every stop, matching the bind on every start.
		unbindService(cacheConnection);

		// Looked up again when next needed.
		titleView = null;
		seekBar = null;

		// Clears the spinner and any pending request for it.
		hideRefreshProgress();
		ActivityHooks.onStop(this);
	}

	@Override
	protected void onDestroy() {
		ActivityHooks.onDestroy(this);
		super.onDestroy();
		progressTicker.stop();

		// Cancels the track info task if one is running.
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}

		trackInfoItem = null;
		audioService = null;
	}

	@Override
	public void onBackPressed() {
		ActivityHooks.onBackPressed(this);
		super.onBackPressed();
	}

	// ------------------ Playlist

	private void requestPlaylistLoad(long maxAgeMillisecs) {
		// The outcome comes back as a manager broadcast such as PLAYLIST_LOADED or
		// PLAYLIST_NOT_LOADED.
		Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.Audio87516.PlaylistManager.action.LOAD", null, this,
				Audio87516_PlaylistManager.class);
		intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillisecs);
		intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
		startService(intent);
	}

	/**
	 * Asks the playlist manager to expand this screen's arrays into a new playlist and save it.
	 */
	final void expandPlaylist() {
		Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.Audio87516.PlaylistManager.action.EXPAND", null,
				getApplicationContext(), Audio87516_PlaylistManager.class);
		// Sets the name, the source, the saved modes and this class as owner; the manager expands
		// the playlist from the four array resources below.
		Playlist newPlaylist = new PlaylistExpander(this).setName(PLAYLIST_NAME).setSource(PlaylistSource.AUTOMATIC)
				.setPlayMode(getPlayMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();

		if (newPlaylist != null) {
			// The new playlist reaches the manager through its static current playlist, not
			// through the intent.
			Audio87516_PlaylistManager.setCurrentPlaylist(newPlaylist);
			intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILES_RES_ID", R.array.Audio87516_track_files);
			intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio87516_track_titles);
			intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
					R.array.Audio87516_track_descriptions);
			intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio87516_track_types);
			intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
			intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			// The spinner stays until PLAYLIST_EXPANDED arrives or an ERROR_EXPANDING status does.
			showRefreshProgress();
		} else {
			// The list is still redrawn from the current playlist.
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			refreshList();
		}
	}

	final void savePlaylist() {
		Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.Audio87516.PlaylistManager.action.SAVE", null, this,
				Audio87516_PlaylistManager.class);
		intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
		// The playlist reaches the manager through its static field, then SAVE writes it to
		// PLAYLIST_FILENAME.
		Audio87516_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}

	/**
	 * Hands a loaded or expanded playlist to the service when it holds the same playlist, keeping
	 * its current track.
	 */
	void applyPlaylist(Playlist newPlaylist) {
		// Example: the service holds another copy of this playlist at index 4, and item 4 matches
		// the service's current item, so index 4 is set on the new playlist. If it does not match,
		// the service's item is looked up in the new playlist by item, then by URI.
		if ((audioService != null) && (newPlaylist != null)) {
			Playlist oldPlaylist = audioService.getPlaylist();

			if (oldPlaylist != null) {
				Playlist.prepare();

				// When the service's playlist equals the screen's, no index is carried over.
				if (!oldPlaylist.equals((Object) playlist)) {
					// A different playlist in the service is left alone, and nothing is handed
					// over.
					if (!oldPlaylist.isSamePlaylist(newPlaylist)) {
						return;
					}

					int trackIndex = oldPlaylist.getCurrentIndex();

					// -1 means there is no current track.
					if ((trackIndex == -1) || (!AudioItem.isSameItem(oldPlaylist.getItem(trackIndex), audioService.getCurrentItem()))) {
						AudioItem serviceTrack = audioService.getCurrentItem();
						trackIndex = -1;

						if (serviceTrack != null) {
							trackIndex = newPlaylist.indexOf(serviceTrack);

							if (trackIndex == -1) {
								trackIndex = newPlaylist.indexOfUri(serviceTrack.getUri());
							}
						}
					}

					// An index of -1 or one outside the new list keeps the new playlist's own
					// current index.
					if (newPlaylist.isValidIndex(trackIndex)) {
						newPlaylist.setCurrentIndex(trackIndex);
					}
				}

				// The new playlist takes the service's player state, so paused or playing carries
				// across the swap.
				newPlaylist.setPlayerState(audioService.getState());
			}

			// Also reached when the service had no playlist.
			audioService.setPlaylist(newPlaylist);
			audioService.update();
		}
	}

	void refreshList() {
		// Creates the adapter on the first call; later calls only give it the new playlist.
		if (getListAdapter() == null) {
			setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio87516));
		} else {
			((PlaylistAdapter) getListAdapter()).setPlaylist(playlist);
		}
	}

	/** The pending start of AudioServiceConnection2: plays track 0. */
	final void restorePlaylist() {
		playTrack(0);
	}

	/** Ends the pending start once it has run. */
	final void scrollToSavedPosition() {
		needsPlaylistSync = false;
	}

	// ------------------ Playback

	void playTrack(int index) {
		// Marks the index as current before the service gets the playlist.
		if (playlist != null) {
			playlist.setCurrentIndex(index);
		}

		// The adapter must already exist; without a service nothing is sent.
		if ((getListAdapter().getItem(index) != null) && (audioService != null)) {
			audioService.setPlaylist(playlist);
			audioService.update();
			audioService.setAutoPlay(false);

			// The play intent names the index, so the service plays that track.
			Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.TRACK_INDEX", index);
			startService(intent);

			// A null titleView makes updateSeekBar refresh the title from the service.
			titleView = null;

			// Not yet bound: bind with the same intent and mark the bind requested. If already
			// bound, refresh the controls at once.
			if (!serviceBound) {
				bindRequested = true;
				bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
			} else {
				updateSeekBar();
			}
		}
	}

	/**
	 * True while the service holds this playlist: only then do the controls and the service's
	 * broadcasts act on this screen.
	 */
	final boolean canSeek() {
		return (audioService != null) && (playlist != null) && playlist.isSamePlaylist(audioService.getPlaylist());
	}

	/**
	 * Syncs the seek bar, times, title and buttons with the service.
	 */
	final void updateSeekBar() {
		// Looked up on each call, since onStop drops it.
		seekBar = (SeekBar) findViewById(R.id.seekbar);

		if (seekBar != null) {
			if (canSeek()) {
				seekBar.setEnabled(true);

				if (audioService.hasTrack()) {
					// The max is the duration, so progress values and POSITION_CHANGED positions
					// share its units.
					seekBar.setMax(audioService.getDuration());

					// titleView is null after onStop or playTrack, which is when the title needs
					// the service's text.
					if (titleView == null) {
						setTrackTitle(audioService.getNowPlayingText());
					}

					int position = audioService.getPosition();
					// -1 from the service means no position: the bar falls back to 0 and the time
					// to 0:00.
					seekBar.setProgress(position != -1 ? position : 0);
					setCurrentTime(position != -1 ? TimeFormatter.format(position) : "0:00");

					int duration = audioService.getDuration();
					setTotalTime(duration != -1 ? TimeFormatter.format(duration) : "0:00");

					if (audioService.isPlaying()) {
						// progressRunnable runs after one second and keeps the bar moving.
						seekBar.postDelayed(progressRunnable, 1000);
					}
				} else {
					seekBar.setProgress(0);
				}

				// A new listener per call replaces the previous one.
				seekBar.setOnSeekBarChangeListener(new PlayerSeekListener(this));
				updatePlayPauseButtons(audioService.isPlaying());
			} else {
				// With another playlist or no service, the bar is disabled but keeps its position.
				seekBar.setEnabled(false);
			}
		}
	}

	void resetProgress() {
		// Looked up again when onStop dropped it.
		if (seekBar == null) {
			seekBar = (SeekBar) findViewById(R.id.seekbar);
		}

		if (seekBar != null) {
			seekBar.setProgress(0);
		}

		setCurrentTime("0:00");
	}

	void setCurrentTime(String text) {
		if (elapsedTimeView == null) {
			elapsedTimeView = (TextView) findViewById(R.id.time_current);
		}

		if (elapsedTimeView != null) {
			elapsedTimeView.setText(text);
		}
	}

	private void setTotalTime(String text) {
		if (totalTimeView == null) {
			totalTimeView = (TextView) findViewById(R.id.time_total);
		}

		if (totalTimeView != null) {
			totalTimeView.setText(text);
		}
	}

	final void setTrackTitle(String text) {
		// statusText is updated even without a title view, so the receivers' placeholder checks
		// see the latest text.
		statusText = text;

		if (titleView == null) {
			titleView = (TextView) findViewById(R.id.track_title);
		}

		if (titleView != null) {
			titleView.setText(text);
		}
	}

	/**
	 * Blinks the elapsed time, as while paused.
	 */
	void showPausedState() {
		progressTicker.start();
	}

	void stopTimeBlinking() {
		progressTicker.stop();

		// Ensures the time is visible once blinking stops.
		if (elapsedTimeView != null) {
			elapsedTimeView.setVisibility(View.VISIBLE);
		}
	}

	void updatePlayPauseButtons(boolean playing) {
		// Exactly one of play and pause is visible; pause shows only while this playlist plays.
		// Example: playback of another screen's playlist shows play here.
		boolean playingPlaylist = playing && canSeek();

		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}

		if (playButton != null) {
			playButton.setVisibility(playingPlaylist ? View.GONE : View.VISIBLE);
		}

		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}

		if (pauseButton != null) {
			pauseButton.setVisibility(playingPlaylist ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		playTrack(position);
		super.onListItemClick(l, v, position, id);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		if (id == R.id.play) {
			if (audioService != null) {
				// Play first hands the screen's playlist to the service, so the service plays this
				// list even if it held another. It starts at the current index, or 0 with no
				// playlist.
				audioService.setPlaylist(playlist);
				audioService.update();
				Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
				intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.TRACK_INDEX", (playlist == null ? 0 : playlist.getCurrentIndex()));
				intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);
				startService(intent);
			}
		} else if (id == R.id.pause) {
			if (audioService != null) {
				startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
			}
		} else if ((id == R.id.prev) || (id == R.id.next)) {
			// The service moves when it holds this playlist; otherwise only the highlighted track
			// moves.
			if (canSeek()) {
				startService(new Intent(id == R.id.prev ? audioService.getPreviousAction() : audioService.getNextAction(),
						null, this, audioService.getClass()));
			} else if (playlist != null) {
				if (id == R.id.prev) {
					playlist.previous();
				} else {
					playlist.next(AdvanceReason.MANUAL);
				}

				((BaseAdapter) getListAdapter()).notifyDataSetChanged();
			} else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		} else if (id == R.id.indicator_shuffle_box) {
			// Shuffle toggles between SEQUENTIAL and SHUFFLE.
			if (getPlayMode() == PlayMode.SEQUENTIAL) {
				setPlayMode(PlayMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
			} else {
				setPlayMode(PlayMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
			}
		} else if (id == R.id.indicator_repeat_box) {
			// Repeat cycles OFF, ONE_TRACK, ALL_TRACKS, then back to OFF.
			switch (getRepeatMode()) {
			case OFF:
				setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
				break;
			case ONE_TRACK:
				setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
				break;
			// ALL_TRACKS and any other value go back to OFF.
			default:
				setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
				break;
			}
		}
	}

	// ------------------ Shuffle and repeat

	final PlayMode getPlayMode() {
		// Defaults to SEQUENTIAL when nothing is saved; a stored name outside PlayMode makes
		// valueOf throw.
		return PlayMode.valueOf(getSharedPreferences(MODES_PREFERENCES, MODE_PRIVATE).getString(PLAYLIST_MODE,
				PlayMode.SEQUENTIAL.name()));
	}

	final RepeatMode getRepeatMode() {
		// Defaults to OFF when nothing is saved; a stored name outside RepeatMode makes valueOf
		// throw.
		return RepeatMode.valueOf(getSharedPreferences(MODES_PREFERENCES, MODE_PRIVATE).getString(REPEAT_MODE,
				RepeatMode.OFF.name()));
	}

	private void setPlayMode(PlayMode mode, String toastText) {
		// The screen's playlist is shuffled anew each time SHUFFLE is chosen.
		if (playlist != null) {
			playlist.setPlayMode(mode);

			if (mode == PlayMode.SHUFFLE) {
				playlist.shuffle();
			}
		}

		// The service's playlist may belong to another screen; its mode changes too.
		Playlist servicePlaylist = (audioService == null ? null : audioService.getPlaylist());

		if (servicePlaylist != null) {
			servicePlaylist.setPlayMode(mode);

			// Both lists end up on one shuffled order.
			if ((mode == PlayMode.SHUFFLE) && ((playlist == null) || !servicePlaylist.hasSameOrder(playlist))) {
				servicePlaylist.shuffle();
			}
		}

		updateShuffleIndicator(mode);
		// Stored as the enum's name, which getPlayMode reads back.
		getSharedPreferences(MODES_PREFERENCES, MODE_PRIVATE).edit().putString(PLAYLIST_MODE, mode.name()).commit();
		// Menu choices pass null, so they show no toast.
		showToast(toastText);
	}

	private void setRepeatMode(RepeatMode mode, String toastText) {
		// Unlike shuffle, the service gets the mode directly, whichever playlist it holds.
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}

		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}

		updateRepeatIndicator(mode);
		getSharedPreferences(MODES_PREFERENCES, MODE_PRIVATE).edit().putString(REPEAT_MODE, mode.name()).commit();
		showToast(toastText);
	}

	/**
	 * Shows the saved shuffle and repeat modes on their indicators.
	 */
	void refreshPlaylistViews() {
		// Reads both modes from preferences, not from the playlist.
		updateShuffleIndicator(getPlayMode());
		updateRepeatIndicator(getRepeatMode());
	}

	private void updateShuffleIndicator(PlayMode mode) {
		ImageView imageView = (ImageView) findViewById(R.id.indicator_shuffle);

		if (imageView != null) {
			imageView.setImageDrawable(getResources().getDrawable(
					mode == PlayMode.SHUFFLE ? R.drawable.ic_indicator_shuffle_on : R.drawable.ic_indicator_shuffle_off));
		}
	}

	private void updateRepeatIndicator(RepeatMode mode) {
		ImageView imageView = (ImageView) findViewById(R.id.indicator_repeat);

		if (imageView != null) {
			int drawable;

			switch (mode) {
			case ONE_TRACK:
				drawable = R.drawable.ic_indicator_repeat_one;
				break;
			case ALL_TRACKS:
				drawable = R.drawable.ic_indicator_repeat_all;
				break;
			// OFF and any other value show the off icon.
			default:
				drawable = R.drawable.ic_indicator_repeat_off;
				break;
			}

			imageView.setImageDrawable(getResources().getDrawable(drawable));
		}
	}

	private void showToast(String text) {
		// Null or empty text shows nothing.
		if ((text != null) && (text.length() > 0)) {
			// One toast is reused, so rapid taps replace its text.
			if (toast == null) {
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}

			toast.setText(text);
			toast.show();
		}
	}

	// ------------------ Options menu

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The share item comes first, then the default menu with the refresh item.
		getSupportMenuInflater().inflate(R.menu.audio_list_options_menu, menu);

		MenuItem shareMenuItem = menu.findItem(R.id.share);
		if (shareMenuItem != null) {
			ShareActionProvider shareActionProvider = (ShareActionProvider) shareMenuItem.getActionProvider();
			if (shareActionProvider != null) {
				// The provider keeps its share history in this file.
				shareActionProvider.setShareHistoryFileName("share_history.xml");
				// The share text is built once, when the menu is created; the share item in
				// onOptionsItemSelected builds it afresh.
				shareActionProvider.setShareIntent(createShareIntent());
			}
		}

		getSupportMenuInflater().inflate(R.menu.default_options_menu, menu);

		refreshMenuItem = menu.findItem(R.id.refresh);
		// A spinner asked for before the menu existed is shown now.
		if (refreshProgressPending) {
			showRefreshProgress();
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.id.shuffle_mode);
		SubMenu submenu = (item == null) ? null : item.getSubMenu();

		if (submenu != null) {
			// Checks the submenu item for the saved mode, read again each time the menu is
			// prepared.
			item = submenu.findItem(getPlayMode() == PlayMode.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
			if (item != null) {
				item.setChecked(true);
			}
		}

		item = menu.findItem(R.id.repeat_mode);
		submenu = (item == null) ? null : item.getSubMenu();

		if (submenu != null) {
			RepeatMode mode = getRepeatMode();
			// ONE_TRACK maps to single, ALL_TRACKS to all, and anything else to off.
			item = submenu.findItem(mode == RepeatMode.ONE_TRACK ? R.id.repeat_mode_single
					: mode == RepeatMode.ALL_TRACKS ? R.id.repeat_mode_all : R.id.repeat_mode_off);
			if (item != null) {
				item.setChecked(true);
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.refresh:
			// Expands the playlist again from the arrays; the manager saves it over the file.
			expandPlaylist();
			return true;

		case R.id.share:
			startActivity(createShareIntent());
			return true;

		case R.id.shuffle_mode_on:
			setPlayMode(PlayMode.SHUFFLE, null);
			return true;

		case R.id.shuffle_mode_off:
			setPlayMode(PlayMode.SEQUENTIAL, null);
			return true;

		case R.id.repeat_mode_off:
			setRepeatMode(RepeatMode.OFF, null);
			return true;

		case R.id.repeat_mode_single:
			setRepeatMode(RepeatMode.ONE_TRACK, null);
			return true;

		case R.id.repeat_mode_all:
			setRepeatMode(RepeatMode.ALL_TRACKS, null);
			return true;

		case R.id.stop:
			if (audioService != null) {
				startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
			}
			return true;

		case R.id.goto_current_track:
			// canSeek also rules out a null playlist before getCurrentIndex is read.
			if (canSeek() && (playlist.getCurrentIndex() != -1)) {
				getListView().setSelection(playlist.getCurrentIndex());
			} else {
				Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			}
			return true;

		default:
			return ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
		}
	}

	final void showRefreshProgress() {
		// Without the menu item yet, onCreateOptionsMenu shows the spinner.
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			refreshProgressPending = false;
		} else {
			refreshProgressPending = true;
		}
	}

	final void hideRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}

		// Also cancels a pending request, so a later onCreateOptionsMenu shows no spinner.
		refreshProgressPending = false;
	}

	/**
	 * Shares what the service plays, else the playlist's current track, else the screen's title.
	 */
	private Intent createShareIntent() {
		String listeningToText = "";

		if ((audioService != null) && audioService.hasTrack()) {
			String trackText = audioService.getNowPlayingText();

			// The no_track placeholder is never shared.
			if ((trackText != null) && (trackText.length() > 0) && !trackText.equals(getString(R.string.no_track))) {
				listeningToText = getString(R.string.listening_to, trackText);
			}

			AudioItem currentItem = audioService.getCurrentItem();

			if ((currentItem != null) && currentItem.shouldShareUri()) {
				// Example: with text "X" and a shareable URI u, the result is the listening_to
				// text for X, a space, then u; with no usable text, u alone.
				listeningToText = (listeningToText.length() > 0 ? listeningToText + " " : "") + currentItem.getUri();
			}
		} else if ((playlist != null) && (playlist.getCurrentIndex() != -1)) {
			listeningToText = buildListeningText(playlist.getCurrentItem());
		}

		// Falls back to the app title when nothing else applies.
		if (listeningToText.length() == 0) {
			listeningToText = getString(R.string.listening_to, ActionBarHelper.getAppTitle(this, themeId));
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, listeningToText);
		return intent;
	}

	/**
	 * "Title (Artist, Album, Year)" with the parts present, then the URI of a remote item; the URI
	 * alone for an item with no title.
	 */
	private String buildListeningText(AudioItem item) {
		String trackText = "";

		if (item != null) {
			String title = item.getTitle();

			if ((title == null) || (title.length() == 0)) {
				// With no title, the URI stands in, or an empty text when there is no URI.
				trackText = (item.getUri() != null) ? item.getUri() : "";
			} else {
				String details = "";

				// Example: artist "A", no album and year "1999" give details "A, 1999" and the
				// text "Title (A, 1999)".
				for (String part : new String[] { item.getArtist(), item.getAlbum(), item.getYear() }) {
					if ((part != null) && (part.length() > 0)) {
						details = (details.length() > 0 ? details + ", " : "") + part;
					}
				}

				trackText = (details.length() > 0) ? title + " (" + details + ")" : title;

				if (item.shouldShareUri()) {
					trackText = trackText + " " + item.getUri();
				}
			}
		}

		// The result is always wrapped in listening_to, even when the text is empty.
		return getString(R.string.listening_to, trackText);
	}

	// ------------------ Context menu

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The row position serves as the playlist index and as every entry's item id.
		int index = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;

		// Rows with no playlist item get no entries.
		if ((playlist == null) || !playlist.isValidIndex(index)) {
			return;
		}

		AudioItem audioItem = playlist.getItem(index);
		menu.setHeaderTitle(audioItem.getTitle());
		menu.add(CONTEXT_MENU_TRACK_INFO, index, 0, R.string.audio_context_menu_track_info);

		// A ringtone needs a phone, as setAsSound checks.
		if (isPhone()) {
			menu.add(CONTEXT_MENU_SET_RINGTONE, index, 0, R.string.audio_context_menu_ringtone);
		}

		menu.add(CONTEXT_MENU_SET_NOTIFICATION_SOUND, index, 0, R.string.audio_context_menu_notification_sound);
		menu.add(CONTEXT_MENU_SET_ALARM_SOUND, index, 0, R.string.audio_context_menu_alarm_sound);

		// Download is offered only for downloadable items that are not live streams.
		if (audioItem.isDownloadable() && !audioItem.getSource().isLiveStream()) {
			menu.add(CONTEXT_MENU_DOWNLOAD_TRACK, index, 0, R.string.audio_context_menu_download);
		}
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		// Every entry carries the track index as its id; the group id picks the action.
		int index = item.getItemId();

		switch (item.getGroupId()) {
		case CONTEXT_MENU_SET_RINGTONE:
			setAsSound(index, RingtoneManager.TYPE_RINGTONE);
			return true;

		case CONTEXT_MENU_SET_NOTIFICATION_SOUND:
			setAsSound(index, RingtoneManager.TYPE_NOTIFICATION);
			return true;

		case CONTEXT_MENU_SET_ALARM_SOUND:
			setAsSound(index, RingtoneManager.TYPE_ALARM);
			return true;

		case CONTEXT_MENU_TRACK_INFO:
			// onPrepareDialog starts the info task for trackInfoItem.
			if (playlist != null) {
				trackInfoItem = playlist.getItem(index);
				if (trackInfoItem != null) {
					showDialog(DIALOG_GETTING_TRACK_INFO);
				}
			}
			return true;

		case CONTEXT_MENU_DOWNLOAD_TRACK:
			if ((playlist != null) && (cacheService != null)) {
				// Does nothing while the cache service is not connected.
				cacheService.download(playlist.getUriAt(index), false, false);
			}
			return true;

		default:
			return super.onContextItemSelected(item);
		}
	}

	/**
	 * Sets a track as ringtone, notification or alarm sound through SetRingtoneService; a live
	 * stream is refused.
	 */
	private void setAsSound(int index, int type) {
		// The checks run in order, and the first one that fails shows its toast: storage,
		// playlist, index, live stream, then phone for ringtones.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getTypeName(type)),
					Toast.LENGTH_LONG).show();
		} else if (playlist == null) {
			Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
		} else if (!playlist.isValidIndex(index) || (playlist.getItem(index) == null)) {
			Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
		} else if (playlist.getItem(index).getSource().isLiveStream()) {
			Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getTypeName(type)), Toast.LENGTH_LONG)
					.show();
		} else if (!isPhone() && (type == RingtoneManager.TYPE_RINGTONE)) {
			Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent(this, SetRingtoneService.class);
			intent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.AUDIO_ITEM", playlist.getItem(index));
			intent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
			intent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_TYPE", type);
			startService(intent);
		}
	}

	private String getTypeName(int type) {
		switch (type) {
		case RingtoneManager.TYPE_RINGTONE:
			return getString(R.string.ringtone);
		case RingtoneManager.TYPE_NOTIFICATION:
			return getString(R.string.notification_sound);
		case RingtoneManager.TYPE_ALARM:
			return getString(R.string.alarm_sound);
		default:
			// setAsSound passes only the three RingtoneManager types handled above.
			throw new IllegalArgumentException("Invalid type: " + type);
		}
	}

	private boolean isPhone() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// A missing telephony service counts as a phone.
		return (telephonyManager == null) || (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
	}

	// ------------------ Dialogs

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_ABOUT:
			return AboutDialogs.createAboutDialog(this);

		case DIALOG_TRACK_INFO:
			// The view is kept for onPrepareDialog and showInfoRow, which fill it.
			trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
			return new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title).setView(trackInfoView)
					.setPositiveButton(android.R.string.ok, new ServiceClickFlagResetListener(this))
					.setOnCancelListener(new ServiceCancelFlagResetListener(this)).create();

		case DIALOG_GETTING_TRACK_INFO:
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(new ServiceCancelTrackLoadListener(this));
			return progressDialog;

		default:
			return super.onCreateDialog(id);
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		// Fills the dialog only once the track info has arrived, which showingTrackInfo marks.
		if ((id == DIALOG_TRACK_INFO) && showingTrackInfo && (trackInfoView != null)) {
			TextView titleText = (TextView) trackInfoView.findViewById(R.id.title_text);
			if (titleText != null) {
				// An empty or null title shows the track_has_no_title text.
				titleText.setText(((trackTitle == null) || (trackTitle.length() == 0)) ? getString(R.string.track_has_no_title)
						: trackTitle);
			}

			showInfoRow(R.id.artist_heading, R.id.artist_line, R.id.artist_text, trackArtist);
			showInfoRow(R.id.album_heading, R.id.album_line, R.id.album_text, trackAlbum);
			showInfoRow(R.id.year_heading, R.id.year_line, R.id.year_text, trackYear);
			showInfoRow(R.id.shoutcast_heading, R.id.shoutcast_line, R.id.shoutcast_text, trackShoutcast);

			// The scroll runs only when the description row is shown.
			if (showInfoRow(R.id.description_heading, R.id.description_line, R.id.description_text, trackDescription)) {
				ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
				if (scrollView != null) {
					// Posted, as scrolling before layout has no effect.
					scrollView.post(new ServiceScrollToPositionRunnable(this, scrollView));
				}
			}
		} else if (id == DIALOG_GETTING_TRACK_INFO) {
			// The task depends on the source: live stream, app asset, or otherwise the item's URI.
			AudioItem audioItem = trackInfoItem;

			// A null item starts no task.
			if (audioItem == null) {
				handler.post(new ServiceTrackInfoErrorToast(this));
			} else if (audioItem.getSource().isLiveStream()) {
				StreamInfoTask streamTask = new StreamInfoTask(new MetadataReadyCallback(this, audioItem));
				loadTask = streamTask;
				streamTask.execute(audioItem.getUri());
			} else if (audioItem.isAsset()) {
				MetadataLoadTask assetTask = new MetadataLoadTask(new ServiceTrackInfoReadyCallback(this, audioItem));
				loadTask = assetTask;
				String folder = (playlist != null) ? playlist.getFolder() : null;

				try {
					// Example: folder "f" and URI "a.mp3" open the asset "f/a.mp3"; a null or
					// empty folder opens the URI alone.
					assetTask.execute(getAssets().openFd(((folder != null) && (folder.length() > 0))
							? folder + "/" + audioItem.getUri() : audioItem.getUri()));
				} catch (IOException ex) {
					// Without the asset, the dialog shows the item's own title and description.
					loadTask = null;
					trackInfoItem = null;
					handler.post(new ServiceStaticTrackInfoUpdater(this, audioItem));
				}
			} else {
				FileInfoTask fileTask = new FileInfoTask(new ServiceTrackInfoReadyCallback(this, audioItem));
				loadTask = fileTask;
				fileTask.execute(audioItem.getUri());
			}
		}
	}

	/**
	 * Shows a row of the track info dialog with its text, or hides it when the text is empty.
	 */
	private boolean showInfoRow(int headingId, int lineId, int textId, String text) {
		// Null and empty text both hide all three views; the return value tells the caller whether
		// the row shows.
		boolean shown = (text != null) && (text.length() > 0);
		int visibility = shown ? View.VISIBLE : View.GONE;

		for (int id : new int[] { headingId, lineId, textId }) {
			View view = trackInfoView.findViewById(id);
			if (view != null) {
				view.setVisibility(visibility);
			}
		}

		TextView textView = (TextView) trackInfoView.findViewById(textId);
		if (shown && (textView != null)) {
			textView.setText(text);
		}

		return shown;
	}

	/** Clears the track whose info was asked for. */
	final void clearTrackFields() {
		trackInfoItem = null;
	}

	/** Drops the finished or cancelled info task. */
	final void resetTrackInfoFlags() {
		loadTask = null;
	}

	/** A newly shown info dialog starts at its top. */
	final void prepareTrackInfoDialog() {
		scrollY = 0;
	}

	final void releaseCacheService() {
		cacheService = null;
	}

	// ------------------ Accessors its helpers call

	static String formatTime(int position) {
		return TimeFormatter.format(position);
	}

	/**
	 * True when the track's file is in this screen's cache.
	 */
	static boolean isCached(Audio87516 audio, String uri) {
		// Needs a connected cache service and a non-empty URI; the file at the service's path for
		// that URI must then exist.
		return (audio.cacheService != null) && (uri != null) && (uri.length() > 0)
				&& new File(audio.cacheService.getPath(uri)).exists();
	}

	static void setCurrentTime(Audio87516 audio, String text) {
		audio.setCurrentTime(text);
	}

}
