/*
 * Shows a playlist of audio tracks defined by resource arrays and controls their playback through
 * AudioService, while downloads, deletes and cache lookups go to AudioCacheService. onCreate
 * either builds the playlist at once or asks Audio87517_PlaylistManager to load or expand it; the
 * manager's broadcasts come back through PlaylistManagerReceiver, which installs the list and
 * syncs it to the service. onStart binds both services and registers four receivers, and onStop
 * undoes all of it, so service callbacks reach the activity only while it is started. Shuffle and
 * repeat modes live in shared preferences and are pushed to both the activity's and the service's
 * playlist whenever they change. List rows map to playlist indices by adding playlistOffset.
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

/**
 * Plays a playlist of audio tracks.
 */
public class Audio87517 extends SherlockListActivity implements View.OnClickListener {

	/** Context menu group: set as ringtone. */
	private static final int CONTEXT_MENU_SET_RINGTONE = 1;

	/** Context menu group: set as notification sound. */
	private static final int CONTEXT_MENU_SET_NOTIFICATION_SOUND = 2;

	/** Context menu group: set as alarm sound. */
	private static final int CONTEXT_MENU_SET_ALARM_SOUND = 3;

	/** Context menu group: share. */
	private static final int CONTEXT_MENU_SHARE = 4;

	/** Context menu group: track info. */
	private static final int CONTEXT_MENU_TRACK_INFO = 6;

	/** Context menu group: download and play. */
	private static final int CONTEXT_MENU_DOWNLOAD_AND_PLAY_TRACK = 11;

	/** Context menu group: download. */
	private static final int CONTEXT_MENU_DOWNLOAD_TRACK = 12;

	/** Context menu group: cancel download. */
	private static final int CONTEXT_MENU_CANCEL_DOWNLOAD = 13;

	/** Context menu group: play track. */
	private static final int CONTEXT_MENU_PLAY_TRACK = 14;

	/** Context menu group: play downloaded track. */
	private static final int CONTEXT_MENU_PLAY_DOWNLOADED_TRACK = 15;

	/** Context menu group: pause track. */
	private static final int CONTEXT_MENU_PAUSE_TRACK = 16;

	/** Context menu group: stop track. */
	private static final int CONTEXT_MENU_STOP_TRACK = 17;

	/** Context menu group: force refresh of a track. */
	private static final int CONTEXT_MENU_FORCE_REFRESH_TRACK = 18;

	/** Context menu group: delete from cache. */
	private static final int CONTEXT_MENU_DELETE_FROM_CACHE = 19;

	/** The about dialog. */
	private static final int DIALOG_ABOUT = 0;

	/** The track info dialog. */
	private static final int DIALOG_TRACK_INFO = 2;

	/** The progress dialog shown while getting track info. */
	private static final int DIALOG_GETTING_TRACK_INFO = 3;

	/** The theme id. */
	int themeId = -1;

	/** The play type. */
	private PlayerType playerType = PlayerType.STREAM;

	/** The audio service connection. */
	private ServiceConnection audioConnection;

	/** The cache service connection */
	private ServiceConnection cacheConnection;

	/** The audio service. */
	AudioService audioService;

	/** The audio service receiver. */
	private Audio87517$AudioServiceReceiver audioServiceReceiver;

	/** The set ringtone receiver. */
	private Audio87517$SetRingtoneReceiver setRingtoneReceiver;

	/** The playlist manager receiver. */
	private Audio87517$PlaylistManagerReceiver playlistManagerReceiver;

	/** The audio cache service receiver. */
	private Audio87517$AudioCacheServiceReceiver audioCacheServiceReceiver;

	/** The audio cache service. */
	AudioCacheService audioCacheService;

	/** The Constant PLAYLIST_FILENAME. */
	private static final String PLAYLIST_FILENAME = "Audio87517_playlist.json";

	/** The Constant PLAYLIST_MODE. */
	private static final String PLAYLIST_MODE = "PLAYLIST_MODE";

	/** The Constant REPEAT_MODE. */
	private static final String REPEAT_MODE = "REPEAT_MODE";

	/**
	 * Bundle keys from here down save the track info dialog's state, the refresh flags and the
	 * status text across recreation; onSaveInstanceState writes them and onCreate reads them back.
	 */
	private static final String SHOWING_TRACK_INFO = "ShowingTrackInfo";

	private static final String TRACK_INFO_TITLE = "TrackInfoTitle";

	private static final String TRACK_INFO_ALBUM = "TrackInfoAlbum";

	private static final String TRACK_INFO_ARTIST = "TrackInfoArtist";

	private static final String TRACK_INFO_YEAR = "TrackInfoYear";

	private static final String TRACK_INFO_SHOUTCAST = "TrackInfoShoutcast";

	private static final String TRACK_INFO_SCROLL_Y = "TrackInfoScrollY";

	private static final String TRACK_INFO_DESCRIPTION = "TrackInfoDescription";

	/**
	 * Key for the AudioItem whose info is being fetched; it is saved only while trackInfoItem is
	 * non-null.
	 */
	private static final String TRACK_INFO_ITEM = "GettingTrackInfo";

	/**
	 * Key for refreshProgressPending, so a spinner requested before the menu existed is still
	 * shown after recreation.
	 */
	private static final String REFRESH_ICON = "StartProgressWhenActionReady";

	private static final String NEED_REFRESH_ACTION = "NeedRefreshAction";

	private static final String PLAYLIST_IS_EXPANDABLE = "PlaylistIsExpandable";

	private static final String STATUS_TEXT = "StatusText";

	/** The home as up helper. */
	private static HomeAsUpHelper homeAsUpHelper = new HomeAsUpHelper();

	private static boolean sFirstRun = true;

	/** The playlist. */
	Playlist playlist;

	/** The expand task. */
	ExpandTask expandTask;

	/** The seek bar. */
	SeekBar seekBar;

	/** The time current. */
	TextView timeCurrent;

	/** The time total. */
	private TextView timeTotal;

	/** The track title. */
	private TextView trackTitle;

	/** The cache refresh task. */
	private CacheRefreshTask22 cacheRefreshTask;

	/** The toast. */
	private Toast toast = null;

	/** The service connected. */
	boolean serviceConnected = false;

	/** The service binding. */
	private boolean serviceBinding = false;

	/** The ringtone enabled. */
	private boolean ringtoneEnabled = true;

	/** The notification enabled. */
	private boolean notificationEnabled = true;

	/** The alarm enabled. */
	private boolean alarmEnabled = true;

	/** The share enabled. */
	private boolean shareEnabled = true;

	/** The share action enabled. */
	private boolean shareActionEnabled = true;

	/** The retaining config. */
	private boolean retainingConfig;

	/** The background image view. */
	private ImageView backgroundImage;

	/** The service flag. */
	boolean serviceFlag;

	/** The status text. */
	String statusText;

	/** The play button. */
	private ImageButton playButton;

	/** The pause button. */
	private ImageButton pauseButton;

	/** The list state. */
	private Parcelable listState;

	/** The refresh menu item. */
	private MenuItem refreshMenuItem;

	/** The refresh progress pending. */
	private boolean refreshProgressPending;

	/** Whether the refresh action is shown. */
	private boolean needRefreshAction;

	/** The pending auto start. */
	boolean pendingAutoStart;

	/** The getting track info. */
	AudioItem trackInfoItem;

	/** The showing track info. */
	boolean showingTrackInfo;

	/** The track info task. */
	TrackInfoTask trackInfoTask;

	/** The track info title. */
	String trackInfoTitle;

	/** The track info album. */
	String trackInfoAlbum;

	/** The track info artist. */
	String trackInfoArtist;

	/** The track info year. */
	String trackInfoYear;

	/** The track info shoutcast. */
	String trackInfoShoutcast;

	/** The track info description. */
	String trackInfoDescription;

	/** The track info scroll y. */
	int trackInfoScrollY;

	/** The track info view. */
	private View trackInfoView;

	/** The track info loading. */
	boolean trackInfoLoading = false;

	/** The playlist expandable. */
	private boolean playlistExpandable;

	/** The playlist offset. */
	private int playlistOffset;

	/** The handler. */
	private final Handler handler = new Handler();

	/** The progress ticker. */
	ProgressTicker2 progressTicker = new ProgressTicker2(new BlinkRunnable5(this));

	/** The progress updater. */
	Runnable progressUpdater = new ProgressUpdater3(this);

	/** The display rotation. */
	private int rotation = -1;

	/**
	 * Instantiates a new audio activity.
	 */
	public Audio87517() {
		// The connection objects are created once per instance so the very same objects go to
		// bindService and later to unbindService.
		audioConnection = new AudioServiceConnection3(this);
		cacheConnection = new CacheServiceConnection8(this);
	}

	/**
	 * Called when activity is first created
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before any findViewById call below.
		setContentView(R.layout.audio_list);

		// Inflate the music controls.
		ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
		// Without the stub the music controls are missing, and every later lookup of their views
		// returns null.
		if (stub != null) {
			stub.setLayoutResource(R.layout.music_controls);
			// NO_ID lets the inflated root keep the id from its own layout instead of replacing
			// it.
			stub.setInflatedId(View.NO_ID);
			View musicControlsView = stub.inflate();

			if (musicControlsView == null) {
				stub.setVisibility(View.GONE);
			} else {
				TextView titleTextView = (TextView) musicControlsView.findViewById(R.id.track_title);
				if (titleTextView != null) {
					try {
						// A parse failure leaves the title in its default colour.
						titleTextView.setTextColor(ColorParser.parse("#bebebe"));
					} catch (IllegalArgumentException ex) {
						// Ignore - color will not change
					}
				}
			}
		}

		// Views are looked up once and cached in fields; updatePlayPauseButtons repeats the same
		// lazy lookup.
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

		ImageButton button = (ImageButton) findViewById(R.id.prev);

		if (button != null) {
			button.setOnClickListener(this);
		}

		button = (ImageButton) findViewById(R.id.next);

		if (button != null) {
			button.setOnClickListener(this);
		}

		// Clicks on the shuffle and repeat boxes go to onClick, which toggles the stored modes.
		View buttonGroup = findViewById(R.id.indicator_shuffle_box);

		if (buttonGroup != null) {
			buttonGroup.setOnClickListener(this);
		}

		buttonGroup = findViewById(R.id.indicator_repeat_box);

		if (buttonGroup != null) {
			buttonGroup.setOnClickListener(this);
		}

		// -1 means the theme has not been resolved yet, so it is looked up once per instance.
		if (themeId == -1) {
			themeId = ActionBarHelper.getThemeStyle(this);
		}

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.setupActionBar(actionBar, false, homeAsUpHelper.shouldUseHomeAsUp(this, "classic"));
			ActionBarHelper.applyTheme(this, actionBar, themeId);
		}

		// The playlist is a ListView activity.
		ListView listView = getListView();

		// A long press on a row goes to onCreateContextMenu and then to onContextItemSelected.
		registerForContextMenu(listView);

		View view = findViewById(R.id.background_frosting);

		if (view != null) {
			// ARGB value: alpha 0x7F (127 of 255, about half opaque) over the grey 0x333333.
			view.setBackgroundColor(0x7F333333);
		}

		boolean restoredTrackInfo = false;

		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean(SHOWING_TRACK_INFO);
			trackInfoItem = (AudioItem) savedInstanceState.getParcelable(TRACK_INFO_ITEM);
			// True when the dialog was open or a fetch was still pending (trackInfoItem was
			// saved); this makes the load below accept a saved playlist of any age.
			restoredTrackInfo = showingTrackInfo;

			if (trackInfoItem != null) {
				// Track info task will be started shortly.
				restoredTrackInfo = true;
			}

			trackInfoTitle = savedInstanceState.getString(TRACK_INFO_TITLE);
			trackInfoAlbum = savedInstanceState.getString(TRACK_INFO_ALBUM);
			trackInfoArtist = savedInstanceState.getString(TRACK_INFO_ARTIST);
			trackInfoYear = savedInstanceState.getString(TRACK_INFO_YEAR);
			trackInfoShoutcast = savedInstanceState.getString(TRACK_INFO_SHOUTCAST);
			trackInfoDescription = savedInstanceState.getString(TRACK_INFO_DESCRIPTION);
			trackInfoScrollY = savedInstanceState.getInt(TRACK_INFO_SCROLL_Y, 0);
			statusText = savedInstanceState.getString(STATUS_TEXT);

			// Reapplies the title shown before recreation, including a blank or no-track text.
			if (statusText != null) {
				setTrackTitle(statusText);
			}

			refreshProgressPending = savedInstanceState.getBoolean(REFRESH_ICON);
			needRefreshAction = savedInstanceState.getBoolean(NEED_REFRESH_ACTION);
			playlistExpandable = savedInstanceState.getBoolean(PLAYLIST_IS_EXPANDABLE);
		}

		// refreshList plays the first track only when this flag is true, so nothing starts
		// automatically from here.
		pendingAutoStart = false;

		// When the manager is already loading or expanding, no new request is sent; the manager's
		// result is handled by PlaylistManagerReceiver, which onStart registers.
		if (!Audio87517_PlaylistManager.isLoadingOrExpanding(this)) {
			// Whether the list needs the manager is decided from the track types and files arrays;
			// an expandable list also gets the refresh action in the menu.
			playlistExpandable = Playlist.isExpandable(this, R.array.Audio87517_track_types,
					R.array.Audio87517_track_files);

			if (playlistExpandable) {
				needRefreshAction = true;

				// Playlist is expandable and needs to be loaded. A saved
				// playlist of up to a day old is accepted, unless track
				// info is being restored.
				long maxAge = showingTrackInfo || restoredTrackInfo ? 0 : 24 * 60 * 60
						* 1000;
				// 24 * 60 * 60 * 1000 = 86,400,000 ms. A max age of 0 accepts a saved playlist of
				// any age.
				requestPlaylistLoad(maxAge);
			} else {
				// Not expandable, so the list can be displayed now.
				playlist = new PlaylistExpander(this).setName(
						"Audio87517/playlist_515636_530702_87517").setTracks(
								this, R.array.Audio87517_track_files, R.array.Audio87517_track_titles, R.array.Audio87517_track_descriptions,
								R.array.Audio87517_track_types).setSource(PlaylistSource.AUTOMATIC).setPlayMode(
										getPlayMode()).setRepeatMode(getRepeatMode()).setOwner(
												getClass().getName()).build();

				// The adapter is created here with the finished list; expandable lists reach
				// refreshList later through the receiver.
				refreshList(listView);
			}
		} else {
			// After recreation the saved flags are kept; only a fresh start recomputes them.
			if (savedInstanceState == null) {
				playlistExpandable = Playlist.isExpandable(this, R.array.Audio87517_track_types,
						R.array.Audio87517_track_files);
				needRefreshAction = playlistExpandable;
			}

			// If the saved playlist is still expanding then switch on
			// the progress indicator for the refresh action
			// immediately.
			if (Audio87517_PlaylistManager.isExpanding(this)) {
				// Before the menu exists this only sets refreshProgressPending, and
				// onCreateOptionsMenu shows the spinner later.
				showRefreshProgress();
			}
		}

		// The hardware volume keys then adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		ActivityHooks.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
		ScreenHelper.init(this);

		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		if (display != null) {
			// rotation stays -1 when there is no default display.
			rotation = display.getRotation();
		}
	}

	/**
	 * Handles a selected context menu item.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		// Entries are added in onCreateContextMenu with the list row as item id and the action as
		// group id.
		int itemId = item.getItemId();
		boolean handled;

		// Items without an id are not playlist rows and go to the superclass.
		if (itemId != -1) {
			// Normal playlist item
			int groupId = item.getGroupId();
			// Example: with playlistOffset 0, a long press on the fourth row (id 3) acts on
			// playlist index 3.
			int audioIndex = playlistOffset + itemId;

			switch (groupId) {
			case CONTEXT_MENU_SET_RINGTONE:
				// The enable flags are checked again here, although onCreateContextMenu only adds
				// enabled entries.
				if (ringtoneEnabled) {
					setAsSound(audioIndex, RingtoneManager.TYPE_RINGTONE);
				}

				break;

			case CONTEXT_MENU_SET_NOTIFICATION_SOUND:
				if (notificationEnabled) {
					setAsSound(audioIndex, RingtoneManager.TYPE_NOTIFICATION);
				}

				break;

			case CONTEXT_MENU_SET_ALARM_SOUND:
				if (alarmEnabled) {
					setAsSound(audioIndex, RingtoneManager.TYPE_ALARM);
				}

				break;

			case CONTEXT_MENU_SHARE:
				if (shareEnabled) {
					Intent intent = null;

					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(audioIndex);

						if (audioItem != null) {
							// Build the text to share.
							String listeningToText = buildListeningText(audioItem);

							if (listeningToText.length() == 0) {
								listeningToText = getString(R.string.listening_to,
										ActionBarHelper.getAppTitle(this, themeId));
							}

							intent = new Intent(Intent.ACTION_SEND);
							intent.setType("text/plain");
							intent.putExtra(Intent.EXTRA_TEXT, listeningToText);
						} else {
							// A row the playlist cannot resolve shows an error instead of sharing.
							Toast.makeText(this,
									R.string.error_could_not_get_selected_item,
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this,
								R.string.error_no_playlist,
								Toast.LENGTH_LONG).show();
					}

					if (intent != null) {
						startActivity(intent);
					}
				}
				break;

			case CONTEXT_MENU_TRACK_INFO:
				if (playlist != null) {
					/*
					 * Get the track info asynchronously
					 */
					AudioItem audioItem = playlist.getItem(audioIndex);

					if (audioItem != null) {
						audioItem.getSource().isLiveStream();
						trackInfoItem = audioItem;
						// trackInfoItem must be set before showDialog. onPrepareDialog reads it to
						// pick and start the info task; with null it posts TrackInfoErrorRunnable4
						// instead.
						showDialog(DIALOG_GETTING_TRACK_INFO);
					}
				}

				break;

			case CONTEXT_MENU_CANCEL_DOWNLOAD: {
				if ((playlist != null) && (audioCacheService != null)) {
					AudioItem audioItem = playlist.getItem(audioIndex);
					if (audioItem != null) {
						// Cancelling needs the bound cache service; without it nothing is sent,
						// unlike delete and download, which fall back to a service intent.
						audioCacheService.cancelDownload(audioItem.getUri());
					}
				}
			}

			break;

			case CONTEXT_MENU_PLAY_TRACK: {
				// Both play entries take the same path; playTrack decides whether the service is
				// started.
				playTrack(audioIndex);
			}

			break;

			case CONTEXT_MENU_PLAY_DOWNLOADED_TRACK: {
				playTrack(audioIndex);
			}

			break;

			case CONTEXT_MENU_PAUSE_TRACK:
				if ((audioService != null) && (playlist != null)) {
					// Pause, stop and refresh act only when the row is the current track of the
					// playlist the service holds; for any other row nothing happens.
					if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(audioIndex)) {
						// This track is currently loaded.
						audioService.update();
						audioService.setAutoPlay(false);
						// The pause is sent as a service intent carrying the service's own pause
						// action rather than as a direct call.
						startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
					}
				}

				break;

			case CONTEXT_MENU_STOP_TRACK: {
				if ((audioService != null) && (playlist != null)) {
					if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(audioIndex)) {
						// This track is currently loaded.
						audioService.update();
						audioService.setAutoPlay(false);
						startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
					}
				}
			}

			break;

			case CONTEXT_MENU_FORCE_REFRESH_TRACK: {
				if ((audioService != null) && (playlist != null)) {
					boolean forceTrackReload = false;

					if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(audioIndex)) {
						// This track is currently loaded.
						audioService.update();
						audioService.setAutoPlay(false);
						// Rewinds the loaded track to position 0 without playing it.
						audioService.seekTo(0);
						forceTrackReload = true;
					}

					if (audioCacheService != null) {
						// The saved playback position goes back to 0 as well.
						audioCacheService.setProgress(playlist.getUriAt(audioIndex), 0);
						forceTrackReload = true;
					}

					// The list is redrawn only when something was reset.
					if (forceTrackReload) {
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}

			}

			break;

			case CONTEXT_MENU_DELETE_FROM_CACHE:
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(audioIndex);

					if (audioItem != null) {
						if (audioCacheService != null) {
							// The bound service is called directly; otherwise a DELETE intent
							// carrying the URI starts the service to do the work.
							audioCacheService.deleteItem(audioItem.getUri());
						} else {
							Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.AudioCache.action.DELETE",
									null, getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.FROM_URI", audioItem.getUri());
							startService(intent);
						}
					}
				}

				break;

			case CONTEXT_MENU_DOWNLOAD_TRACK:
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(audioIndex);
					// The same rule onCreateContextMenu uses to offer the entry: a downloadable
					// item that is not a live stream.
					boolean canDownload = ((audioItem != null) && (audioItem.isDownloadable()) && (!audioItem.getSource().isLiveStream()));

					if (canDownload) {
						if (audioCacheService != null) {
							// The last argument is the autoplay choice; the fallback intent
							// carries the same value in its AUTOPLAY extra.
							audioCacheService.download(audioItem.getUri(), false, false);
						} else {
							Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.AudioCache.action.DOWNLOAD", null,
									getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.FROM_URI", audioItem.getUri());
							intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.AUTOPLAY", false);
							startService(intent);
						}
					}
				}

				break;

			case CONTEXT_MENU_DOWNLOAD_AND_PLAY_TRACK:
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(audioIndex);
					boolean canDownload = ((audioItem != null) && (audioItem.isDownloadable()) && (!audioItem.getSource().isLiveStream()));

					if (canDownload) {
						if (audioCacheService != null) {
							// Same as a plain download, except that autoplay is true in both the
							// direct call and the fallback intent.
							audioCacheService.download(audioItem.getUri(), false, true);
						} else {
							Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.AudioCache.action.DOWNLOAD", null,
									getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.FROM_URI", audioItem.getUri());
							intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.AUTOPLAY", true);
							startService(intent);
						}
					}
				}

				break;

			default:
				// Unknown groups return the superclass result directly and skip the handled flag
				// below.
				return super.onContextItemSelected(item);
			}

			handled = true;
		} else {
			handled = super.onContextItemSelected(item);
		}

		return handled;
	}

	/**
	 * Called before menu item is about to be shown
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Update shuffle mode
		MenuItem item = menu.findItem(R.id.shuffle_mode);

		if (item != null) {
			SubMenu submenu = item.getSubMenu();

			if (submenu != null) {
				// Check current valid value.
				PlayMode currentPlayMode = getPlayMode();
				// Any mode other than SEQUENTIAL checks the shuffle-on item.
				int currentId = (currentPlayMode == PlayMode.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
				item = submenu.findItem(currentId);

				if (item != null) {
					item.setChecked(true);
				}
			}
		}

		// Update repeat mode
		item = menu.findItem(R.id.repeat_mode);

		if (item != null) {
			SubMenu submenu = item.getSubMenu();

			if (submenu != null) {
				RepeatMode repeatMode = getRepeatMode();
				int currentId;

				// Maps the stored repeat mode to its submenu item; an unexpected value checks
				// "off".
				switch (repeatMode) {
				case OFF:
					currentId = R.id.repeat_mode_off;
					break;
				case ONE_TRACK:
					currentId = R.id.repeat_mode_single;
					break;
				case ALL_TRACKS:
					currentId = R.id.repeat_mode_all;
					break;
				default:
					currentId = R.id.repeat_mode_off;
				}

				item = submenu.findItem(currentId);

				if (item != null) {
					item.setChecked(true);
				}
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onPause() {
		ActivityHooks.onPause(this);
		super.onPause();
		// Saves the scroll position and track state whenever the screen leaves the foreground, for
		// refreshList to restore.
		savePlaylistPosition();

		// Set again by onRetainNonConfigurationInstance during a configuration change.
		retainingConfig = false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The list state saved in onSaveInstanceState is applied once and then cleared, so a later
		// resume does not jump back to it.
		if (listState != null) {
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}

		ActivityHooks.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}

	/**
	 * Stores the first visible row and its top offset in this activity's own preferences. Example:
	 * row 12 at the top, scrolled 30 pixels past its start, gives listIndex 12 and listTop -30;
	 * setSelectionFromTop in refreshList turns these back into the same view.
	 */
	private void savePlaylistPosition() {
		// Save current list position.
		int scrollOffsetIndex = getListView().getFirstVisiblePosition();
		View firstVisibleView = getListView().getChildAt(0);
		// With no visible child, such as an empty list, the offset is 0.
		int scrollOffsetTop = (firstVisibleView == null ? 0
				: firstVisibleView.getTop());

		SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();

			if (editor != null) {
				editor.putInt("listIndex", scrollOffsetIndex);
				editor.putInt("listTop", scrollOffsetTop);
				if (playlist != null) {
					// Player state and current index are saved only when a playlist exists; commit
					// writes synchronously before returning.
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}

				editor.commit();
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		ActivityHooks.onBackPressed(this);
		super.onBackPressed();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onUserLeaveHint()
	 */
	@Override
	protected void onUserLeaveHint() {
		AudioService audioService = this.audioService;
	}

	/**
	 * Called to create menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getSupportMenuInflater();

		menuInflater.inflate(R.menu.audio_list_options_menu, menu);

		// The share provider gets an intent built once here, so its text reflects the track
		// playing when the menu was created.
		if (shareActionEnabled) {
			MenuItem shareMenuItem = menu.findItem(R.id.share);
			if (shareMenuItem != null) {
				ShareActionProvider shareActionProvider = (ShareActionProvider) shareMenuItem.getActionProvider();
				if (shareActionProvider != null) {
					// Set file with share history to the provider
					shareActionProvider.setShareHistoryFileName("share_history.xml");
					shareActionProvider.setShareIntent(createShareIntent());
				}
			}
		} else {
			menu.removeItem(R.id.share);
		}

		// The default menu is inflated after the screen's own, so its items follow them.
		menuInflater.inflate(R.menu.default_options_menu, menu);

		// The refresh item is kept only for expandable playlists; any spinner requested before the
		// menu existed is shown now.
		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);

			if (refreshProgressPending) {
				showRefreshProgress();
			}
		} else {
			refreshMenuItem = null;
			// With refreshMenuItem null, showRefreshProgress only records a pending flag.
			menu.removeItem(R.id.refresh);
		}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Create the share intent.
	 *
	 * @return the intent
	 */
	private Intent createShareIntent() {
		// The text is chosen in order: what the service is playing, else the playlist's current
		// item, else an app-title message.
		String listeningToText = "";

		if ((audioService != null) && (audioService.hasTrack())) {
			String trackText = audioService.getNowPlayingText();

			// The no-track placeholder is never shared as a title.
			if ((trackText != null) && (trackText.length() > 0) && (!trackText.equals(
					getString(R.string.no_track)))) {
				listeningToText = getString(R.string.listening_to, trackText);
			}

			AudioItem currentItem = audioService.getCurrentItem();

			if ((currentItem != null) && (currentItem.shouldShareUri())) {
				if (listeningToText.length() > 0) {
					listeningToText = listeningToText + " ";
				}

				// Example: now-playing text "Track A" with a shareable URI "a.mp3" gives the
				// listening_to string around "Track A", then a space and "a.mp3".
				listeningToText = listeningToText + currentItem.getUri();
			}
		} else if (playlist != null) {
			int trackIndex = playlist.getCurrentIndex();

			// -1 means the playlist has no current track, which leaves the text empty for the
			// fallback below.
			if (trackIndex != -1) {
				AudioItem currentItem = playlist.getCurrentItem();
				listeningToText = buildListeningText(currentItem);
			}
		}

		// Reached when nothing was playing or the current track had no usable text.
		if (listeningToText.length() == 0) {
			listeningToText = getString(R.string.listening_to,
					ActionBarHelper.getAppTitle(this, themeId));
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, listeningToText);
		return intent;
	}

	/**
	 * Build listening to text.
	 *
	 * @param item
	 * 		the item
	 * @return the string
	 */
	private String buildListeningText(AudioItem item) {
		// Builds "title (artist, album, year)" from the fields present. Examples: title "T",
		// artist "A" and year "Y" give "T (A, Y)"; title "T" with only album "B" gives "T (B)";
		// title "T" alone gives "T".
		String trackText = "";

		if (item != null) {
			String title = item.getTitle();
			// Without a title only the URI is used, and it is not appended a second time below.
			if ((title == null) || (title.length() == 0)) {
				String fileName = item.getUri();

				if ((fileName != null) && (fileName.length() > 0)) {
					trackText = item.getUri();
				}
			} else {
				// Add other metadata fields if present.
				String artist = item.getArtist();
				String album = item.getAlbum();
				String year = item.getYear();
				boolean haveArtist = ((artist != null) && (artist.length() > 0));
				boolean haveAlbum = ((album != null) && (album.length() > 0));
				boolean haveYear = ((year != null) && (year.length() > 0));

				trackText = title;

				if (haveArtist || haveAlbum || haveYear) {
					trackText = trackText + " (";

					if (haveArtist) {
						trackText = trackText + artist;

						if (haveAlbum) {
							trackText = trackText + ", " + album;
						}

						if (haveYear) {
							trackText = trackText + ", " + year;
						}
					} else if (haveAlbum) {
						trackText = trackText + album;

						if (haveYear) {
							trackText = trackText + ", " + year;
						}
					} else if (haveYear) {
						trackText = trackText + year;
					}

					trackText = trackText + ")";
				}

				// The URI is appended after a space when the item asks for it to be shared.
				if (item.shouldShareUri()) {
					if (trackText.length() > 0) {
						trackText = trackText + " ";
					}

					trackText = trackText + item.getUri();
				}
			}
		}

		// The result is wrapped in the listening_to string even when trackText stayed empty for a
		// null item.
		return getString(R.string.listening_to, trackText);
	}

	/**
	 * Cleanup.
	 */
	@Override
	protected void onDestroy() {
		ActivityHooks.onDestroy(this);

		super.onDestroy();
		// Stops the blinking ticker so it does not keep running after the activity is gone.
		progressTicker.stop();

		AudioService audioService = this.audioService;

		if (trackInfoTask != null) {
			// cancel(true) may interrupt the running task; the field is cleared so nothing refers
			// to the task afterwards.
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}

		trackInfoItem = null;
		// Once the reference is dropped, later null checks on audioService treat the service as
		// gone.
		this.audioService = null;

		// The drawables are detached before the view reference is dropped.
		if (backgroundImage != null) {
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	/**
	 * Called when option selected
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		switch (item.getItemId()) {
		case R.id.refresh:
			// The scroll position is saved first so refreshList can restore it once the expanded
			// list arrives.
			savePlaylistPosition();
			expandPlaylist();
			handled = true;
			break;

		case R.id.share:
			startActivity(createShareIntent());
			handled = true;
			break;

		// Shuffle choices leave handled false, so ActionBarHelper and the superclass also see the
		// item.
		case R.id.shuffle_mode_on:
			setPlayMode(PlayMode.SHUFFLE, null);
			break;

		case R.id.shuffle_mode_off:
			setPlayMode(PlayMode.SEQUENTIAL, null);
			break;

		case R.id.repeat_mode_off:
			// Repeat choices count as handled only when a playlist exists.
			if (playlist != null) {
				setRepeatMode(RepeatMode.OFF, null);
				handled = true;
			}
			break;

		case R.id.repeat_mode_single:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				handled = true;
			}
			break;

		case R.id.repeat_mode_all:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				handled = true;
			}
			break;

		case R.id.stop: {
			handled = true;

			if (audioService != null) {
				// Stop goes to the service as an intent; without a bound service the item is
				// handled but does nothing.
				startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
			}
		}

		break;

		case R.id.goto_current_track:
			if (playlist != null) {
				AudioService audioService = this.audioService;

				if ((audioService != null) && playlist.isSamePlaylist(audioService.getPlaylist())
						&& (playlist.getCurrentIndex() != -1)) {
					// Converts the playlist index back to a list row. Example: current index 5
					// with playlistOffset 0 selects row 5.
					getListView().setSelection(playlist.getCurrentIndex() - playlistOffset);
					handled = true;
					break;
				}
			}

			// Reached when there is no playlist or no service, when the service holds another
			// playlist, or when no track is current.
			Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			handled = true;

			break;

		default:
			break;
		}

		if (!handled) {
			// Items not yet handled try the shared action-bar handling and then the superclass.
			handled = ActionBarHelper.handleOptionsItem(this, item);
		}

		if (!handled) {
			handled = super.onOptionsItemSelected(item);
		}

		return (handled);
	}

	/**
	 * Plays track when list item is selected.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The clicked row plus playlistOffset gives the playlist index; a negative result is
		// ignored.
		int audioIndex = playlistOffset + position;

		// Play the selected track.
		if (audioIndex >= 0) {
			playTrack(audioIndex);
		}

		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Expand playlist.
	 */
	final void expandPlaylist() {
		// Tell playlist manager to expand the playlist.
		Intent intent = new Intent(
				"com.dalsaDex.Quran.mp3.full.Audio87517.PlaylistManager.action.EXPAND",
				null, getApplicationContext(), Audio87517_PlaylistManager.class);

		// The new playlist carries name, source and modes but no tracks; the track resource IDs
		// travel in the intent instead. The list is handed to the manager through its static
		// current playlist before the service starts.
		Playlist newPlaylist = new PlaylistExpander(this).setName("Audio87517/playlist_515636_530702_87517").setSource(
				PlaylistSource.AUTOMATIC).setPlayMode(getPlayMode()).setRepeatMode(
						getRepeatMode()).setOwner(getClass().getName()).build();

		if (newPlaylist != null) {
			Audio87517_PlaylistManager.setCurrentPlaylist(newPlaylist);

			int filesId = R.array.Audio87517_track_files;
			int titlesId = R.array.Audio87517_track_titles;
			int descriptionsId = R.array.Audio87517_track_descriptions;
			int playerTypesId = R.array.Audio87517_track_types;

			intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILES_RES_ID", filesId);
			intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TITLES_RES_ID", titlesId);
			intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.DESCRIPTIONS_RES_ID", descriptionsId);
			intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TRACK_TYPES_RES_ID", playerTypesId);
			intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
			// The manager saves after expanding, so PlaylistManagerReceiver does not save on
			// PLAYLIST_EXPANDED.
			intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
					true);

			startService(intent);
			// The spinner stays until PLAYLIST_EXPANDED or an ERROR_EXPANDING status reaches
			// PlaylistManagerReceiver.
			showRefreshProgress();
		} else {
			// When no playlist could be built, the list is redrawn with the current one.
			Toast.makeText(this, R.string.unable_to_expand_playlist,
					Toast.LENGTH_LONG).show();
			refreshList(getListView());
		}
	}

	/**
	 * Applies the playlist to the audio service.
	 *
	 * @param newPlaylist
	 * 		the new playlist
	 */
	void applyPlaylist(Playlist newPlaylist) {
		// Does nothing until the service is bound and a playlist is given.
		if ((audioService != null) && (newPlaylist != null)) {
			Playlist oldPlaylist = audioService.getPlaylist();

			if (oldPlaylist != null) {
				Playlist.prepare();

				// Compares the service's list with the activity's playlist field, which the
				// receivers set to newPlaylist before calling; for the same object the index and
				// item checks are skipped.
				boolean sameObject = oldPlaylist.equals(playlist);

				if (!sameObject) {
					// Check that the new playlist is compatible with
					// the old one.
					if (!oldPlaylist.isSamePlaylist(newPlaylist)) {
						// When the service holds a different playlist, that list is left untouched
						// and newPlaylist is not handed over.
						return;
					}

					int trackIndex = oldPlaylist.getCurrentIndex();

					// The old index is kept only if it still points at the service's current item.
					// Otherwise the item is looked up in newPlaylist, first as an item and then by
					// URI; for example, if the service plays the item at index 5 of the new list,
					// index 5 becomes current.
					if ((trackIndex == -1) || (!AudioItem.isSameItem(oldPlaylist.getItem(trackIndex), audioService.getCurrentItem()))) {
						// If the track position is invalid or the
						// wrong track is highlighted, determine which
						// track should be highlighted by matching the
						// current track.
						AudioItem serviceTrack = audioService.getCurrentItem();
						trackIndex = -1;

						if (serviceTrack != null) {
							trackIndex = newPlaylist.indexOf(serviceTrack);

							if (trackIndex == -1) {
								trackIndex = newPlaylist.indexOfUri(serviceTrack.getUri());
							}
						}
					}

					// -1, or any index out of range, leaves newPlaylist's own current index
					// unchanged.
					if (newPlaylist.isValidIndex(trackIndex)) {
						newPlaylist.setCurrentIndex(trackIndex);
					}
				}

				// Copies the service's player state so the list can show it.
				newPlaylist.setPlayerState(audioService.getState());
			}

			// Also reached when the service had no playlist; it then takes newPlaylist without the
			// checks above.
			audioService.setPlaylist(newPlaylist);
			audioService.update();
		}
	}

	/**
	 * Checks whether a track is in the cache.
	 *
	 * @param uri
	 * 		the track uri
	 * @return true, if the cached file exists
	 */
	boolean isCached(String uri) {
		// False when the cache service is not bound or the URI is null or empty; the short-circuit
		// order keeps such a URI away from getPath. Otherwise the result is whether the cached
		// file exists on disk.
		return (audioCacheService != null) && (uri != null) && (uri.length() > 0)
				&& new File(audioCacheService.getPath(uri)).exists();
	}

	/**
	 * Sets the total time.
	 *
	 * @param text
	 * 		the new total time
	 */
	private void setTotalTime(String text) {
		// Looked up on first use and then kept in the field.
		if (timeTotal == null) {
			timeTotal = (TextView) findViewById(R.id.time_total);
		}

		if (timeTotal != null) {
			timeTotal.setText(text);
		}
	}

	/**
	 * Sets the current time.
	 *
	 * @param text
	 * 		the new current time
	 */
	void setCurrentTime(String text) {
		// Looked up on first use and kept; stopTimeBlinking also reads this field.
		if (timeCurrent == null) {
			timeCurrent = (TextView) findViewById(R.id.time_current);
		}

		if (timeCurrent != null) {
			timeCurrent.setText(text);
		}
	}

	/**
	 * Sets the track title.
	 *
	 * @param text
	 * 		the new track title
	 */
	final void setTrackTitle(String text) {
		// statusText is kept even when the view is missing, so onSaveInstanceState and the
		// receivers still see the latest title.
		statusText = text;

		if (trackTitle == null) {
			trackTitle = (TextView) findViewById(R.id.track_title);
		}

		if (trackTitle != null) {
			trackTitle.setText(text);
		}
	}

	/**
	 * Resets the seek bar and the current time.
	 */
	void resetProgress() {
		// Reuses the cached seek bar or looks it up again, since onStop clears the field.
		if (seekBar == null) {
			seekBar = (SeekBar) findViewById(R.id.seekbar);
		}

		if (seekBar != null) {
			seekBar.setProgress(0);
		}

		setCurrentTime("0:00");
	}

	/**
	 * Stops blinking the current time and shows it.
	 */
	void stopTimeBlinking() {
		// Does nothing until timeCurrent has been looked up; when it runs, the time is left
		// visible whatever phase the blinking stopped in.
		if ((progressTicker != null) && (timeCurrent != null)) {
			progressTicker.stop();
			timeCurrent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Starts blinking the current time.
	 */
	void startTimeBlinking() {
		// Called for the Paused state by AudioServiceReceiver, and by PlaylistManagerReceiver
		// after a load.
		if (progressTicker != null) {
			progressTicker.start();
		}
	}

	/**
	 * Updates the shuffle and repeat indicators from the saved modes.
	 */
	void updateModeIndicators() {
		// Both indicators follow the stored preferences, not the playlist objects.
		updateShuffleIndicator(getPlayMode());
		updateRepeatIndicator(getRepeatMode());
	}

	/**
	 * Play track.
	 *
	 * @param index
	 * 		the play position
	 */
	void playTrack(int index) {
		if (playlist != null) {
			// The current index moves even without a bound service, so the choice is kept for a
			// later play.
			playlist.setCurrentIndex(index);
		}

		// Continues only when the adapter has an item at this index and the service is bound; the
		// service then takes the activity's playlist before the play intent is sent.
		if (((AudioItem) getListAdapter().getItem(index) != null) && (audioService != null)) {
			audioService.setPlaylist(playlist);
			audioService.update();
			audioService.setAutoPlay(false);

			// Start the new track.
			Intent intent = new Intent(audioService.getPlayAction(), null, this,
					audioService.getClass());
			// The play intent carries the chosen index so the service starts that track.
			intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.TRACK_INDEX", index);
			startService(intent);

			// Update UI
			trackTitle = null;

			// Clearing trackTitle above makes updateSeekBar take the title from the service again.
			// If the service is not connected yet, the play intent doubles as the bind intent, and
			// serviceBinding marks the bind for onStop to undo.
			if (!serviceConnected) {
				serviceBinding = true;
				bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
			} else {
				updateSeekBar();
			}
		}
	}

	/**
	 * Sets the repeat mode.
	 *
	 * @param mode
	 * 		the new repeat mode
	 * @param toastText
	 * 		the toast text
	 */
	private void setRepeatMode(RepeatMode mode, String toastText) {
		// Pushes the mode to the service, the playlist, the indicator and the shared preferences
		// that getRepeatMode reads.
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}

		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}

		updateRepeatIndicator(mode);

		SharedPreferences sharedPreferences = getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", Context.MODE_PRIVATE);

		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();

			if (editor != null) {
				// Stored by enum name; getRepeatMode turns it back with valueOf.
				editor.putString(REPEAT_MODE, mode.name());
				editor.commit();
			}
		}

		// Menu choices pass null and show no toast; taps on the indicator pass a message.
		if ((toastText != null) && (toastText.length() > 0)) {
			showToast(toastText);
		}
	}

	/**
	 * Sets the play mode.
	 *
	 * @param mode
	 * 		the new play mode
	 * @param toastText
	 * 		the toast text
	 */
	private void setPlayMode(PlayMode mode, String toastText) {
		// Update shuffle mode in both the activity's and the service's playlists.
		if (playlist != null) {
			playlist.setPlayMode(mode);

			// Choosing shuffle reshuffles the list even when shuffle was already on.
			if (mode == PlayMode.SHUFFLE) {
				// Force reshuffle
				playlist.shuffle();
			}
		}

		Playlist servicePlaylist = (audioService == null ? null
				: audioService.getPlaylist());

		if (servicePlaylist != null) {
			servicePlaylist.setPlayMode(mode);

			// The service's list is reshuffled only when there is no activity list, or when its
			// order differs from the activity's after that shuffle.
			if ((mode == PlayMode.SHUFFLE)
					&& ((playlist == null) || !servicePlaylist.hasSameOrder(playlist))) {
				// Force reshuffle
				servicePlaylist.shuffle();
			}
		}

		updateShuffleIndicator(mode);

		SharedPreferences sharedPreferences = getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", Context.MODE_PRIVATE);

		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();

			if (editor != null) {
				// Read back by getPlayMode.
				editor.putString(PLAYLIST_MODE, mode.name());
				editor.commit();
			}
		}

		if ((toastText != null) && (toastText.length() > 0)) {
			showToast(toastText);
		}
	}

	/**
	 * Shows the toast.
	 *
	 * @param text
	 * 		the text
	 */
	private void showToast(String text) {
		if ((text != null) && (text.length() > 0)) {
			// One toast is created on first use and then reused, so quick repeated changes update
			// the same toast instead of creating new ones.
			if (toast == null) {
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}

			if (toast != null) {
				toast.setText(text);
				toast.show();
			}
		}
	}

	/**
	 * Updates the play/pause buttons.
	 */
	void updatePlayPauseButtons(boolean playing) {
		// The pause button shows only when playing and the service holds this playlist; otherwise
		// the play button shows, so at most one of the two is visible.
		boolean playingPlaylist = (playing && isPlayingPlaylist());

		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}

		if (playButton != null) {
			if (playingPlaylist) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}

		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}

		if (pauseButton != null) {
			if (playingPlaylist) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Update shuffle indicator.
	 *
	 * @param shuffleMode
	 * 		the shuffle mode
	 */
	private void updateShuffleIndicator(PlayMode shuffleMode) {
		ImageView imageView = (ImageView) findViewById(R.id.indicator_shuffle);

		if (imageView != null) {
			// Any mode other than SHUFFLE shows the off icon.
			switch (shuffleMode) {
			case SEQUENTIAL:
				imageView.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_off));
				break;

			case SHUFFLE:
				imageView.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_on));
				break;

			default:
				imageView.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_off));
				break;
			}
		}
	}

	/**
	 * Update repeat indicator.
	 *
	 * @param repeatMode
	 * 		the repeat mode
	 */
	private void updateRepeatIndicator(RepeatMode repeatMode) {
		ImageView imageView = (ImageView) findViewById(R.id.indicator_repeat);

		if (imageView != null) {
			// An unexpected value shows the off icon.
			switch (repeatMode) {
			case OFF:
				imageView.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_off));
				break;

			case ONE_TRACK:
				imageView.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_one));
				break;

			case ALL_TRACKS:
				imageView.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_all));
				break;

			default:
				imageView.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_off));
				break;
			}
		}
	}

	/**
	 * Gets the repeat mode.
	 *
	 * @return the repeat mode
	 */
	final RepeatMode getRepeatMode() {
		// Look for a value in shared preferences.
		RepeatMode repeatMode = null;
		// Reads the same preferences file that setRepeatMode writes; with no stored value the
		// default is OFF.
		SharedPreferences sharedPreferences = getSharedPreferences(
				"com.dalsaDex.Quran.mp3.full.AudioActivity", Context.MODE_PRIVATE);

		if (sharedPreferences != null) {
			String name = sharedPreferences.getString(REPEAT_MODE,
					RepeatMode.OFF.name());
			// valueOf throws IllegalArgumentException when the stored name has no RepeatMode
			// constant.
			repeatMode = RepeatMode.valueOf(name);
		}

		// Only reached when the preferences are unavailable, since getString returns the default
		// otherwise.
		if (repeatMode == null) {
			// Get value from playlist or audio service.
			if (playlist != null) {
				repeatMode = playlist.getRepeatMode();
			} else if (audioService != null) {
				repeatMode = audioService.getRepeatMode();
			} else {
				repeatMode = RepeatMode.OFF;
			}
		}

		return (repeatMode);
	}

	/**
	 * Gets the shuffle mode.
	 *
	 * @return the shuffle mode
	 */
	final PlayMode getPlayMode() {
		// Look for a value in shared preferences.
		PlayMode playMode = null;
		// Same scheme as getRepeatMode, with SEQUENTIAL as the default; an unknown stored name
		// makes valueOf throw.
		SharedPreferences sharedPreferences = getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", Context.MODE_PRIVATE);

		if (sharedPreferences != null) {
			String name = sharedPreferences.getString(PLAYLIST_MODE,
					PlayMode.SEQUENTIAL.name());
			playMode = PlayMode.valueOf(name);
		}

		if (playMode == null) {
			// Get value from playlist or audio service.
			if (playlist != null) {
				playMode = playlist.getPlayMode();
			} else if (audioService != null) {
				playMode = audioService.getPlayMode();
			} else {
				playMode = PlayMode.SEQUENTIAL;
			}
		}

		return (playMode);
	}

	/**
	 * Request playlist load.
	 *
	 * @param maxAgeMillisecs
	 * 		the max age millisecs
	 */
	private void requestPlaylistLoad(long maxAgeMillisecs) {
		// The manager answers with PLAYLIST_LOADED, or with PLAYLIST_NOT_LOADED, which makes
		// PlaylistManagerReceiver start an expansion; the max age limits how old the saved file
		// may be.
		Intent intent = new Intent(
				"com.dalsaDex.Quran.mp3.full.Audio87517.PlaylistManager.action.LOAD", null, this,
				Audio87517_PlaylistManager.class);
		intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillisecs);
		intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
		startService(intent);
	}

	/**
	 * Refresh list.
	 *
	 * @param listView
	 * 		the list view
	 */
	void refreshList(ListView listView) {
		if (listView != null) {
			// The adapter is created once; later calls only swap in the current playlist.
			if (getListAdapter() == null) {
				PlaylistAdapter listAdapter = new PlaylistAdapter(this,
						playlist, R.layout.audio_list_row_audio87517);
				setListAdapter(listAdapter);
			} else {
				PlaylistAdapter listAdapter = (PlaylistAdapter) getListAdapter();

				if (listAdapter != null) {
					listAdapter.setPlaylist(playlist);
				}
			}

			SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);

			if (sharedPreferences != null) {
				// Restores the position saved by savePlaylistPosition; with nothing saved the list
				// starts at row 0, offset 0.
				int listIndex = sharedPreferences.getInt("listIndex", 0);
				int listTop = sharedPreferences.getInt("listTop", 0);
				getListView().setSelectionFromTop(listIndex, listTop);
			}

			// Auto start plays index 0 only when the service is idle, or paused on a different
			// playlist; the flag is cleared either way, so it fires at most once per setting.
			if (pendingAutoStart && (playlist != null) && (audioService != null)) {
				boolean playingPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());

				if (audioService.isIdle()
						|| (audioService.isPaused() && !playingPlaylist)) {
					playTrack(0);
				}

				pendingAutoStart = false;
			}
		}
	}

	/**
	 * Sets the as sound.
	 *
	 * @param index
	 * 		the index
	 * @param type
	 * 		the type
	 */
	private void setAsSound(final int index, final int type) {
		// Every sound type needs mounted external storage.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			AudioItem audioItem = null;

			if (playlist != null) {
				// An index out of range leaves audioItem null and shows the error toast.
				if (playlist.isValidIndex(index)) {
					audioItem = playlist.getItem(index);
				}

				if (audioItem != null) {
					if (!audioItem.getSource().isLiveStream()) {
						// Start a service that will download and set
						// as sound.
						boolean isPhone = isPhone();

						// A ringtone needs a phone; notification and alarm sounds are allowed on
						// any device.
						if (isPhone || (type != RingtoneManager.TYPE_RINGTONE)) {
							// The service receives the item, the playlist folder and the sound
							// type; its results are broadcast to SetRingtoneReceiver.
							Intent intent = new Intent(this, SetRingtoneService.class);
							intent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.AUDIO_ITEM", audioItem);
							intent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
							intent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_TYPE", type);
							startService(intent);
						} else {
							Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi,
									Toast.LENGTH_LONG).show();
						}
					} else {
						// Live streams cannot be set as a sound.
						String typeName = getTypeName(type);
						Toast.makeText(this, getString(R.string.unable_to_set_live_stream, typeName),
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item,
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		} else {
			String typeName = getTypeName(type);
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, typeName),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Gets the type name.
	 *
	 * @param type
	 * 		the type
	 * @return the type name
	 */
	private String getTypeName(int type) {
		String typeName = null;

		// Only the three RingtoneManager types that setAsSound passes have names; any other value
		// throws.
		switch (type) {
		case RingtoneManager.TYPE_RINGTONE:
			typeName = getString(R.string.ringtone);
			break;

		case RingtoneManager.TYPE_NOTIFICATION:
			typeName = getString(R.string.notification_sound);
			break;

		case RingtoneManager.TYPE_ALARM:
			typeName = getString(R.string.alarm_sound);
			break;

		default:
			throw (new IllegalArgumentException("Invalid type: " + type));
		}

		return (typeName);
	}

	/**
	 * Checks if the device is a phone.
	 *
	 * @return true, if the device is a phone or the type is unknown
	 */
	private boolean isPhone() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// A missing telephony service counts as a phone, so the ringtone option is still offered.
		boolean phone = ((telephonyManager == null) || (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE));
		return (phone);
	}

	/**
	 * Check if playing playlist.
	 *
	 * @return true, if playing playlist
	 */
	final boolean isPlayingPlaylist() {
		// Gate shared by the receivers and the controls: true only when the service is bound and
		// holds the same playlist as this screen.
		return ((audioService != null) && (playlist != null)
				&& (playlist.isSamePlaylist(audioService.getPlaylist())));
	}

	/**
	 * Save playlist.
	 */
	final void savePlaylist() {
		Intent intent = new Intent(
				"com.dalsaDex.Quran.mp3.full.Audio87517.PlaylistManager.action.SAVE", null, this,
				Audio87517_PlaylistManager.class);
		intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
		// The playlist is handed over through the manager's static current playlist before the
		// service is started.
		Audio87517_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}

	/**
	 * Shows the refresh progress.
	 */
	private void showRefreshProgress() {
		// Before onCreateOptionsMenu has run there is no item, so the request is recorded and
		// applied there.
		if (refreshMenuItem != null) {
			refreshMenuItem
			.setActionView(R.layout.actionbar_indeterminate_progress);
			refreshProgressPending = false;
		} else {
			refreshProgressPending = true;
		}
	}

	/**
	 * Hide refresh progress.
	 */
	final void hideRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}

		// The pending flag is cleared even without a menu item, so a later menu creation does not
		// start a spinner.
		refreshProgressPending = false;
	}

	/**
	 * Update seek bar.
	 */
	final void updateSeekBar() {
		// Looked up on every call because onStop clears the field.
		seekBar = (SeekBar) findViewById(R.id.seekbar);

		if (seekBar != null) {
			// The bar is disabled unless the service holds this playlist.
			if ((audioService != null) && (isPlayingPlaylist())) {
				seekBar.setEnabled(true);

				if (audioService.hasTrack()) {
					// The service's duration becomes the bar's maximum, and its position the
					// progress.
					seekBar.setMax(audioService.getDuration());

					if (trackTitle == null) {
						setTrackTitle(audioService.getNowPlayingText());
					}

					int position = audioService.getPosition();

					// -1 means no known position, shown as 0:00.
					if (position != -1) {
						seekBar.setProgress(position);
						setCurrentTime(TimeFormatter.format(position));
					} else {
						seekBar.setProgress(0);
						setCurrentTime("0:00");
					}

					int duration = audioService.getDuration();

					// An unknown duration of -1 shows 0:00 as the total.
					if (duration != -1) {
						setTotalTime(TimeFormatter.format(duration));
					} else {
						setTotalTime("0:00");
					}

					if (audioService.isPlaying()) {
						// The progress updater is posted one second later, and only while the
						// service is playing.
						seekBar.postDelayed(progressUpdater, 1000);
					}
				} else {
					seekBar.setProgress(0);
				}

				// A new listener is attached on each call.
				seekBar.setOnSeekBarChangeListener(new PlaylistSeekListener(this));
				updatePlayPauseButtons(audioService.isPlaying());
			} else {
				seekBar.setEnabled(false);
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Also kept in listState, so onResume can apply it when the activity is not recreated.
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);

		if (trackInfoItem != null) {
			outState.putParcelable(TRACK_INFO_ITEM, trackInfoItem);
		}

		outState.putBoolean(SHOWING_TRACK_INFO, showingTrackInfo);

		// The scroll offset is only read while the dialog is showing; otherwise the key is absent
		// and onCreate falls back to 0.
		if (showingTrackInfo && (trackInfoView != null)) {
			View view = trackInfoView.findViewById(R.id.scrollview);

			if (view != null) {
				trackInfoScrollY = view.getScrollY();
				outState.putInt(TRACK_INFO_SCROLL_Y, trackInfoScrollY);
			}
		}

		outState.putString(TRACK_INFO_TITLE, trackInfoTitle);
		outState.putString(TRACK_INFO_ALBUM, trackInfoAlbum);
		outState.putString(TRACK_INFO_ARTIST, trackInfoArtist);
		outState.putString(TRACK_INFO_YEAR, trackInfoYear);
		outState.putString(TRACK_INFO_SHOUTCAST, trackInfoShoutcast);
		outState.putString(TRACK_INFO_DESCRIPTION, trackInfoDescription);
		outState.putBoolean(REFRESH_ICON, refreshProgressPending);
		outState.putBoolean(NEED_REFRESH_ACTION, needRefreshAction);
		outState.putBoolean(PLAYLIST_IS_EXPANDABLE, playlistExpandable);
		outState.putString(STATUS_TEXT, statusText);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Called after onStart and before onResume, which restores the list from it.
		listState = savedInstanceState.getParcelable("listState");
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Handles clicks on the player controls and mode indicators.
	 */
	@Override
	public void onClick(View view) {
		if (view != null) {
			int id = view.getId();

			if (id == R.id.play) {
				if (audioService != null) {
					// Play gives the service the activity's playlist first, replacing whatever it
					// held.
					audioService.setPlaylist(playlist);
					audioService.update();

					Intent intent = new Intent(audioService.getPlayAction(), null, this,
							audioService.getClass());
					intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.TRACK_INDEX",
							(playlist == null ? 0 : playlist.getCurrentIndex()));
					intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);
					startService(intent);
				}
			} else if (id == R.id.pause) {
				if (audioService != null) {
					startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
				}
			} else if (id == R.id.stop) {
				if (audioService != null) {
					startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
				}
			} else if (id == R.id.prev) {
				// When the service holds this playlist, the service moves to the previous track
				// itself; otherwise only the activity's list moves and is redrawn, without
				// starting playback.
				if (isPlayingPlaylist()) {
					startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
				} else if (playlist != null) {
					playlist.previous();
					BaseAdapter adapter = (BaseAdapter) getListAdapter();

					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.next) {
				if (isPlayingPlaylist()) {
					startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
				} else if (playlist != null) {
					// Same as previous, with the step recorded as a manual advance.
					playlist.next(AdvanceReason.MANUAL);
					BaseAdapter adapter = (BaseAdapter) getListAdapter();

					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.indicator_shuffle_box) {
				PlayMode playMode = getPlayMode();
				int toastId;

				// Toggles between the two modes; the toast text reports the new state.
				if (playMode == PlayMode.SEQUENTIAL) {
					playMode = PlayMode.SHUFFLE;
					toastId = R.string.audio_shuffle_is_on;
				} else {
					playMode = PlayMode.SEQUENTIAL;
					toastId = R.string.audio_shuffle_is_off;
				}

				setPlayMode(playMode, getString(toastId));
			} else if (id == R.id.indicator_repeat_box) {
				RepeatMode repeatMode = getRepeatMode();

				// Taps cycle from OFF to ONE_TRACK to ALL_TRACKS and back to OFF.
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

	/**
	 * Adds each element in the context menu
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// The cast relies on the menu being registered for the list view in onCreate.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int index = info.position;
		// The playlist index is used only for checks and lookups; the entries get the row index as
		// id, and onContextItemSelected adds playlistOffset back.
		int audioIndex = playlistOffset + index;

		// Rows without a valid playlist index get no menu entries.
		if ((playlist == null) || (!playlist.isValidIndex(audioIndex))) {
			return;
		}

		AudioItem audioItem = playlist.getItem(audioIndex);

		if (audioItem != null) {
			menu.setHeaderTitle(audioItem.getTitle());
			menu.add(CONTEXT_MENU_TRACK_INFO, index, 0, R.string.audio_context_menu_track_info);
		} else {
			menu.setHeaderTitle(R.string.audio_context_menu_title);
		}

		if (ringtoneEnabled) {
			// The ringtone entry is offered only on phones, matching the check in setAsSound.
			if (isPhone()) {
				menu.add(CONTEXT_MENU_SET_RINGTONE, index, 0, R.string.audio_context_menu_ringtone);
			}
		}

		if (notificationEnabled) {
			menu.add(CONTEXT_MENU_SET_NOTIFICATION_SOUND, index, 0, R.string.audio_context_menu_notification_sound);
		}

		if (alarmEnabled) {
			menu.add(CONTEXT_MENU_SET_ALARM_SOUND, index, 0, R.string.audio_context_menu_alarm_sound);
		}

		if (shareEnabled) {
			menu.add(CONTEXT_MENU_SHARE, index, 0, R.string.audio_context_menu_share);
		}

		// Can the track be saved for offline playing?
		if ((audioItem != null) && audioItem.isDownloadable() && !audioItem.getSource().isLiveStream()) {
			// Downloading is offered only for downloadable items that are not live streams.
			menu.add(CONTEXT_MENU_DOWNLOAD_TRACK, index, 0, R.string.audio_context_menu_download);
		}
	}

	/**
	 * Provides a dialog to show
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case DIALOG_ABOUT:
			dialog = AboutDialogs.createAboutDialog(this);
			break;

		case DIALOG_TRACK_INFO: {
			LayoutInflater inflater = LayoutInflater.from(this);
			// The inflated view is kept so onPrepareDialog can fill it and onSaveInstanceState can
			// read its scroll position.
			trackInfoView = inflater.inflate(R.layout.audio_track_info, null);

			dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.track_info_dialog_title)
			.setView(trackInfoView)
			.setPositiveButton(android.R.string.ok, new ResetFlagOnClick(this))
			.setOnCancelListener(new ResetFlagOnCancel(this))
			.create();
		}
		break;

		case DIALOG_GETTING_TRACK_INFO: {
			ProgressDialog progressDialog = new ProgressDialog(this);

			dialog = progressDialog;
			progressDialog.setMessage(getString(R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
			// Cancelling the progress dialog goes through CancelTaskOnCancel3.
			progressDialog.setOnCancelListener(new CancelTaskOnCancel3(this));
		}
		break;

		default:
			// Unknown ids go to the superclass.
			dialog = super.onCreateDialog(id);
			break;
		}

		return (dialog);
	}

	/**
	 * Allows updating a dialog before displaying it
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		TextView textView;
		View view;

		switch (id) {
		case DIALOG_TRACK_INFO:
			// Fields are filled only when info is ready to show. Each optional field below shows
			// its heading, divider line and text when non-empty, and hides all three otherwise.
			if (showingTrackInfo && (trackInfoView != null)) {
				textView = (TextView) trackInfoView.findViewById(R.id.title_text);

				if (textView != null) {
					String text;

					// An empty or missing title shows a placeholder instead.
					if ((trackInfoTitle == null) || (trackInfoTitle.length() <= 0)) {
						text = getString(R.string.track_has_no_title);
					} else {
						text = trackInfoTitle;
					}

					textView.setText(text);
				}

				view = trackInfoView.findViewById(R.id.artist_heading);
				View view2 = trackInfoView.findViewById(R.id.artist_line);
				textView = (TextView) trackInfoView.findViewById(R.id.artist_text);

				if ((trackInfoArtist != null) && (trackInfoArtist.length() > 0)) {
					if (view != null) {
						view.setVisibility(View.VISIBLE);
					}

					if (view2 != null) {
						view2.setVisibility(View.VISIBLE);
					}

					if (textView != null) {
						textView.setText(trackInfoArtist);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (view != null) {
						view.setVisibility(View.GONE);
					}

					if (view2 != null) {
						view2.setVisibility(View.GONE);
					}

					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}

				view = trackInfoView.findViewById(R.id.album_heading);
				view2 = trackInfoView.findViewById(R.id.album_line);
				textView = (TextView) trackInfoView.findViewById(R.id.album_text);

				if ((trackInfoAlbum != null) && (trackInfoAlbum.length() > 0)) {
					if (view != null) {
						view.setVisibility(View.VISIBLE);
					}

					if (view2 != null) {
						view2.setVisibility(View.VISIBLE);
					}

					if (textView != null) {
						textView.setText(trackInfoAlbum);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (view != null) {
						view.setVisibility(View.GONE);
					}

					if (view2 != null) {
						view2.setVisibility(View.GONE);
					}

					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}

				view = trackInfoView.findViewById(R.id.year_heading);
				view2 = trackInfoView.findViewById(R.id.year_line);
				textView = (TextView) trackInfoView.findViewById(R.id.year_text);

				if ((trackInfoYear != null) && (trackInfoYear.length() > 0)) {
					if (view != null) {
						view.setVisibility(View.VISIBLE);
					}

					if (view2 != null) {
						view2.setVisibility(View.VISIBLE);
					}

					if (textView != null) {
						textView.setText(trackInfoYear);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (view != null) {
						view.setVisibility(View.GONE);
					}

					if (view2 != null) {
						view2.setVisibility(View.GONE);
					}

					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}

				view = trackInfoView.findViewById(R.id.shoutcast_heading);
				view2 = trackInfoView.findViewById(R.id.shoutcast_line);
				textView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);

				if ((trackInfoShoutcast != null) && (trackInfoShoutcast.length() > 0)) {
					if (view != null) {
						view.setVisibility(View.VISIBLE);
					}

					if (view2 != null) {
						view2.setVisibility(View.VISIBLE);
					}

					if (textView != null) {
						textView.setText(trackInfoShoutcast);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (view != null) {
						view.setVisibility(View.GONE);
					}

					if (view2 != null) {
						view2.setVisibility(View.GONE);
					}

					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}

				view = trackInfoView.findViewById(R.id.description_heading);
				view2 = trackInfoView.findViewById(R.id.description_line);
				textView = (TextView) trackInfoView.findViewById(R.id.description_text);

				if ((trackInfoDescription != null) && (trackInfoDescription.length() > 0)) {
					if (view != null) {
						view.setVisibility(View.VISIBLE);
					}

					if (view2 != null) {
						view2.setVisibility(View.VISIBLE);
					}

					if (textView != null) {
						textView.setText(trackInfoDescription);
						textView.setVisibility(View.VISIBLE);
						ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);

						if (scrollView != null) {
							// Posted so the scroll runs from the UI thread's queue after the new
							// text has been set.
							scrollView.post(new ScrollToOffsetRunnable(this, scrollView));
						}
					}
				} else {
					if (view != null) {
						view.setVisibility(View.GONE);
					}

					if (view2 != null) {
						view2.setVisibility(View.GONE);
					}

					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
			}
			break;

		case DIALOG_GETTING_TRACK_INFO:
			// Picks a task by item kind: StreamInfoTask on the URI for live streams,
			// MetadataLoadTask on an asset file descriptor for asset items, and FileInfoTask on
			// the URI for the rest. The task is stored in trackInfoTask so onDestroy can cancel
			// it.
			AudioItem audioItem = trackInfoItem;

			if (audioItem != null) {
				if (audioItem.getSource().isLiveStream()) {
					trackInfoItem = audioItem;
					MetadataCallback4 callback = new MetadataCallback4(this, audioItem);
					StreamInfoTask streamTask = new StreamInfoTask(callback);
					trackInfoTask = streamTask;
					streamTask.execute(audioItem.getUri());
				} else {
					trackInfoItem = audioItem;
					TrackInfoCallback5 callback = new TrackInfoCallback5(this, audioItem);

					if (audioItem.isAsset()) {
						MetadataLoadTask loadTask = new MetadataLoadTask(callback);
						trackInfoTask = loadTask;

						try {
							String relativeFilename = audioItem.getUri();
							String assetFolder = (playlist != null) ? playlist.getFolder() : null;

							// Example: folder "audio" and URI "a.mp3" open "audio/a.mp3"; a null
							// or empty folder uses the URI alone.
							if ((assetFolder != null) && (!"".equals(assetFolder))) {
								relativeFilename = assetFolder + "/" + relativeFilename;
							}

							loadTask.execute(getAssets().openFd(relativeFilename));
						} catch (IOException ex) {
							ex.printStackTrace();
							trackInfoTask = null;
							trackInfoItem = null;

							if (handler != null) {
								handler.post(new ShowTrackInfoRunnable(this, audioItem));
							}
						}
					} else {
						FileInfoTask fileTask = new FileInfoTask(callback);
						trackInfoTask = fileTask;
						fileTask.execute(audioItem.getUri());
					}
				}
			} else if (handler != null) {
				// Without an item no task starts, and the error runnable is posted instead.
				handler.post(new TrackInfoErrorRunnable4(this));
			}

			break;
		}
	}

	/**
	 * A callback method invoked when restarting the activity after it has been stopped.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();

		// Only expandable playlists are rechecked on restart.
		if (playlistExpandable) {
			ActivityHooks.onRestart();
			// Playlist was expandable so check if a new playlist is
			// available.
			PlaylistStatus status = Audio87517_PlaylistManager.readStatus(this);

			// A new expansion result triggers another expansion; a saved one is reloaded,
			// accepting a file up to one day old.
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				requestPlaylistLoad(24 * 60 * 60 * 1000);
			}
		}
	}

	/**
	 * Saves the playlist and releases the service and receivers.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		// Saves unless the manager is already saving or expanding.
		if (playlistExpandable && (!Audio87517_PlaylistManager.isSavingOrExpanding(this))) {
			savePlaylist();
		}

		if (cacheRefreshTask != null) {
			// onStart creates and runs a fresh cache refresh task.
			cacheRefreshTask.cancel(true);
			cacheRefreshTask = null;
		}

		// Unbinding happens when connected or while a bind is pending. Both flags are reset so
		// onStart binds again.
		if (serviceConnected || serviceBinding) {
			unbindService(audioConnection);
			serviceConnected = false;
			serviceBinding = false;
		}

		if (audioServiceReceiver != null) {
			// Each receiver is unregistered and cleared so onStart registers a fresh one.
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

		// Unbound unconditionally, matching the unconditional bind in onStart.
		unbindService(cacheConnection);

		// Clearing trackTitle makes the next updateSeekBar refresh the title; updateSeekBar also
		// looks the seek bar up again.
		trackTitle = null;
		seekBar = null;

		// Stop any refresh progress indicator.
		hideRefreshProgress();

		ActivityHooks.onStop(this);
	}

	/**
	 * Called when the activity is started.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		ActivityHooks.onStart(this);
		ActionBarHelper.updateActionBar(getSupportActionBar(), themeId);
		// The player type is read from preferences on each start.
		playerType = PodcastPreferences.getPlayerType(this);

		// Binds only when neither connected nor already binding, so a bind started by playTrack is
		// not repeated.
		if (!serviceConnected && !serviceBinding) {
			serviceBinding = true;
			Intent startMusic = new Intent("com.dalsaDex.Quran.mp3.full.audio.action.START", null,
					this, AudioService.class);
			startMusic.putExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);
			bindService(startMusic, audioConnection, Context.BIND_AUTO_CREATE);
		}

		// The playback broadcasts listed here reach the activity only while it is started.
		if (audioServiceReceiver == null) {
			IntentFilter filter = new IntentFilter("com.dalsaDex.Quran.mp3.full.broadcast.STATE_CHANGED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.POSITION_CHANGED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.TRACK_CHANGED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			audioServiceReceiver = new Audio87517$AudioServiceReceiver(this);

			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, filter);
			}
		}

		if (setRingtoneReceiver == null) {
			IntentFilter filter = new IntentFilter("com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.dalsaDex.Quran.mp3.full.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			setRingtoneReceiver = new Audio87517$SetRingtoneReceiver(this);

			if (setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver, filter);
			}
		}

		// Playlist manager results arrive here, including those for a request made in onCreate.
		if (playlistManagerReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.dalsaDex.Quran.mp3.full.Audio87517.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.Audio87517.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.Audio87517.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.Audio87517.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.Audio87517.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			playlistManagerReceiver = new Audio87517$PlaylistManagerReceiver(this);

			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, filter);
			}
		}

		if (audioCacheServiceReceiver == null) {
			IntentFilter filter = new IntentFilter("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.STATUS_CHANGE");
			filter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DOWNLOADING");
			filter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DOWNLOADED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.ALREADY_IN_CACHE");
			filter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DELETED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			// This receiver has no constructor that takes the activity, so the field is set after
			// construction.
			audioCacheServiceReceiver = new Audio87517$AudioCacheServiceReceiver();
			audioCacheServiceReceiver.activity = this;
			registerReceiver(audioCacheServiceReceiver, filter);
		}

		// Bind the cache service (its connection loads this screen's cache file) and check the
		// cache states of the playlist's tracks.
		bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
		// A new refresh task is made on each start, since onStop cancels and drops the previous
		// one.
		cacheRefreshTask = new CacheRefreshTask22();
		cacheRefreshTask.player = this;
		cacheRefreshTask.execute();

		// When audioService is not set yet, this only disables the seek bar.
		updateSeekBar();
	}

}
