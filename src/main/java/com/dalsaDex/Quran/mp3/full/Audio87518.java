/*
 * Lists a fixed set of audio tracks built from resource arrays and drives a shared AudioService to
 * play them, with a seek bar, play and pause, previous and next, shuffle and repeat. The playlist
 * goes through Audio87518_PlaylistManager: requestPlaylistLoad or expandPlaylist start it, the
 * result comes back through the manager's static shared slot and a broadcast handled by
 * Audio87518$PlaylistManagerReceiver, and savePlaylist sends it back to be written to
 * PLAYLIST_FILENAME. Play and repeat modes live in shared preferences and override each playlist's
 * own. Services are bound and receivers registered in onStart and released in onStop, and canSeek
 * gates what the service reports, so the controls follow the service only while it holds this
 * screen's playlist. Track info, ringtones, sharing and downloads come from the list's context
 * menu.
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
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

import java.io.File;
import java.io.IOException;

/**
 * Plays a playlist of audio tracks.
 */
public class Audio87518 extends SherlockListActivity implements View.OnClickListener {

	/** Context menu groups. */
	private static final int CONTEXT_MENU_SET_RINGTONE = 1;
	private static final int CONTEXT_MENU_SET_NOTIFICATION_SOUND = 2;
	private static final int CONTEXT_MENU_SET_ALARM_SOUND = 3;
	private static final int CONTEXT_MENU_SHARE = 4;
	private static final int CONTEXT_MENU_TRACK_INFO = 6;
	private static final int CONTEXT_MENU_DOWNLOAD_TRACK = 12;

	/** Dialogs. */
	private static final int DIALOG_ABOUT = 0;
	/**
	 * DIALOG_GETTING_TRACK_INFO is the progress dialog whose preparation starts loading;
	 * DIALOG_TRACK_INFO shows the result.
	 */
	private static final int DIALOG_TRACK_INFO = 2;
	private static final int DIALOG_GETTING_TRACK_INFO = 3;

	/**
	 * PLAYLIST_ID names an expanded playlist; PLAYLIST_FILENAME is the file the manager loads from
	 * and saves to.
	 */
	private static final String PLAYLIST_ID = "Audio87518/playlist_515636_530702_87518";
	private static final String PLAYLIST_FILENAME = "Audio87518_playlist.json";

	/** The preferences file and keys of the play and repeat modes, shared by the screens. */
	private static final String MODE_PREFERENCES = "com.dalsaDex.Quran.mp3.full.AudioActivity";
	private static final String PLAYLIST_MODE = "PLAYLIST_MODE";
	private static final String REPEAT_MODE = "REPEAT_MODE";

	/** Keys of the track info dialog's state kept across re-creation. */
	private static final String SHOWING_TRACK_INFO = "ShowingTrackInfo";
	private static final String TRACK_INFO_TITLE = "TrackInfoTitle";
	private static final String TRACK_INFO_ARTIST = "TrackInfoArtist";
	private static final String TRACK_INFO_ALBUM = "TrackInfoAlbum";
	private static final String TRACK_INFO_YEAR = "TrackInfoYear";
	private static final String TRACK_INFO_SHOUTCAST = "TrackInfoShoutcast";
	private static final String TRACK_INFO_DESCRIPTION = "TrackInfoDescription";
	private static final String TRACK_INFO_SCROLL_Y = "TrackInfoScrollY";
	private static final String TRACK_INFO_ITEM = "GettingTrackInfo";

	/** A saved playlist up to a day old is loaded instead of expanded again. */
	private static final long PLAYLIST_MAX_AGE = 24 * 60 * 60 * 1000;

	private static HomeAsUpHelper homeAsUpHelper = new HomeAsUpHelper();

	/**
	 * Read once in onCreate, then reapplied to the action bar on each onStart and used for the app
	 * title in the share text.
	 */
	private int themeId;

	/**
	 * Kept in final fields so that onStop passes to unbindService the same objects that onStart
	 * bound.
	 */
	private final ServiceConnection audioConnection = new AudioServiceConnection22(this);
	private final ServiceConnection cacheConnection = new ServiceCacheConnection(this);

	/**
	 * Null until the connection supplies it, and again after onDestroy; the uses here check it or
	 * go through canSeek first.
	 */
	AudioService audioService;
	boolean audioServiceBound;
	/**
	 * Set when a bind is requested, so a second onStart does not bind again; onStop unbinds when
	 * either flag is set.
	 */
	private boolean audioServiceBinding;
	AudioCacheService cacheService;
	boolean cacheServiceBound;

	/**
	 * Each receiver is null while the screen is stopped; onStart creates and registers only the
	 * null ones.
	 */
	private Audio87518$AudioServiceReceiver audioServiceReceiver;
	private Audio87518$SetRingtoneReceiver setRingtoneReceiver;
	private Audio87518$PlaylistManagerReceiver playlistManagerReceiver;
	private Audio87518$AudioCacheServiceReceiver audioCacheServiceReceiver;

	/**
	 * Null until the manager's broadcast delivers a playlist.
	 */
	Playlist playlist;
	/**
	 * A new task is made in each onStart, and it is cancelled and dropped in onStop.
	 */
	private CacheRefreshTask5 cacheRefreshTask;

	/**
	 * Looked up again by startProgressUpdates and nulled in onStop.
	 */
	SeekBar seekBar;
	/** The current time, which blinks while paused. */
	TextView blinkingView;
	boolean blinkVisible;
	private TextView timeTotal;
	private TextView trackTitle;
	/**
	 * The last text given to setTrackTitle; the service receiver compares it with the no_track
	 * string.
	 */
	String statusText;
	private ImageButton playButton;
	private ImageButton pauseButton;
	private Toast toast;

	/**
	 * refreshMenuItem is null until onCreateOptionsMenu runs; refreshProgressPending remembers a
	 * request to show progress made before then.
	 */
	private MenuItem refreshMenuItem;
	private boolean refreshProgressPending;

	/** Set when track 0 is to start once the service is bound. */
	boolean extendedControls;

	/** The track whose info is being loaded. */
	private AudioItem trackInfoItem;
	TrackInfoTask trackInfoTask;
	/**
	 * infoDialogShown and the info fields hold what the track info dialog shows;
	 * onSaveInstanceState keeps them and onCreate reads them back.
	 */
	boolean infoDialogShown;
	String infoTitle;
	String infoArtist;
	String infoAlbum;
	String infoYear;
	String infoStatus;
	String infoDescription;
	/** The track info dialog's scroll position. */
	int scrollPosition;
	/**
	 * Inflated when DIALOG_TRACK_INFO is first created, and null until then.
	 */
	private View trackInfoView;

	/**
	 * Posts work to run after the current callback returns, as onPrepareDialog does for results
	 * that need no task.
	 */
	private final Handler handler = new Handler();
	/**
	 * progressTicker drives the paused time's blinking; progressUpdater is posted on the seek bar
	 * every 1000 ms while playing.
	 */
	private final ProgressTicker2 progressTicker = new ProgressTicker2(new VisibilityBlinker(this));
	Runnable progressUpdater = new ProgressUpdater4(this);

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list);

		// The stub is replaced by the music_controls layout. NO_ID leaves the inflated root with
		// its own id, so the control lookups below find their views.
		ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
		if (stub != null) {
			stub.setLayoutResource(R.layout.music_controls);
			stub.setInflatedId(View.NO_ID);
			stub.inflate();
			((TextView) findViewById(R.id.track_title)).setTextColor(ColorParser.parse("#bebebe"));
		}

		// Any control missing from the layout is skipped.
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
		findViewById(R.id.background_frosting).setBackgroundColor(0x7F333333);

		// Restores the track info dialog's contents after the activity is re-created.
		if (savedInstanceState != null) {
			infoDialogShown = savedInstanceState.getBoolean(SHOWING_TRACK_INFO);
			infoTitle = savedInstanceState.getString(TRACK_INFO_TITLE);
			infoArtist = savedInstanceState.getString(TRACK_INFO_ARTIST);
			infoAlbum = savedInstanceState.getString(TRACK_INFO_ALBUM);
			infoYear = savedInstanceState.getString(TRACK_INFO_YEAR);
			infoStatus = savedInstanceState.getString(TRACK_INFO_SHOUTCAST);
			infoDescription = savedInstanceState.getString(TRACK_INFO_DESCRIPTION);
			scrollPosition = savedInstanceState.getInt(TRACK_INFO_SCROLL_Y, 0);
			// A pending item has onPrepareDialog start its info task again.
			trackInfoItem = (AudioItem) savedInstanceState.getParcelable(TRACK_INFO_ITEM);
		}

		// While the manager loads or expands, its broadcast fills the list. A max age of 0 accepts
		// a saved playlist of any age, so the playlist stays as it is under restored track info.
		if (!Audio87518_PlaylistManager.isLoadingOrExpanding(this)) {
			// Otherwise a saved playlist up to 24 × 60 × 60 × 1000 = 86,400,000 ms old is loaded;
			// when none is usable the manager answers PLAYLIST_NOT_LOADED and the receiver expands
			// one.
			requestPlaylistLoad((infoDialogShown || (trackInfoItem != null)) ? 0 : PLAYLIST_MAX_AGE);
		} else if (Audio87518_PlaylistManager.isExpanding(this)) {
			// An expansion is already running, so the refresh progress shows until its broadcast
			// hides it.
			showRefreshProgress();
		}

		// The volume keys adjust the music stream on this screen.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		ActivityHooks.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
		ScreenHelper.init(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityHooks.onStart(this);
		ActionBarHelper.updateActionBar(getSupportActionBar(), themeId);

		// Binds with the START action and player type 0; BIND_AUTO_CREATE creates the service if
		// it is not running.
		if (!audioServiceBound && !audioServiceBinding) {
			audioServiceBinding = true;
			Intent startMusic = new Intent("com.dalsaDex.Quran.mp3.full.audio.action.START", null, this, AudioService.class);
			startMusic.putExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);
			bindService(startMusic, audioConnection, Context.BIND_AUTO_CREATE);
		}

		// Registered once per start; onStop unregisters each receiver and nulls its field.
		if (audioServiceReceiver == null) {
			IntentFilter filter = new IntentFilter("com.dalsaDex.Quran.mp3.full.broadcast.STATE_CHANGED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.POSITION_CHANGED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Audio87518$AudioServiceReceiver(this);
			registerReceiver(audioServiceReceiver, filter);
		}

		if (setRingtoneReceiver == null) {
			IntentFilter filter = new IntentFilter("com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.dalsaDex.Quran.mp3.full.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new Audio87518$SetRingtoneReceiver(this);
			registerReceiver(setRingtoneReceiver, filter);
		}

		if (playlistManagerReceiver == null) {
			IntentFilter filter = new IntentFilter("com.dalsaDex.Quran.mp3.full.Audio87518.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.Audio87518.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.Audio87518.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.Audio87518.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.Audio87518.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Audio87518$PlaylistManagerReceiver(this);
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
			// This receiver has no constructor taking the activity, so its field is set
			// afterwards.
			audioCacheServiceReceiver = new Audio87518$AudioCacheServiceReceiver();
			audioCacheServiceReceiver.activity = this;
			registerReceiver(audioCacheServiceReceiver, filter);
		}

		// The cache connection loads this screen's cache file; the task checks the tracks' cache
		// states.
		bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
		// A new task is built on each start, as an AsyncTask can execute only once.
		cacheRefreshTask = new CacheRefreshTask5();
		cacheRefreshTask.activity = this;
		cacheRefreshTask.execute();

		// Runs before any playlist broadcast arrives; with no playlist canSeek is false and only
		// the seek bar's disabling happens.
		startProgressUpdates();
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

	/**
	 * A new playlist may have been expanded or saved while the screen was stopped.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		ActivityHooks.onRestart();
		// The manager keeps its last status, so work it finished while the screen was stopped is
		// picked up here.
		PlaylistStatus status = Audio87518_PlaylistManager.readStatus(this);

		// EXPANDED rebuilds the playlist from the arrays; SAVED loads the file with the one-day
		// limit.
		if (status == PlaylistStatus.EXPANDED) {
			expandPlaylist();
		} else if (status == PlaylistStatus.SAVED) {
			requestPlaylistLoad(PLAYLIST_MAX_AGE);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		// A running expansion saves by itself, since SAVE_AFTER_EXPANDING is set; a save already
		// running is left to finish.
		if (!Audio87518_PlaylistManager.isSavingOrExpanding(this)) {
			savePlaylist();
		}

		if (cacheRefreshTask != null) {
			// cancel(true) may interrupt the task's thread.
			cacheRefreshTask.cancel(true);
			cacheRefreshTask = null;
		}

		// unbindService throws IllegalArgumentException for a connection that was never bound,
		// hence the flags.
		if (audioServiceBound || audioServiceBinding) {
			unbindService(audioConnection);
			audioServiceBound = false;
			audioServiceBinding = false;
		}

		// onStart always registered all four receivers, so each field is non-null here.
		unregisterReceiver(audioServiceReceiver);
		audioServiceReceiver = null;
		unregisterReceiver(setRingtoneReceiver);
		setRingtoneReceiver = null;
		unregisterReceiver(playlistManagerReceiver);
		playlistManagerReceiver = null;
		unregisterReceiver(audioCacheServiceReceiver);
		audioCacheServiceReceiver = null;
		// The cache connection is bound on every onStart.
		unbindService(cacheConnection);

		// A null trackTitle makes the next startProgressUpdates refill the title from the service;
		// both views are looked up again after a restart.
		trackTitle = null;
		seekBar = null;
		// Without this, a spinner would still show on the refresh item after a restart.
		hideRefreshProgress();
		ActivityHooks.onStop(this);
	}

	@Override
	protected void onDestroy() {
		ActivityHooks.onDestroy(this);
		super.onDestroy();
		// Stops the paused-time blinking once the screen is gone.
		progressTicker.stop();

		// Cancels a running info lookup so its callback does not reach the destroyed screen.
		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}

		trackInfoItem = null;
		audioService = null;
	}

	@Override
	public void onBackPressed() {
		ActivityHooks.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The scroll position is read from the live dialog only while it shows; otherwise the last
		// saved value is kept.
		if (infoDialogShown && (trackInfoView != null)) {
			scrollPosition = trackInfoView.findViewById(R.id.scrollview).getScrollY();
		}

		outState.putBoolean(SHOWING_TRACK_INFO, infoDialogShown);
		outState.putString(TRACK_INFO_TITLE, infoTitle);
		outState.putString(TRACK_INFO_ARTIST, infoArtist);
		outState.putString(TRACK_INFO_ALBUM, infoAlbum);
		outState.putString(TRACK_INFO_YEAR, infoYear);
		outState.putString(TRACK_INFO_SHOUTCAST, infoStatus);
		outState.putString(TRACK_INFO_DESCRIPTION, infoDescription);
		outState.putInt(TRACK_INFO_SCROLL_Y, scrollPosition);
		// A non-null item means info was still loading; on re-creation onPrepareDialog starts it
		// again.
		outState.putParcelable(TRACK_INFO_ITEM, trackInfoItem);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getSupportMenuInflater();
		menuInflater.inflate(R.menu.audio_list_options_menu, menu);

		MenuItem shareMenuItem = menu.findItem(R.id.share);
		if (shareMenuItem != null) {
			ShareActionProvider shareActionProvider = (ShareActionProvider) shareMenuItem.getActionProvider();
			if (shareActionProvider != null) {
				shareActionProvider.setShareHistoryFileName("share_history.xml");
				// The share intent is built once, from the track playing at this moment.
				shareActionProvider.setShareIntent(createShareIntent());
			}
		}

		menuInflater.inflate(R.menu.default_options_menu, menu);
		// The refresh item exists only from here on, so a progress request made earlier is applied
		// now.
		refreshMenuItem = menu.findItem(R.id.refresh);
		if (refreshProgressPending) {
			showRefreshProgress();
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.id.shuffle_mode);
		if ((item != null) && (item.getSubMenu() != null)) {
			// Checks the submenu entry that matches the stored mode, not the playlist's own.
			checkMenuItem(item.getSubMenu(), getPlayMode() == PlayMode.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
		}

		item = menu.findItem(R.id.repeat_mode);
		if ((item != null) && (item.getSubMenu() != null)) {
			RepeatMode repeatMode = getRepeatMode();
			// ONE_TRACK maps to single, ALL_TRACKS to all, and any other mode to off.
			checkMenuItem(item.getSubMenu(), repeatMode == RepeatMode.ONE_TRACK ? R.id.repeat_mode_single
					: repeatMode == RepeatMode.ALL_TRACKS ? R.id.repeat_mode_all : R.id.repeat_mode_off);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	private static void checkMenuItem(SubMenu submenu, int id) {
		MenuItem item = submenu.findItem(id);
		if (item != null) {
			item.setChecked(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		switch (item.getItemId()) {
		case R.id.refresh:
			expandPlaylist();
			handled = true;
			break;

		case R.id.share:
			startActivity(createShareIntent());
			handled = true;
			break;

		// The shuffle entries leave handled false, so ActionBarHelper and then super also receive
		// them.
		case R.id.shuffle_mode_on:
			setPlayMode(PlayMode.SHUFFLE, null);
			break;

		case R.id.shuffle_mode_off:
			setPlayMode(PlayMode.SEQUENTIAL, null);
			break;

		case R.id.repeat_mode_off:
		case R.id.repeat_mode_single:
		case R.id.repeat_mode_all:
			// Without a playlist the repeat entries change nothing and fall through to
			// ActionBarHelper.
			if (playlist != null) {
				setRepeatMode(item.getItemId() == R.id.repeat_mode_single ? RepeatMode.ONE_TRACK
						: item.getItemId() == R.id.repeat_mode_all ? RepeatMode.ALL_TRACKS : RepeatMode.OFF, null);
				handled = true;
			}
			break;

		case R.id.stop:
			if (audioService != null) {
				// Stops the service through its own stop action rather than a direct call.
				startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
			}
			handled = true;
			break;

		case R.id.goto_current_track:
			// An index of -1 means there is no current track; the list scrolls only when the
			// service holds this playlist.
			if ((playlist != null) && canSeek() && (playlist.getCurrentIndex() != -1)) {
				getListView().setSelection(playlist.getCurrentIndex());
			} else {
				Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			}
			handled = true;
			break;

		default:
			break;
		}

		if (!handled) {
			handled = ActionBarHelper.handleOptionsItem(this, item);
		}

		return handled || super.onOptionsItemSelected(item);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The list position is the playlist index, since the adapter shows the playlist in order.
		playTrack(position);
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Handles clicks on the player controls and mode indicators.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();

		if (id == R.id.play) {
			if (audioService != null) {
				// The service is given this playlist before playing; with no playlist the track
				// index sent is 0.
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
			// Prev and next go to the service when it holds this playlist; otherwise only the
			// highlighted track moves.
			if (canSeek()) {
				String action = (id == R.id.prev) ? audioService.getPreviousAction() : audioService.getNextAction();
				startService(new Intent(action, null, this, audioService.getClass()));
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
			if (getPlayMode() == PlayMode.SEQUENTIAL) {
				setPlayMode(PlayMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
			} else {
				setPlayMode(PlayMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
			}
		} else if (id == R.id.indicator_repeat_box) {
			// Repeat cycles OFF → ONE_TRACK → ALL_TRACKS → OFF; the default branch covers
			// ALL_TRACKS.
			switch (getRepeatMode()) {
			case OFF:
				setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
				break;
			case ONE_TRACK:
				setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
				break;
			default:
				setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
				break;
			}
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The list view was registered for context menus, so menuInfo is an
		// AdapterContextMenuInfo.
		int index = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;

		// With no playlist or an index outside it, the menu gets no items.
		if ((playlist == null) || !playlist.isValidIndex(index)) {
			return;
		}

		AudioItem audioItem = playlist.getItem(index);
		if (audioItem != null) {
			menu.setHeaderTitle(audioItem.getTitle());
			// Each entry carries the track index as its item id and the action as its group.
			menu.add(CONTEXT_MENU_TRACK_INFO, index, 0, R.string.audio_context_menu_track_info);
		} else {
			menu.setHeaderTitle(R.string.audio_context_menu_title);
		}

		// Ringtone is offered only on devices with a phone radio.
		if (isPhone()) {
			menu.add(CONTEXT_MENU_SET_RINGTONE, index, 0, R.string.audio_context_menu_ringtone);
		}
		menu.add(CONTEXT_MENU_SET_NOTIFICATION_SOUND, index, 0, R.string.audio_context_menu_notification_sound);
		menu.add(CONTEXT_MENU_SET_ALARM_SOUND, index, 0, R.string.audio_context_menu_alarm_sound);
		menu.add(CONTEXT_MENU_SHARE, index, 0, R.string.audio_context_menu_share);

		// Download is offered only for downloadable tracks that are not live streams.
		if ((audioItem != null) && audioItem.isDownloadable() && !audioItem.getSource().isLiveStream()) {
			menu.add(CONTEXT_MENU_DOWNLOAD_TRACK, index, 0, R.string.audio_context_menu_download);
		}
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		// The item id is the track's index, the group the action.
		int index = item.getItemId();
		// Null when there is no playlist; the ringtone actions check the index again in
		// setAsSound.
		AudioItem audioItem = (playlist == null) ? null : playlist.getItem(index);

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

		case CONTEXT_MENU_SHARE:
			if (audioItem != null) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, buildListeningText(audioItem));
				startActivity(intent);
			} else {
				Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
			}
			return true;

		case CONTEXT_MENU_TRACK_INFO:
			if (audioItem != null) {
				// onPrepareDialog starts the info task for this item.
				trackInfoItem = audioItem;
				// showDialog creates the dialog once per id, but onPrepareDialog runs on every
				// showing and starts the lookup.
				showDialog(DIALOG_GETTING_TRACK_INFO);
			}
			return true;

		case CONTEXT_MENU_DOWNLOAD_TRACK:
			// The conditions are checked again, as the playlist may have changed since the menu
			// was built.
			if ((audioItem != null) && audioItem.isDownloadable() && !audioItem.getSource().isLiveStream()) {
				// Called directly when the cache service is bound; otherwise the DOWNLOAD action
				// starts it with AUTOPLAY off.
				if (cacheService != null) {
					cacheService.download(audioItem.getUri(), false, false);
				} else {
					Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.AudioCache.action.DOWNLOAD", null,
							getApplicationContext(), AudioCacheService.class);
					intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.FROM_URI", audioItem.getUri());
					intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.AUTOPLAY", false);
					startService(intent);
				}
			}
			return true;

		default:
			return super.onContextItemSelected(item);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_ABOUT:
			return AboutDialogs.createAboutDialog(this);

		case DIALOG_TRACK_INFO:
			// Inflated only on the first creation, so trackInfoView stays this dialog's view for
			// later showings.
			trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
			return new AlertDialog.Builder(this)
					.setTitle(R.string.track_info_dialog_title)
					.setView(trackInfoView)
					.setPositiveButton(android.R.string.ok, new DialogOkListener2(this))
					.setOnCancelListener(new DialogCancelListener3(this))
					.create();

		case DIALOG_GETTING_TRACK_INFO:
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(new TrackInfoCancelListener2(this));
			return progressDialog;

		default:
			return super.onCreateDialog(id);
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		// Filled only after a lookup has set infoDialogShown and the view exists.
		if ((id == DIALOG_TRACK_INFO) && infoDialogShown && (trackInfoView != null)) {
			TextView title = (TextView) trackInfoView.findViewById(R.id.title_text);
			// A null or empty title shows the no-title string instead.
			title.setText(((infoTitle == null) || (infoTitle.length() == 0)) ? getString(R.string.track_has_no_title) : infoTitle);
			showInfoField(R.id.artist_heading, R.id.artist_line, R.id.artist_text, infoArtist);
			showInfoField(R.id.album_heading, R.id.album_line, R.id.album_text, infoAlbum);
			showInfoField(R.id.year_heading, R.id.year_line, R.id.year_text, infoYear);
			showInfoField(R.id.shoutcast_heading, R.id.shoutcast_line, R.id.shoutcast_text, infoStatus);

			if (showInfoField(R.id.description_heading, R.id.description_line, R.id.description_text, infoDescription)) {
				// Posted, as a scroll before layout has no effect.
				ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
				// Restores the saved scroll position once the description is visible.
				scrollView.post(new ScrollToPosition(this, scrollView));
			}
		} else if (id == DIALOG_GETTING_TRACK_INFO) {
			// Runs on each showing of the progress dialog; each task branch stores its task in
			// trackInfoTask so onDestroy can cancel it.
			AudioItem audioItem = trackInfoItem;

			// A live stream's info is read from its status, a bundled track's through its asset
			// file, any other track's from its URI.
			if (audioItem == null) {
				// Posted, so the failure is handled after onPrepareDialog has returned.
				handler.post(new TrackInfoFailure(this));
			} else if (audioItem.getSource().isLiveStream()) {
				StreamInfoTask streamTask = new StreamInfoTask(new MetadataCallback22(this, audioItem));
				trackInfoTask = streamTask;
				streamTask.execute(audioItem.getUri());
			} else if (audioItem.isAsset() && (playlist == null)) {
				// The playlist has not loaded yet, so shows what the item itself tells.
				trackInfoItem = null;
				handler.post(new Audio87518TrackRunnable(this, audioItem));
			} else if (audioItem.isAsset()) {
				MetadataLoadTask loadTask = new MetadataLoadTask(new TrackInfoCallback6(this, audioItem));
				trackInfoTask = loadTask;

				try {
					// The asset path is the folder, a slash and the track URI, so folder "audio"
					// and URI "t1.mp3" give "audio/t1.mp3"; openFd throws IOException when it
					// cannot open that asset as a descriptor.
					loadTask.execute(getAssets().openFd(playlist.getFolder() + "/" + audioItem.getUri()));
				} catch (IOException ex) {
					ex.printStackTrace();
					trackInfoTask = null;
					trackInfoItem = null;
					// Shows what the item itself tells, once onPrepareDialog has returned.
					handler.post(new Audio87518TrackRunnable(this, audioItem));
				}
			} else {
				// Any other track's info is read from its URI.
				FileInfoTask fileTask = new FileInfoTask(new TrackInfoCallback6(this, audioItem));
				trackInfoTask = fileTask;
				fileTask.execute(audioItem.getUri());
			}
		}
	}

	/**
	 * Shows a field of the track info dialog with its heading and line, or hides them when the
	 * value is empty.
	 *
	 * @return true, if the field is shown
	 */
	private boolean showInfoField(int headingId, int lineId, int textId, String value) {
		// Both null and empty values hide the heading, line and text.
		boolean shown = (value != null) && (value.length() > 0);
		int visibility = shown ? View.VISIBLE : View.GONE;
		trackInfoView.findViewById(headingId).setVisibility(visibility);
		trackInfoView.findViewById(lineId).setVisibility(visibility);
		TextView textView = (TextView) trackInfoView.findViewById(textId);
		// The text is set even when hidden, so a previous track's value does not stay behind.
		textView.setText(value);
		textView.setVisibility(visibility);
		return shown;
	}

	/**
	 * The share text: the service's now playing text, or the playlist's current track, or the app
	 * title.
	 */
	private Intent createShareIntent() {
		String listeningToText = "";

		// The service's own text comes first, followed by its track's URI when shouldShareUri
		// allows it.
		if ((audioService != null) && audioService.hasTrack()) {
			String trackText = audioService.getNowPlayingText();
			if ((trackText != null) && (trackText.length() > 0) && !trackText.equals(getString(R.string.no_track))) {
				listeningToText = getString(R.string.listening_to, trackText);
			}

			AudioItem currentItem = audioService.getCurrentItem();
			if ((currentItem != null) && currentItem.shouldShareUri()) {
				// For example, "Listening to T" becomes "Listening to T" + " " + the URI; with no
				// text, only the URI is used.
				listeningToText = (listeningToText.length() > 0 ? listeningToText + " " : "") + currentItem.getUri();
			}
		} else if ((playlist != null) && (playlist.getCurrentIndex() != -1)) {
			// With no service track, the playlist's current track is described instead.
			listeningToText = buildListeningText(playlist.getCurrentItem());
		}

		if (listeningToText.length() == 0) {
			// Falls back to the app title when nothing else produced text.
			listeningToText = getString(R.string.listening_to, ActionBarHelper.getAppTitle(this, themeId));
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, listeningToText);
		return intent;
	}

	/**
	 * "Title (Artist, Album, Year)" from the fields present, followed by the URI of a remote track;
	 * the URI alone for a track without a title.
	 */
	private String buildListeningText(AudioItem item) {
		String trackText = item.getTitle();

		if ((trackText == null) || (trackText.length() == 0)) {
			// A track without a title shares its URI, or an empty string when the URI is null.
			trackText = (item.getUri() == null) ? "" : item.getUri();
		} else {
			String details = "";
			// Only the non-empty fields are joined: artist "Ar", empty album and year "Yr" give "T
			// (Ar, Yr)" for title "T".
			for (String detail : new String[] { item.getArtist(), item.getAlbum(), item.getYear() }) {
				if ((detail != null) && (detail.length() > 0)) {
					details = (details.length() > 0 ? details + ", " : "") + detail;
				}
			}

			if (details.length() > 0) {
				trackText = trackText + " (" + details + ")";
			}

			if (item.shouldShareUri()) {
				trackText = trackText + " " + item.getUri();
			}
		}

		// Every text is wrapped in the listening_to format.
		return getString(R.string.listening_to, trackText);
	}

	private void requestPlaylistLoad(long maxAgeMillisecs) {
		Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.Audio87518.PlaylistManager.action.LOAD", null, this,
				Audio87518_PlaylistManager.class);
		// A max age of 0 comes from onCreate when track info is being restored.
		intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillisecs);
		intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
		startService(intent);
	}

	/**
	 * Has the playlist manager expand this screen's arrays into a new playlist and save it.
	 */
	final void expandPlaylist() {
		// The builder takes the modes from the preferences; it returns null when it cannot build a
		// playlist.
		Playlist newPlaylist = new PlaylistExpander(this).setName(PLAYLIST_ID).setSource(PlaylistSource.AUTOMATIC)
				.setPlayMode(getPlayMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();

		if (newPlaylist != null) {
			// The shared slot is filled before the manager starts, so it expands this object and
			// its broadcast hands the object back.
			Audio87518_PlaylistManager.setSharedPlaylist(newPlaylist);
			Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.Audio87518.PlaylistManager.action.EXPAND", null,
					getApplicationContext(), Audio87518_PlaylistManager.class);
			intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILES_RES_ID", R.array.Audio87518_track_files);
			intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio87518_track_titles);
			intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio87518_track_descriptions);
			intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio87518_track_types);
			intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
			// Saving after expanding is why onStop skips its own save while an expansion runs.
			intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			// The progress shows until the EXPANDED or ERROR_EXPANDING broadcast.
			showRefreshProgress();
		} else {
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			// Redraws the list with the playlist it already had.
			refreshList();
		}
	}

	final void savePlaylist() {
		// The shared slot carries the current playlist to the manager, which writes it to
		// PLAYLIST_FILENAME.
		Audio87518_PlaylistManager.setSharedPlaylist(playlist);
		Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.Audio87518.PlaylistManager.action.SAVE", null, this,
				Audio87518_PlaylistManager.class);
		intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
		startService(intent);
	}

	/**
	 * Hands a loaded or expanded playlist to the service. Unless the service holds this very
	 * playlist object, the new one must be the same playlist, and takes the service's current
	 * track and state.
	 */
	void applyPlaylist(Playlist newPlaylist) {
		// Does nothing without a bound service or a new playlist.
		if ((audioService == null) || (newPlaylist == null)) {
			return;
		}

		// When the service has no playlist yet, the new one is handed over without taking any
		// track or state.
		Playlist oldPlaylist = audioService.getPlaylist();
		if (oldPlaylist != null) {
			Playlist.prepare();

			// The manager receiver sets the playlist field to newPlaylist first, so this branch
			// runs when the service holds another object.
			if (!oldPlaylist.equals((Object) playlist)) {
				// For a different playlist, the service keeps its own and nothing is handed over.
				if (!oldPlaylist.isSamePlaylist(newPlaylist)) {
					return;
				}

				AudioItem serviceTrack = audioService.getCurrentItem();
				int trackIndex = oldPlaylist.getCurrentIndex();

				// The old index is trusted only while it still points at the service's track;
				// otherwise the new playlist is searched by item and then by URI. For example, a
				// stale index 4 with the service playing URI u gives indexOf, then indexOfUri(u);
				// if both return -1, the new playlist keeps its own current index.
				if ((trackIndex == -1) || !AudioItem.isSameItem(oldPlaylist.getItem(trackIndex), serviceTrack)) {
					trackIndex = -1;
					if (serviceTrack != null) {
						trackIndex = newPlaylist.indexOf(serviceTrack);
						if (trackIndex == -1) {
							trackIndex = newPlaylist.indexOfUri(serviceTrack.getUri());
						}
					}
				}

				if (newPlaylist.isValidIndex(trackIndex)) {
					newPlaylist.setCurrentIndex(trackIndex);
				}
			}

			// The service's state is copied so the rows can show playing or paused.
			newPlaylist.setPlayerState(audioService.getState());
		}

		audioService.setPlaylist(newPlaylist);
		audioService.update();
	}

	void refreshList() {
		// The adapter is created once with this screen's row layout; after that only its playlist
		// is swapped.
		if (getListAdapter() == null) {
			setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio87518));
		} else {
			((PlaylistAdapter) getListAdapter()).setPlaylist(playlist);
		}
	}

	void playTrack(int index) {
		if (playlist != null) {
			// The current index moves even without a service, so the highlighted row changes.
			playlist.setCurrentIndex(index);
		}

		// Playing needs an adapter item at this index and a bound service.
		if ((getListAdapter().getItem(index) != null) && (audioService != null)) {
			audioService.setPlaylist(playlist);
			audioService.update();
			// Autoplay is turned off before the explicit play request for this index.
			audioService.setAutoPlay(false);

			Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.TRACK_INDEX", index);
			startService(intent);
			// A null trackTitle makes startProgressUpdates refill the title for the new track.
			trackTitle = null;

			// If the service is not bound yet, it is bound with the same intent; otherwise the
			// progress is refreshed now.
			if (!audioServiceBound) {
				audioServiceBinding = true;
				bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
			} else {
				startProgressUpdates();
			}
		}
	}

	/**
	 * True when the service holds this playlist, so its controls, seek bar and broadcasts act on
	 * this screen.
	 */
	final boolean canSeek() {
		return (audioService != null) && (playlist != null) && playlist.isSamePlaylist(audioService.getPlaylist());
	}

	/**
	 * Shows the service's track, time and play state on the seek bar and controls, and keeps the
	 * time updated while playing.
	 */
	final void startProgressUpdates() {
		// Looked up on each call, because onStop nulls the field.
		seekBar = (SeekBar) findViewById(R.id.seekbar);

		if (seekBar == null) {
			return;
		}

		// When the service holds another playlist or none, the seek bar stays disabled and the
		// buttons are left as they are.
		if (!canSeek()) {
			seekBar.setEnabled(false);
			return;
		}

		seekBar.setEnabled(true);

		if (audioService.hasTrack()) {
			// The maximum is the track's duration, so the positions broadcast later map directly
			// onto the bar.
			seekBar.setMax(audioService.getDuration());

			if (trackTitle == null) {
				setTrackTitle(audioService.getNowPlayingText());
			}

			int position = audioService.getPosition();
			// A position of -1 shows as progress 0 and "0:00"; a duration of -1 also shows "0:00".
			seekBar.setProgress(position != -1 ? position : 0);
			setCurrentTime(position != -1 ? TimeFormatter.format(position) : "0:00");
			int duration = audioService.getDuration();
			setTotalTime(duration != -1 ? TimeFormatter.format(duration) : "0:00");

			if (audioService.isPlaying()) {
				// progressUpdater first runs 1000 ms from now, and only while playing.
				seekBar.postDelayed(progressUpdater, 1000);
			}
		} else {
			seekBar.setProgress(0);
		}

		// A new seek listener is attached on every call.
		seekBar.setOnSeekBarChangeListener(new SeekBarListener5(this));
		updatePlayPauseButtons(audioService.isPlaying());
	}

	void resetProgress() {
		// Looked up lazily, as onStop clears the field.
		if (seekBar == null) {
			seekBar = (SeekBar) findViewById(R.id.seekbar);
		}

		if (seekBar != null) {
			seekBar.setProgress(0);
		}

		setCurrentTime("0:00");
	}

	void setCurrentTime(String text) {
		// Looked up once and kept, since onStop does not clear this view.
		if (blinkingView == null) {
			blinkingView = (TextView) findViewById(R.id.time_current);
		}

		if (blinkingView != null) {
			blinkingView.setText(text);
		}
	}

	private void setTotalTime(String text) {
		if (timeTotal == null) {
			timeTotal = (TextView) findViewById(R.id.time_total);
		}

		if (timeTotal != null) {
			timeTotal.setText(text);
		}
	}

	/**
	 * Shows the now playing text; statusText keeps it for the service receiver.
	 */
	final void setTrackTitle(String text) {
		// statusText is set even when the title view is not found.
		statusText = text;

		if (trackTitle == null) {
			trackTitle = (TextView) findViewById(R.id.track_title);
		}

		if (trackTitle != null) {
			trackTitle.setText(text);
		}
	}

	void startTimeBlinking() {
		progressTicker.start();
	}

	void stopTimeBlinking() {
		// Only acts once the time view has been found; it is forced visible so a stopped blink
		// does not leave it hidden.
		if (blinkingView != null) {
			progressTicker.stop();
			blinkingView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows pause while this playlist plays, play otherwise.
	 */
	void updatePlayPauseButtons(boolean playing) {
		// A playing service on another playlist still shows play here, because canSeek is false.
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

	void updateModeIndicators() {
		updateShuffleIndicator(getPlayMode());
		updateRepeatIndicator(getRepeatMode());
	}

	private void updateShuffleIndicator(PlayMode playMode) {
		ImageView imageView = (ImageView) findViewById(R.id.indicator_shuffle);

		if (imageView != null) {
			imageView.setImageResource(playMode == PlayMode.SHUFFLE ? R.drawable.ic_indicator_shuffle_on
					: R.drawable.ic_indicator_shuffle_off);
		}
	}

	private void updateRepeatIndicator(RepeatMode repeatMode) {
		ImageView imageView = (ImageView) findViewById(R.id.indicator_repeat);

		if (imageView != null) {
			imageView.setImageResource(repeatMode == RepeatMode.ONE_TRACK ? R.drawable.ic_indicator_repeat_one
					: repeatMode == RepeatMode.ALL_TRACKS ? R.drawable.ic_indicator_repeat_all : R.drawable.ic_indicator_repeat_off);
		}
	}

	final RepeatMode getRepeatMode() {
		// Both modes come from the preferences file shared by the screens; an unset repeat mode is
		// OFF.
		return RepeatMode.valueOf(getSharedPreferences(MODE_PREFERENCES, Context.MODE_PRIVATE)
				.getString(REPEAT_MODE, RepeatMode.OFF.name()));
	}

	final PlayMode getPlayMode() {
		// An unset play mode is SEQUENTIAL.
		return PlayMode.valueOf(getSharedPreferences(MODE_PREFERENCES, Context.MODE_PRIVATE)
				.getString(PLAYLIST_MODE, PlayMode.SEQUENTIAL.name()));
	}

	/**
	 * Sets the repeat mode on the service, the playlist and the indicator, and keeps it.
	 */
	private void setRepeatMode(RepeatMode mode, String toastText) {
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}

		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}

		updateRepeatIndicator(mode);
		// commit writes the preference synchronously.
		getSharedPreferences(MODE_PREFERENCES, Context.MODE_PRIVATE).edit().putString(REPEAT_MODE, mode.name()).commit();
		showToast(toastText);
	}

	/**
	 * Sets the play mode on this playlist and the service's, and keeps it. Shuffle reshuffles this
	 * playlist, and the service's unless it already has the same order.
	 */
	private void setPlayMode(PlayMode mode, String toastText) {
		if (playlist != null) {
			playlist.setPlayMode(mode);

			if (mode == PlayMode.SHUFFLE) {
				// Shuffle reorders the playlist again each time it is chosen.
				playlist.shuffle();
			}
		}

		Playlist servicePlaylist = (audioService == null) ? null : audioService.getPlaylist();

		if (servicePlaylist != null) {
			servicePlaylist.setPlayMode(mode);

			// Skipped when hasSameOrder reports that the service's order already matches this
			// playlist, as when the service holds the object shuffled just above.
			if ((mode == PlayMode.SHUFFLE) && ((playlist == null) || !servicePlaylist.hasSameOrder(playlist))) {
				servicePlaylist.shuffle();
			}
		}

		updateShuffleIndicator(mode);
		getSharedPreferences(MODE_PREFERENCES, Context.MODE_PRIVATE).edit().putString(PLAYLIST_MODE, mode.name()).commit();
		showToast(toastText);
	}

	private void showToast(String text) {
		// The menu path passes null text, so those mode changes show no toast.
		if ((text != null) && (text.length() > 0)) {
			// One toast is reused, so rapid taps replace its text.
			if (toast == null) {
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}

			toast.setText(text);
			toast.show();
		}
	}

	private void showRefreshProgress() {
		// Without the menu item yet, onCreateOptionsMenu shows the progress.
		if (refreshMenuItem != null) {
			// The refresh item shows an indeterminate progress view in place of its icon.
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

		refreshProgressPending = false;
	}

	/**
	 * Has SetRingtoneService set the track as the sound of this type; a live stream is refused.
	 */
	private void setAsSound(int index, int type) {
		// Checks run in order: mounted external storage, a playlist, a valid item, no live stream,
		// and a ringtone only on a phone.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getTypeName(type)), Toast.LENGTH_LONG).show();
		} else if (playlist == null) {
			Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
		} else if (!playlist.isValidIndex(index) || (playlist.getItem(index) == null)) {
			Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
		} else if (playlist.getItem(index).getSource().isLiveStream()) {
			Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getTypeName(type)), Toast.LENGTH_LONG).show();
		} else if (isPhone() || (type != RingtoneManager.TYPE_RINGTONE)) {
			Intent intent = new Intent(this, SetRingtoneService.class);
			// The service gets the item, the playlist's folder and the sound type.
			intent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.AUDIO_ITEM", playlist.getItem(index));
			intent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
			intent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_TYPE", type);
			startService(intent);
		} else {
			Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
		}
	}

	private String getTypeName(int type) {
		// Any type other than ringtone or notification, TYPE_ALARM included, is named an alarm
		// sound.
		switch (type) {
		case RingtoneManager.TYPE_RINGTONE:
			return getString(R.string.ringtone);
		case RingtoneManager.TYPE_NOTIFICATION:
			return getString(R.string.notification_sound);
		default:
			return getString(R.string.alarm_sound);
		}
	}

	/**
	 * True unless the device has no phone radio.
	 */
	private boolean isPhone() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// A missing telephony manager counts as a phone.
		return (telephonyManager == null) || (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
	}

	// Accessors the helper classes call.

	static String formatTime(int position) {
		return TimeFormatter.format(position);
	}

	/** True when the cache service holds the track's file on disk. */
	static boolean isCached(Audio87518 audio, String uri) {
		// Null or empty URIs are never cached; otherwise the cache service's path for the URI is
		// checked on disk.
		return (audio.cacheService != null) && (uri != null) && (uri.length() > 0)
				&& new File(audio.cacheService.getPath(uri)).exists();
	}

	static void clearPendingTrackInfoItem(Audio87518 audio) {
		audio.trackInfoItem = null;
	}

	static void resetTrackInfoScrollY(Audio87518 audio) {
		audio.scrollPosition = 0;
	}

	static void clearTrackInfoTask(Audio87518 audio) {
		audio.trackInfoTask = null;
	}

	static void setCurrentTime(Audio87518 audio, String text) {
		audio.setCurrentTime(text);
	}

	static void startBlinking(Audio87518 audio) {
		audio.startTimeBlinking();
	}

	static void updateIndicators(Audio87518 audio) {
		audio.updateModeIndicators();
	}

	/**
	 * Goes through playTrack, so the service is handed this playlist before track 0 plays.
	 */
	static void playFirstTrack(Audio87518 audio) {
		audio.playTrack(0);
	}

	static void clearPlaylistSync(Audio87518 audio) {
		audio.extendedControls = false;
	}

	static void clearCacheService(Audio87518 audio) {
		audio.cacheService = null;
	}
}
