/*
 * Runs the list screen for one fixed set of tracks: it builds, loads or expands a Playlist, shows
 * it through a PlaylistAdapter and drives AudioService with start intents, while reading the
 * service's state directly once it is bound. Loading, expanding and saving go through
 * Audio87526_PlaylistManager, which answers by broadcast; a playlist is handed over in either
 * direction through that manager's static current-playlist slot, not through an intent. The
 * playlist field is shared with the receivers and helper classes, which call the package-private
 * methods and static helpers here. Shuffle and repeat modes live in shared preferences and are
 * applied again to each playlist that arrives.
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
 * Playlist screen for the Audio87526 tracks. onStart binds AudioService and AudioCacheService and
 * registers the service, ringtone, playlist-manager and cache receivers; onStop undoes them.
 */
public class Audio87526 extends SherlockListActivity implements View.OnClickListener
{
	/**
	 * Name given to each playlist built here: the fixed playlist in onCreate and the base playlist
	 * in expandPlaylist.
	 */
	private static final String PLAYLIST_ID = "Audio87526/playlist_515636_530702_87526";
	/**
	 * File that loadPlaylist, expandPlaylist and savePlaylist all pass to the manager, so loads,
	 * expansions and saves act on the same stored playlist.
	 */
	private static final String PLAYLIST_FILE = "Audio87526_playlist.json";
	/**
	 * Opened by name with getSharedPreferences for the two modes, unlike the list position, which
	 * uses getPreferences and so stays with this activity.
	 */
	private static final String MODE_PREFERENCES = "com.dalsaDex.Quran.mp3.full.AudioActivity";
	/**
	 * Prefix of the manager's actions; the receiver's BROADCAST constant is this prefix followed
	 * by "broadcast.".
	 */
	private static final String MANAGER = "com.dalsaDex.Quran.mp3.full.Audio87526.PlaylistManager.";
	/**
	 * Extra-key prefix without the Audio87526 part that MANAGER has; the receiver reads the STATUS
	 * extra under this same prefix.
	 */
	private static final String EXTRA = "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.";
	/**
	 * Maximum age in milliseconds passed to loads: 24 × 60 × 60 × 1000 = 86,400,000, which fits in
	 * an int.
	 */
	private static final int ONE_DAY = 24 * 60 * 60 * 1000;

	/**
	 * Static, so one instance serves every instance of this screen; onCreate asks it with
	 * "classic" whether the action bar shows home-as-up.
	 */
	private static HomeAsUpHelper homeAsUpHelper = new HomeAsUpHelper();

	/**
	 * Stays -1 until onCreate reads the style from ActionBarHelper; onStart and the share text
	 * reuse the value.
	 */
	private int theme = -1;
	/**
	 * Created on first use by showToast and reused afterwards.
	 */
	private Toast toast;

	/**
	 * The list's playlist; PlaylistManagerReceiver replaces it when a load or expansion arrives,
	 * and it can stay null while one is still pending, which the null checks throughout allow for.
	 */
	Playlist playlist;
	/**
	 * Set once in onCreate from the track arrays; it decides whether the playlist goes through the
	 * manager or is built in place, and whether onStop saves it.
	 */
	private boolean playlistExpandable;
	boolean needsSync;

	AudioService audioService;
	/**
	 * Both flags together keep onStart and playTrack from binding twice before the connection
	 * reports; onStop unbinds when either one is set and then clears both.
	 */
	boolean serviceBound;
	private boolean bindRequested;
	private final ServiceConnection serviceConnection = new AltPlayerServiceConnection(this);

	/**
	 * Checked before each use by isCached and by downloads, which start an intent instead when it
	 * is null; clearCacheService resets it.
	 */
	AudioCacheService audioCacheService;
	boolean bindingPending;
	private final ServiceConnection cacheConnection = new AltCacheServiceConnection2(this);
	/**
	 * Started in onStart and cancelled in onStop, so a new task runs on each start.
	 */
	private Audio87526CacheStateTask cacheStateTask;

	/**
	 * Each receiver is created and registered in onStart only while its field is null, and is
	 * unregistered and nulled in onStop, so each is registered once per start.
	 */
	private Audio87526$AudioServiceReceiver audioServiceReceiver;
	private Audio87526$SetRingtoneReceiver setRingtoneReceiver;
	private Audio87526$PlaylistManagerReceiver playlistManagerReceiver;
	private Audio87526$AudioCacheServiceReceiver audioCacheServiceReceiver;

	/**
	 * Blinks the current time while the player is paused.
	 */
	ProgressTicker2 progressTicker = new ProgressTicker2(new AltBlinkRunnable(this));
	boolean blinkVisible;
	/**
	 * Posted on the seek bar every second while the service plays this playlist.
	 */
	Runnable seekTicker = new AltProgressUpdater2(this);
	/**
	 * Looked up afresh by updateSeekBar and nulled in onStop.
	 */
	SeekBar seekBar;
	TextView timeCurrentView;
	private TextView timeTotalView;
	private TextView trackTitleView;
	String statusText;
	private ImageButton playButton;
	private ImageButton pauseButton;

	/**
	 * Kept so showRefreshProgress and hideRefreshProgress can swap its action view; null while the
	 * menu has no refresh item.
	 */
	private MenuItem refreshItem;
	/**
	 * Set equal to playlistExpandable; when false, onCreateOptionsMenu removes the refresh item.
	 */
	private boolean needRefreshAction;
	/**
	 * Set when progress is asked for before refreshItem exists; onCreateOptionsMenu shows the
	 * progress then.
	 */
	private boolean startProgressWhenReady;

	/**
	 * Created on the thread that creates the activity; the track-info runnables posted on it run
	 * there, after the current callback returns.
	 */
	private final Handler handler = new Handler();

	/**
	 * The item whose info dialog 3 fetches; the context menu sets it just before showDialog(3).
	 */
	AudioItem trackInfoItem;
	TrackInfoTask trackInfoTask;
	private View trackInfoView;
	/**
	 * When true, onPrepareDialog fills dialog 2 from the trackInfo fields below.
	 */
	boolean showingTrackInfo;
	int trackInfoScrollY;
	String trackInfoTitle;
	String trackInfoArtist;
	String trackInfoAlbum;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoUrl;

	// The decompiler's accessors the helpers call

	static String formatTime(int position)
	{
		// Static, so the helper classes format positions the same way updateSeekBar does.
		return TimeFormatter.format(position);
	}

	static boolean access$3900()
	{
		return false;
	}

	static void clearPendingTrackInfoItem(Audio87526 audio)
	{
		audio.trackInfoItem = null;
	}

	/**
	 * The auto-play setting a playlist is handed to the service with on connect: off.
	 */
	static boolean access$4600()
	{
		return false;
	}

	static void resetTrackInfoScrollY(Audio87526 audio)
	{
		audio.trackInfoScrollY = 0;
	}

	static void clearTrackInfoTask(Audio87526 audio)
	{
		audio.trackInfoTask = null;
	}

	static void setCurrentTime(Audio87526 audio, String text)
	{
		audio.setTimeCurrent(text);
	}

	static void startBlinking(Audio87526 audio)
	{
		audio.startBlinking();
	}

	static void updateIndicators(Audio87526 audio)
	{
		audio.updateIndicators();
	}

	static void playFirstTrack(Audio87526 audio)
	{
		// Index 0 is the first row; playTrack makes it current and starts it.
		audio.playTrack(0);
	}

	static void clearPlaylistSync(Audio87526 audio)
	{
		audio.needsSync = false;
	}

	static void clearCacheService(Audio87526 audio)
	{
		audio.audioCacheService = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list);

		// The controls are inflated from a stub; View.NO_ID keeps the inflated root's own id
		// instead of giving it one from the stub, and a layout without the stub skips this step.
		ViewStub controlsStub = (ViewStub) findViewById(R.id.music_controls);
		if (controlsStub != null)
		{
			controlsStub.setLayoutResource(R.layout.music_controls);
			controlsStub.setInflatedId(View.NO_ID);
			TextView titleView = (TextView) controlsStub.inflate().findViewById(R.id.track_title);
			if (titleView != null)
			{
				titleView.setTextColor(ColorParser.parse("#bebebe"));
			}
		}

		// onClick switches on these ids; any control missing from the layout gets no listener.
		for (int id : new int[] { R.id.play, R.id.pause, R.id.prev, R.id.next, R.id.indicator_shuffle_box,
			R.id.indicator_repeat_box })
		{
			View control = findViewById(id);
			if (control != null)
			{
				control.setOnClickListener(this);
			}
		}

		// The theme is read before the action bar is styled, and is kept for onStart and for the
		// share text.
		theme = ActionBarHelper.getThemeStyle(this);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			ActionBarHelper.setupActionBar(actionBar, false, homeAsUpHelper.shouldUseHomeAsUp(this, "classic"));
			ActionBarHelper.applyTheme(this, actionBar, theme);
		}

		// A long press on a row then opens onCreateContextMenu.
		registerForContextMenu(getListView());

		View frosting = findViewById(R.id.background_frosting);
		if (frosting != null)
		{
			frosting.setBackgroundColor(0x7F333333);
		}

		// Decides the path below: an expandable playlist comes from the manager, any other is
		// built here.
		playlistExpandable = Playlist.isExpandable(this, R.array.Audio87526_track_types, R.array.Audio87526_track_files);
		needRefreshAction = playlistExpandable;
		// A load or expansion still running in the manager delivers its playlist by broadcast.
		if (Audio87526_PlaylistManager.isLoadingOrExpanding(this))
		{
			if (Audio87526_PlaylistManager.isExpanding(this))
			{
				// Only an expansion shows refresh progress; a load still in flight shows none.
				showRefreshProgress();
			}
		}
		else if (playlistExpandable)
		{
			// Loads with a maximum age of one day; when nothing is loaded, the receiver gets
			// PLAYLIST_NOT_LOADED and calls expandPlaylist.
			loadPlaylist(ONE_DAY);
		}
		else
		{
			// A playlist that can't be expanded is built directly from the four arrays with the
			// stored modes and shown at once, with no round trip to the manager.
			playlist = new PlaylistExpander(this)
				.setName(PLAYLIST_ID)
				.setTracks(this, R.array.Audio87526_track_files, R.array.Audio87526_track_titles,
					R.array.Audio87526_track_descriptions, R.array.Audio87526_track_types)
				.setSource(PlaylistSource.AUTOMATIC)
				.setPlayMode(getPlayMode())
				.setRepeatMode(getRepeatMode())
				.setOwner(getClass().getName())
				.build();
			updateList(getListView());
		}

		// The hardware volume keys change the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		ActivityHooks.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
		ScreenHelper.init(this);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		ActivityHooks.onStart(this);
		ActionBarHelper.updateActionBar(getSupportActionBar(), theme);

		// BIND_AUTO_CREATE creates the service if it isn't running; the START action and
		// PLAYER_TYPE 0 travel with the bind intent.
		if (!serviceBound && !bindRequested)
		{
			bindRequested = true;
			Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.audio.action.START", null, this, AudioService.class);
			intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);
			bindService(intent, serviceConnection, BIND_AUTO_CREATE);
		}

		if (audioServiceReceiver == null)
		{
			audioServiceReceiver = new Audio87526$AudioServiceReceiver(this);
			registerReceiver(audioServiceReceiver, filter("com.dalsaDex.Quran.mp3.full.broadcast.", "STATE_CHANGED",
				"NOW_PLAYING_TEXT_CHANGED", "POSITION_CHANGED", "TRACK_CHANGED", "ERROR"));
		}

		if (setRingtoneReceiver == null)
		{
			setRingtoneReceiver = new Audio87526$SetRingtoneReceiver(this);
			registerReceiver(setRingtoneReceiver, filter("com.dalsaDex.Quran.mp3.full.SetRingtoneService.",
				"RINGTONE_SET", "ERROR"));
		}

		if (playlistManagerReceiver == null)
		{
			playlistManagerReceiver = new Audio87526$PlaylistManagerReceiver(this);
			registerReceiver(playlistManagerReceiver, filter(MANAGER + "broadcast.", "PLAYLIST_LOADED",
				"PLAYLIST_NOT_LOADED", "PLAYLIST_SAVED", "PLAYLIST_EXPANDED", "ERROR"));
		}

		// This receiver gets the activity through its field rather than a constructor; the field
		// is set before registration, so no broadcast reaches the receiver without it.
		if (audioCacheServiceReceiver == null)
		{
			audioCacheServiceReceiver = new Audio87526$AudioCacheServiceReceiver();
			audioCacheServiceReceiver.activity = this;
			registerReceiver(audioCacheServiceReceiver, filter("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.",
				"STATUS_CHANGE", "DOWNLOADING", "DOWNLOADED", "ALREADY_IN_CACHE", "DELETED", "ERROR"));
		}

		// The cache connection loads this screen's cache file; the task then checks the tracks'
		// cache states.
		bindService(new Intent(this, AudioCacheService.class), cacheConnection, BIND_AUTO_CREATE);
		cacheStateTask = new Audio87526CacheStateTask(this);
		cacheStateTask.execute();

		// Before the service connects, isPlayingPlaylist is false, so the seek bar starts out
		// disabled.
		updateSeekBar();
	}

	/**
	 * Builds one filter for several actions that share a prefix; CATEGORY_DEFAULT is added because
	 * an intent that lists a category only matches a filter that lists it too.
	 */
	private static IntentFilter filter(String prefix, String... actions)
	{
		IntentFilter filter = new IntentFilter();
		for (String action : actions)
		{
			filter.addAction(prefix + action);
		}
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		return filter;
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		// The save is skipped while the manager is saving or expanding, since savePlaylist would
		// put this screen's playlist into the manager's current slot in place of the playlist
		// being worked on.
		if (playlistExpandable && !Audio87526_PlaylistManager.isSavingOrExpanding(this))
		{
			savePlaylist();
		}

		if (cacheStateTask != null)
		{
			// cancel(true) also interrupts the task's thread if it is running.
			cacheStateTask.cancel(true);
			cacheStateTask = null;
		}

		// Calling unbindService for a connection that was never bound throws
		// IllegalArgumentException; the flags are set only when bindService was called.
		if (serviceBound || bindRequested)
		{
			unbindService(serviceConnection);
			serviceBound = false;
			bindRequested = false;
		}

		// onStart registered all four receivers, so each field is non-null here.
		unregisterReceiver(audioServiceReceiver);
		audioServiceReceiver = null;
		unregisterReceiver(setRingtoneReceiver);
		setRingtoneReceiver = null;
		unregisterReceiver(playlistManagerReceiver);
		playlistManagerReceiver = null;
		unregisterReceiver(audioCacheServiceReceiver);
		audioCacheServiceReceiver = null;
		// The cache connection is bound on every start, so it is unbound on every stop.
		unbindService(cacheConnection);

		// Looked up again after a restart.
		trackTitleView = null;
		seekBar = null;
		// Clears any refresh spinner and pending progress; onRestart starts a new expansion if the
		// stored status asks for one.
		hideRefreshProgress();
		ActivityHooks.onStop(this);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();

		// Only an expandable playlist checks the manager's stored status: EXPANDED expands again,
		// SAVED reloads the file, and any other status does nothing.
		if (playlistExpandable)
		{
			ActivityHooks.onRestart();
			PlaylistStatus status = Audio87526_PlaylistManager.readStoredStatus(this);
			if (status == PlaylistStatus.EXPANDED)
			{
				expandPlaylist();
			}
			else if (status == PlaylistStatus.SAVED)
			{
				loadPlaylist(ONE_DAY);
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		ActivityHooks.onResume(this);
	}

	@Override
	protected void onPause()
	{
		ActivityHooks.onPause(this);
		super.onPause();
		// Stores the list position on each pause, for updateList to restore.
		savePosition();
	}

	@Override
	protected void onDestroy()
	{
		ActivityHooks.onDestroy(this);
		super.onDestroy();
		// onStop leaves the blink ticker running; it is stopped only here.
		progressTicker.stop();

		// Cancels a running track-info fetch so its callback doesn't arrive after the activity is
		// destroyed.
		if (trackInfoTask != null)
		{
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		trackInfoItem = null;
		audioService = null;
	}

	@Override
	public void onBackPressed()
	{
		ActivityHooks.onBackPressed(this);
		super.onBackPressed();
	}

	// Playlist

	private void loadPlaylist(long maxAgeMillis)
	{
		// The answer comes back as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED to
		// PlaylistManagerReceiver, which reads the playlist from the manager's static slot.
		Intent intent = new Intent(MANAGER + "action.LOAD", null, this, Audio87526_PlaylistManager.class);
		intent.putExtra(EXTRA + "FILENAME", PLAYLIST_FILE);
		intent.putExtra(EXTRA + "MAX_AGE_MILLISECS", maxAgeMillis);
		startService(intent);
	}

	/**
	 * Hands the base playlist to the manager, which adds the tracks of this screen's arrays, saves
	 * the result and broadcasts PLAYLIST_EXPANDED.
	 */
	final void expandPlaylist()
	{
		// Unlike onCreate's fixed playlist, the base gets no tracks here; the manager adds them
		// from the array ids in the intent.
		Playlist base = new PlaylistExpander(this)
			.setName(PLAYLIST_ID)
			.setSource(PlaylistSource.AUTOMATIC)
			.setPlayMode(getPlayMode())
			.setRepeatMode(getRepeatMode())
			.setOwner(getClass().getName())
			.build();
		// If no base can be built, the list is redrawn with the current playlist and no progress
		// is shown.
		if (base == null)
		{
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			updateList(getListView());
			return;
		}

		// The base reaches the manager through this static slot rather than the intent, so the
		// slot is filled before startService.
		Audio87526_PlaylistManager.setCurrentPlaylist(base);
		Intent intent = new Intent(MANAGER + "action.EXPAND", null, getApplicationContext(),
			Audio87526_PlaylistManager.class);
		intent.putExtra(EXTRA + "FILES_RES_ID", R.array.Audio87526_track_files);
		intent.putExtra(EXTRA + "TITLES_RES_ID", R.array.Audio87526_track_titles);
		intent.putExtra(EXTRA + "DESCRIPTIONS_RES_ID", R.array.Audio87526_track_descriptions);
		intent.putExtra(EXTRA + "TRACK_TYPES_RES_ID", R.array.Audio87526_track_types);
		intent.putExtra(EXTRA + "FILENAME", PLAYLIST_FILE);
		intent.putExtra(EXTRA + "SAVE_AFTER_EXPANDING", true);
		startService(intent);
		// Hidden again when the receiver gets PLAYLIST_EXPANDED, or ERROR with status
		// ERROR_EXPANDING.
		showRefreshProgress();
	}

	final void savePlaylist()
	{
		Intent intent = new Intent(MANAGER + "action.SAVE", null, this, Audio87526_PlaylistManager.class);
		intent.putExtra(EXTRA + "FILENAME", PLAYLIST_FILE);
		// As in expandPlaylist, the playlist goes to the manager through its static slot, which is
		// filled before startService; a null playlist is passed on as null.
		Audio87526_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}

	/**
	 * Hands a loaded or expanded playlist to the service. When the service holds another playlist
	 * object of the same tracks, its current track and state are carried over first.
	 */
	void mergePlaylist(Playlist newPlaylist)
	{
		// With no bound service there is nothing to merge into; the caller has already put the new
		// playlist on the screen.
		if (audioService == null || newPlaylist == null)
		{
			return;
		}

		Playlist current = audioService.getPlaylist();
		if (current != null)
		{
			Playlist.prepare();
			// When the service holds this screen's playlist object, only the player state is
			// copied; a different playlist of other tracks makes this return and stays in the
			// service untouched.
			if (!current.equals((Object) playlist))
			{
				if (!current.isSamePlaylist(newPlaylist))
				{
					return;
				}

				// Example: the service's playlist has index 2 and its current item matches
				// getItem(2), so newPlaylist also goes to 2; if the item is instead the one at
				// newPlaylist's index 5, the check fails and indexOf finds 5, with a match by uri
				// tried only when indexOf finds nothing.
				int index = current.getCurrentIndex();
				AudioItem currentItem = audioService.getCurrentItem();
				if (index == -1 || !AudioItem.isSameItem(current.getItem(index), currentItem))
				{
					index = -1;
					if (currentItem != null)
					{
						index = newPlaylist.indexOf(currentItem);
						if (index == -1)
						{
							index = newPlaylist.indexOfUri(currentItem.getUri());
						}
					}
				}
				// An index of -1 or one out of range leaves newPlaylist's own current index.
				if (newPlaylist.isValidIndex(index))
				{
					newPlaylist.setCurrentIndex(index);
				}
			}
			// Reached for any service playlist that was not rejected above, so the paused or
			// playing state carries over to the new object.
			newPlaylist.setPlayerState(audioService.getState());
		}

		// Also reached when the service had no playlist, which then simply receives the new one.
		audioService.setPlaylist(newPlaylist);
		audioService.update();
	}

	/**
	 * Creates the adapter on first use, afterwards only swaps its playlist, and restores the list
	 * position savePosition stored.
	 */
	void updateList(ListView list)
	{
		// The cast holds because this method is the only shown place that sets the adapter.
		PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
		if (adapter == null)
		{
			setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio87526));
		}
		else
		{
			adapter.setPlaylist(playlist);
		}

		// Defaults of 0 and 0 place the list at its top before savePosition has ever run.
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		list.setSelectionFromTop(preferences.getInt("listIndex", 0), preferences.getInt("listTop", 0));
	}

	private void savePosition()
	{
		// Stores the first visible row and its pixel offset, so a row scrolled partly out of view
		// is restored the same way; an empty list stores 0.
		View first = getListView().getChildAt(0);
		SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
		editor.putInt("listIndex", getListView().getFirstVisiblePosition());
		editor.putInt("listTop", (first == null) ? 0 : first.getTop());
		// commit writes synchronously, so the values are stored before onPause returns.
		editor.commit();
	}

	/**
	 * True when the service is on this screen's playlist; it gates the controls and the service's
	 * broadcasts.
	 */
	final boolean isPlayingPlaylist()
	{
		return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
	}

	/**
	 * True when the cache service knows a file for the uri and the file exists.
	 */
	boolean isCached(String uri)
	{
		// The uri is checked for null and emptiness before getPath is called.
		return audioCacheService != null && uri != null && uri.length() > 0
			&& new File(audioCacheService.getPath(uri)).exists();
	}

	// Playback

	/**
	 * Selects the track at this playlist index, hands the playlist to the service and plays it.
	 */
	void playTrack(int position)
	{
		if (playlist != null)
		{
			// The playlist is made current at this index before it is handed to the service.
			playlist.setCurrentIndex(position);
		}

		AudioItem item = (AudioItem) getListAdapter().getItem(position);
		if (item != null && audioService != null)
		{
			audioService.setPlaylist(playlist);
			audioService.update();
			// Auto-play is switched off before the play intent is sent; the intent's TRACK_INDEX
			// picks the track.
			audioService.setAutoPlay(false);

			Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.TRACK_INDEX", position);
			startService(intent);

			// The next updateSeekBar reads the title from the service again.
			trackTitleView = null;
			// Without a bound service, the play intent is also used to bind, and the connection
			// reports later; when bound, the seek bar is refreshed at once.
			if (!serviceBound)
			{
				bindRequested = true;
				bindService(intent, serviceConnection, BIND_AUTO_CREATE);
			}
			else
			{
				updateSeekBar();
			}
		}
	}

	/**
	 * Enables the seek bar only while the service is on this playlist, and then shows its track,
	 * position and duration; while it plays, seekTicker follows the position.
	 */
	final void updateSeekBar()
	{
		// Found again on each call because onStop nulls the field.
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar == null)
		{
			return;
		}
		if (!isPlayingPlaylist())
		{
			seekBar.setEnabled(false);
			return;
		}

		seekBar.setEnabled(true);
		if (audioService.hasTrack())
		{
			// The maximum is the duration, so progress takes the same units as getPosition.
			seekBar.setMax(audioService.getDuration());
			if (trackTitleView == null)
			{
				setTrackTitle(audioService.getNowPlayingText());
			}

			int position = audioService.getPosition();
			// A position of -1 shows as progress 0 and "0:00"; the duration's -1 also shows as
			// "0:00".
			seekBar.setProgress(position != -1 ? position : 0);
			setTimeCurrent(position != -1 ? TimeFormatter.format(position) : "0:00");
			int duration = audioService.getDuration();
			setTimeTotal(duration != -1 ? TimeFormatter.format(duration) : "0:00");

			if (audioService.isPlaying())
			{
				// Posted once here, one second ahead, only while the service plays.
				seekBar.postDelayed(seekTicker, 1000);
			}
		}
		else
		{
			seekBar.setProgress(0);
		}
		// A new listener replaces the old one on each call.
		seekBar.setOnSeekBarChangeListener(new Audio87526SeekBarListener(this));
		updatePlayPause(audioService.isPlaying());
	}

	void startBlinking()
	{
		progressTicker.start();
	}

	void stopBlinking()
	{
		progressTicker.stop();
		// The ticker may stop while the time is hidden mid-blink, so the view is made visible
		// again.
		if (timeCurrentView != null)
		{
			timeCurrentView.setVisibility(View.VISIBLE);
		}
	}

	void resetProgress()
	{
		// May run before updateSeekBar has found the bar, so it looks the bar up itself.
		if (seekBar == null)
		{
			seekBar = (SeekBar) findViewById(R.id.seekbar);
		}
		if (seekBar != null)
		{
			seekBar.setProgress(0);
		}
		setTimeCurrent("0:00");
	}

	/**
	 * Shows exactly one of play and pause; the service counts as playing only on this playlist.
	 */
	void updatePlayPause(boolean isPlaying)
	{
		// Example: the service is playing another screen's playlist and isPlaying is true; the
		// result here is false, so play is shown and pause is hidden.
		isPlaying = isPlaying && isPlayingPlaylist();
		if (playButton == null)
		{
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null)
		{
			playButton.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
		}
		if (pauseButton == null)
		{
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null)
		{
			pauseButton.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
		}
	}

	void setTimeCurrent(String text)
	{
		// Views are found lazily and kept once found; when a layout lacks the view, the text is
		// dropped.
		if (timeCurrentView == null)
		{
			timeCurrentView = (TextView) findViewById(R.id.time_current);
		}
		if (timeCurrentView != null)
		{
			timeCurrentView.setText(text);
		}
	}

	private void setTimeTotal(String text)
	{
		if (timeTotalView == null)
		{
			timeTotalView = (TextView) findViewById(R.id.time_total);
		}
		if (timeTotalView != null)
		{
			timeTotalView.setText(text);
		}
	}

	/**
	 * statusText keeps the text even without the view.
	 */
	final void setTrackTitle(String text)
	{
		statusText = text;
		if (trackTitleView == null)
		{
			trackTitleView = (TextView) findViewById(R.id.track_title);
		}
		if (trackTitleView != null)
		{
			trackTitleView.setText(text);
		}
	}

	// Shuffle and repeat, kept for all the playlist screens

	final PlayMode getPlayMode()
	{
		// A missing key gives SEQUENTIAL; a stored string that is no PlayMode name makes valueOf
		// throw IllegalArgumentException.
		return PlayMode.valueOf(getSharedPreferences(MODE_PREFERENCES, MODE_PRIVATE)
			.getString("PLAYLIST_MODE", PlayMode.SEQUENTIAL.name()));
	}

	final RepeatMode getRepeatMode()
	{
		// A missing key gives OFF; as with the play mode, an unknown stored name makes valueOf
		// throw.
		return RepeatMode.valueOf(getSharedPreferences(MODE_PREFERENCES, MODE_PRIVATE)
			.getString("REPEAT_MODE", RepeatMode.OFF.name()));
	}

	/**
	 * Applies the mode to both playlists (the service's is shuffled only when its order differs),
	 * stores it and shows the message, if any.
	 */
	private void setPlayMode(PlayMode mode, String message)
	{
		if (playlist != null)
		{
			playlist.setPlayMode(mode);
			// Shuffles again on each switch to SHUFFLE, including one chosen from the menu while
			// shuffle is already on.
			if (mode == PlayMode.SHUFFLE)
			{
				playlist.shuffle();
			}
		}

		Playlist servicePlaylist = (audioService != null) ? audioService.getPlaylist() : null;
		if (servicePlaylist != null)
		{
			servicePlaylist.setPlayMode(mode);
			// When the service's playlist already has this screen's order, for example because it
			// is the same object that was just shuffled, it isn't shuffled a second time.
			if (mode == PlayMode.SHUFFLE && (playlist == null || !servicePlaylist.hasSameOrder(playlist)))
			{
				servicePlaylist.shuffle();
			}
		}

		// Stored after both playlists change, and read back by updateIndicators.
		getSharedPreferences(MODE_PREFERENCES, MODE_PRIVATE).edit().putString("PLAYLIST_MODE", mode.name()).commit();
		updateIndicators();
		showToast(message);
	}

	private void setRepeatMode(RepeatMode mode, String message)
	{
		if (audioService != null)
		{
			// The repeat mode goes to the service itself, whereas the play mode goes to the
			// service's playlist.
			audioService.setRepeatMode(mode);
		}
		if (playlist != null)
		{
			playlist.setRepeatMode(mode);
		}

		getSharedPreferences(MODE_PREFERENCES, MODE_PRIVATE).edit().putString("REPEAT_MODE", mode.name()).commit();
		updateIndicators();
		showToast(message);
	}

	void updateIndicators()
	{
		// The indicators show the stored modes, not the modes of either playlist.
		ImageView shuffle = (ImageView) findViewById(R.id.indicator_shuffle);
		if (shuffle != null)
		{
			shuffle.setImageResource(getPlayMode() == PlayMode.SHUFFLE ?
				R.drawable.ic_indicator_shuffle_on : R.drawable.ic_indicator_shuffle_off);
		}

		ImageView repeat = (ImageView) findViewById(R.id.indicator_repeat);
		if (repeat != null)
		{
			RepeatMode mode = getRepeatMode();
			repeat.setImageResource(mode == RepeatMode.ONE_TRACK ? R.drawable.ic_indicator_repeat_one :
				mode == RepeatMode.ALL_TRACKS ? R.drawable.ic_indicator_repeat_all : R.drawable.ic_indicator_repeat_off);
		}
	}

	/**
	 * One toast is reused, so quick taps replace its text.
	 */
	private void showToast(String message)
	{
		// A null or empty message, as the options menu passes, changes no toast.
		if (message != null && message.length() > 0)
		{
			if (toast == null)
			{
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			toast.setText(message);
			toast.show();
		}
	}

	// Controls and list

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.play:
			// The playlist is handed to the service before playing and starts at its current
			// index, or at 0 when there is no playlist.
			if (audioService != null)
			{
				audioService.setPlaylist(playlist);
				audioService.update();
				Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
				intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.TRACK_INDEX",
					(playlist != null) ? playlist.getCurrentIndex() : 0);
				intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);
				startService(intent);
			}
			break;

		case R.id.pause:
			if (audioService != null)
			{
				startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
			}
			break;

		case R.id.next:
		case R.id.prev:
		{
			boolean next = v.getId() == R.id.next;
			// The service moves when it plays this playlist; otherwise only the list's selection.
			if (isPlayingPlaylist())
			{
				startService(new Intent(next ? audioService.getNextAction() : audioService.getPreviousAction(),
					null, this, audioService.getClass()));
			}
			else if (playlist != null)
			{
				if (next)
				{
					playlist.next(AdvanceReason.MANUAL);
				}
				else
				{
					playlist.previous();
				}
				((BaseAdapter) getListAdapter()).notifyDataSetChanged();
			}
			else
			{
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
			break;
		}

		case R.id.indicator_shuffle_box:
			// Any mode other than SEQUENTIAL switches back to SEQUENTIAL.
			if (getPlayMode() == PlayMode.SEQUENTIAL)
			{
				setPlayMode(PlayMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
			}
			else
			{
				setPlayMode(PlayMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
			}
			break;

		case R.id.indicator_repeat_box:
			// Each tap moves OFF to ONE_TRACK, ONE_TRACK to ALL_TRACKS, and anything else to OFF.
			switch (getRepeatMode())
			{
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
			break;
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		playTrack(position);
		super.onListItemClick(l, v, position, id);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		// The cast holds because only the list view was registered for context menus.
		int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
		AudioItem item = (playlist != null && playlist.isValidIndex(position)) ? playlist.getItem(position) : null;
		if (item == null)
		{
			return;
		}

		menu.setHeaderTitle(item.getTitle());
		// Each entry's item id is the row position, and its group picks the action: 6 info, 1
		// ringtone, 2 notification, 3 alarm, 12 download.
		menu.add(6, position, 0, R.string.audio_context_menu_track_info);
		// Only a device with telephony is offered the ringtone entry.
		if (hasPhone())
		{
			menu.add(1, position, 0, R.string.audio_context_menu_ringtone);
		}
		menu.add(2, position, 0, R.string.audio_context_menu_notification_sound);
		menu.add(3, position, 0, R.string.audio_context_menu_alarm_sound);
		// Download is offered only for a downloadable item that is not a live stream, and that
		// check is repeated when the entry is chosen.
		if (item.isDownloadable() && !item.getSource().isLiveStream())
		{
			menu.add(12, position, 0, R.string.audio_context_menu_download);
		}
	}

	/**
	 * Item ids are playlist positions; the group picks the action.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem menuItem)
	{
		int position = menuItem.getItemId();
		AudioItem item = (playlist != null && playlist.isValidIndex(position)) ? playlist.getItem(position) : null;
		switch (menuItem.getGroupId())
		{
		case 1:
			setAsRingtone(position, RingtoneManager.TYPE_RINGTONE);
			return true;

		case 2:
			setAsRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
			return true;

		case 3:
			setAsRingtone(position, RingtoneManager.TYPE_ALARM);
			return true;

		case 6:
			// onPrepareDialog fetches the info of trackInfoItem.
			if (item != null)
			{
				trackInfoItem = item;
				// Dialog 3 is the progress dialog; its onPrepareDialog starts the fetch.
				showDialog(3);
			}
			return true;

		case 12:
			if (item != null && item.isDownloadable() && !item.getSource().isLiveStream())
			{
				// A bound cache service is called directly; without one, a DOWNLOAD intent with
				// AUTOPLAY false starts the service.
				if (audioCacheService != null)
				{
					audioCacheService.download(item.getUri(), false, false);
				}
				else
				{
					Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.AudioCache.action.DOWNLOAD", null,
						getApplicationContext(), AudioCacheService.class);
					intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.FROM_URI", item.getUri());
					intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.AUTOPLAY", false);
					startService(intent);
				}
			}
			return true;

		default:
			return super.onContextItemSelected(menuItem);
		}
	}

	// Ringtones

	/**
	 * A missing TelephonyManager counts as a phone; only PHONE_TYPE_NONE counts as none.
	 */
	private boolean hasPhone()
	{
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	/**
	 * SetRingtoneService sets the track at this playlist index as the sound of this
	 * RingtoneManager type; a live stream, and a ringtone on a device without a phone, are refused.
	 */
	private void setAsRingtone(int position, int type)
	{
		// Setting any of the three sounds needs mounted external storage, and the toast names the
		// sound type.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getTypeName(type)),
				Toast.LENGTH_LONG).show();
			return;
		}
		if (playlist == null)
		{
			Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			return;
		}

		// The position comes from the context menu; an index out of range yields the
		// could-not-get-item message.
		AudioItem item = playlist.isValidIndex(position) ? playlist.getItem(position) : null;
		if (item == null)
		{
			Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
		}
		else if (item.getSource().isLiveStream())
		{
			Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getTypeName(type)),
				Toast.LENGTH_LONG).show();
		}
		else if (!hasPhone() && type == RingtoneManager.TYPE_RINGTONE)
		{
			Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
		}
		else
		{
			Intent intent = new Intent(this, SetRingtoneService.class);
			// The item goes in as an extra, together with the playlist's folder and the
			// RingtoneManager type.
			intent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.AUDIO_ITEM", item);
			intent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
			intent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_TYPE", type);
			startService(intent);
		}
	}

	/**
	 * Any type other than the three RingtoneManager constants throws IllegalArgumentException; the
	 * callers here pass only those three.
	 */
	private String getTypeName(int type)
	{
		switch (type)
		{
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

	// Dialogs: 0 About, 2 track info, 3 progress while the info is fetched

	@Override
	protected Dialog onCreateDialog(int id)
	{
		switch (id)
		{
		case 0:
			return AboutDialogs.createAboutDialog(this);

		case 2:
			// The view is kept in a field so onPrepareDialog can fill it each time the dialog is
			// shown.
			trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
			Audio87526DialogListener listener = new Audio87526DialogListener(this);
			return new AlertDialog.Builder(this)
				.setTitle(R.string.track_info_dialog_title)
				.setView(trackInfoView)
				.setPositiveButton(android.R.string.ok, listener)
				.setOnCancelListener(listener)
				.create();

		case 3:
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
			// Cancelling the progress dialog is handled by the listener, which gets the activity.
			progressDialog.setOnCancelListener(new Audio87526CancelListener(this));
			return progressDialog;

		default:
			return super.onCreateDialog(id);
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);

		if (id == 2 && showingTrackInfo && trackInfoView != null)
		{
			TextView title = (TextView) trackInfoView.findViewById(R.id.title_text);
			if (title != null)
			{
				// An empty or null title shows the track_has_no_title text.
				title.setText((trackInfoTitle != null && trackInfoTitle.length() > 0) ?
					trackInfoTitle : getString(R.string.track_has_no_title));
			}
			showSection(R.id.artist_heading, R.id.artist_line, R.id.artist_text, trackInfoArtist);
			showSection(R.id.album_heading, R.id.album_line, R.id.album_text, trackInfoAlbum);
			showSection(R.id.year_heading, R.id.year_line, R.id.year_text, trackInfoYear);
			showSection(R.id.shoutcast_heading, R.id.shoutcast_line, R.id.shoutcast_text, trackInfoShoutcast);
			// The description section shows trackInfoUrl.
			showSection(R.id.description_heading, R.id.description_line, R.id.description_text, trackInfoUrl);

			ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null)
			{
				// Applied once the text has been laid out.
				scrollView.post(new Audio87526ScrollRunnable(this, scrollView));
			}
		}
		else if (id == 3)
		{
			// A live stream's status comes from its server, an asset's tags from the package, any
			// other track's from its uri.
			AudioItem item = trackInfoItem;
			if (item == null)
			{
				// With no item, the error runnable is posted to run after onPrepareDialog returns.
				handler.post(new Audio87526TrackErrorRunnable(this));
			}
			else if (item.getSource().isLiveStream())
			{
				StreamInfoTask task = new StreamInfoTask(new MetadataCallback5(this, item));
				// The task is kept in trackInfoTask so onDestroy can cancel it.
				trackInfoTask = task;
				task.execute(item.getUri());
			}
			else if (item.isAsset())
			{
				MetadataLoadTask task = new MetadataLoadTask(new AltTrackInfoCallback(this, item));
				trackInfoTask = task;
				String folder = (playlist != null) ? playlist.getFolder() : null;
				try
				{
					// The asset path is folder/uri, or the uri alone when the folder is null or
					// empty; for example, folder "a" and uri "b.mp3" give "a/b.mp3".
					task.execute(getAssets().openFd((folder == null || folder.length() == 0) ?
						item.getUri() : folder + "/" + item.getUri()));
				}
				catch (IOException e)
				{
					// The dialog then shows the item's own fields.
					e.printStackTrace();
					// Without the asset there is no fetch to track, so both fields are cleared
					// before the fallback runnable is posted.
					trackInfoTask = null;
					trackInfoItem = null;
					handler.post(new Audio87526TrackRunnable(this, item));
				}
			}
			else
			{
				FileInfoTask task = new FileInfoTask(new AltTrackInfoCallback(this, item));
				trackInfoTask = task;
				// Any other track's uri goes to FileInfoTask with the same callback type as an
				// asset.
				task.execute(item.getUri());
			}
		}
	}

	/**
	 * Shows a section's heading, line and text with the value, or hides all three without one.
	 */
	private void showSection(int headingId, int lineId, int textId, String value)
	{
		// Example: a value of "" or null hides the heading, line and text views; "2001" shows all
		// three and sets the text.
		boolean shown = value != null && value.length() > 0;
		for (int id : new int[] { headingId, lineId, textId })
		{
			View view = trackInfoView.findViewById(id);
			if (view != null)
			{
				view.setVisibility(shown ? View.VISIBLE : View.GONE);
			}
		}

		TextView text = (TextView) trackInfoView.findViewById(textId);
		if (shown && text != null)
		{
			text.setText(value);
		}
	}

	// Options menu

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);

		MenuItem share = menu.findItem(R.id.share);
		ShareActionProvider shareActionProvider = (share != null) ?
			(ShareActionProvider) share.getActionProvider() : null;
		if (shareActionProvider != null)
		{
			// The provider keeps its own history file and starts with the same text that the share
			// item's onOptionsItemSelected sends.
			shareActionProvider.setShareHistoryFileName("share_history.xml");
			shareActionProvider.setShareIntent(buildShareIntent());
		}

		// The default menu is inflated second, so its items follow the list items.
		inflater.inflate(R.menu.default_options_menu, menu);

		if (needRefreshAction)
		{
			// The item is found only when refresh applies, and progress requested earlier is shown
			// on it now.
			refreshItem = menu.findItem(R.id.refresh);
			// A refresh asked for before the menu existed shows its progress now.
			if (startProgressWhenReady)
			{
				showRefreshProgress();
			}
		}
		else
		{
			refreshItem = null;
			// A playlist that can't be expanded has nothing to refresh, so the item is removed and
			// its field cleared.
			menu.removeItem(R.id.refresh);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Only the matching choice is checked; the menu's group behaviour for the other choices is
		// not set here.
		checkSubItem(menu, R.id.shuffle_mode,
			(getPlayMode() == PlayMode.SEQUENTIAL) ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);

		RepeatMode repeatMode = getRepeatMode();
		checkSubItem(menu, R.id.repeat_mode, (repeatMode == RepeatMode.ONE_TRACK) ? R.id.repeat_mode_single :
			(repeatMode == RepeatMode.ALL_TRACKS) ? R.id.repeat_mode_all : R.id.repeat_mode_off);

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * A missing item, submenu or sub-item leaves the menu unchanged.
	 */
	private static void checkSubItem(Menu menu, int itemId, int subItemId)
	{
		MenuItem item = menu.findItem(itemId);
		SubMenu subMenu = (item != null) ? item.getSubMenu() : null;
		MenuItem subItem = (subMenu != null) ? subMenu.findItem(subItemId) : null;
		if (subItem != null)
		{
			subItem.setChecked(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case R.id.stop:
			if (audioService != null)
			{
				// The stop action goes as a start intent to the service's own class, like play and
				// pause.
				startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
			}
			return true;

		case R.id.refresh:
			// updateList brings the list back to this position once the expanded playlist arrives.
			savePosition();
			// The expanded playlist then comes back through PlaylistManagerReceiver.
			expandPlaylist();
			return true;

		case R.id.share:
			startActivity(buildShareIntent());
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

		case R.id.goto_current_track:
			// The current index is used only when the service is on this playlist and one is set;
			// otherwise a toast says there is none.
			if (isPlayingPlaylist() && playlist.getCurrentIndex() != -1)
			{
				getListView().setSelection(playlist.getCurrentIndex());
			}
			else
			{
				Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			}
			return true;

		default:
			// Unhandled ids go to ActionBarHelper first and reach the superclass only when it
			// returns false.
			return ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Without a refresh item yet, the progress is shown once onCreateOptionsMenu makes one.
	 */
	private void showRefreshProgress()
	{
		if (refreshItem != null)
		{
			// The spinner layout replaces the item's icon until hideRefreshProgress sets the
			// action view back to null.
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
			startProgressWhenReady = false;
		}
		else
		{
			startProgressWhenReady = true;
		}
	}

	final void hideRefreshProgress()
	{
		if (refreshItem != null)
		{
			refreshItem.setActionView(null);
		}
		// Also clears a pending request, so a menu created later shows no progress.
		startProgressWhenReady = false;
	}

	// Sharing

	/**
	 * Shares the service's track, else the playlist's current track, else the app's title.
	 */
	private Intent buildShareIntent()
	{
		String share = "";
		if (audioService != null && audioService.hasTrack())
		{
			String title = audioService.getNowPlayingText();
			// A title equal to the no_track string counts as no title.
			if (title != null && title.length() > 0 && !title.equals(getString(R.string.no_track)))
			{
				share = getString(R.string.listening_to, title);
			}

			AudioItem item = audioService.getCurrentItem();
			if (item != null && item.shouldShareUri())
			{
				// Example: a title "T" and a shared uri "u" give the listening_to text for "T",
				// then a space, then "u"; without a title, the uri stands alone.
				share += ((share.length() > 0) ? " " : "") + item.getUri();
			}
		}
		else if (playlist != null && playlist.getCurrentIndex() != -1)
		{
			share = describeItem(playlist.getCurrentItem());
		}

		// Any case that produced nothing falls back to the app title, so the share text is never
		// empty.
		if (share.length() == 0)
		{
			share = getString(R.string.listening_to, ActionBarHelper.getAppTitle(this, theme));
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, share);
		return intent;
	}

	/**
	 * The listening_to text of an item: its title with album, artist and year in brackets, e.g.
	 * "T (A, Y)", then its uri where it shares it; its uri alone without a title.
	 */
	private String describeItem(AudioItem item)
	{
		String text = "";
		if (item != null)
		{
			String title = item.getTitle();
			if (title != null && title.length() > 0)
			{
				StringBuilder details = new StringBuilder();
				for (String part : new String[] { item.getAlbum(), item.getArtist(), item.getYear() })
				{
					if (part != null && part.length() > 0)
					{
						// Example: album empty, artist "A" and year "Y" give details "A, Y", so a
						// title "T" becomes "T (A, Y)".
						details.append((details.length() > 0) ? ", " : "").append(part);
					}
				}
				text = (details.length() > 0) ? title + " (" + details + ")" : title;
				if (item.shouldShareUri())
				{
					text += " " + item.getUri();
				}
			}
			else if (item.getUri() != null)
			{
				text = item.getUri();
			}
		}
		// The text is always wrapped in listening_to, even when it stays empty.
		return getString(R.string.listening_to, text);
	}
}
