/*
 * Drives a playlist screen: it builds or loads the track list, shows it through PlaylistAdapter,
 * and mirrors the bound AudioService in the seek bar, time labels, title and play/pause buttons.
 * onStart binds the player and cache services and registers four broadcast receivers, and onStop
 * undoes both, so the receivers only see broadcasts while the activity is started. Expandable
 * playlists go through Audio87506_PlaylistManager: load, expand and save requests are sent as
 * service intents, and the PLAYLIST_* broadcasts bring back results that syncServicePlaylist hands
 * to the player. Shuffle and repeat modes persist in shared preferences and are read back by
 * getShuffleMode and getRepeatMode.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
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

public class Audio87506 extends SherlockListActivity implements View.OnClickListener
{

	private static boolean sDefaultEnabled = true;
	/**
	 * Shared by all instances; onCreate asks it whether the action bar shows home-as-up.
	 */
	private static HomeAsUpHelper themeHelper = new HomeAsUpHelper();

	/**
	 * Maps one of the three RingtoneManager types used by setAsSound to its label for toast
	 * messages; any other value throws IllegalArgumentException.
	 */
	private String getSoundTypeName(int type)
	{
		switch (type)
		{
			case RingtoneManager.TYPE_ALARM:
				return getString(R.string.alarm_sound);
			case RingtoneManager.TYPE_NOTIFICATION:
				return getString(R.string.notification_sound);
			case RingtoneManager.TYPE_RINGTONE:
				return getString(R.string.ringtone);
			default:
				throw new IllegalArgumentException("Invalid type: " + type);
		}
	}

	/**
	 * Ids for showDialog and onCreateDialog: DIALOG_GETTING_TRACK_INFO is the progress dialog
	 * shown while metadata loads, DIALOG_TRACK_INFO shows the loaded fields.
	 */
	static final int DIALOG_ABOUT       = 0;
	static final int DIALOG_TRACK_INFO  = 2;
	static final int DIALOG_GETTING_TRACK_INFO = 3;

	/**
	 * Sent as the PLAYER_TYPE extra on the initial bind in onStart and with the play action.
	 */
	static final int DEFAULT_PLAYER_TYPE = 0;

	/**
	 * Key under which savePosition stores the name of the playlist's player state.
	 */
	static final String PLAYER_STATE = "playerState";

	/**
	 * Keys of the instance-state bundle written in onSaveInstanceState and read back in onCreate.
	 */
	static final String SHOWING_TRACK_INFO = "ShowingTrackInfo";
	static final String GETTING_TRACK_INFO = "GettingTrackInfo";
	static final String TRACK_INFO_TITLE = "TrackInfoTitle";
	static final String TRACK_INFO_ALBUM = "TrackInfoAlbum";
	static final String TRACK_INFO_ARTIST = "TrackInfoArtist";
	static final String TRACK_INFO_YEAR = "TrackInfoYear";
	static final String TRACK_INFO_SHOUTCAST = "TrackInfoShoutcast";
	static final String TRACK_INFO_DESCRIPTION = "TrackInfoDescription";
	static final String TRACK_INFO_SCROLL_Y = "TrackInfoScrollY";
	static final String STATUS_TEXT = "StatusText";

	/**
	 * CURRENT_TRACK_INDEX goes to getPreferences; the two mode keys go to the
	 * PLAYLIST_PREFERENCES_NAME file and hold enum constant names.
	 */
	static final String CURRENT_TRACK_INDEX = "currentTrack";
	static final String PLAYLIST_SHUFFLE_MODE = "PLAYLIST_MODE";
	static final String PLAYLIST_REPEAT_MODE = "REPEAT_MODE";

	/**
	 * Instance-state keys for the deferred spinner flag, the expandable flag and whether the
	 * refresh action is shown.
	 */
	static final String START_PROGRESS_ON_ACTION_READY = "StartProgressWhenActionReady";
	static final String PLAYLIST_CAN_EXPAND = "PlaylistIsExpandable";
	static final String NEED_REFRESH_ACTION = "NeedRefreshAction";

	/**
	 * -1 means unresolved; onCreate fills it once from ActionBarHelper and later calls reuse it.
	 */
	int themeStyle = -1;

	private PlayerType playerType = PlayerType.STREAM;
	int trackInfoScrollY;

	/**
	 * Keys for the first visible row and its pixel offset, written by savePosition and read by
	 * refreshList.
	 */
	final private static String SP_LIST_INDEX = "listIndex";
	final private static String SP_LIST_TOP = "listTop";

	/**
	 * File the playlist manager loads from and saves to; every load, expand and save intent passes
	 * it.
	 */
	private final static String PLAYLIST_FILE_NAME = "Audio87506_playlist.json";
	/**
	 * Shared preferences file holding the shuffle and repeat modes, so every instance of the
	 * activity sees the same choices.
	 */
	private final static String PLAYLIST_PREFERENCES_NAME = "com.dalsaDex.Quran.mp3.full.AudioActivity";

	private TextView timeTotalView;
	private ImageButton playButton;
	private ImageButton pauseButton;
	private ImageView backgroundImage;

	/**
	 * Set in onRetainNonConfigurationInstance and cleared again in onPause.
	 */
	private boolean isRetainingConfig;
	/**
	 * Refresh action item, or null before the options menu exists or when the refresh action was
	 * removed; showExpandingProgress uses null to defer its spinner.
	 */
	private MenuItem refreshMenuItem;
	/**
	 * Track info dialog state, carried across recreation through the instance-state bundle.
	 */
	boolean showingTrackInfo;
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;

	private View trackInfoView;

	/**
	 * The activity's own playlist; the service can hold a different object, which is matched with
	 * isSamePlaylist rather than identity.
	 */
	Playlist playlist;

	/**
	 * Bound player service; null before the connection is made and after onDestroy, so each use
	 * checks it first.
	 */
	AudioService audioService;

	AudioCacheService cacheService;

	private Toast toast = null;
	/**
	 * bindService sets bindRequested; onStart binds only when both flags are false, and onStop
	 * unbinds if either is set and clears both.
	 */
	boolean serviceBound = false;
	private boolean bindRequested = false;

	/**
	 * Created and registered in onStart, unregistered and nulled in onStop, so a restart registers
	 * fresh instances.
	 */
	private Audio87506$AudioServiceReceiver audioReceiver;
	private Audio87506$PlaylistManagerReceiver playlistReceiver;
	private Audio87506$SetRingtoneReceiver ringtoneReceiver;
	private Audio87506$AudioCacheServiceReceiver cacheReceiver;

	/**
	 * Feature switches, all true here; they decide both which entries onCreateContextMenu adds and
	 * whether onContextItemSelected acts on them.
	 */
	private boolean ringtoneMenuEnabled = true;
	private boolean notificationMenuEnabled = true;
	private boolean alarmMenuEnabled = true;
	private boolean shareTrackEnabled = true;
	private boolean shareMenuEnabled = true;

	/**
	 * Cancelled with interruption and dropped in onStop.
	 */
	private AsyncTask pendingTask;

	/**
	 * When true, the next refreshList with a bound service may start track 0, then clears the
	 * flag.
	 */
	boolean needsSelectionRestore;

	/**
	 * playlistExpandable routes loading through the playlist manager; progressPending remembers a
	 * spinner requested before the menu existed; needRefreshAction keeps the refresh item in the
	 * menu.
	 */
	private boolean playlistExpandable;
	private boolean progressPending;
	private boolean needRefreshAction;

	/**
	 * ListView state restored once in onResume and then dropped.
	 */
	private Parcelable listState;
	/**
	 * Offset between list rows and playlist indexes: added in onListItemClick and the context menu
	 * code, subtracted for setSelection.
	 */
	private int listOffset;

	/**
	 * Item whose metadata the progress dialog loads; saved in the bundle so a recreated activity
	 * can reload it.
	 */
	AudioItem trackInfoItem;
	TrackInfoTask loadTask;

	/**
	 * seekBar and timeCurrentView are also driven by the broadcast receiver; onStop nulls seekBar
	 * so it is looked up again.
	 */
	SeekBar seekBar;
	ExpandTask infoTask;
    /**
     * Last text passed to setTrackTitle, compared with the no_track string by the receiver and
     * saved in the bundle.
     */
    String statusText;
	TextView timeCurrentView;

	private TextView trackTitleView;
	boolean serviceActive;
    boolean isLoading = false;

	/**
	 * Posts error runnables from onPrepareDialog so they run after that callback returns.
	 */
	private final Handler handler = new Handler();

	private int displayRotation = -1;
	// ------------------ Connection to PLAYER Service

	private ServiceConnection audioConnection = new Audio87506ServiceConnection(this);
	/**
	 * Connects to the cache service; bound in each onStart and unbound in each onStop.
	 */
	private ServiceConnection cacheConnection = new Audio87506CacheConnection(this);

	/**
	 * Started when playback is paused and stopped, with the time view set visible, on the other
	 * states; stopped again in onDestroy.
	 */
	ProgressTicker2 positionTicker = new ProgressTicker2(new Audio87506PositionTickerListener(this));

	/**
	 * Posted on the seek bar with a 1000 ms delay by updateSeekBar while the service is playing.
	 */
	Runnable progressUpdater = new Audio87506ProgressUpdaterRunnable(this);

	static String formatTime(int position)
	{
		return TimeFormatter.format(position);
	}

    /**
     * Builds "title (album, year, artist)" skipping empty parts, appends the URI when
     * shouldShareUri, and wraps the result in the listening_to string. Example: title "A", no
     * album, year "2001", artist "B" gives "A (2001, B)". Without a title only the URI is used.
     */
    private String buildTrackLabel(AudioItem currentItem)
    {
        String trackLabel = "";
        String trackTitle = currentItem != null ? currentItem.getTitle() : null;
        if (trackTitle != null && trackTitle.length() > 0)
        {
            trackLabel = currentItem.getTitle();
            String album = currentItem.getAlbum();
            String year = currentItem.getYear();
            String artist = currentItem.getArtist();

            final boolean hasAlbum = album != null && album.length() > 0;
            final boolean hasYear = year != null && year.length() > 0;
            final boolean hasArtist = artist != null && artist.length() > 0;

            if (hasAlbum || hasYear || hasArtist)
            {
                trackLabel += " (";
                if (hasAlbum)
                {
                    trackLabel += album;
                    if (hasYear)
                    {
                        trackLabel += ", " + year;
                    }
                    if (hasArtist)
                    {
                        trackLabel += ", " + artist;
                    }
                }
                else if (hasYear)
                {
                    trackLabel += year;
                    if (hasArtist)
                    {
                        trackLabel += ", " + artist;
                    }
                }
                else if (hasArtist)
                {
                    trackLabel += artist;
                }
                trackLabel += ")";
            }
            // The URI is appended with one separating space, since the title part is non-empty
            // here.
            if (currentItem.shouldShareUri())
            {
                if (trackLabel.length() > 0)
                {
                    trackLabel += " ";
                }
                trackLabel += currentItem.getUri();
            }
        }
        else
        {
            // No title: the item's URI stands in for the label; with a null item the label stays
            // empty but is still wrapped.
            String fileName = currentItem != null ? currentItem.getUri() : null;
            if (fileName != null && fileName.length() > 0)
            {

                trackLabel = currentItem.getUri();
            }
        }
        trackLabel = getString(R.string.listening_to, trackLabel);
        return trackLabel;
    }

    /**
     * Checks in order that external storage is mounted, a playlist exists, the position is valid,
     * the item is not a live stream and, for ringtones, that the device has a phone; each failure
     * shows its own toast. Only when every check passes is SetRingtoneService started with the
     * item, the playlist folder and the type.
     */
    private void setAsSound(int position, int soundType)
    {
        boolean sdCardAvailable = false;
        String sdCardState = Environment.getExternalStorageState();
        sdCardAvailable = Environment.MEDIA_MOUNTED.equals(sdCardState);

        if (sdCardAvailable)
        {
            if (this.playlist != null)
            {
                AudioItem currentItem = null;
                if (this.playlist.isValidIndex(position))
                {
                    currentItem = this.playlist.getItem(position);
                }

                if (currentItem != null)
                {
                    if (currentItem.getSource().isLiveStream())
                    {
                        Toast.makeText(this, this.getString(R.string.unable_to_set_live_stream, getSoundTypeName(soundType)), Toast.LENGTH_LONG).show();
                    }
                    // Can't set a ringtone in this case.
                    else if (!isNonGsmPhone() && soundType == RingtoneManager.TYPE_RINGTONE)
                    {
                        // Reached only for ringtone requests on a device whose telephony manager
                        // reports PHONE_TYPE_NONE.
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        Intent intent = new Intent(this, SetRingtoneService.class);
                        intent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.AUDIO_ITEM", currentItem);
                        String audioFolder = this.playlist.getFolder();
                        intent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.AUDIO_FOLDER", audioFolder);
                        intent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_TYPE", soundType);
                        this.startService(intent);
                    }
                }
                else
                {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            }
            else
            {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            Toast.makeText(
                this,
                this.getString(R.string.unable_to_set_no_external_storage, getSoundTypeName(soundType)),
                Toast.LENGTH_LONG).show();
        }
    }

	/**
	 * Asks the playlist manager to load the saved playlist file. onCreate passes DAY_IN_MILLIS, or
	 * 0 when recreated while track info was showing or being fetched; onRestart passes
	 * DAY_IN_MILLIS. The answer returns as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED.
	 */
	private void loadPlaylist(long maxOldAge)
	{
		Intent i = new Intent("com.dalsaDex.Quran.mp3.full.Audio87506.PlaylistManager.action.LOAD", null, this, Audio87506_PlaylistManager.class);

		i.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", PLAYLIST_FILE_NAME);
		i.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.MAX_AGE_MILLISECS", maxOldAge);

		startService(i);

	}

	/**
	 * Creates the adapter on first use and otherwise swaps the current playlist into the existing
	 * one, then restores the scroll position stored by savePosition.
	 */
	private void refreshList(ListView listView)
	{
		if (listView == null)
			return;

		if (this.getListAdapter() == null)
		{
			this.setListAdapter(new PlaylistAdapter(this, this.playlist, R.layout.audio_list_row_audio87506));

		}
		else
		{
			PlaylistAdapter adapter = (PlaylistAdapter) this.getListAdapter();
			if (adapter != null)
			{
				adapter.setPlaylist(this.playlist);
			}
		}

		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		if (settings != null)
		{
			int index = settings.getInt(SP_LIST_INDEX, 0);
			int top = settings.getInt(SP_LIST_TOP, 0);
			// Defaults of row 0 and offset 0 apply when nothing was saved yet.
			this.getListView().setSelectionFromTop(index, top);
		}

		// Consumed once: an idle service starts track 0, a paused one starts track 0 only when it
		// holds a different playlist, and any other state just clears the flag.
		if (this.needsSelectionRestore && this.playlist != null && this.audioService != null)
		{
			boolean serviceHasList = false;
			serviceHasList = this.playlist.isSamePlaylist(this.audioService.getPlaylist());
			if (audioService.isIdle())
			{
				this.playTrack(0);
			}
			else if (audioService.isPaused())
			{
				if (!serviceHasList)
				{
					this.playTrack(0);
				}
			}

			this.needsSelectionRestore = false;
		}

	}

	/**
	 * Static entry point so the receivers can rebind the list.
	 */
	static void bindList(Audio87506 audio, ListView view)
	{
		audio.refreshList(view);
	}

	/**
	 * Any mode other than SHUFFLE shows the shuffle-off icon.
	 */
	void updateShuffleIndicator(PlayMode mode)
	{
		ImageView indicator = (ImageView) this.findViewById(R.id.indicator_shuffle);
		if (indicator != null)
		{
			switch (mode)
			{
				case SEQUENTIAL:
				{
					indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
					break;
				}
				case SHUFFLE:
				{
					indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
					break;
				}
				default:
				{
					indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
					break;
				}
			}
		}
	}

	/**
	 * Applies the mode to both the activity's playlist and the service's, persists it, and updates
	 * the indicator. The service list is reshuffled only when there is no local playlist, or when
	 * hasSameOrder reports that its order differs from this one's.
	 */
	private void setShuffleMode(PlayMode mode, String toastMessage)
	{
		if (this.playlist != null)
		{
			this.playlist.setPlayMode(mode);
			// The local list is reshuffled on every switch to SHUFFLE, even if it was already
			// shuffled.
			if (mode == PlayMode.SHUFFLE)
			{
				this.playlist.shuffle();
			}
		}

        Playlist serviceList = null;
        if (this.audioService != null)
        {
            serviceList = this.audioService.getPlaylist();
        }
        if (serviceList != null)
        {
            serviceList.setPlayMode(mode);
            if (mode == PlayMode.SHUFFLE)
            {
                if (this.playlist != null)
                {
                    if (!serviceList.hasSameOrder(this.playlist))
                    {
                        serviceList.shuffle();
                    }
                }
                else
                {
                    serviceList.shuffle();
                }
            }
        }

		updateShuffleIndicator(mode);

		// Stored as the enum name so getShuffleMode can rebuild it with Enum.valueOf; commit
		// writes synchronously.
		SharedPreferences settings = getSharedPreferences(PLAYLIST_PREFERENCES_NAME, MODE_PRIVATE);
		if (settings != null)
		{
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null)
			{
				editor.putString(PLAYLIST_SHUFFLE_MODE, mode.name());
				editor.commit();
			}
		}
		if (toastMessage != null && toastMessage.length() > 0)
		{
			showToast(toastMessage);
		}

	}

	/**
	 * Any mode other than ALL_TRACKS or ONE_TRACK shows the repeat-off icon.
	 */
	void updateRepeatIndicator(RepeatMode mode)
	{
		ImageView indicator = (ImageView) this.findViewById(R.id.indicator_repeat);
		if (indicator != null)
		{
			switch (mode)
			{
				case OFF:
				{
					indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
					break;
				}
				case ALL_TRACKS:
                {
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
	                break;
                }
                case ONE_TRACK:
				{
					indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
					break;
				}
				default:
				{
					indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
					break;
				}
			}
		}
	}

	/**
	 * Unlike setShuffleMode, this sets the mode on the service itself rather than on the service's
	 * playlist, then on the local list, then persists it.
	 */
	private void setRepeatMode(RepeatMode mode, String toastMessage)
	{
		if (this.audioService != null)
		{
			this.audioService.setRepeatMode(mode);
		}

		if (this.playlist != null)
		{
			this.playlist.setRepeatMode(mode);
		}

		updateRepeatIndicator(mode);

		SharedPreferences settings = getSharedPreferences(PLAYLIST_PREFERENCES_NAME, MODE_PRIVATE);
		if (settings != null)
		{
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null)
			{
				editor.putString(PLAYLIST_REPEAT_MODE, mode.name());
				editor.commit();
			}
		}
		if (toastMessage != null && toastMessage.length() > 0)
		{
			showToast(toastMessage);
		}
	}

	/**
	 * Reuses one Toast, so rapid mode changes replace the text instead of queueing several toasts.
	 */
	private void showToast(String message)
	{
		if (message != null && message.length() > 0)
		{
			if (this.toast == null)
			{
				this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (this.toast != null)
			{
				this.toast.setText(message);
				this.toast.show();
			}
		}
	}

	/**
	 * Play and pause are shown alternately: pause only when playing and the service holds this
	 * playlist. Both views are looked up once and cached.
	 */
	private void updatePlayPauseButtons(boolean playing) {
        boolean usePause = (playing && isPlayingThisPlaylist());

        if (this.playButton == null) {
            this.playButton = (ImageButton) this.findViewById(R.id.play);

        }
        if (this.playButton != null) {
            if (usePause) {
                this.playButton.setVisibility(View.GONE);
            } else {
                this.playButton.setVisibility(View.VISIBLE);
            }
        }

        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton) this.findViewById(R.id.pause);
        }
        if (this.pauseButton != null) {
            if (usePause) {
                this.pauseButton.setVisibility(View.VISIBLE);
            } else {
                this.pauseButton.setVisibility(View.GONE);
            }
        }
    }

	static boolean access$3200()
	{
		return true;
	}

	/**
	 * True only when the cache service is bound, the location is non-empty and a file exists at
	 * the cache service's path for it.
	 */
	static boolean isCached(Audio87506 audio, String location)
	{
		return audio.cacheService != null && location != null && location.length() > 0
				&& new File(audio.cacheService.getPath(location)).exists();
	}

	/**
	 * Moves the local cursor, then, if the adapter has an item there and the service is bound,
	 * hands the playlist to the service and starts its play action for that index. getListAdapter
	 * is used without a null check, so the adapter must already be set.
	 */
	void playTrack(int position)
	{

		if (this.playlist != null)
		{
			this.playlist.setCurrentIndex(position);
		}
		AudioItem trackItem = (AudioItem) this.getListAdapter().getItem(position);

		if (trackItem != null && this.audioService != null)
		{
			this.audioService.setPlaylist(this.playlist);
			this.audioService.update();
			this.audioService.setAutoPlay(false);

			Intent i = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			i.putExtra("com.dalsaDex.Quran.mp3.full.extra.TRACK_INDEX", position);
			startService(i);
			// updateSeekBar only refreshes the title while this view is null, so clearing it makes
			// the next update show the new track's title.
			this.trackTitleView = null;
			// If the service is not yet bound, it is bound with the same intent; otherwise the
			// seek bar is synced right away.
			if (!this.serviceBound) {
				this.bindRequested = true;
				this.bindService(i, this.audioConnection, Context.BIND_AUTO_CREATE);
			} else {
				this.updateSeekBar();
			}
		}
	}

	// Hands the given playlist to the player service, keeping the service's current track selected.
	static void syncServicePlaylist(Audio87506 audio, Playlist playlist)
	{
		// Does nothing until the service is bound and a playlist is given.
		if (audio.audioService != null && playlist != null)
		{
			Playlist serviceList = audio.audioService.getPlaylist();
			if (serviceList != null)
			{
				Playlist.prepare();
				// When the service holds a list other than this activity's, the new playlist takes
				// over only if isSamePlaylist matches. Its current index is then moved to the service's
				// current item.
				if (!serviceList.equals(audio.playlist))
				{
					if (!serviceList.isSamePlaylist(playlist))
					{
						return;
					}
					int savedIndex = serviceList.getCurrentIndex();
					// A stale index is recomputed, first by item identity and then by location.
					// Stale means -1, or pointing at an item other than the one the service plays.
					// A result of -1 leaves the playlist's index unchanged, because isValidIndex
					// rejects it.
					if (savedIndex == -1
							|| !AudioItem.isSameItem(serviceList.getItem(savedIndex), audio.audioService.getCurrentItem()))
					{
						AudioItem currItem = audio.audioService.getCurrentItem();
						if (currItem != null)
						{
							savedIndex = playlist.indexOf(currItem);
							if (savedIndex == -1)
							{
								savedIndex = playlist.indexOfUri(currItem.getUri());
							}
						}
						else
						{
							savedIndex = -1;
						}
					}
					if (playlist.isValidIndex(savedIndex))
					{
						playlist.setCurrentIndex(savedIndex);
					}
				}
				// The player state is copied from the service in both cases, including when the
				// service already holds this activity's playlist object.
				playlist.setPlayerState(audio.audioService.getState());
			}
			// Also reached when the service has no playlist yet, so the new list is installed
			// without any index alignment.
			audio.audioService.setPlaylist(playlist);
			audio.audioService.update();
		}
	}

	/**
	 * Static bridge used by the receivers.
	 */
	static void updatePlayPause(Audio87506 audio, boolean playing)
	{
		audio.updatePlayPauseButtons(playing);
	}

	/**
	 * Looks the total-time view up on first use and caches it; a missing view makes this a no-op.
	 */
	private void setTimeTotal(String text) {

		if (this.timeTotalView == null) {

			// Get the total time text view.
			this.timeTotalView = (TextView) this.findViewById(R.id.time_total);
		}

		if (this.timeTotalView != null) {

			this.timeTotalView.setText(text);
		}

	}

	static boolean access$3900()
	{
		return false;
	}

	/**
	 * Same lazy lookup as setTimeTotal; the receiver and updateSeekBar both write through here.
	 */
	void setTimeCurrent(String text)
	{
		if (this.timeCurrentView == null)
		{
			this.timeCurrentView = (TextView) this.findViewById(R.id.time_current);
		}
		if (this.timeCurrentView != null)
		{
			this.timeCurrentView.setText(text);

		}
	}

	static boolean access$4200()
	{
		return true;
	}

	/**
	 * Static helpers used from listener classes: each clears one activity field and returns the
	 * cleared value.
	 */
	static AudioItem clearPendingTrackInfoItem(Audio87506 audio)
	{
		audio.trackInfoItem = null;
		return null;
	}

	/**
	 * statusText is updated even when the view is missing, so the text still reaches
	 * onSaveInstanceState.
	 */
	final void setTrackTitle(String text) {
		this.statusText = text;
		if (this.trackTitleView == null) {
			this.trackTitleView = (TextView) this.findViewById(R.id.track_title);
		}
		if (this.trackTitleView != null) {
			this.trackTitleView.setText(text);
		}
	}

	static boolean access$4600()
	{
		return false;
	}

	static int resetTrackInfoScrollY(Audio87506 audio)
	{
		audio.trackInfoScrollY = 0;
		return 0;
	}

	/**
	 * Builds a named playlist with source and current modes but without calling setTracks,
	 * publishes it as the manager's current playlist, and asks the manager to fill it from the
	 * four track resource arrays and save afterwards. The result returns as PLAYLIST_EXPANDED or
	 * ERROR, whose handler hides the spinner started here. A null build keeps the existing
	 * playlist and refreshes the list.
	 */
	final void expandPlaylist()
	{

		Intent i = new Intent("com.dalsaDex.Quran.mp3.full.Audio87506.PlaylistManager.action.EXPAND", null, this.getApplicationContext(), Audio87506_PlaylistManager.class);

		Playlist expandList = new PlaylistExpander(this).setName("Audio87506/playlist_515636_530702_87506").setSource(PlaylistSource.AUTOMATIC).setPlayMode(getShuffleMode())
				.setRepeatMode(getRepeatMode()).setOwner(this.getClass().getName()).build();

		if (expandList != null)
		{
			// Published before the request is sent, alongside the resource ids the manager reads.
			Audio87506_PlaylistManager.setCurrentPlaylist(expandList);

			i.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILES_RES_ID", R.array.Audio87506_track_files);
			i.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio87506_track_titles);
			i.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio87506_track_descriptions);
			i.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio87506_track_types);

			i.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", PLAYLIST_FILE_NAME);

			i.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);

			this.startService(i);

			showExpandingProgress();
		}
		else
		{
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			refreshList(this.getListView());
		}
	}

	static TrackInfoTask clearTrackInfoTask(Audio87506 audio)
	{
		audio.loadTask = null;
		return null;
	}

	/**
	 * Reads the persisted enum name with OFF as the default. Enum.valueOf either returns a
	 * constant or throws, so with a preferences object the result is never null and the fallback
	 * chain only runs if getSharedPreferences returns null.
	 */
	final RepeatMode getRepeatMode()
	{
		RepeatMode mode = null;

		final SharedPreferences settings = this.getSharedPreferences(PLAYLIST_PREFERENCES_NAME, MODE_PRIVATE);
		if (settings != null)
		{
            String name = settings.getString(PLAYLIST_REPEAT_MODE, RepeatMode.OFF.name());
            mode = Enum.valueOf(RepeatMode.class, name);
        }

		if (mode == null)
		{
			if (this.playlist != null)
			{
				mode = this.playlist.getRepeatMode();

			}
			else if (this.audioService != null)
			{
				mode = this.audioService.getRepeatMode();
			}
			else
			{
				mode = RepeatMode.OFF;
			}
		}

		return mode;
	}

	/**
	 * Same scheme as getRepeatMode, with SEQUENTIAL as the default and last fallback.
	 */
	final PlayMode getShuffleMode()
	{
		PlayMode mode = null;

		final SharedPreferences settings = this.getSharedPreferences(PLAYLIST_PREFERENCES_NAME, MODE_PRIVATE);
		if (settings != null)
		{
            String name = settings.getString(PLAYLIST_SHUFFLE_MODE, PlayMode.SEQUENTIAL.name());
            mode = Enum.valueOf(PlayMode.class, name);
		}

		if (mode == null) {
			if (this.playlist != null) {
				mode = this.playlist.getPlayMode();

			} else if (this.audioService != null) {
				mode = this.audioService.getPlayMode();
			} else {
				mode = PlayMode.SEQUENTIAL;
			}
		}

		return mode;
	}

	/**
	 * Stores the first visible row and its top pixel offset (0 when the list has no children) for
	 * refreshList, plus the playlist's player state name and current index.
	 */
	private void savePosition()
	{
		int index = this.getListView().getFirstVisiblePosition();
		View firstVisibleView = this.getListView().getChildAt(0);
		int top = firstVisibleView == null ? 0 : firstVisibleView.getTop();

		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		if (settings != null)
		{
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null)
			{
				editor.putInt(SP_LIST_INDEX, index);
				editor.putInt(SP_LIST_TOP, top);

				if (this.playlist != null)
				{
					editor.putString(PLAYER_STATE, this.playlist.getPlayerState().name());
					editor.putInt(CURRENT_TRACK_INDEX, this.playlist.getCurrentIndex());
				}

				editor.commit();
			}
		}
	}

	static void setCurrentTime(Audio87506 audio, String text)
	{
		audio.setTimeCurrent(text);
	}

	/**
	 * Gates all service broadcasts and the pause button. True only when the service's playlist
	 * is the same playlist as this one (isSamePlaylist).
	 */
	final boolean isPlayingThisPlaylist()
	{
		return (this.audioService != null && this.playlist != null && this.playlist.isSamePlaylist(this.audioService.getPlaylist()));
	}

	/**
	 * Same ticker stop and visibility reset the receiver performs for non-paused states.
	 */
	static void stopBlinking(Audio87506 audio)
	{
		if (audio.positionTicker != null && audio.timeCurrentView != null)
		{
			audio.positionTicker.stop();
			audio.timeCurrentView.setVisibility(View.VISIBLE);
		}
	}

	// True unless a telephony manager reports that the device has no phone.
	private boolean isNonGsmPhone()
	{
		boolean rval = true;

		TelephonyManager telMan = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

		// A missing TelephonyManager counts as having a phone.
		if (telMan != null && telMan.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE)
		{
			rval = false;
		}
		else
		{
			rval = true;
		}
		return rval;
	}

	/**
	 * Resets the position display to zero, looking the seek bar up again if onStop cleared it.
	 */
	static void resetSeekBar(Audio87506 audio)
	{
		if (audio.seekBar == null)
		{
			audio.seekBar = (SeekBar) audio.findViewById(R.id.seekbar);
		}
		if (audio.seekBar != null)
		{
			audio.seekBar.setProgress(0);
		}
		audio.setTimeCurrent("0:00");
	}

	static void startBlinking(Audio87506 audio)
	{
		if (audio.positionTicker != null)
		{
			audio.positionTicker.start();
		}
	}

	/**
	 * Both modes are read from preferences, not from the playlist or the service.
	 */
	static void updateIndicators(Audio87506 audio)
	{
		audio.updateShuffleIndicator(audio.getShuffleMode());
		audio.updateRepeatIndicator(audio.getRepeatMode());
	}

	static void playFirstTrack(Audio87506 audio)
	{
		audio.playTrack(0);
	}

	static boolean clearPendingSelectionRestore(Audio87506 audio)
	{
		audio.needsSelectionRestore = false;
		return false;
	}

	static ExpandTask clearExpandTask(Audio87506 audio)
	{
		audio.infoTask = null;
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Hooks run before the superclass finishes the activity.
	 */
	@Override
	public void onBackPressed()
	{
		ActivityHooks.onBackPressed(this);
		super.onBackPressed();
	}

	// Respond to clicks on the playback buttons and the shuffle and repeat indicators.
	@Override
	public void onClick(View view)
	{
		if (view != null)
		{
			int viewId = view.getId();
			// Play hands over the local playlist and starts its current index, or 0 without a
			// playlist; with no bound service nothing happens.
			if (viewId == R.id.play)
			{
				if (this.audioService != null)
				{
					this.audioService.setPlaylist(this.playlist);
					this.audioService.update();

					Intent i = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					int index = this.playlist != null ? this.playlist.getCurrentIndex() : 0;
					i.putExtra("com.dalsaDex.Quran.mp3.full.extra.TRACK_INDEX", index);
					i.putExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", DEFAULT_PLAYER_TYPE);
					startService(i);
				}
			}
			else if (viewId == R.id.pause)
			{
				if (this.audioService != null) {
					Intent i = new Intent(this.audioService.getPauseAction(), null, this,
										  this.audioService.getClass());
					startService(i);
				}
			}
			else if (viewId == R.id.stop)
			{
				if (this.audioService != null)
				{
					Intent i = new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass());
					startService(i);
				}
			}
			else if (viewId == R.id.prev)
			{

				// When the service plays this playlist the service moves; otherwise only the local
				// cursor moves and the list redraws to show the new current row.
				if (this.isPlayingThisPlaylist())
				{
					Intent i = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
					startService(i);

				}
				else if (this.playlist != null)
				{
					this.playlist.previous();
					BaseAdapter adapter = (BaseAdapter)this.getListAdapter();
					if (adapter != null)
					{
						adapter.notifyDataSetChanged();
					}
				}
				else
				{
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}

			}
			else if (viewId == R.id.next)
			{
				if (this.isPlayingThisPlaylist())
				{
                    Intent i = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
                    startService(i);
                 }
				else if (this.playlist != null)
				{
					this.playlist.next(AdvanceReason.MANUAL);
					BaseAdapter adapter = (BaseAdapter) this.getListAdapter();
					if (adapter != null)
					{
						adapter.notifyDataSetChanged();
					}
				}
				else
				{
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}

			}
			else if (viewId == R.id.indicator_shuffle_box)
			{
				// Any mode other than SEQUENTIAL switches back to SEQUENTIAL.
				if (getShuffleMode() == PlayMode.SEQUENTIAL)
				{
					setShuffleMode(PlayMode.SHUFFLE,
							getString(R.string.audio_shuffle_is_on));
				}
				else
				{
					setShuffleMode(PlayMode.SEQUENTIAL,
							getString(R.string.audio_shuffle_is_off));
				}

			}
			else if (viewId == R.id.indicator_repeat_box)
			{
				RepeatMode mode = getRepeatMode();
				// Cycles OFF, then ONE_TRACK, then ALL_TRACKS, then OFF again.
				switch (mode)
				{
					case ALL_TRACKS:
					{
						setRepeatMode(RepeatMode.OFF,
								getString(R.string.repeat_is_off));
						break;
					}
					case OFF:
					{
						setRepeatMode(RepeatMode.ONE_TRACK,
								getString(R.string.repeating_current_song));
						break;
					}
					case ONE_TRACK:
					{
						setRepeatMode(RepeatMode.ALL_TRACKS,
								getString(R.string.repeating_all_songs));
						break;
					}
				}

			}
		}
	}

	// Respond to user selections of items on the context menu.
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item)
	{
		boolean handled = false;

		// onCreateContextMenu uses the row position as the item id; -1 marks an item that is not a
		// playlist row, and listOffset turns the position into a playlist index.
		int index = item.getItemId();
		if (index != -1)
		{
			index += this.listOffset;
			int groupId = item.getGroupId();
			// Group ids match those added in onCreateContextMenu: 1 ringtone, 2 notification, 3
			// alarm, 4 share, 6 track info, 12 save for offline playing. A disabled entry still
			// counts as handled, so the superclass never sees it.
			switch (groupId)
			{
				case 1:
				{
					if (this.ringtoneMenuEnabled)
					{
						this.setAsSound(index, RingtoneManager.TYPE_RINGTONE);
					}
					handled = true;
					break;
				}
				case 2:
				{
					if (this.notificationMenuEnabled)
					{
						this.setAsSound(index, RingtoneManager.TYPE_NOTIFICATION);
					}
					handled = true;
					break;
				}
				case 3:
				{
					if (this.alarmMenuEnabled)
					{
						this.setAsSound(index, RingtoneManager.TYPE_ALARM);
					}
					handled = true;
					break;
				}
				case 4:
				{
					if (this.shareTrackEnabled)
					{

						Intent shareIntent = null;
						AudioItem currentItem = null;
						if (this.playlist != null)
						{
							currentItem = this.playlist.getItem(index);
							if (currentItem != null)
							{
								String displayText = buildTrackLabel(currentItem);
								if (displayText.length() == 0)
								{
									displayText = getString(R.string.listening_to,
										ActionBarHelper.getAppTitle(this, this.themeStyle));
								}

								shareIntent = new Intent(Intent.ACTION_SEND);
								shareIntent.setType("text/plain");
								shareIntent.putExtra(Intent.EXTRA_TEXT, displayText);

							}
							else
							{
								Toast.makeText(this, R.string.error_could_not_get_selected_item,
										Toast.LENGTH_LONG).show();
							}
						}
						else
						{
							Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG)
									.show();
						}

						if (shareIntent != null)
						{
							this.startActivity(shareIntent);
						}
					}
					handled = true;
					break;
				}
				case 6:
				{
					if (this.playlist != null)
					{
						AudioItem currentItem = this.playlist.getItem(index);
						if (currentItem != null)
						{
							currentItem.getSource().isLiveStream();
							// Remembered so onPrepareDialog knows which item's metadata to load
							// when the progress dialog appears.
							this.trackInfoItem = currentItem;
							this.showDialog(DIALOG_GETTING_TRACK_INFO);
						}
					}
					handled = true;
					break;
				}
				// Downloads with autoplay on; group 12 does the same with autoplay off. A bound
				// cache service is called directly, otherwise a DOWNLOAD intent starts it.
				case 11:
				{
					if (this.playlist != null)
					{
						AudioItem currentItem = this.playlist.getItem(index);
						if (currentItem != null && currentItem.isDownloadable()
								&& !currentItem.getSource().isLiveStream())
						{
							if (this.cacheService != null)
							{
								cacheService.download(currentItem.getUri(), false, true);
							}
							else
							{
								Intent i = new Intent("com.dalsaDex.Quran.mp3.full.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);

								i.putExtra("com.dalsaDex.Quran.mp3.full.extra.FROM_URI", currentItem.getUri());
                                i.putExtra("com.dalsaDex.Quran.mp3.full.extra.AUTOPLAY", true);
								startService(i);
							}
						}
					}
					handled = true;
					break;
				}
				case 12:
				{
					if (this.playlist != null)
					{
						AudioItem currentItem = this.playlist.getItem(index);
						if (currentItem != null && currentItem.isDownloadable()
								&& !currentItem.getSource().isLiveStream())
						{
							if (this.cacheService != null)
							{
								cacheService.download(currentItem.getUri(), false, false);
							}
							else
							{
								Intent i = new Intent("com.dalsaDex.Quran.mp3.full.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);

								i.putExtra("com.dalsaDex.Quran.mp3.full.extra.FROM_URI", currentItem.getUri());
                                i.putExtra("com.dalsaDex.Quran.mp3.full.extra.AUTOPLAY", false);
								startService(i);
							}
						}
					}
					handled = true;
					break;
				}
				// Cancelling needs a bound cache service; without one the entry does nothing but
				// still counts as handled.
				case 13:
				{
					if (this.playlist != null)
					{
						if (this.cacheService != null)
						{
							AudioItem currentItem = this.playlist.getItem(index);

							if (currentItem != null)
							{
								cacheService.cancelDownload(currentItem.getUri());
							}
						}
					}
					handled = true;
					break;

				}
				// Groups 14 and 15 both play the row's track.
				case 14: {
					this.playTrack(index);

					handled = true;
					break;
				}
				case 15:
				{
					this.playTrack(index);

					handled = true;
					break;
				}
				case 16:
				{

					// Pause and stop only act when the row is the current track of the same
					// playlist the service holds.
					if (this.audioService != null
							&& this.playlist != null
							&& this.playlist.isSamePlaylist(this.audioService.getPlaylist())
							&& this.playlist.isCurrentIndex(index))
					{
						this.audioService.update();
						this.audioService.setAutoPlay(false);
						Intent i = new Intent(audioService.getPauseAction(), null, this,
								audioService.getClass());
						startService(i);
					}
					handled = true;
					break;
				}
				case 17:
				{
					if (this.audioService != null
							&& this.playlist != null
							&& this.playlist.isSamePlaylist(this.audioService.getPlaylist())
							&& this.playlist.isCurrentIndex(index))
					{
						this.audioService.update();
						this.audioService.setAutoPlay(false);
						Intent i = new Intent(audioService.getStopAction(), null, this,
								audioService.getClass());
						startService(i);
					}
					handled = true;
					break;
				}
				case 18:
				{
					// Resets the stored progress of the row's URI to 0 in the cache service; if
					// the row is the track now playing in this playlist, the player also seeks to
					// 0. The list redraws only when something was reset.
					if (this.audioService != null && this.playlist != null)
					{
						boolean isSameTrack = false;
						boolean cacheUpdated = false;
						if (this.playlist.isSamePlaylist(this.audioService.getPlaylist()))
						{
							isSameTrack = this.playlist.isCurrentIndex(index);
							if (isSameTrack)
							{
								this.audioService.update();
								this.audioService.setAutoPlay(false);
                                this.audioService.seekTo(0);
								if (this.cacheService != null)
								{
									this.cacheService.setProgress(playlist.getUriAt(index), 0);
								}
								cacheUpdated = true;
							}
							else
							{
								if (this.cacheService != null)
								{
									this.cacheService.setProgress(playlist.getUriAt(index), 0);
									cacheUpdated = true;
								}
							}
						}
						else
						{
							if (this.cacheService != null)
							{
								this.cacheService.setProgress(playlist.getUriAt(index), 0);
								cacheUpdated = true;
							}
						}

						if (cacheUpdated)
						{
							BaseAdapter adapter = (BaseAdapter) this.getListAdapter();
							if (adapter != null)
							{
								adapter.notifyDataSetChanged();
							}
						}

					}
					handled = true;
					break;
				}
				case 19:
				{
					if (this.playlist != null)
					{
						AudioItem currentItem = this.playlist.getItem(index);

						if (currentItem != null)
						{
							if (cacheService != null)
							{
								cacheService.deleteItem(currentItem.getUri());
							}

							else
							{
								Intent i = new Intent("com.dalsaDex.Quran.mp3.full.AudioCache.action.DELETE", null, this.getApplicationContext(), AudioCacheService.class);

								i.putExtra("com.dalsaDex.Quran.mp3.full.extra.FROM_URI", currentItem.getUri());

								startService(i);
							}

						}

					}
					handled = true;
					break;
				}
			}
		}
		// Only unknown groups or a -1 item id reach the superclass.
		if (!handled)
		{
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}

	// Initialize the UI.
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.audio_list);

		ViewStub stub = (ViewStub) this.findViewById(R.id.music_controls);
		if (stub != null)
		{
			stub.setLayoutResource(R.layout.music_controls);
			// View.NO_ID keeps the layout's own id on the inflated controls.
			stub.setInflatedId(-1);
			View stubView = stub.inflate();
			if (stubView == null) {
				stub.setVisibility(View.GONE);
			}
			else
			{
				TextView trackText = (TextView) stubView.findViewById(R.id.track_title);
				if (trackText != null)
				{
					try
					{
						// An unparsable color throws IllegalArgumentException and the default text
						// color stays.
						int textColor = ColorParser.parse("#bebebe");
						trackText.setTextColor(textColor);
					}
					catch(IllegalArgumentException iae)
					{
						//nothing to do
					}
				}
			}
		}

		// Set the action listeners for the buttons.
		if (this.playButton == null)
		{
			this.playButton = (ImageButton) this.findViewById(R.id.play);
		}
		if (this.playButton != null)
		{
			this.playButton.setOnClickListener(this);
		}

		if (this.pauseButton == null)
		{
			this.pauseButton = (ImageButton) this.findViewById(R.id.pause);
		}
		if (this.pauseButton != null)
		{
			this.pauseButton.setOnClickListener(this);
		}
		ImageButton button = (ImageButton) this.findViewById(R.id.prev);
		if (button != null)
		{
			button.setOnClickListener(this);
		}
		button = (ImageButton) this.findViewById(R.id.next);
		if (button != null)
		{
			button.setOnClickListener(this);
		}

		View indicator = (View) this.findViewById(R.id.indicator_shuffle_box);
		if (indicator != null)
		{
			indicator.setOnClickListener(this);
		}
		indicator = (View) this.findViewById(R.id.indicator_repeat_box);
		if (indicator != null)
		{
			indicator.setOnClickListener(this);
		}

		if (this.themeStyle == -1)
		{
			this.themeStyle = ActionBarHelper.getThemeStyle((Context) this);
		}

		ActionBar actionBar = this.getSupportActionBar();
		if (actionBar != null)
		{

			ActionBarHelper.setupActionBar(actionBar, false,
					themeHelper.shouldUseHomeAsUp(this, "classic"));
			ActionBarHelper.applyTheme(this, actionBar,
					this.themeStyle);
		}

		ListView listView = this.getListView();
		registerForContextMenu(listView);

		View frostingView = this.findViewById(R.id.background_frosting);
		if (frostingView != null)
		{
			// ARGB color with alpha 0x7f, so the frosting is about half opaque.
			frostingView.setBackgroundColor(0x7f333333);
		}

		// Set when the activity is recreated while track info was being fetched; it forces a fresh
		// playlist load below.
		boolean shouldRefreshList = false;
		if (savedInstanceState != null)
		{
			this.showingTrackInfo = savedInstanceState.getBoolean(SHOWING_TRACK_INFO);

			this.trackInfoItem = (AudioItem) savedInstanceState.getParcelable(GETTING_TRACK_INFO);
			if (this.trackInfoItem != null)
			{
				shouldRefreshList = true;
			}

			this.trackInfoTitle = savedInstanceState.getString(TRACK_INFO_TITLE);
			this.trackInfoAlbum = savedInstanceState.getString(TRACK_INFO_ALBUM);
			this.trackInfoArtist = savedInstanceState.getString(TRACK_INFO_ARTIST);
			this.trackInfoYear = savedInstanceState.getString(TRACK_INFO_YEAR);
			this.trackInfoShoutcast = savedInstanceState.getString(TRACK_INFO_SHOUTCAST);
			this.trackInfoDescription = savedInstanceState.getString(TRACK_INFO_DESCRIPTION);
			this.trackInfoScrollY = savedInstanceState.getInt(TRACK_INFO_SCROLL_Y, 0);

            this.statusText = savedInstanceState.getString(STATUS_TEXT);

            // Only a saved non-null title is restored; otherwise the layout's default text stays.
            if (this.statusText != null)
            {
                this.setTrackTitle(this.statusText);
            }

            this.progressPending = savedInstanceState.getBoolean(START_PROGRESS_ON_ACTION_READY);
            this.needRefreshAction = savedInstanceState.getBoolean(NEED_REFRESH_ACTION);
            this.playlistExpandable = savedInstanceState.getBoolean(PLAYLIST_CAN_EXPAND);
        }

		this.needsSelectionRestore = false;
		// If the manager is already busy, no second request is sent: the pending PLAYLIST_*
		// broadcast will fill the list, and the spinner is shown only during an expansion.
		if (Audio87506_PlaylistManager.isLoadingOrExpanding(this))
		{
			// First launch while the manager is busy: work out expandability here, since there is
			// no bundle to restore it from.
			if (savedInstanceState == null)
			{
				this.playlistExpandable = Playlist.isExpandable(this,
						R.array.Audio87506_track_types, R.array.Audio87506_track_files);
				this.needRefreshAction = this.playlistExpandable;
			}
			if (Audio87506_PlaylistManager.isExpanding(this))
			{
				this.showExpandingProgress();
			}
		}
		else
		{
			this.playlistExpandable = Playlist.isExpandable(this,
					R.array.Audio87506_track_types, R.array.Audio87506_track_files);

			if (this.playlistExpandable)
			{
				this.needRefreshAction = true;
				// A day-old saved list is accepted normally; 0 is passed when track info was
				// showing or being fetched.
				long maxOldAge = DateUtils.DAY_IN_MILLIS;
				if (this.showingTrackInfo)
				{
					maxOldAge = 0L;
				}
				else if (shouldRefreshList)
				{
					maxOldAge = 0;
				}
				this.loadPlaylist(maxOldAge);
			}
			else
			{
				// Non-expandable lists are built straight from the resource arrays and shown at
				// once, without the playlist manager.
				this.playlist = new PlaylistExpander(this).
						setName("Audio87506/playlist_515636_530702_87506")
						.setTracks(this, R.array.Audio87506_track_files,
								R.array.Audio87506_track_titles,
								R.array.Audio87506_track_descriptions,
								R.array.Audio87506_track_types)
						.setSource(PlaylistSource.AUTOMATIC).setPlayMode(getShuffleMode())
						.setRepeatMode(getRepeatMode()).setOwner(this.getClass().getName()).build();

				this.refreshList(listView);

			}
		}

		// Volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		LinearLayout frameLayout = (LinearLayout) this.findViewById(R.id.contentLayout);
		ActivityHooks.onCreate(this, frameLayout);

		ScreenHelper.init(this);

		WindowManager windowManager = (WindowManager)this.getSystemService(WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		if (display != null)
		{
			this.displayRotation = display.getRotation();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, view, menuInfo);

		// The list view is the only view registered for the context menu, so menuInfo is the
		// adapter's info.
		AdapterView.AdapterContextMenuInfo adapterInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;

		// Each entry carries the row position as its id and its action as the group id;
		// onContextItemSelected adds listOffset again.
		int index = adapterInfo.position + this.listOffset;

		if (this.playlist != null && this.playlist.isValidIndex(index))
		{
			AudioItem item = this.playlist.getItem(index);

			if (item != null)
			{
				menu.setHeaderTitle(item.getTitle());

				menu.add(6, adapterInfo.position, 0,
						R.string.audio_context_menu_track_info);

			}
			else
			{
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			// The ringtone entry appears only on devices that have a phone.
			if (this.ringtoneMenuEnabled && this.isNonGsmPhone())
			{
				menu.add(1, adapterInfo.position, 0,
						R.string.audio_context_menu_ringtone);
			}
			if (this.notificationMenuEnabled)
			{
				menu.add(2, adapterInfo.position, 0,
						R.string.audio_context_menu_notification_sound);
			}
			if (this.alarmMenuEnabled)
			{
				menu.add(3, adapterInfo.position, 0,
						R.string.audio_context_menu_alarm_sound);
			}
			if (this.shareTrackEnabled)
			{
				menu.add(4, adapterInfo.position, 0, R.string.audio_context_menu_share);
			}
			// Download is offered only for downloadable items that are not live streams.
			if (item != null && item.isDownloadable() && !item.getSource().isLiveStream())
			{
				menu.add(12, adapterInfo.position, 0, R.string.audio_context_menu_download);
			}

		}

	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dlg = null;

		// showDialog creates each dialog once per id through here; content that changes per
		// showing is filled in onPrepareDialog.
		switch (id)
		{
			case DIALOG_ABOUT:
			{
				dlg = AboutDialogs.createAboutDialog(this);
				break;
			}
			case DIALOG_TRACK_INFO:
			{
				LayoutInflater factory = LayoutInflater.from(this);
				this.trackInfoView = factory.inflate(R.layout.audio_track_info, null);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.track_info_dialog_title);
				builder.setView(this.trackInfoView);
				builder.setPositiveButton(android.R.string.ok, new Audio87506TrackInfoOkListener(this));
				builder.setOnCancelListener(new Audio87506TrackInfoCancelListener(this));
				dlg = builder.create();
				break;
			}
			case DIALOG_GETTING_TRACK_INFO:
			{
				dlg = new ProgressDialog(this);
				ProgressDialog pdlg = (ProgressDialog) dlg;
				pdlg.setMessage(this.getString(R.string.getting_track_info));
				pdlg.setIndeterminate(true);
				pdlg.setOnCancelListener(new Audio87506ProgressCancelListener(this));
				break;
			}
			default:
			{
				dlg = super.onCreateDialog(id);
				break;
			}
		}

		return dlg;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = this.getSupportMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);

		if (this.shareMenuEnabled)
		{
			MenuItem shareItem = menu.findItem(R.id.share);
			if (shareItem != null)
			{
				ShareActionProvider provider = (ShareActionProvider) shareItem
						.getActionProvider();
				if (provider != null)
				{
					// The share action provider is built with the share intent as it stands when
					// the menu is created.
					provider.setShareHistoryFileName("share_history.xml");
					Intent intent = createShareIntent();
					provider.setShareIntent(intent);
				}
			}
		}
		else
		{
			menu.removeItem(R.id.share);
		}

		inflater.inflate(R.menu.default_options_menu, menu);

		// When the refresh item exists, a spinner deferred by showExpandingProgress is applied
		// now; otherwise the item is removed.
		if (this.needRefreshAction)
		{
			this.refreshMenuItem = menu.findItem(R.id.refresh);
			if (this.progressPending)
			{
				this.showExpandingProgress();
			}
		}
		else
		{
			this.refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}

		return super.onCreateOptionsMenu(menu);
	}

	// Cleanup
	@Override
	protected void onDestroy()
	{
		ActivityHooks.onDestroy(this);
		super.onDestroy();
		// Stops the position ticker so it no longer acts on this activity.
		positionTicker.stop();

		AudioService player = this.audioService;
		// An in-flight metadata task is cancelled with interruption before its fields are cleared.
		if (this.loadTask != null)
		{
			this.loadTask.cancel(true);
			this.loadTask = null;
		}

		this.trackInfoItem = null;
		this.audioService = null;

		if (this.backgroundImage != null)
		{
			this.backgroundImage.setImageDrawable(null);
			this.backgroundImage.setBackgroundDrawable(null);
			this.backgroundImage = null;
		}

	}

	// Respond to clicks on the items in the list of audio items by playing the
	// selected item.
	@Override
	protected void onListItemClick(ListView list, View view, int position, long id)
	{
		// Rows whose playlist index would be negative are ignored.
		int index = position + this.listOffset;
		if (index >= 0)
		{
			this.playTrack(index);
		}

		super.onListItemClick(list, view, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = false;
		boolean handledByActivity = true;
		int id = item.getItemId();
		switch (id)
		{
			case R.id.goto_current_track:
			{
				// Scrolls only when the service plays this playlist and has a current index;
				// otherwise a toast says there is none.
				if (this.isPlayingThisPlaylist() && this.playlist.getCurrentIndex() != -1)
				{
					this.getListView().setSelection(this.playlist.getCurrentIndex() - this.listOffset);
					handled = true;
					break;
				}
				Toast toast = Toast.makeText(this, R.string.no_current_track,
						Toast.LENGTH_LONG);
				toast.show();
				handled = true;
				break;
			}
			// handled stays false for the shuffle items, so they are still offered to
			// ActionBarHelper and the superclass.
			case R.id.shuffle_mode_on:
			{
				setShuffleMode(PlayMode.SHUFFLE, null);
				break;
			}
			case R.id.shuffle_mode_off:
			{
				setShuffleMode(PlayMode.SEQUENTIAL, null);
				break;
			}
			case R.id.repeat_mode_off:
			{
				// Repeat items act only with a playlist; without one they fall through to
				// ActionBarHelper and the superclass.
				if (this.playlist != null)
				{
					setRepeatMode(RepeatMode.OFF, null);
					handled = true;
				}
				break;
			}
			case R.id.repeat_mode_all:
			{
				if (this.playlist != null)
				{
					setRepeatMode(RepeatMode.ALL_TRACKS, null);
					handled = true;
				}
				break;
			}
			case R.id.repeat_mode_single:
			{
				if (this.playlist != null)
				{
					setRepeatMode(RepeatMode.ONE_TRACK, null);
					handled = true;
				}
				break;
			}

            case R.id.share:
            {
                Intent intent = createShareIntent();
                this.startActivity(intent);
                handled = true;
                break;
            }
            case R.id.refresh:
            {

                // The scroll position is saved first so refreshList can restore it once the
                // expanded list arrives.
                this.savePosition();
                expandPlaylist();

                handled = true;
                break;

            }

			case R.id.stop:
			{
				if (this.audioService != null)
				{
					Intent i = new Intent(this.audioService.getStopAction(), null, this,
							this.audioService.getClass());
					startService(i);
				}
				handled = true;
				break;
			}

		}

		if (handled)
		{
            handledByActivity = handled;
        }
        else
		{
			if (ActionBarHelper.handleOptionsItem(this, item))
			{
                handledByActivity = true;
            }
            else
			{
				handledByActivity = super.onOptionsItemSelected(item);
			}

		}

		return handledByActivity;
	}

	@Override
	protected void onPause()
	{
		ActivityHooks.onPause(this);
		super.onPause();

		// Persists the scroll position, player state and current index each time the activity
		// leaves the foreground.
		this.savePosition();
        isRetainingConfig = false;
    }

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
		if (id == DIALOG_TRACK_INFO)
		{
            // Each of the five fields is shown with its heading and separator only when non-empty;
            // an empty title shows track_has_no_title instead.
            if (this.showingTrackInfo && this.trackInfoView != null)
			{
				TextView text;
				View heading;
				View line;

				text = (TextView) this.trackInfoView.findViewById(R.id.title_text);
				if (text != null)
				{
					if (this.trackInfoTitle != null && this.trackInfoTitle.length() > 0)
					{
						text.setText(this.trackInfoTitle);
					}
					else
					{
						text.setText(this.getString(R.string.track_has_no_title));
					}
				}

				heading = this.trackInfoView.findViewById(R.id.artist_heading);
				line = this.trackInfoView.findViewById(R.id.artist_line);
				text = (TextView) this.trackInfoView.findViewById(R.id.artist_text);
				if (this.trackInfoArtist != null && this.trackInfoArtist.length() > 0)
				{
					if (heading != null)
					{
						heading.setVisibility(View.VISIBLE);
					}
					if (line != null)
					{
						line.setVisibility(View.VISIBLE);
					}
					if (text != null)
					{
						text.setText(this.trackInfoArtist);
						text.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (heading != null)
					{
						heading.setVisibility(View.GONE);
					}
					if (line != null)
					{
						line.setVisibility(View.GONE);
					}
					if (text != null)
					{
						text.setVisibility(View.GONE);
					}
				}

				heading = this.trackInfoView.findViewById(R.id.album_heading);
				line = this.trackInfoView.findViewById(R.id.album_line);
				text = (TextView) this.trackInfoView.findViewById(R.id.album_text);
				if (this.trackInfoAlbum != null && this.trackInfoAlbum.length() > 0)
				{
					if (heading != null)
					{
						heading.setVisibility(View.VISIBLE);
					}
					if (line != null)
					{
						line.setVisibility(View.VISIBLE);
					}
					if (text != null)
					{
						text.setText(this.trackInfoAlbum);
						text.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (heading != null)
					{
						heading.setVisibility(View.GONE);
					}
					if (line != null)
					{
						line.setVisibility(View.GONE);
					}
					if (text != null)
					{
						text.setVisibility(View.GONE);
					}
				}

				heading = this.trackInfoView.findViewById(R.id.year_heading);
				line = this.trackInfoView.findViewById(R.id.year_line);
				text = (TextView) this.trackInfoView.findViewById(R.id.year_text);
				if (this.trackInfoYear != null && this.trackInfoYear.length() > 0)
				{
					if (heading != null)
					{
						heading.setVisibility(View.VISIBLE);
					}
					if (line != null)
					{
						line.setVisibility(View.VISIBLE);
					}
					if (text != null)
					{
						text.setText(this.trackInfoYear);
						text.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (heading != null)
					{
						heading.setVisibility(View.GONE);
					}
					if (line != null)
					{
						line.setVisibility(View.GONE);
					}
					if (text != null)
					{
						text.setVisibility(View.GONE);
					}
				}

				heading = this.trackInfoView.findViewById(R.id.shoutcast_heading);
				line = this.trackInfoView.findViewById(R.id.shoutcast_line);
				text = (TextView) this.trackInfoView.findViewById(R.id.shoutcast_text);
				if (this.trackInfoShoutcast != null && this.trackInfoShoutcast.length() > 0)
				{
					if (heading != null)
					{
						heading.setVisibility(View.VISIBLE);
					}
					if (line != null)
					{
						line.setVisibility(View.VISIBLE);
					}
					if (text != null)
					{
						text.setText(this.trackInfoShoutcast);
						text.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (heading != null)
					{
						heading.setVisibility(View.GONE);
					}
					if (line != null)
					{
						line.setVisibility(View.GONE);
					}
					if (text != null)
					{
						text.setVisibility(View.GONE);
					}
				}

				heading = this.trackInfoView.findViewById(R.id.description_heading);
				line = this.trackInfoView.findViewById(R.id.description_line);
				text = (TextView) this.trackInfoView.findViewById(R.id.description_text);
				if (this.trackInfoDescription != null && this.trackInfoDescription.length() > 0)
				{
					if (heading != null)
					{
						heading.setVisibility(View.VISIBLE);
					}
					if (line != null)
					{
						line.setVisibility(View.VISIBLE);
					}
					if (text != null)
					{
						text.setText(this.trackInfoDescription);
						text.setVisibility(View.VISIBLE);

						ScrollView scrollView = (ScrollView) this.trackInfoView
								.findViewById(R.id.scrollview);

						if (scrollView != null)
						{

							// Posted so the saved scroll offset is applied after the dialog has
							// laid out its content.
							scrollView.post(new Audio87506TrackInfoScrollRunnable(this, scrollView));
						}
					}
				}
				else
				{
					if (heading != null)
					{
						heading.setVisibility(View.GONE);
					}
					if (line != null)
					{
						line.setVisibility(View.GONE);
					}
					if (text != null)
					{
						text.setVisibility(View.GONE);
					}
				}
			}

		}
		else if (id == DIALOG_GETTING_TRACK_INFO)
		{
			// Picks a loader by source: live streams by URI, asset items through a file descriptor
			// from the app assets, anything else by file path. The task goes into loadTask so
			// onDestroy can cancel it.
			AudioItem currItem = this.trackInfoItem;
			if (currItem != null)
			{
				boolean isStream = currItem.getSource().isLiveStream();
				if (isStream)
				{
					this.trackInfoItem = currItem;
					MetadataListener listener = new Audio87506StreamInfoListener(this, currItem);
					StreamInfoTask streamLoadTask = new StreamInfoTask(listener);
					this.loadTask = streamLoadTask;
					streamLoadTask.execute(currItem.getUri());

				}
				else
				{
					this.trackInfoItem = currItem;
					TrackInfoListener listener = new Audio87506TrackInfoListener(this, currItem);
					if (currItem.isAsset())
					{
						MetadataLoadTask metadataLoadTask = new MetadataLoadTask(listener);
						this.loadTask = metadataLoadTask;
						try
						{
							String resourceName = currItem.getUri();
							String audioFolder = (this.playlist != null) ? this.playlist.getFolder() : null;
							// A non-empty folder is prefixed: folder "audio" and URI "x.mp3" open
							// "audio/x.mp3".
							if (audioFolder != null && !"".equals(audioFolder))
							{
								resourceName = audioFolder + "/" + resourceName;
							}
							metadataLoadTask.execute(this.getAssets().openFd(resourceName));

						}
						catch (IOException e)
						{
							// On failure both pending fields are cleared and the error is shown
							// from a posted runnable, after this callback has returned.
							e.printStackTrace();
							this.loadTask = null;
							this.trackInfoItem = null;
							if (this.handler != null)
							{
								this.handler.post(new Audio87506TrackInfoErrorRunnable(this, currItem));
							}
						}

					}
					else
					{

						FileInfoTask fileInfoTask = new FileInfoTask(listener);

						this.loadTask = fileInfoTask;
						String mediaFilePath = currItem.getUri();

						fileInfoTask.execute(mediaFilePath);
					}
				}
			}
			else
			{
				// With no item to load, a runnable is posted instead of acting inside this
				// callback.
				if (this.handler != null)
				{
					this.handler.post(new Audio87506NoTrackRunnable(this));
				}
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Checks the radio entries that match the persisted modes each time the menu opens.
		MenuItem shuffleMenu = menu.findItem(R.id.shuffle_mode);
		if (shuffleMenu != null)
		{
			SubMenu subMenu = shuffleMenu.getSubMenu();
			if (subMenu != null)
			{
				PlayMode mode = this.getShuffleMode();
				MenuItem modeItem = subMenu.findItem(mode == PlayMode.SEQUENTIAL ? R.id.shuffle_mode_off
						: R.id.shuffle_mode_on);
				if (modeItem != null)
				{
					modeItem.setChecked(true);
				}
			}
		}

		MenuItem repeatMenu = menu.findItem(R.id.repeat_mode);
		if (repeatMenu != null)
		{
			SubMenu subMenu = repeatMenu.getSubMenu();
			if (subMenu != null)
			{
				RepeatMode mode = this.getRepeatMode();
				int resId = R.id.repeat_mode_off;
				switch (mode)
				{
					case OFF:
					{
						resId = R.id.repeat_mode_off;
						break;
					}
					case ALL_TRACKS:
					{
						resId = R.id.repeat_mode_all;
						break;
					}
					case ONE_TRACK:
					{
						resId = R.id.repeat_mode_single;
						break;
					}
					default:
					{
						resId = R.id.repeat_mode_off;
						break;
					}
				}

				MenuItem modeItem = subMenu.findItem(resId);
				if (modeItem != null)
				{
					modeItem.setChecked(true);
				}
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Only expandable playlists are reread: EXPANDED runs the expansion again, SAVED reloads
		// the file with a one-day age limit, and other statuses leave the list as it is.
		if (this.playlistExpandable)
		{
			ActivityHooks.onRestart();
			PlaylistStatus status = Audio87506_PlaylistManager.readStatus(this);
			if (status == PlaylistStatus.EXPANDED)
			{
				this.expandPlaylist();
			}
			else if (status == PlaylistStatus.SAVED)
			{
				loadPlaylist(DateUtils.DAY_IN_MILLIS);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Kept until onResume applies it to the list view.
		this.listState = savedInstanceState.getParcelable("listState");
	}

	@Override
	protected void onResume() {

		super.onResume();
		if (this.listState != null) {
			this.getListView().onRestoreInstanceState(this.listState);
			this.listState = null;
		}
		ActivityHooks.onResume(this);
    }

	@Override
	public Object onRetainNonConfigurationInstance() {
        this.isRetainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The list state goes into the bundle and into listState.
		this.listState = this.getListView().onSaveInstanceState();
		outState.putParcelable("listState", this.listState);
		if (this.trackInfoItem != null) {
			outState.putParcelable(GETTING_TRACK_INFO, this.trackInfoItem);
		}
		outState.putBoolean(SHOWING_TRACK_INFO, this.showingTrackInfo);
		// The dialog scroll offset is captured only while the track info dialog is showing.
		if (this.showingTrackInfo && this.trackInfoView != null) {
			View scrollView = this.trackInfoView.findViewById(R.id.scrollview);

			if (scrollView != null) {
				this.trackInfoScrollY = scrollView.getScrollY();
				outState.putInt(TRACK_INFO_SCROLL_Y, this.trackInfoScrollY);
			}
		}
		outState.putString(TRACK_INFO_TITLE, this.trackInfoTitle);
		outState.putString(TRACK_INFO_ALBUM, this.trackInfoAlbum);
		outState.putString(TRACK_INFO_ARTIST, this.trackInfoArtist);
		outState.putString(TRACK_INFO_YEAR, this.trackInfoYear);
		outState.putString(TRACK_INFO_SHOUTCAST, this.trackInfoShoutcast);
		outState.putString(TRACK_INFO_DESCRIPTION, this.trackInfoDescription);
		outState.putBoolean(START_PROGRESS_ON_ACTION_READY, this.progressPending);
		outState.putBoolean(NEED_REFRESH_ACTION, this.needRefreshAction);
		outState.putBoolean(PLAYLIST_CAN_EXPAND, this.playlistExpandable);
		outState.putString(STATUS_TEXT, this.statusText);

	}

	@Override
	protected void onStart()
	{
		super.onStart();
		ActivityHooks.onStart(this);
		ActionBarHelper.updateActionBar(this.getSupportActionBar(), this.themeStyle);
		// The player type preference is reread on every start.
		this.playerType = PodcastPreferences.getPlayerType(this);
		// The player is bound with the START action, at most once until onStop clears the flags.
		if (!this.serviceBound && !this.bindRequested)
		{
            this.bindRequested = true;
			Intent svcIntent = new Intent("com.dalsaDex.Quran.mp3.full.audio.action.START", null, this, AudioService.class);
			svcIntent.putExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", DEFAULT_PLAYER_TYPE);

			this.bindService(svcIntent, this.audioConnection, Context.BIND_AUTO_CREATE);

		}

		if (this.audioReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.dalsaDex.Quran.mp3.full.broadcast.STATE_CHANGED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.POSITION_CHANGED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.TRACK_CHANGED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			this.audioReceiver = new Audio87506$AudioServiceReceiver(this);
			if (this.audioReceiver != null)
			{
				this.registerReceiver(this.audioReceiver, filter);
			}
		}

		if (this.ringtoneReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.dalsaDex.Quran.mp3.full.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			this.ringtoneReceiver = new Audio87506$SetRingtoneReceiver(this);
			if (this.ringtoneReceiver != null)
			{
				this.registerReceiver(this.ringtoneReceiver, filter);
			}
		}

		if (this.playlistReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.dalsaDex.Quran.mp3.full.Audio87506.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.Audio87506.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.Audio87506.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.Audio87506.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.Audio87506.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			this.playlistReceiver = new Audio87506$PlaylistManagerReceiver(this);
			if (this.playlistReceiver != null)
			{
				this.registerReceiver(this.playlistReceiver, filter);
			}
		}

		if (this.cacheReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.STATUS_CHANGE");
			filter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DOWNLOADING");
			filter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DOWNLOADED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.ALREADY_IN_CACHE");
			filter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DELETED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			// Built without arguments, so the activity field is assigned before registration.
			this.cacheReceiver = new Audio87506$AudioCacheServiceReceiver();
			this.cacheReceiver.activity = this;
			this.registerReceiver(this.cacheReceiver, filter);
		}

		// The cache connection loads this screen's cache file.
		this.bindService(new Intent(this, AudioCacheService.class), this.cacheConnection, Context.BIND_AUTO_CREATE);

		// If the player is not yet bound, this leaves the seek bar disabled.
		this.updateSeekBar();

	}

	// Cleanup when we stop
	@Override
	protected void onStop() {
		super.onStop();
		// The list is saved only for expandable playlists, and not while the manager is already
		// saving or expanding.
		if (this.playlistExpandable
				&& !Audio87506_PlaylistManager.isSavingOrExpanding(this))
		{
			this.savePlaylist();
		}
		if (this.pendingTask != null)
		{
			this.pendingTask.cancel(true);
			this.pendingTask = null;
		}

		if (this.serviceBound || this.bindRequested)
		{
			this.unbindService(this.audioConnection);
			this.serviceBound = false;
			this.bindRequested = false;

		}

		if (this.audioReceiver != null)
		{
			this.unregisterReceiver(this.audioReceiver);
			this.audioReceiver = null;
		}

		if (this.ringtoneReceiver != null)
		{
			this.unregisterReceiver(this.ringtoneReceiver);
			this.ringtoneReceiver = null;
		}

		if (this.playlistReceiver != null)
		{
			this.unregisterReceiver(this.playlistReceiver);
			this.playlistReceiver = null;
		}

		if (this.cacheReceiver != null)
		{
			this.unregisterReceiver(this.cacheReceiver);
			this.cacheReceiver = null;
		}
		// Matches the cache bind made in every onStart.
		this.unbindService(this.cacheConnection);

		// Cleared so the views are looked up again after a restart.
		this.trackTitleView = null;
		this.seekBar = null;

		// Drops any spinner, since the receiver that would hide it is now unregistered.
		this.hideExpandingProgress();

		ActivityHooks.onStop(this);
	}

	@Override
	protected void onUserLeaveHint()
	{
		AudioService player = this.audioService;
	}

	/**
	 * Prefers the service's now-playing text plus, if shouldShareUri, its URI; with no track it
	 * labels the local current item through buildTrackLabel; with nothing at all it uses the app
	 * title.
	 */
	private Intent createShareIntent()
	{
		String displayText = "";

		if (this.audioService != null && this.audioService.hasTrack())
		{
			String trackName = this.audioService.getNowPlayingText();
			// The no_track placeholder is not shared as a track name.
			if (trackName != null && trackName.length() > 0
					&& !trackName.equals(this.getString(R.string.no_track)))
			{
				displayText = this.getString(R.string.listening_to, trackName);
			}

			AudioItem item = this.audioService.getCurrentItem();
			if (item != null)
			{
				if (item.shouldShareUri())
				{
					if (displayText.length() > 0)
					{
						displayText += " ";
					}
					displayText += item.getUri();
				}
			}
		}
		else if (this.playlist != null && this.playlist.getCurrentIndex() != -1)
		{
			AudioItem currentItem = playlist.getCurrentItem();
			displayText = buildTrackLabel(currentItem);
		}

		if(displayText.length() == 0)
		{
			displayText = getString(R.string.listening_to, ActionBarHelper.getAppTitle(this, this.themeStyle));
		}

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, displayText);
		return shareIntent;
	}

	/**
	 * Before the menu exists the request is only remembered in progressPending;
	 * onCreateOptionsMenu shows the spinner later.
	 */
	private void showExpandingProgress()
	{

		if (this.refreshMenuItem != null)
		{
			this.refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			this.progressPending = false;
		}
		else
		{
			this.progressPending = true;
		}
	}

	/**
	 * Clears the deferred request too, so a later menu creation will not show a spinner.
	 */
	final void hideExpandingProgress()
	{
		if (this.refreshMenuItem != null)
		{
			this.refreshMenuItem.setActionView(null);
		}
		this.progressPending = false;
	}

	// Sync the seek bar to the player after the UI has come back up.
	final void updateSeekBar()
	{
		boolean serviceBusy = false;

		// The seek bar is looked up on every call, since onStop clears it.
		this.seekBar = (SeekBar) this.findViewById(R.id.seekbar);

		if (this.seekBar != null)
		{

			if (this.audioService != null && this.isPlayingThisPlaylist())
			{
				this.seekBar.setEnabled(true);
				serviceBusy = this.audioService.hasTrack();
				if (serviceBusy)
				{
					// The maximum is the duration, so positions from the service and from
					// POSITION_CHANGED share its units.
					this.seekBar.setMax(this.audioService.getDuration());
					// The title is only set while the view is not cached, which playTrack and
					// onStop arrange by nulling it.
					if (this.trackTitleView == null)
					{
						this.setTrackTitle(this.audioService.getNowPlayingText());
					}
					int position = this.audioService.getPosition();
					// A position of -1 shows as 0 and "0:00"; a duration of -1 shows as "0:00" as
					// well.
					if (position != -1)
					{
						this.seekBar.setProgress(position);

						this.setTimeCurrent(TimeFormatter.format(position));
					}
					else
					{
						this.seekBar.setProgress(0);
						this.setTimeCurrent("0:00");
					}

					int duration = this.audioService.getDuration();
					if (duration != -1)
					{
						this.setTimeTotal(TimeFormatter.format(duration));
					}
					else
					{
						this.setTimeTotal("0:00");
					}

					if (this.audioService.isPlaying())
					{
						// The updater runs once after a second.
						this.seekBar.postDelayed(this.progressUpdater, 1000);
					}
				}
				else
				{
					this.seekBar.setProgress(0);
				}
				// A new listener replaces the previous one on every call.
				this.seekBar.setOnSeekBarChangeListener(new Audio87506SeekBarListener(this));

				this.updatePlayPauseButtons(this.audioService.isPlaying());
			}
			else
			{
				// Disabled whenever the service is missing or holds another playlist.
				this.seekBar.setEnabled(false);
			}
		}
	}

	/**
	 * Publishes the activity's playlist as the manager's current one, then asks the manager to
	 * write it to the playlist file; completion returns as PLAYLIST_SAVED.
	 */
	final void savePlaylist()
	{
		Intent i = new Intent("com.dalsaDex.Quran.mp3.full.Audio87506.PlaylistManager.action.SAVE", null, this,
				Audio87506_PlaylistManager.class);

		i.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", PLAYLIST_FILE_NAME);

		Audio87506_PlaylistManager.setCurrentPlaylist(this.playlist);

		this.startService(i);
	}

}
