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
 * Activity that lists this playlist's tracks and drives AudioService. Commands go out as start
 * intents, and state comes back as broadcasts. Receivers are registered in onStart and removed in
 * onStop, so the screen is only updated while the activity is started.
 */
public class Audio87503 extends SherlockListActivity implements View.OnClickListener
{
	// *** Constants ***
	// Dialog IDs
	private static final int ABOUT_DIALOG = 0;
	/**
	 * Dialog ids must stay distinct because showDialog, onCreateDialog and onPrepareDialog all
	 * switch on them.
	 */
	private static final int TRACK_INFO_DIALOG = 2;
	/**
	 * Each time this dialog is prepared, onPrepareDialog starts a new metadata task for
	 * trackInfoItem.
	 */
	private static final int GETTING_TRACK_INFO_DIALOG = 3;

	// Progress seek update time
	private static final int PROGRESS_INTERVAL = 1000;// 1 second, in milliseconds

	// *** Member variables ***
	private static boolean firstLaunch = true;

	// Player type
	private PlayerType playerType = PlayerType.STREAM;

	// Playlist
	Playlist playlist;
	/**
	 * Null until a connection supplies it, and cleared again in onDestroy. Every use in this class
	 * checks for null first.
	 */
	AudioService audioService;
	private ServiceConnection serviceConnection;
	private ServiceConnection cacheServiceConnection;
	AudioCacheService audioCacheService;
	PendingOperation pendingRequest;

	// Service state
	boolean serviceSetUp;

	// Get track info dialog
	AudioItem trackInfoItem;

	// Track info dialog
	private View trackInfoView;
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	int trackInfoScrollY;
	/**
	 * Saved and restored with the instance state. Together with trackInfoItem it decides whether
	 * onCreate loads the playlist with a max age of 0.
	 */
	boolean showingTrackInfo;

	// Get track info dialog/show track info dialog
	TrackInfoTask currentTask;
	/**
	 * Cancelled and cleared in onStop.
	 */
	private Audio87503MetadataTask trackInfoTask;// Metadata task
	boolean trackInfoLoading = false;

	// Main view
	private boolean playlistExpandable;
	/**
	 * onCreate sets this to false. When it is true, updateListAdapter may restart playback at
	 * track 0 once, then clears it.
	 */
	boolean needsPlaylistSync;
	/**
	 * Set to true in onRetainNonConfigurationInstance and back to false in the next onPause.
	 */
	private boolean retainingConfiguration;
	private Parcelable listState;
	/**
	 * Added to every list position before it is used as a playlist index, in item clicks and in
	 * both context-menu callbacks.
	 */
	private int listOffset;
	private MenuItem refreshMenuItem;
	/**
	 * Decides whether onCreateOptionsMenu keeps the refresh item. It is saved across recreation as
	 * NeedRefreshAction.
	 */
	private boolean needRefreshAction;
	/**
	 * Remembers a progress request made while refreshMenuItem was still null, so
	 * onCreateOptionsMenu can show it later.
	 */
	private boolean startProgressWhenReady;

	// Background image and progress indicator
	private ImageView backgroundImage;
	/**
	 * Blinks while paused. Every other player state stops the blinking.
	 */
	ProgressTicker2 progressIndicator;

	// Play and pause buttons
	private ImageButton playButton;
	private ImageButton pauseButton;

	// Status text view
	TextView timeCurrentView;
	private TextView timeTotalView;
	private TextView trackTitleView;
	String statusText;

	// Reused toast
	private Toast toast = null;

	// Activity state
	boolean serviceBound = false;
	/**
	 * Set before bindService so that onStart and playTrack do not bind a second time before the
	 * connection reports back. onStop clears it together with serviceBound.
	 */
	private boolean bindRequested = false;

	// Theme style
	int themeStyle = -1;

	// ActionBar + HomeAsUp helper
	private static HomeAsUpHelper styleHelper = new HomeAsUpHelper();

	// Preferences
	private boolean ringtoneEnabled = true;
	private boolean notificationSoundEnabled = true;
	private boolean alarmSoundEnabled = true;
	private boolean shareEnabled = true;
	private boolean shareMenuEnabled = true;

	// Broadcast receivers
	private Audio87503$AudioServiceReceiver audioServiceReceiver;
	private Audio87503$SetRingtoneReceiver setRingtoneReceiver;
	private Audio87503$PlaylistManagerReceiver playlistManagerReceiver;
	private Audio87503$AudioCacheServiceReceiver audioCacheServiceReceiver;

	// Seek bar
	SeekBar seekBar;
	/**
	 * Posted on the seek bar PROGRESS_INTERVAL ms after refreshPlaybackState finds the service
	 * playing.
	 */
	Runnable seekUpdater;// A Runnable that updates the seek bar periodically

	// Handler
	private final Handler handler = new Handler();

	// Display rotation at creation time
	private int lastRotation = -1;

	// ---------------------------------------------------------------------
	//
	// Constructor
	//
	// ---------------------------------------------------------------------

	public Audio87503()
	{
		// Connection and helper objects are created here so they exist before onCreate and onStart
		// use them. Each one keeps a reference to this activity.
		super();

		this.serviceConnection = new AudioServiceConnection(this);
		this.cacheServiceConnection = new Audio87503CacheConnection(this);
		this.progressIndicator = new ProgressTicker2(new Audio87503BlinkRunnable(this));
		this.seekUpdater = new Audio87503ProgressRunnable(this);
	}

	// ---------------------------------------------------------------------
	//
	// Protected utility methods
	//
	// ---------------------------------------------------------------------

	/*
	 * Utility method to obtain a description for a playlist item.
	 * @param item An instance of the <code>AudioItem</code> class being queried.
	 * @return The "Now Playing" description for the track.
	 */
	private String describeItem(AudioItem item)
	{
		// Get track title
		String nowPlaying = "";
		// A null item, or one with neither a title nor a URI, still gets wrapped in listening_to,
		// with "" as the argument.
		if (item != null)
		{
			String temp = item.getTitle();
			if (temp != null && temp.length() > 0)
			{
				// Track title
				nowPlaying = temp;

				// Artist, etc.
				String artist = item.getArtist();
				String album = item.getAlbum();
				String year = item.getYear();

				boolean hasArtist = (artist != null && artist.length() > 0);
				boolean hasAlbum = (album != null && album.length() > 0);
				boolean hasYear = (year != null && year.length() > 0);

				// Parentheses are added only when artist, album or year is non-empty, with ", "
				// between the parts that are present. For example, title "T", no artist, album
				// "Al" and year "1999" give "T (Al, 1999)".
				if (hasArtist || hasAlbum || hasYear)
				{
					nowPlaying += " (";

					if (hasArtist)
					{
						nowPlaying += artist;

						if (hasAlbum)
						{
							nowPlaying += ", " + album;
						}

						if (hasYear)
						{
							nowPlaying += ", " + year;
						}
					}
					else if (hasAlbum)
					{
						nowPlaying += album;

						if (hasYear)
						{
							nowPlaying += ", " + year;
						}
					}
					else if (hasYear)
					{
						nowPlaying += year;
					}

					nowPlaying += ")";
				}

				// Append the URI if needed
				if (item.shouldShareUri())
				{
					if (nowPlaying.length() > 0)
					{
						nowPlaying += " ";
					}

					nowPlaying += item.getUri();
				}
			}
			else
			{
				temp = item.getUri();

				if (temp != null && temp.length() > 0)
				{
					nowPlaying = item.getUri();// URI
				}
			}
		}

		nowPlaying = getString(R.string.listening_to, nowPlaying);
		return nowPlaying;
	}

	/*
	 * Sets the audio item at the specified position in the list as the ringtone,
	 * notification sound or alarm sound.
	 * @param position The position in the playlist list of the item to be set.
	 * @param type One of the TYPE_* values from the <code>RingtoneManager</code> class.
	 */
	private void setAsRingtone(int position, int type)
	{
		// Is external storage mounted?
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			if (this.playlist != null)
			{
				// An out-of-range position yields a null item, which leads to the "could not get
				// selected item" toast instead of an exception.
				AudioItem item = (this.playlist.isValidIndex(position)) ?
					this.playlist.getItem(position) : null;

				// Live streams are refused for every type. A device without phone service refuses
				// only TYPE_RINGTONE, so notification and alarm sounds can still be set.
				if (item != null)
				{
					// Can set this item?
					if (item.getSource().isLiveStream())
					{
						// Display error message
						String message = getString(R.string.unable_to_set_live_stream,
							getSetTypeLabel(type));
						Toast.makeText(this, message, Toast.LENGTH_LONG).show();
					}
					else if (!hasPhoneService() && type == RingtoneManager.TYPE_RINGTONE)
					{
						// Display error message
						Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi,
							Toast.LENGTH_LONG).show();
					}
					else
					{
						// Set the item to be the ringtone
						Intent intent = new Intent(this, SetRingtoneService.class);
						// The work is done by SetRingtoneService, which receives the item, the
						// playlist folder and the type as extras. This activity listens for
						// RINGTONE_SET and ERROR broadcasts from it.
						intent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.AUDIO_ITEM", item);
						intent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.AUDIO_FOLDER",
							this.playlist.getFolder());
						intent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_TYPE", type);

						startService(intent);
					}
				}
				else
				{
					// Display error message
					Toast.makeText(this, R.string.error_could_not_get_selected_item,
						Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				// Display error message
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			// Display error message
			String message = getString(R.string.unable_to_set_no_external_storage,
				getSetTypeLabel(type));
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
	}

	/*
	 * Loads a saved playlist.
	 */
	private void loadPlaylist(long maxAgeMillis)
	{
		// Create a new playlist manager service intent
		Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.Audio87503.PlaylistManager.action.LOAD",
			null, this, Audio87503_PlaylistManager.class);
		// The same file name is used by expandPlaylist and savePlaylist, so a load reads what
		// those wrote. The answer arrives as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED, and the
		// latter starts an expansion.
		intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", "Audio87503_playlist.json");
		// Callers pass 0 while track info is pending and otherwise 86,400,000 ms (24 × 60 × 60 ×
		// 1000, one day).
		intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);

		startService(intent);
	}

	/*
	 * Updates the adapter for the list view with the current playlist.
	 * @param listView The instance of the <code>ListView</code> class used to display
	 * the playlist items.
	 */
	void updateListAdapter(ListView listView)
	{
		// Defensive programming
		if (listView != null)
		{
			// The first call creates the adapter. Later calls only swap the playlist into the
			// existing adapter.
			if (getListAdapter() == null)
			{
				// Define a new adapter for the list
				setListAdapter(new PlaylistAdapter
				(
					this,
					this.playlist,
					R.layout.audio_list_row_audio87503
				));
			}
			else
			{
				// This cast assumes the only adapter ever set on this list is the PlaylistAdapter
				// created above.
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null)
				{
					adapter.setPlaylist(this.playlist);
				}
			}

			// Restore scroll position
			SharedPreferences preferences = getPreferences(MODE_PRIVATE);
			if (preferences != null)
			{
				// These values are written by saveListPosition. When they are missing the list
				// goes to item 0 with offset 0.
				int listIndex = preferences.getInt("listIndex", 0);
				int listTop = preferences.getInt("listTop", 0);

				getListView().setSelectionFromTop(listIndex, listTop);
			}

			// Is the current track from the saved playlist?
			if (this.needsPlaylistSync && this.playlist != null && this.audioService != null)
			{
				boolean fromSamePlaylist = this.playlist.isSamePlaylist(this.audioService.getPlaylist());
				if (this.audioService.isIdle() ||
					(this.audioService.isPaused() && !fromSamePlaylist))
				{
					// Need to start playback with the current track
					playTrack(0);
				}

				this.needsPlaylistSync = false;
			}
		}
	}

	/*
	 * Updates the shuffle mode icon on the screen so that it shows the correct state of shuffle
	 * for the specified mode.
	 * @param mode One of the values of the <code>PlayMode</code> enumeration that specifies
	 * which shuffle icon to display.
	 */
	void updateShuffleIcon(PlayMode mode)
	{
		// Any mode other than SHUFFLE shows the "off" icon.
		ImageView shuffleIcon = (ImageView) findViewById(R.id.indicator_shuffle);
		if (shuffleIcon != null)
		{
			switch (mode)
			{
			case SEQUENTIAL:
				shuffleIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_indicator_shuffle_off));
				break;

			case SHUFFLE:
				shuffleIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_indicator_shuffle_on));
				break;

			default:
				shuffleIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_indicator_shuffle_off));
				break;
			}
		}
	}

	/*
	 * Sets the playlist's "shuffle" mode.
	 * @param playlistMode A <code>PlayMode</code> value that indicates the desired mode.
	 * @param message The message (if any) to display, or null if no message should be displayed.
	 */
	private void setShuffleMode(PlayMode playlistMode, String message)
	{
		// Set the playlist shuffle mode
		if (this.playlist != null)
		{
			// The mode is set on both the activity's playlist and the service's playlist, so the
			// list and the player agree.
			this.playlist.setPlayMode(playlistMode);

			// Does the playlist need to be shuffled?
			if (playlistMode == PlayMode.SHUFFLE)
			{
				this.playlist.shuffle();
			}
		}

		// Is anything playing?
		Playlist temp = (this.audioService != null) ?
			this.audioService.getPlaylist() : null;

		if (temp != null)
		{
			// Set the shuffle mode for the playlist, and shuffle if needed
			temp.setPlayMode(playlistMode);

			if (playlistMode == PlayMode.SHUFFLE)
			{
				// The service's playlist is shuffled only when its order differs from the
				// activity's freshly shuffled one, so a playlist both of them refer to is not
				// shuffled twice. With no activity playlist it is always shuffled.
				boolean shuffle = (this.playlist != null) ?
					(!temp.hasSameOrder(this.playlist)) : true;

				if (shuffle)
				{
					temp.shuffle();
				}
			}
		}

		// Display the shuffle icon that shows the set mode
		updateShuffleIcon(playlistMode);

		// Save the shuffle mode
		SharedPreferences preferences = getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity",
			MODE_PRIVATE);

		if (preferences != null)
		{
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null)
			{
				// Stored as the enum name. getPlaylistMode reads it back with valueOf, which
				// throws IllegalArgumentException for a name that no longer exists.
				editor.putString("PLAYLIST_MODE", playlistMode.name());
				editor.commit();
			}
		}

		// Any message?
		if (message != null && message.length() > 0)
		{
			showToast(message);
		}
	}

	/*
	 * Updates the repeat mode icon on the screen so that it shows the correct state of repeat
	 * for the specified mode.
	 * @param mode One of the values of the <code>RepeatMode</code> enumeration that specifies
	 * which repeat icon to display.
	 */
	void updateRepeatIcon(RepeatMode mode)
	{
		// Modes other than ONE_TRACK and ALL_TRACKS show the "off" icon.
		ImageView repeatIcon = (ImageView) findViewById(R.id.indicator_repeat);
		if (repeatIcon != null)
		{
			switch (mode)
			{
			case OFF:
				repeatIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_indicator_repeat_off));
				break;

			case ONE_TRACK:
				repeatIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_indicator_repeat_one));
				break;

			case ALL_TRACKS:
				repeatIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_indicator_repeat_all));
				break;

			default:
				repeatIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_indicator_repeat_off));
				break;
			}
		}
	}

	/*
	 * Sets the playlist's "repeat" mode.
	 * @param repeatMode A <code>RepeatMode</code> value that indicates the desired mode.
	 * @param message The message (if any) to display, or null if no message should be displayed.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String message)
	{
		// Set the repeat mode for the audio service
		if (this.audioService != null)
		{
			this.audioService.setRepeatMode(repeatMode);
		}

		// Set the repeat mode for the playlist
		if (this.playlist != null)
		{
			this.playlist.setRepeatMode(repeatMode);
		}

		// Display the repeat icon that shows the set mode
		updateRepeatIcon(repeatMode);

		// Save the repeat mode
		SharedPreferences preferences = getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity",
			MODE_PRIVATE);

		if (preferences != null)
		{
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null)
			{
				// Stored as the enum name. getRepeatMode reads it back with valueOf, so renamed
				// constants make stored values throw.
				editor.putString("REPEAT_MODE", repeatMode.name());
				editor.commit();
			}
		}

		// Any message?
		if (message != null && message.length() > 0)
		{
			showToast(message);
		}
	}

	/*
	 * Shows the "toast" with the specified message.
	 * @param message The message to be displayed.
	 */
	private void showToast(String message)
	{
		// Defensive programming
		if (message != null && message.length() > 0)
		{
			// Need to create a new toast?
			if (this.toast == null)
			{
				// A single toast is reused, so quick mode toggles replace the text instead of
				// queueing one toast per tap. Empty or null messages never reach this point.
				this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}

			// Set the toast text and display it
			if (this.toast != null)
			{
				this.toast.setText(message);
				this.toast.show();
			}
		}
	}

	/*
	 * Updates the state of the play and pause buttons.
	 * @param playing An indication of whether or not media is being played.
	 */
	void updatePlayPauseButtons(boolean playing)
	{
		// Set the state of the play button
		boolean enablePlayButton = (playing && isPlayingCurrentPlaylist());

		// Pause is visible only while playing this activity's own playlist. If the service plays
		// another playlist, Play stays visible. Exactly one of the two buttons is shown when both
		// exist.
		if (this.playButton == null)
		{
			this.playButton = (ImageButton) findViewById(R.id.play);
		}

		if (this.playButton != null)
		{
			if (enablePlayButton)
			{
				this.playButton.setVisibility(View.GONE);
			}
			else
			{
				this.playButton.setVisibility(View.VISIBLE);
			}
		}

		// Set the state of the pause button
		if (this.pauseButton == null)
		{
			this.pauseButton = (ImageButton) findViewById(R.id.pause);
		}

		if (this.pauseButton != null)
		{
			if (enablePlayButton)
			{
				this.pauseButton.setVisibility(View.VISIBLE);
			}
			else
			{
				this.pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/*
	 * Checks whether the specified URI has been cached locally.
	 * @param uri The URI of the item.
	 * @return true if a cached file exists for the URI; otherwise false.
	 */
	final boolean isCached(String uri)
	{
		// The checks short-circuit, so getCachedPath is only called with a bound cache service and
		// a non-empty URI.
		return this.audioCacheService != null && uri != null && uri.length() > 0 &&
			new File(this.audioCacheService.getPath(uri)).exists();
	}

	/*
	 * Starts (or re-starts) playback at the specified position.
	 * @param position The position within the playlist where playback should begin.
	 */
	void playTrack(int position)
	{
		// Set the current playlist position
		if (this.playlist != null)
		{
			// The index is set before the adapter lookup, so the service receives a playlist whose
			// current index already equals the TRACK_INDEX extra.
			this.playlist.setCurrentIndex(position);
		}

		// Get the current audio item from the list
		AudioItem item = (AudioItem) getListAdapter().getItem(position);

		// Play the specified list item
		if (item != null && this.audioService != null)
		{
			// Set up the audio service
			this.audioService.setPlaylist(this.playlist);
			this.audioService.update();
			// Choosing a track explicitly turns auto-resume off in the service.
			this.audioService.setAutoPlay(false);

			// Start playback
			Intent intent = new Intent(this.audioService.getPlayAction(),
				null, this, this.audioService.getClass());
			intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.TRACK_INDEX", position);

			startService(intent);

			// Set the current track and time info when the broadcasts are received from
			// the service
			this.trackTitleView = null;

			// If necessary, bind to an instance of the audio service class
			if (!this.serviceBound)
			{
				// Binds with the same play intent. bindRequested is set first so that onStart does
				// not issue a second bind.
				this.bindRequested = true;
				bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
			}
			else
			{
				// Reset playback state if needed
				refreshPlaybackState();
			}
		}
	}

	/*
	 * Applies a playlist to the <code>AudioService</code> class, restoring the playback
	 * position where possible.
	 * @param playlist The playlist to be used.
	 */
	void applyPlaylist(Playlist playlist)
	{
		// Hands a replacement playlist to the service while trying to keep the current track. If
		// the service has no playlist, the new one is handed over unchanged.
		if (this.audioService != null && playlist != null)
		{
			Playlist temp = this.audioService.getPlaylist();
			if (temp != null)
			{
				Playlist.prepare();

				// Does the service hold another playlist object? Then the position can be restored.
				if (!temp.equals((Object) this.playlist))
				{
					// Do the playlists designate the same items?
					if (!temp.isSamePlaylist(playlist))
					{
						// The playlists designate different items, so the service keeps its own
						// playlist and nothing is handed over.
						return;
					}

					// Get the track index from the old playlist
					int position = temp.getCurrentIndex();

					// If there is no matching track, look up the current track of the service
					if (position == -1 ||
						!AudioItem.isSameItem(temp.getItem(position), this.audioService.getCurrentItem()))
					{
						// The old index is missing or points at a different item than the service
						// is playing. The lookup falls back to the service's current item, first
						// by identity and then by URI. For example, an item at index 3 in the old
						// list and at index 5 in the new one makes 5 current.
						AudioItem item = this.audioService.getCurrentItem();

						// If an item was found, get the index of the same item in the new playlist
						if (item != null)
						{
							position = playlist.indexOf(item);
							if (position == -1)
							{
								// If the item isn't in the new playlist, try to find an item with the
								// same URI
								position = playlist.indexOfUri(item.getUri());
							}
						}
						else
						{
							position = -1;
						}
					}

					// Is there a matching item in the new playlist?
					if (playlist.isValidIndex(position))
					{
						// An index that is still -1 or out of range leaves the new playlist's own
						// current index untouched.
						playlist.setCurrentIndex(position);
					}
				}

				// Set the player state to be the same as the service's
				playlist.setPlayerState(this.audioService.getState());
			}

			// Set the playlist in the audio service
			this.audioService.setPlaylist(playlist);
			// Reached after the position restore, and also when the service had no playlist.
			this.audioService.update();
		}
	}

	/*
	 * Sets the string representing the total stream time.
	 * @param time The string representing the total stream time.
	 */
	private void setTotalTime(String time)
	{
		// Defensive programming
		if (this.timeTotalView == null)
		{
			this.timeTotalView = (TextView) findViewById(R.id.time_total);
		}

		if (this.timeTotalView != null)
		{
			this.timeTotalView.setText(time);
		}
	}

	/*
	 * For a specified type (from the <code>RingtoneManager</code> class), gets the string used for
	 * the UI.
	 * @param type An <code>int</code> representing one of the <code>TYPE_*</code> constants from
	 * the <code>RingtoneManager</code> class.
	 * @return The string used for the UI.
	 */
	private String getSetTypeLabel(int type)
	{
		String label;

		switch (type)
		{
		case RingtoneManager.TYPE_RINGTONE:
			label = getString(R.string.ringtone);
			break;

		case RingtoneManager.TYPE_NOTIFICATION:
			label = getString(R.string.notification_sound);
			break;

		case RingtoneManager.TYPE_ALARM:
			label = getString(R.string.alarm_sound);
			break;

		default:
			// Every caller in this class passes one of the three TYPE_ constants above. Any other
			// value is a programming error.
			throw new IllegalArgumentException("Invalid type: " + type);
		}

		return label;
	}

	/*
	 * Sets the string representing the current stream time.
	 * @param time The string representing the current stream time.
	 */
	void setCurrentTime(String time)
	{
		// Defensive programming
		if (this.timeCurrentView == null)
		{
			this.timeCurrentView = (TextView) findViewById(R.id.time_current);
		}

		if (this.timeCurrentView != null)
		{
			this.timeCurrentView.setText(time);
		}
	}

	/*
	 * Sets the track title in the UI.
	 * @param title The title of the current track, or an empty string
	 * if the current track has no title.
	 */
	final void setTrackTitle(String title)
	{
		// Save the current status text
		this.statusText = title;

		// Set the track title text in the UI
		if (this.trackTitleView == null)
		{
			this.trackTitleView = (TextView) findViewById(R.id.track_title);
		}

		if (this.trackTitleView != null)
		{
			this.trackTitleView.setText(title);
		}
	}

	/*
	 * Asks the playlist manager service to expand the playlist.
	 */
	final void expandPlaylist()
	{
		// Create a new playlist manager service intent
		Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.Audio87503.PlaylistManager.action.EXPAND",
			null, getApplicationContext(), Audio87503_PlaylistManager.class);

		// Create a new playlist
		Playlist temp = new PlaylistExpander(this)
			.setName("Audio87503/playlist_515636_530702_87503")
			.setSource(PlaylistSource.AUTOMATIC)
			.setPlayMode(getPlaylistMode())
			.setRepeatMode(getRepeatMode())
			.setOwner(getClass().getName())
			.build();

		// Uses the same playlist id as the playlist built in onCreate.
		if (temp != null)
		{
			// Hand the playlist to the playlist manager
			Audio87503_PlaylistManager.setCurrentPlaylist(temp);

			// Set the extras
			intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILES_RES_ID",
				R.array.Audio87503_track_files);
			intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TITLES_RES_ID",
				R.array.Audio87503_track_titles);
			intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
				R.array.Audio87503_track_descriptions);
			intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TRACK_TYPES_RES_ID",
				R.array.Audio87503_track_types);
			intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME",
				"Audio87503_playlist.json");
			// Asks the manager to save after expanding. The progress indicator shown below is
			// hidden on PLAYLIST_EXPANDED, or on an ERROR whose status is ERROR_EXPANDING.
			intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);

			// Tell the service to expand the playlist
			startService(intent);

			// Show the UI indicator of playlist expansion running
			showRefreshProgress();
		}
		else
		{
			// Show a message indicating that the playlist could not be created
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();

			// If the playlist cannot be built, the list is redrawn with whatever playlist is
			// already held.
			updateListAdapter(getListView());
		}
	}

	/*
	 * Gets the repeat mode used by the audio service.
	 * @return One of the values of the <code>RepeatMode</code> enumeration specifying
	 * the repeat mode.
	 */
	final RepeatMode getRepeatMode()
	{
		RepeatMode repeatMode = null;

		SharedPreferences preferences = getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity",
			MODE_PRIVATE);

		if (preferences != null)
		{
			// Returns OFF when the key is missing. A stored string that is not a RepeatMode name
			// makes valueOf throw IllegalArgumentException.
			repeatMode = RepeatMode.valueOf(preferences.getString("REPEAT_MODE",
				RepeatMode.OFF.name()));
		}

		if (repeatMode == null)
		{
			// Get the mode from the playlist, or if there is no active playlist, from the audio
			// service
			if (this.playlist != null)
			{
				repeatMode = this.playlist.getRepeatMode();
			}
			else if (this.audioService != null)
			{
				repeatMode = this.audioService.getRepeatMode();
			}
			else
			{
				// Default value
				repeatMode = RepeatMode.OFF;
			}
		}

		return repeatMode;
	}

	/*
	 * Gets the playlist mode used by the audio service.
	 * @return One of the values of the <code>PlayMode</code> enumeration specifying
	 * the playlist mode.
	 */
	final PlayMode getPlaylistMode()
	{
		PlayMode playlistMode = null;

		SharedPreferences preferences = getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity",
			MODE_PRIVATE);

		if (preferences != null)
		{
			// Returns SEQUENTIAL when the key is missing. A stored string that is not a
			// PlayMode name makes valueOf throw IllegalArgumentException.
			playlistMode = PlayMode.valueOf(preferences.getString("PLAYLIST_MODE",
				PlayMode.SEQUENTIAL.name()));
		}

		if (playlistMode == null)
		{
			// Get the mode from the playlist, or if there is no active playlist, from the audio
			// service
			if (this.playlist != null)
			{
				playlistMode = this.playlist.getPlayMode();
			}
			else if (this.audioService != null)
			{
				playlistMode = this.audioService.getPlayMode();
			}
			else
			{
				// Default value
				playlistMode = PlayMode.SEQUENTIAL;
			}
		}

		return playlistMode;
	}

	/*
	 * Saves the list scroll position and the playlist state to the preferences.
	 */
	private void saveListPosition()
	{
		// Get the first visible list item
		int index = getListView().getFirstVisiblePosition();

		// Get the top of the first visible child view
		View v = getListView().getChildAt(0);
		// Pixel offset of the first visible row, and 0 for an empty list. For example, row 4
		// scrolled up by 30 px saves listIndex 4 and listTop -30, which setSelectionFromTop(4,
		// -30) restores.
		int top = (v == null) ? 0 : v.getTop();

		// Save the playlist position
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		if (preferences != null)
		{
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null)
			{
				// Save the scroll position
				editor.putInt("listIndex", index);
				editor.putInt("listTop", top);

				// Save the player state and current track index
				if (this.playlist != null)
				{
					editor.putString("playerState", this.playlist.getPlayerState().name());
					editor.putInt("currentTrack", this.playlist.getCurrentIndex());
				}

				// commit writes synchronously, so the position is on disk before onPause returns.
				editor.commit();
			}
		}
	}

	/*
	 * Checks if this activity's playlist is being played.
	 * @return true if the playlist is current; otherwise false.
	 */
	final boolean isPlayingCurrentPlaylist()
	{
		// Is there a current playlist and audio service?
		if (this.audioService == null || this.playlist == null)
		{
			return false;
		}

		// Is the audio service playing from the playlist?
		return this.playlist.isSamePlaylist(this.audioService.getPlaylist());
	}

	private boolean hasPhoneService()
	{
		boolean ret = false;

		TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// A missing TelephonyManager counts as having phone service. Only an explicit
		// PHONE_TYPE_NONE returns false, and that hides and refuses the ringtone option.
		if (manager == null || manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE)
		{
			ret = true;
		}

		return ret;
	}

	private Intent createShareIntent()
	{
		String nowPlaying = "";

		// Prefers the service's now-playing text, but only once the service is prepared and only
		// if the text is not the no_track placeholder. Otherwise it describes the playlist's
		// current item. As a last resort it uses the app title.
		if (this.audioService != null && this.audioService.hasTrack())
		{
			// 1. Title
			String temp = this.audioService.getNowPlayingText();
			if (temp != null && temp.length() > 0 &&
				!temp.equals(getString(R.string.no_track)))
			{
				nowPlaying = getString(R.string.listening_to, temp);
			}

			// 2. URI, if needed
			AudioItem item = this.audioService.getCurrentItem();
			if (item != null && item.shouldShareUri())
			{
				if (nowPlaying.length() > 0)
				{
					nowPlaying += " ";
				}

				nowPlaying += item.getUri();
			}
		}
		else if (this.playlist != null && this.playlist.getCurrentIndex() != -1)
		{
			nowPlaying = describeItem(this.playlist.getCurrentItem());
		}

		// No description?
		if (nowPlaying.length() == 0)
		{
			// Use the generic description
			nowPlaying = getString(R.string.listening_to,
				ActionBarHelper.getAppTitle(this, this.themeStyle));
		}

		// Create a new share intent
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, nowPlaying);

		return intent;
	}

	/*
	 * Shows the progress indicator in the action bar.
	 */
	private void showRefreshProgress()
	{
		// Until onCreateOptionsMenu has run, the menu item does not exist. The request is kept in
		// startProgressWhenReady and replayed there.
		if (this.refreshMenuItem != null)
		{
			this.refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			this.startProgressWhenReady = false;
		}
		else
		{
			this.startProgressWhenReady = true;
		}
	}

	/*
	 * Hides the progress indicator in the action bar.
	 */
	final void hideRefreshProgress()
	{
		if (this.refreshMenuItem != null)
		{
			this.refreshMenuItem.setActionView(null);
		}

		// Also drops any pending request, so a later menu build does not show a stale indicator.
		this.startProgressWhenReady = false;
	}

	/*
	 * Refreshes the screen with the correct playback state.
	 */
	final void refreshPlaybackState()
	{
		// Initialize the seek bar
		this.seekBar = (SeekBar) findViewById(R.id.seekbar);
		// Looked up again on every call because onStop clears seekBar.
		if (this.seekBar != null)
		{
			if (this.audioService != null && isPlayingCurrentPlaylist())
			{
				this.seekBar.setEnabled(true);

				// The maximum is the duration and the progress is the position, both in the
				// service's units. A value of -1 from either means unknown and is shown as 0:00.
				if (this.audioService.hasTrack())
				{
					// Set the total stream time
					this.seekBar.setMax(this.audioService.getDuration());

					// Set the current track title
					if (this.trackTitleView == null)
					{
						setTrackTitle(this.audioService.getNowPlayingText());
					}

					// Set the current position
					int position = this.audioService.getPosition();
					if (position != -1)
					{
						this.seekBar.setProgress(position);
						setCurrentTime(TimeFormatter.format(position));
					}
					else
					{
						this.seekBar.setProgress(0);
						setCurrentTime("0:00");
					}

					// Set total time
					int duration = this.audioService.getDuration();
					if (duration != -1)
					{
						setTotalTime(TimeFormatter.format(duration));
					}
					else
					{
						setTotalTime("0:00");
					}

					// Start the position update timer while playing
					if (this.audioService.isPlaying())
					{
						// Posts a single run of seekUpdater. This call does not repeat it.
						this.seekBar.postDelayed(this.seekUpdater, PROGRESS_INTERVAL);
					}
				}
				else
				{
					// The audio player is in the middle of preparing a new stream
					this.seekBar.setProgress(0);
				}

				// A new listener is attached on every refresh.
				this.seekBar.setOnSeekBarChangeListener(new Audio87503SeekBarListener(this));

				updatePlayPauseButtons(this.audioService.isPlaying());
			}
			else
			{
				// Disable the seek bar
				this.seekBar.setEnabled(false);
			}
		}
	}

	/*
	 * Saves the playlist.
	 */
	final void savePlaylist()
	{
		// Create a new playlist manager service intent
		Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.Audio87503.PlaylistManager.action.SAVE",
			null, this, Audio87503_PlaylistManager.class);
		intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", "Audio87503_playlist.json");

		// Save the playlist
		Audio87503_PlaylistManager.setCurrentPlaylist(this.playlist);
		startService(intent);
	}

	// ---------------------------------------------------------------------
	//
	// Public overrides
	//
	// ---------------------------------------------------------------------

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed()
	{
		ActivityHooks.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	public void onClick(View view)
	{
		if (view != null)
		{
			switch (view.getId())
			{
			case R.id.play:
				// Start playback with the current stream
				if (this.audioService != null)
				{
					// Set up the audio service
					this.audioService.setPlaylist(this.playlist);
					this.audioService.update();

					// Start playback
					Intent intent = new Intent(this.audioService.getPlayAction(),
						null, this, this.audioService.getClass());
					// Resumes at the playlist's current index, or at 0 when there is no playlist.
					intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.TRACK_INDEX", (this.playlist != null) ?
						this.playlist.getCurrentIndex() : 0);
					intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);

					startService(intent);
				}
				break;

			case R.id.pause:
				// Issue a "pause" intent
				if (this.audioService != null)
				{
					Intent intent = new Intent(this.audioService.getPauseAction(),
						null, this, this.audioService.getClass());

					startService(intent);
				}
				break;

			case R.id.stop:
				// Issue a "stop" intent
				if (this.audioService != null)
				{
					Intent intent = new Intent(this.audioService.getStopAction(),
						null, this, this.audioService.getClass());

					startService(intent);
				}
				break;

			case R.id.prev:
				// Is the playlist being played?
				if (isPlayingCurrentPlaylist())
				{
					// Ask the service to play the previous track
					Intent intent = new Intent(this.audioService.getPreviousAction(),
						null, this, this.audioService.getClass());

					startService(intent);
				}
				else if (this.playlist != null)
				{
					this.playlist.previous();

					// Notify the list view that the playlist has changed
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null)
					{
						adapter.notifyDataSetChanged();
					}
				}
				else
				{
					Toast.makeText(this, R.string.error_no_playlist,
						Toast.LENGTH_LONG).show();
				}
				break;

			case R.id.next:
				// Is the playlist being played?
				if (isPlayingCurrentPlaylist())
				{
					// Ask the service to play the next track
					Intent intent = new Intent(this.audioService.getNextAction(),
						null, this, this.audioService.getClass());

					startService(intent);
				}
				else if (this.playlist != null)
				{
					// Same rule as Previous. Without this playlist in the service, only the list
					// selection advances.
					this.playlist.next(AdvanceReason.MANUAL);

					// Notify the list view that the playlist has changed
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null)
					{
						adapter.notifyDataSetChanged();
					}
				}
				else
				{
					Toast.makeText(this, R.string.error_no_playlist,
						Toast.LENGTH_LONG).show();
				}
				break;

			case R.id.indicator_shuffle_box:
				{
					PlayMode mode = getPlaylistMode();
					// Any mode other than SEQUENTIAL switches to SEQUENTIAL.
					if (mode == PlayMode.SEQUENTIAL)
					{
						// Set mode to "shuffle" and shuffle the playlist
						setShuffleMode(PlayMode.SHUFFLE,
							getString(R.string.audio_shuffle_is_on));
					}
					else
					{
						// Set the mode to "sequential"
						setShuffleMode(PlayMode.SEQUENTIAL,
							getString(R.string.audio_shuffle_is_off));
					}
				}
				break;

			case R.id.indicator_repeat_box:
				{
					// Set the repeat mode
					RepeatMode repeat = getRepeatMode();
					// Cycles OFF → ONE_TRACK → ALL_TRACKS → OFF.
					switch (repeat)
					{
					case OFF:
						// Set mode to "once"
						setRepeatMode(RepeatMode.ONE_TRACK,
							getString(R.string.repeating_current_song));
						break;

					case ONE_TRACK:
						// Set mode to "all"
						setRepeatMode(RepeatMode.ALL_TRACKS,
							getString(R.string.repeating_all_songs));
						break;

					case ALL_TRACKS:
						// Set mode to "off"
						setRepeatMode(RepeatMode.OFF,
							getString(R.string.repeat_is_off));
						break;

					default:
						break;
					}
				}
				break;
			}
		}
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item)
	{
		boolean ret = true;
		// onCreateContextMenu stores the list position as the item id and selects the action with
		// the group id. The offset is added once, here.
		int position = item.getItemId();

		// A -1 id is not a list position, so it goes to the superclass.
		if (position != -1)
		{
			// Correct for any list offset
			position += this.listOffset;

			switch (item.getGroupId())
			{
			case Menu.FIRST:
				// Is ringtone functionality enabled?
				if (this.ringtoneEnabled)
				{
					// Set the item at the playlist position as the ringtone
					setAsRingtone(position, RingtoneManager.TYPE_RINGTONE);
				}
				break;

			case Menu.FIRST + 1:
				// Is notification sound functionality enabled?
				if (this.notificationSoundEnabled)
				{
					// Set the item at the playlist position as the notification sound
					setAsRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;

			case Menu.FIRST + 2:
				// Is alarm sound functionality enabled?
				if (this.alarmSoundEnabled)
				{
					// Set the item at the playlist position as the alarm sound
					setAsRingtone(position, RingtoneManager.TYPE_ALARM);
				}
				break;

			case Menu.FIRST + 3:
				// Is share to other apps functionality enabled?
				if (this.shareEnabled)
				{
					Intent shareIntent;

					// Get the selected item, if any
					if (this.playlist != null)
					{
						AudioItem audioItem = this.playlist.getItem(position);

						if (audioItem != null)
						{
							// Create the "Now Playing" description
							String nowPlaying = describeItem(audioItem);
							if (nowPlaying.length() == 0)
							{
								nowPlaying = getString(R.string.listening_to,
									ActionBarHelper.getAppTitle(this, this.themeStyle));
							}

							// Create a new share intent
							shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("text/plain");
							shareIntent.putExtra(Intent.EXTRA_TEXT, nowPlaying);
						}
						else
						{
							Toast.makeText(this, R.string.error_could_not_get_selected_item,
								Toast.LENGTH_LONG).show();
							shareIntent = null;
						}
					}
					else
					{
						Toast.makeText(this, R.string.error_no_playlist,
							Toast.LENGTH_LONG).show();
						shareIntent = null;
					}

					// Share to other apps
					if (shareIntent != null)
					{
						startActivity(shareIntent);
					}
				}
				break;

			case Menu.FIRST + 5:
				// Get the selected item, if any
				if (this.playlist != null)
				{
					AudioItem audioItem = this.playlist.getItem(position);
					if (audioItem != null)
					{
						if (audioItem.getSource().isLiveStream())
						{
							// Display the "getting track info" dialog
							trackInfoItem = audioItem;
							showDialog(GETTING_TRACK_INFO_DIALOG);
						}
						else
						{
							// Display the "getting track info" dialog
							trackInfoItem = audioItem;
							showDialog(GETTING_TRACK_INFO_DIALOG);
						}
					}
				}
				break;

			case Menu.FIRST + 10:
				// Get the selected item, if any
				if (this.playlist != null)
				{
					AudioItem audioItem = this.playlist.getItem(position);
					if (audioItem != null && audioItem.isDownloadable() &&
						!audioItem.getSource().isLiveStream())
					{
						if (this.audioCacheService != null)
						{
							// Download the item
							this.audioCacheService.download(audioItem.getUri(), false, true);
						}
						else
						{
							// Start downloading the item using a service intent
							Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.AudioCache.action.DOWNLOAD",
								null, this.getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.FROM_URI", audioItem.getUri());
							intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.AUTOPLAY", true);

							startService(intent);
						}
					}
				}
				break;

			case Menu.FIRST + 11:
				// Get the selected item, if any
				if (this.playlist != null)
				{
					AudioItem audioItem = this.playlist.getItem(position);
					if (audioItem != null && audioItem.isDownloadable() &&
						!audioItem.getSource().isLiveStream())
					{
						if (this.audioCacheService != null)
						{
							// Download the item
							this.audioCacheService.download(audioItem.getUri(), false, false);
						}
						else
						{
							// Start downloading the item using a service intent
							Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.AudioCache.action.DOWNLOAD",
								null, this.getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.FROM_URI", audioItem.getUri());
							intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.AUTOPLAY", false);

							startService(intent);
						}
					}
				}
				break;

			case Menu.FIRST + 12:
				// Cancel the download for the item at the playlist position
				if (this.playlist != null && this.audioCacheService != null)
				{
					AudioItem audioItem = this.playlist.getItem(position);
					if (audioItem != null)
					{
						this.audioCacheService.cancelDownload(audioItem.getUri());
					}
				}
				break;

			case Menu.FIRST + 13:
				// Play the item at the playlist position
				playTrack(position);
				break;

			case Menu.FIRST + 14:
				// Play the item at the playlist position
				playTrack(position);
				break;

			case Menu.FIRST + 15:
				// Pause the item if it is the current item of the playlist being played
				if (this.audioService != null && this.playlist != null &&
					this.playlist.isSamePlaylist(this.audioService.getPlaylist()) &&
					this.playlist.isCurrentIndex(position))
				{
					this.audioService.update();
					this.audioService.setAutoPlay(false);

					Intent intent = new Intent(this.audioService.getPauseAction(),
						null, this, this.audioService.getClass());

					startService(intent);
				}
				break;

			case Menu.FIRST + 16:
				// Stop the item if it is the current item of the playlist being played
				if (this.audioService != null && this.playlist != null &&
					this.playlist.isSamePlaylist(this.audioService.getPlaylist()) &&
					this.playlist.isCurrentIndex(position))
				{
					this.audioService.update();
					this.audioService.setAutoPlay(false);

					Intent intent = new Intent(this.audioService.getStopAction(),
						null, this, this.audioService.getClass());

					startService(intent);
				}
				break;

			case Menu.FIRST + 17:
				// Reset the saved playback position for the item at the playlist position
				if (this.audioService != null && this.playlist != null)
				{
					boolean positionWasReset;

					// For the track now playing from this playlist, the service seeks to 0 and the
					// cached progress is reset. For any other track only the cached progress can
					// be reset, which needs a bound cache service. The list is redrawn only if
					// something was reset.
					if (this.playlist.isSamePlaylist(this.audioService.getPlaylist()) &&
						this.playlist.isCurrentIndex(position))
					{
						this.audioService.update();
						this.audioService.setAutoPlay(false);
						this.audioService.seekTo(0);

						if (this.audioCacheService != null)
						{
							this.audioCacheService.setProgress(this.playlist.getUriAt(position), 0);
						}

						positionWasReset = true;
					}
					else if (this.audioCacheService != null)
					{
						this.audioCacheService.setProgress(this.playlist.getUriAt(position), 0);
						positionWasReset = true;
					}
					else
					{
						positionWasReset = false;
					}

					// Notify the list view that the playlist has changed
					if (positionWasReset)
					{
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null)
						{
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;

			case Menu.FIRST + 18:
				// Delete the cached copy of the item at the playlist position
				if (this.playlist != null)
				{
					AudioItem audioItem = this.playlist.getItem(position);
					if (audioItem != null)
					{
						if (this.audioCacheService != null)
						{
							// Delete the item
							this.audioCacheService.deleteItem(audioItem.getUri());
						}
						else
						{
							// Start deleting the item using a service intent
							Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.AudioCache.action.DELETE",
								null, this.getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.FROM_URI", audioItem.getUri());

							startService(intent);
						}
					}
				}
				break;

			default:
				ret = super.onContextItemSelected(item);
				break;
			}
		}
		else
		{
			ret = super.onContextItemSelected(item);
		}

		return ret;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Set the content view
		setContentView(R.layout.audio_list);

		// Inflate the music controls
		ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
		if (stub != null)
		{
			stub.setLayoutResource(R.layout.music_controls);
			// NO_ID keeps the inflated layout's own ids, which the findViewById calls below rely
			// on.
			stub.setInflatedId(View.NO_ID);

			View view = stub.inflate();
			if (view == null)
			{
				// If inflation produced nothing, the stub is hidden and the control lookups below
				// find nothing, so no listeners are attached.
				stub.setVisibility(View.GONE);
			}
			else
			{
				// Set the track title text color
				TextView textView = (TextView) view.findViewById(R.id.track_title);
				if (textView != null)
				{
					try
					{
						// If parsing throws, the layout's default colour stays.
						textView.setTextColor(ColorParser.parse("#bebebe"));
					}
					catch (IllegalArgumentException e)
					{
						// Nothing to do
					}
				}
			}
		}

		if (this.playButton == null)
		{
			this.playButton = (ImageButton) findViewById(R.id.play);
		}

		if (this.playButton != null)
		{
			this.playButton.setOnClickListener(this);
		}

		if (this.pauseButton == null)
		{
			this.pauseButton = (ImageButton) findViewById(R.id.pause);
		}

		if (this.pauseButton != null)
		{
			this.pauseButton.setOnClickListener(this);
		}

		ImageButton imageButton = (ImageButton) findViewById(R.id.prev);
		if (imageButton != null)
		{
			imageButton.setOnClickListener(this);
		}

		imageButton = (ImageButton) findViewById(R.id.next);
		if (imageButton != null)
		{
			imageButton.setOnClickListener(this);
		}

		// Set up click handlers for shuffle and repeat indicators
		View temp = findViewById(R.id.indicator_shuffle_box);
		if (temp != null)
		{
			temp.setOnClickListener(this);
		}

		temp = findViewById(R.id.indicator_repeat_box);
		if (temp != null)
		{
			temp.setOnClickListener(this);
		}

		// -1 means the theme style has not been resolved yet.
		if (this.themeStyle == -1)
		{
			// Get the theme style
			this.themeStyle = ActionBarHelper.getThemeStyle((Context) this);
		}

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			ActionBarHelper.setupActionBar(actionBar, false,
				styleHelper.shouldUseHomeAsUp(this, "classic"));

			// Set the action bar background and text colors
			ActionBarHelper.applyTheme(this, actionBar, this.themeStyle);
		}

		// Add the list view context menu
		ListView listView = getListView();
		registerForContextMenu(listView);

		// Display a background frosting layer so foreground text is always visible
		View bgFrostingView = findViewById(R.id.background_frosting);
		if (bgFrostingView != null)
		{
			// ARGB with alpha 0x7F, roughly half-opaque dark grey.
			bgFrostingView.setBackgroundColor(0x7F333333);
		}

		// Restore instance state
		boolean restoringTrackInfo;
		if (savedInstanceState != null)
		{
			this.showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");

			this.trackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
			// The dialog state is being restored if an item was mid-fetch or the info dialog was
			// showing.
			restoringTrackInfo = (this.trackInfoItem != null) ? true : this.showingTrackInfo;

			this.trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			this.trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			this.trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			this.trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			this.trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			this.trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			this.trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

			this.statusText = savedInstanceState.getString("StatusText");
			if (this.statusText != null)
			{
				setTrackTitle(this.statusText);
			}

			// Set the expand progress bar status
			this.startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			this.needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			this.playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		else
		{
			restoringTrackInfo = false;
		}

		// Load the saved playlist, if any
		this.needsPlaylistSync = false;
		// Only one manager run is started. If one is already running, its broadcast delivers the
		// playlist and this method only restores the progress indicator.
		if (!Audio87503_PlaylistManager.isLoadingOrExpanding(this))
		{
			// Is the track list expandable?
			this.playlistExpandable = Playlist.isExpandable(this,
				R.array.Audio87503_track_types,
				R.array.Audio87503_track_files);

			if (this.playlistExpandable)
			{
				// Need to display the action bar progress indicator
				this.needRefreshAction = true;

				// Track info being shown or fetched?
				boolean trackInfoPending = (this.showingTrackInfo || restoringTrackInfo);
				// A max age of 0 is passed while track info is pending. Otherwise it is 86,400,000
				// ms (24 h).
				long maxAgeMillis = (trackInfoPending) ? 0L : 86400000L;// 24 hours

				loadPlaylist(maxAgeMillis);
			}
			else
			{
				// Create the playlist from resources
				this.playlist = new PlaylistExpander(this)
					.setName("Audio87503/playlist_515636_530702_87503")
					.setTracks(this,
						R.array.Audio87503_track_files,
						R.array.Audio87503_track_titles,
						R.array.Audio87503_track_descriptions,
						R.array.Audio87503_track_types)
					.setSource(PlaylistSource.AUTOMATIC)
					.setPlayMode(getPlaylistMode())
					.setRepeatMode(getRepeatMode())
					.setOwner(getClass().getName())
					.build();

				// The non-expandable playlist is built synchronously, so the list can be filled
				// right away.
				updateListAdapter(listView);
			}
		}
		else
		{
			// If this is not a state change, assume that the app is starting after being shut down
			if (savedInstanceState == null)
			{
				// Remember whether the playlist is expandable so that the action bar progress
				// indicator will be turned on again
				this.needRefreshAction = this.playlistExpandable = Playlist.isExpandable(this,
					R.array.Audio87503_track_types,
					R.array.Audio87503_track_files);
			}

			// If the playlist is expanding, show the indicator (if any) in the action bar
			if (Audio87503_PlaylistManager.isExpanding(this))
			{
				showRefreshProgress();
			}
		}

		// Set the intended stream type
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		ActivityHooks.onCreate(this,
			(LinearLayout) findViewById(R.id.contentLayout));

		ScreenHelper.init(this);

		// Remember the current display rotation
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if (display != null)
		{
			this.lastRotation = display.getRotation();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		// The cast holds because only the list view is registered for a context menu.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

		// Correct for any list offset
		int position = info.position + this.listOffset;

		if (this.playlist != null && this.playlist.isValidIndex(position))
		{
			// Set up the context menu
			AudioItem audioItem = this.playlist.getItem(position);

			if (audioItem != null)
			{
				menu.setHeaderTitle(audioItem.getTitle());
				// The item id is the raw list position. onContextItemSelected adds listOffset, so
				// it must not be added here.
				menu.add(Menu.FIRST + 5, info.position, 0, R.string.audio_context_menu_track_info);
			}
			else
			{
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}

			// Should the "set ringtone" functionality be included?
			if (this.ringtoneEnabled && hasPhoneService())
			{
				// Hidden when there is no phone service, matching the refusal in setAsRingtone.
				menu.add(Menu.FIRST, info.position, 0, R.string.audio_context_menu_ringtone);
			}

			// Should the "set notification sound" functionality be included?
			if (this.notificationSoundEnabled)
			{
				menu.add(Menu.FIRST + 1, info.position, 0, R.string.audio_context_menu_notification_sound);
			}

			// Should the "set alarm sound" functionality be included?
			if (this.alarmSoundEnabled)
			{
				menu.add(Menu.FIRST + 2, info.position, 0, R.string.audio_context_menu_alarm_sound);
			}

			// Should the "share" functionality be included?
			if (this.shareEnabled)
			{
				menu.add(Menu.FIRST + 3, info.position, 0, R.string.audio_context_menu_share);
			}

			// Can the track be saved for offline playing?
			if (audioItem != null && audioItem.isDownloadable() && !audioItem.getSource().isLiveStream())
			{
				menu.add(Menu.FIRST + 11, info.position, 0, R.string.audio_context_menu_download);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;

		switch (id)
		{
		case ABOUT_DIALOG:
			dialog = AboutDialogs.createAboutDialog(this);
			break;

		case TRACK_INFO_DIALOG:
			{
				// Create a new layout inflater to inflate the layout for the dialog
				LayoutInflater factory = LayoutInflater.from(this);

				// Kept in a field so that onPrepareDialog and onSaveInstanceState can read the
				// dialog's views.
				this.trackInfoView =
					factory.inflate(R.layout.audio_track_info, null);

				// Create the dialog
				dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.track_info_dialog_title)
					.setView(this.trackInfoView)
					.setPositiveButton(android.R.string.ok, new Audio87503ClickListener(this))
					.setOnCancelListener(new Audio87503CancelListener(this))
					.create();
			}
			break;

		case GETTING_TRACK_INFO_DIALOG:
			{
				ProgressDialog progress = new ProgressDialog(this);
				dialog = progress;

				progress.setMessage(getString(R.string.getting_track_info));
				progress.setIndeterminate(true);
				progress.setOnCancelListener(new Audio87503DialogCancelListener(this));
			}
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getSupportMenuInflater();
		// Inflate the menu items for use in the action bar
		inflater.inflate(R.menu.audio_list_options_menu, menu);

		// When sharing is disabled the share item is removed entirely.
		if (this.shareMenuEnabled)
		{
			MenuItem item = menu.findItem(R.id.share);
			if (item != null)
			{
				ShareActionProvider actionProvider = (ShareActionProvider) item.getActionProvider();
				if (actionProvider != null)
				{
					// Set the history file name
					actionProvider.setShareHistoryFileName("share_history.xml");

					// Set the intent
					actionProvider.setShareIntent(createShareIntent());
				}
			}
		}
		else
		{
			// Remove the share item
			menu.removeItem(R.id.share);
		}

		// Inflate the default menu items
		inflater.inflate(R.menu.default_options_menu, menu);

		// Need to add the refresh progress indicator?
		if (this.needRefreshAction)
		{
			// Kept so that progress can be shown later, and a request made before the menu existed
			// is replayed now.
			this.refreshMenuItem = menu.findItem(R.id.refresh);
			if (this.startProgressWhenReady)
			{
				showRefreshProgress();
			}
		}
		else
		{
			// Remove the refresh item
			this.refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy()
	{
		ActivityHooks.onDestroy(this);

		super.onDestroy();
		progressIndicator.stop();

		// Null out member fields so no reference to them persists after this point
		AudioService audioService = this.audioService;
		// Cancels any running metadata task so that its callback does not run against a destroyed
		// activity.
		if (this.currentTask != null)
		{
			this.currentTask.cancel(true);
			this.currentTask = null;
		}
		this.trackInfoItem = null;
		this.audioService = null;

		// Drops the drawables from the view before the reference is released.
		if (this.backgroundImage != null)
		{
			this.backgroundImage.setImageDrawable(null);
			this.backgroundImage.setBackgroundDrawable(null);
			this.backgroundImage = null;
		}
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id)
	{
		// Start playback with the selected list item (after correcting for any list offset)
		int trackIndex = position + this.listOffset;

		// Negative indices are ignored.
		if (trackIndex >= 0)
		{
			playTrack(trackIndex);
		}

		super.onListItemClick(listView, view, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		boolean handled = false;

		switch (item.getItemId())
		{
		case R.id.stop:
			// Issue a "stop" intent
			if (this.audioService != null)
			{
				Intent intent = new Intent(this.audioService.getStopAction(),
					null, this, this.audioService.getClass());

				startService(intent);
			}
			handled = true;
			break;

		// The list position is saved first, so the list can return to it after the expanded
		// playlist is shown.
		case R.id.refresh:
			// Save the list position
			saveListPosition();

			// Start expanding the playlist
			expandPlaylist();
			handled = true;
			break;

		case R.id.share:
			startActivity(createShareIntent());
			handled = true;
			break;

		case R.id.shuffle_mode_on:
			setShuffleMode(PlayMode.SHUFFLE, null);
			break;

		case R.id.shuffle_mode_off:
			setShuffleMode(PlayMode.SEQUENTIAL, null);
			break;

		case R.id.repeat_mode_off:
			if (this.playlist != null)
			{
				setRepeatMode(RepeatMode.OFF, null);
				handled = true;
			}
			break;

		case R.id.repeat_mode_single:
			if (this.playlist != null)
			{
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				handled = true;
			}
			break;

		case R.id.repeat_mode_all:
			if (this.playlist != null)
			{
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				handled = true;
			}
			break;

		case R.id.goto_current_track:
			if (this.playlist != null)
			{
				AudioService audioService = this.audioService;
				if (audioService != null && this.playlist.isSamePlaylist(audioService.getPlaylist()) &&
					this.playlist.getCurrentIndex() != -1)
				{
					getListView().setSelection(this.playlist.getCurrentIndex() - this.listOffset);
					handled = true;
					break;
				}
			}

			Toast.makeText(this, R.string.no_current_track,
				Toast.LENGTH_LONG).show();
			handled = true;
			break;
		}

		return handled || ActionBarHelper.handleOptionsItem(this, item) ||
			super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause()
	{
		ActivityHooks.onPause(this);

		super.onPause();

		// Save the current list position
		saveListPosition();

		// Remember that configuration is no longer being retained
		this.retainingConfiguration = false;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);

		// Each field shows its heading, line and text only when the value is non-empty. Otherwise
		// all three are hidden.
		if (id == TRACK_INFO_DIALOG)
		{
			// Need to display track info?
			if (this.showingTrackInfo && this.trackInfoView != null)
			{
				// Title
				TextView textView = (TextView) this.trackInfoView.findViewById(R.id.title_text);
				if (textView != null)
				{
					// Use the title
					if (this.trackInfoTitle != null && this.trackInfoTitle.length() > 0)
					{
						textView.setText(this.trackInfoTitle);
					}
					else
					{
						// Set the title to be "No title available"
						textView.setText(getString(R.string.track_has_no_title));
					}
				}

				// Artist
				View headingView = this.trackInfoView.findViewById(R.id.artist_heading);
				View lineView = this.trackInfoView.findViewById(R.id.artist_line);

				textView = (TextView) this.trackInfoView.findViewById(R.id.artist_text);
				if (this.trackInfoArtist != null && this.trackInfoArtist.length() > 0)
				{
					if (headingView != null)
					{
						headingView.setVisibility(View.VISIBLE);
					}

					if (lineView != null)
					{
						lineView.setVisibility(View.VISIBLE);
					}

					if (textView != null)
					{
						textView.setText(this.trackInfoArtist);
						textView.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (headingView != null)
					{
						headingView.setVisibility(View.GONE);
					}

					if (lineView != null)
					{
						lineView.setVisibility(View.GONE);
					}

					if (textView != null)
					{
						textView.setVisibility(View.GONE);
					}
				}

				// Album
				headingView = this.trackInfoView.findViewById(R.id.album_heading);
				lineView = this.trackInfoView.findViewById(R.id.album_line);

				textView = (TextView) this.trackInfoView.findViewById(R.id.album_text);
				if (this.trackInfoAlbum != null && this.trackInfoAlbum.length() > 0)
				{
					if (headingView != null)
					{
						headingView.setVisibility(View.VISIBLE);
					}

					if (lineView != null)
					{
						lineView.setVisibility(View.VISIBLE);
					}

					if (textView != null)
					{
						textView.setText(this.trackInfoAlbum);
						textView.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (headingView != null)
					{
						headingView.setVisibility(View.GONE);
					}

					if (lineView != null)
					{
						lineView.setVisibility(View.GONE);
					}

					if (textView != null)
					{
						textView.setVisibility(View.GONE);
					}
				}

				// Year
				headingView = this.trackInfoView.findViewById(R.id.year_heading);
				lineView = this.trackInfoView.findViewById(R.id.year_line);

				textView = (TextView) this.trackInfoView.findViewById(R.id.year_text);
				if (this.trackInfoYear != null && this.trackInfoYear.length() > 0)
				{
					if (headingView != null)
					{
						headingView.setVisibility(View.VISIBLE);
					}

					if (lineView != null)
					{
						lineView.setVisibility(View.VISIBLE);
					}

					if (textView != null)
					{
						textView.setText(this.trackInfoYear);
						textView.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (headingView != null)
					{
						headingView.setVisibility(View.GONE);
					}

					if (lineView != null)
					{
						lineView.setVisibility(View.GONE);
					}

					if (textView != null)
					{
						textView.setVisibility(View.GONE);
					}
				}

				// Shoutcast stream title
				headingView = this.trackInfoView.findViewById(R.id.shoutcast_heading);
				lineView = this.trackInfoView.findViewById(R.id.shoutcast_line);

				textView = (TextView) this.trackInfoView.findViewById(R.id.shoutcast_text);
				if (this.trackInfoShoutcast != null && this.trackInfoShoutcast.length() > 0)
				{
					if (headingView != null)
					{
						headingView.setVisibility(View.VISIBLE);
					}

					if (lineView != null)
					{
						lineView.setVisibility(View.VISIBLE);
					}

					if (textView != null)
					{
						textView.setText(this.trackInfoShoutcast);
						textView.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (headingView != null)
					{
						headingView.setVisibility(View.GONE);
					}

					if (lineView != null)
					{
						lineView.setVisibility(View.GONE);
					}

					if (textView != null)
					{
						textView.setVisibility(View.GONE);
					}
				}

				// Description
				headingView = this.trackInfoView.findViewById(R.id.description_heading);
				lineView = this.trackInfoView.findViewById(R.id.description_line);

				textView = (TextView) this.trackInfoView.findViewById(R.id.description_text);
				if (this.trackInfoDescription != null && this.trackInfoDescription.length() > 0)
				{
					if (headingView != null)
					{
						headingView.setVisibility(View.VISIBLE);
					}

					if (lineView != null)
					{
						lineView.setVisibility(View.VISIBLE);
					}

					if (textView != null)
					{
						textView.setText(this.trackInfoDescription);
						textView.setVisibility(View.VISIBLE);

						// Scroll to the saved position
						final ScrollView scrollView = (ScrollView) this.trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null)
						{
							// Posted so that the scroll happens after the dialog has been laid
							// out.
							scrollView.post(new Audio87503ScrollRunnable(this, scrollView));
						}
					}
				}
				else
				{
					if (headingView != null)
					{
						headingView.setVisibility(View.GONE);
					}

					if (lineView != null)
					{
						lineView.setVisibility(View.GONE);
					}

					if (textView != null)
					{
						textView.setVisibility(View.GONE);
					}
				}
			}
		}
		else if (id == GETTING_TRACK_INFO_DIALOG)
		{
			// The task is chosen by track type. Live streams use StreamInfoTask on the URI, asset
			// files use MetadataLoadTask on the asset descriptor, and everything else uses
			// FileInfoTask on the URI.
			final AudioItem item = this.trackInfoItem;
			if (item != null)
			{
				// Live stream?
				if (item.getSource().isLiveStream())
				{
					// Save the current item
					this.trackInfoItem = item;

					// Start the task that gets stream info
					MetadataCallback callback = new MetadataCallback(this, item);
					StreamInfoTask task = new StreamInfoTask(callback);
					this.currentTask = task;

					task.execute(item.getUri());
				}
				else
				{
					// Save the current item
					this.trackInfoItem = item;

					Audio87503TrackCallback callback = new Audio87503TrackCallback(this, item);

					// Asset file?
					if (item.isAsset())
					{
						// Get track info
						MetadataLoadTask infoTask = new MetadataLoadTask(callback);
						this.currentTask = infoTask;

						try
						{
							// Build the asset path of the item
							String itemName = item.getUri();
							String path = (this.playlist != null) ? this.playlist.getFolder() : null;

							// For example, folder "audio" and URI "a.mp3" give "audio/a.mp3". A
							// null or empty folder uses the URI alone.
							itemName = (path == null || "".equals(path)) ?
								itemName : (path + "/" + itemName);

							infoTask.execute(getAssets().openFd(itemName));
						}
						catch (IOException e)
						{
							// When the asset cannot be opened, the task and item are cleared, and
							// the "unavailable" message is posted to run after onPrepareDialog
							// returns.
							e.printStackTrace();
							this.currentTask = null;
							this.trackInfoItem = null;

							// Display a "track info unavailable" message
							if (this.handler != null)
							{
								this.handler.post(new Audio87503TrackRunnable(this, item));
							}
						}
					}
					else
					{
						// Get track info
						FileInfoTask infoTask = new FileInfoTask(callback);
						this.currentTask = infoTask;

						infoTask.execute(item.getUri());
					}
				}
			}
			else if (this.handler != null)
			{
				// With no item to fetch, the error runnable is posted instead of running inline.
				this.handler.post(new Audio87503TrackErrorRunnable(this));
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Set the shuffle mode
		MenuItem item = menu.findItem(R.id.shuffle_mode);
		if (item != null)
		{
			SubMenu subMenu = item.getSubMenu();
			if (subMenu != null)
			{
				PlayMode mode = getPlaylistMode();

				// Any mode other than SEQUENTIAL checks the "shuffle on" entry.
				int id = (mode == PlayMode.SEQUENTIAL) ?
					R.id.shuffle_mode_off : R.id.shuffle_mode_on;
				MenuItem subItem = subMenu.findItem(id);
				if (subItem != null)
				{
					subItem.setChecked(true);
				}
			}
		}

		// Set the repeat mode
		item = menu.findItem(R.id.repeat_mode);
		if (item != null)
		{
			SubMenu subMenu = item.getSubMenu();
			if (subMenu != null)
			{
				RepeatMode mode = getRepeatMode();

				int id;
				switch (mode)
				{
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

				MenuItem subItem = subMenu.findItem(id);
				if (subItem != null)
				{
					subItem.setChecked(true);
				}
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();

		// Is the playlist expandable?
		if (this.playlistExpandable)
		{
			ActivityHooks.onRestart();

			PlaylistStatus status = Audio87503_PlaylistManager.readStatus(this);

			// EXPANDED expands again, and SAVED reloads with a one-day max age (1 × 24 × 60 × 60 ×
			// 1000 = 86,400,000 ms). Any other status leaves the playlist as it is.
			if (status == PlaylistStatus.EXPANDED)
			{
				// Expand the playlist again
				expandPlaylist();
			}
			else if (status == PlaylistStatus.SAVED)
			{
				// Load the saved version of the expanded playlist
				loadPlaylist(1 * 24 * 60 * 60 * 1000);// 1 day
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle inState)
	{
		// The list state is only stored here. onResume applies it and then clears it.
		super.onRestoreInstanceState(inState);

		// Restore the list view state so that it will be applied in onResume()
		this.listState = inState.getParcelable("listState");
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Restore the list view state
		if (this.listState != null)
		{
			getListView().onRestoreInstanceState(this.listState);
			this.listState = null;
		}

		ActivityHooks.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance()
	{
		// Marks a configuration change in progress until the next onPause.
		this.retainingConfiguration = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Save the list view state
		super.onSaveInstanceState(outState);

		// Also kept in the field, which onResume restores from if onRestoreInstanceState has not
		// replaced it.
		this.listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);

		// Item whose track info is being fetched
		if (this.trackInfoItem != null)
		{
			// Written only when non-null. onCreate then reads null and does not restore a fetch.
			outState.putParcelable("GettingTrackInfo", this.trackInfoItem);
		}

		outState.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
		if (this.showingTrackInfo && this.trackInfoView != null)
		{
			View view = this.trackInfoView.findViewById(R.id.scrollview);
			if (view != null)
			{
				// Read only while the info dialog is showing. Otherwise the key is absent and
				// onCreate falls back to 0.
				this.trackInfoScrollY = view.getScrollY();
				outState.putInt("TrackInfoScrollY", this.trackInfoScrollY);
			}
		}

		// Track info and status text
		outState.putString("TrackInfoTitle", this.trackInfoTitle);
		outState.putString("TrackInfoAlbum", this.trackInfoAlbum);
		outState.putString("TrackInfoArtist", this.trackInfoArtist);
		outState.putString("TrackInfoYear", this.trackInfoYear);
		outState.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
		outState.putString("TrackInfoDescription", this.trackInfoDescription);
		outState.putBoolean("StartProgressWhenActionReady", this.startProgressWhenReady);
		outState.putBoolean("NeedRefreshAction", this.needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", this.playlistExpandable);
		outState.putString("StatusText", this.statusText);
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		ActivityHooks.onStart(this);

		// Set up the action bar again
		ActionBarHelper.updateActionBar(getSupportActionBar(), this.themeStyle);

		// Get the current player type
		this.playerType = PodcastPreferences.getPlayerType(this);

		// Bind the audio service only if it is needed
		if (!this.serviceBound && !this.bindRequested)
		{
			// Binds only when no bind is bound or pending. bindRequested keeps this from repeating
			// before the connection reports.
			this.bindRequested = true;

			Intent serviceIntent = new Intent("com.dalsaDex.Quran.mp3.full.audio.action.START", null, this,
				AudioService.class);
			serviceIntent.putExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);

			bindService(serviceIntent, this.serviceConnection, Context.BIND_AUTO_CREATE);
		}

		// Set up broadcast receivers
		// 1. Audio service receiver
		if (this.audioServiceReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.dalsaDex.Quran.mp3.full.broadcast.STATE_CHANGED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.POSITION_CHANGED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.TRACK_CHANGED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			this.audioServiceReceiver = new Audio87503$AudioServiceReceiver(this);
			if (this.audioServiceReceiver != null)
			{
				registerReceiver(this.audioServiceReceiver, filter);
			}
		}

		// 2. Set ringtone service receiver
		if (this.setRingtoneReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.dalsaDex.Quran.mp3.full.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			this.setRingtoneReceiver = new Audio87503$SetRingtoneReceiver(this);
			if (this.setRingtoneReceiver != null)
			{
				registerReceiver(this.setRingtoneReceiver, filter);
			}
		}

		// 3. Playlist manager receiver
		if (this.playlistManagerReceiver == null)
		{
			IntentFilter filter = new IntentFilter(
				"com.dalsaDex.Quran.mp3.full.Audio87503.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.Audio87503.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.Audio87503.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.Audio87503.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.Audio87503.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			this.playlistManagerReceiver = new Audio87503$PlaylistManagerReceiver(this);
			if (this.playlistManagerReceiver != null)
			{
				registerReceiver(this.playlistManagerReceiver, filter);
			}
		}

		// 4. Audio cache service receiver
		if (this.audioCacheServiceReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.STATUS_CHANGE");
			filter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DOWNLOADING");
			filter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DOWNLOADED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.ALREADY_IN_CACHE");
			filter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DELETED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			this.audioCacheServiceReceiver = new Audio87503$AudioCacheServiceReceiver();
			this.audioCacheServiceReceiver.activity = this;
			registerReceiver(this.audioCacheServiceReceiver, filter);
		}

		// Bind the cache service (its connection loads this screen's cache file) and check the
		// cache states of the playlist's tracks
		bindService(new Intent(this, AudioCacheService.class), this.cacheServiceConnection, Context.BIND_AUTO_CREATE);
		this.trackInfoTask = new Audio87503MetadataTask();
		this.trackInfoTask.activity = this;
		this.trackInfoTask.execute();

		// Set up the screen for the current playback state
		refreshPlaybackState();
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		// Save the playlist (if needed)
		if (this.playlistExpandable && !Audio87503_PlaylistManager.isSavingOrExpanding(this))
		{
			// Saved only for expandable playlists, and only while the manager is not busy.
			savePlaylist();
		}

		// Cancel the metadata task
		if (this.trackInfoTask != null)
		{
			this.trackInfoTask.cancel(true);
			this.trackInfoTask = null;
		}

		// Unbind from the audio service
		if (this.serviceBound || this.bindRequested)
		{
			// Both flags are cleared so that the next onStart binds again.
			unbindService(this.serviceConnection);

			this.serviceBound = false;
			this.bindRequested = false;
		}

		// Unregister broadcast receivers
		if (this.audioServiceReceiver != null)
		{
			unregisterReceiver(this.audioServiceReceiver);
			this.audioServiceReceiver = null;
		}

		if (this.setRingtoneReceiver != null)
		{
			unregisterReceiver(this.setRingtoneReceiver);
			this.setRingtoneReceiver = null;
		}

		if (this.playlistManagerReceiver != null)
		{
			unregisterReceiver(this.playlistManagerReceiver);
			this.playlistManagerReceiver = null;
		}

		if (this.audioCacheServiceReceiver != null)
		{
			unregisterReceiver(this.audioCacheServiceReceiver);
			this.audioCacheServiceReceiver = null;
		}

		// Unbind from the cache service
		unbindService(this.cacheServiceConnection);

		// Null out any views that may have been allocated
		this.trackTitleView = null;
		// These views are looked up again on demand, since their holders call findViewById when
		// they are null.
		this.seekBar = null;

		// Remove any progress indicator from the action bar
		hideRefreshProgress();

		ActivityHooks.onStop(this);
	}

	@Override
	protected void onUserLeaveHint()
	{
		AudioService audioService = this.audioService;
	}
}
