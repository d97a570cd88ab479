/*
 * Shows one fixed playlist as a list of tracks and forwards the user's choices to AudioService,
 * SetRingtoneService, AudioCacheService and the playlist manager service, as intents or as direct
 * calls. The playlist field is shared with the receiver classes. After a load or expand they
 * replace it, then call the package-level static helpers at the end of the class to redraw the
 * controls and hand the list to the service. Shuffle and repeat modes persist in a shared
 * preferences file and are read back on each query. Scroll position and playback state go to this
 * activity's own preferences. Track details are fetched while dialog 3 is open, started from
 * onPrepareDialog, and shown by dialog 2; their strings survive recreation through the saved
 * instance state.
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

/**
 * Lists one fixed playlist's tracks above a set of player controls. AudioService and
 * AudioCacheService are bound and four receivers are registered in onStart, and all are released
 * in onStop. Loading, expanding and saving the playlist run in the Audio87524_PlaylistManager
 * service, and the results come back as broadcasts to PlaylistManagerReceiver.
 */
public class Audio87524 extends SherlockListActivity
implements View.OnClickListener
{
	private static boolean firstLaunch = true;
	/**
	 * Static, so one helper serves every instance; onCreate asks it whether the home icon acts as
	 * up for the "classic" style.
	 */
	private static HomeAsUpHelper actionBarFactory = new HomeAsUpHelper();

	private Audio87524$PlaylistManagerReceiver playlistManagerReceiver;
	/**
	 * Created and started afresh in each onStart, then cancelled and dropped in onStop.
	 */
	private Audio87524CacheStateTask loadTask;
	/**
	 * Inflated for dialog 2 in onCreateDialog and filled by onPrepareDialog; onSaveInstanceState
	 * reads its scroll view position from it.
	 */
	private View trackInfoView;
	/**
	 * Vertical scroll of the track info text, saved with the instance state and reapplied by a
	 * runnable that onPrepareDialog posts.
	 */
	int trackInfoScrollY;
	/**
	 * Values shown by dialog 2, where an empty field other than the title hides its heading, line
	 * and text; the six strings are saved and restored with the instance state.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Item whose details dialog 3 is fetching, set from context menu group 6 and saved under
	 * GettingTrackInfo; when present after recreation, onCreate accepts a saved playlist of any
	 * age.
	 */
	AudioItem pendingTrackInfoItem;
	/**
	 * The running details fetch, cancelled in onDestroy and reset through clearTrackInfoTask.
	 */
	TrackInfoTask trackInfoTask;
	/**
	 * True when the track resources must be expanded by the playlist manager service; it decides
	 * whether onRestart reloads and onStop saves the playlist.
	 */
	private boolean playlistExpandable;
	/**
	 * When true, the next updateListAdapter call may start track 0 and then clears it; onCreate
	 * resets it to false.
	 */
	boolean playlistNeedsSync;
	/**
	 * Set in onRetainNonConfigurationInstance and cleared again in onPause.
	 */
	private boolean retainingConfig;
	/**
	 * List view state captured in onSaveInstanceState, read back in onRestoreInstanceState and
	 * applied once in onResume.
	 */
	private Parcelable listState;
	private MenuItem refreshMenuItem; // If present, use this to start/stop refresh progress.
	/**
	 * Remembers a spinner request made before onCreateOptionsMenu has found the refresh item, so
	 * the menu can show the spinner when it is created.
	 */
	private boolean startProgressWhenReady;
	private boolean needRefreshAction; // True if the refresh action should be shown, set when the playlist is expandable.
	boolean showingTrackInfo;
	/**
	 * For example, with an offset of 2 the first row (position 0) is playlist index 2, and
	 * goto_current_track subtracts the offset again to get the row.
	 */
	private int listOffset; // Offset added to list positions to get playlist indexes.
	/**
	 * Shared with PlaylistManagerReceiver, which replaces it when a load or expand finishes; for
	 * expandable playlists it stays null until then, so callers test it before use.
	 */
	Playlist playlist;
	/**
	 * Reset to null through clearBackgroundTask.
	 */
	ExpandTask backgroundTask;

	// Cached views.
	SeekBar seekBar;
	/**
	 * Found lazily by setCurrentTimeText; startProgressTicker does nothing until it has been
	 * found.
	 */
	TextView currentTimeView;
	private TextView totalTimeView;
	private TextView trackTitleView;
	private ImageView albumArtView;
	private ImageButton playButton;
	private ImageButton pauseButton;

	/**
	 * Saved under StatusText, and compared with the no_track string by the receivers before they
	 * clear the title.
	 */
	String statusText; // Last text set via setTrackTitle().
	/**
	 * Null before binding and after onDestroy, so the controls test it before sending any intent.
	 */
	AudioService audioService;
	private Audio87524$AudioServiceReceiver audioServiceReceiver;
	boolean serviceReady;
	AudioCacheService audioCacheService;
	private Audio87524$SetRingtoneReceiver setRingtoneReceiver;
	private Audio87524$AudioCacheServiceReceiver audioCacheServiceReceiver;
	int actionBarStyle = -1;
	/**
	 * Read from the podcast preferences in each onStart.
	 */
	private PlayerType playerType = PlayerType.STREAM;
	/**
	 * Created on first use and reused, so a new message replaces the text of the toast already
	 * showing rather than queuing another.
	 */
	private Toast toast = null;
	/**
	 * serviceBindRequested records that bindService was called, so onStart doesn't bind a second
	 * time; onStop unbinds when either flag is true and clears both.
	 */
	boolean serviceBound = false;
	private boolean serviceBindRequested = false;
	/**
	 * Switches for the context menu's ringtone, notification, alarm and share entries and for the
	 * share action in the options menu.
	 */
	private boolean ringtoneEnabled = true;
	private boolean notificationEnabled = true;
	private boolean alarmEnabled = true;
	private boolean contextShareEnabled = true;
	private boolean shareMenuEnabled = true;
	boolean handlerActive = false;
	/**
	 * Posts the track info runnables from onPrepareDialog so that they run after it returns.
	 */
	private final Handler handler = new Handler();
	/**
	 * Read from the default display at the end of onCreate.
	 */
	private int lastRotation = -1; // -1 until the value has been initialized.
	/**
	 * Handle the binding results for AudioService and AudioCacheService respectively.
	 */
	private ServiceConnection serviceConnection = new Audio87524ServiceConnection(this);
	private ServiceConnection cacheServiceConnection = new Audio87524CacheConnection(this);
	/**
	 * Drives the blinking time while paused; started by startProgressTicker and stopped by
	 * stopProgressTicker and onDestroy.
	 */
	ProgressTicker2 progressTicker = new ProgressTicker2(new Audio87524BlinkRunnable(this));
	/**
	 * Posted one second ahead by updateSeekBar while the track plays.
	 */
	Runnable seekBarUpdater = new Audio87524ProgressRunnable(this);

	/**
	 * Shows the current playlist in the list, restores the saved scroll position and, when a sync
	 * is pending, may start playback.
	 */
	private void updateListAdapter(ListView listView)
	{
		if (listView != null)
		{
			// The first call creates the adapter; later calls hand the existing adapter the new
			// playlist instead of building another.
			if (getListAdapter() == null)
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio87524));
			else
			{
				PlaylistAdapter listAdapter = (PlaylistAdapter)getListAdapter();
				if (listAdapter != null)
					listAdapter.setPlaylist(playlist);
			}

			// Restore the saved scroll position.
			SharedPreferences preferences = getPreferences(MODE_PRIVATE);
			if (preferences != null)
			{
				// Both values come from savePlaybackState; with nothing saved they default to 0,
				// the top of the list.
				int listIndex = preferences.getInt("listIndex", 0);
				int listTop = preferences.getInt("listTop", 0);
				// Places row listIndex at listTop pixels from the top; for example, row 5 with top
				// -30 shows that row scrolled 30 pixels up.
				getListView().setSelectionFromTop(listIndex, listTop);
			}

			if (playlistNeedsSync && playlist != null && audioService != null)
			{
				// current is true when the service already holds this playlist.
				final boolean current = playlist.isSamePlaylist(audioService.getPlaylist());
				// && binds tighter than ||, so this reads: the service is idle, or it is paused on
				// a different playlist.
				if (audioService.isIdle() || audioService.isPaused() && !current)
				{
					// Example: with the service idle, or paused on another playlist, track 0
					// starts here; paused on this playlist, nothing starts.
					playTrack(0);
				}
				// Cleared whether or not a track started, so the sync is tried once per request.
				playlistNeedsSync = false;
			}
		}
	}

	/**
	 * SEQUENTIAL and any unknown mode show the off icon; only SHUFFLE shows the on icon.
	 */
	private void updateShuffleIndicator(PlayMode playlistMode)
	{
		ImageView shuffle = (ImageView)findViewById(R.id.indicator_shuffle);
		if (shuffle != null)
		{
			switch (playlistMode)
			{
				case SEQUENTIAL:
        			shuffle.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
					break;
				case SHUFFLE:
        			shuffle.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
					break;
				default:
        			shuffle.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
					break;
			}
		}
	}

	/**
	 * Applies the mode to this screen's playlist and to the service's playlist, redraws the
	 * indicator, stores the mode under PLAYLIST_MODE and can show a toast.
	 */
	private void setShuffleMode(PlayMode mode, String toastText)
	{
		PlayMode playlistMode = mode;
		if (playlist != null)
		{
			// Switching to SHUFFLE also reorders this playlist at once.
			playlist.setPlayMode(playlistMode);
			if (mode == PlayMode.SHUFFLE)
				playlist.shuffle();
		}

		// If playing this playlist, update the playlist associated with the AudioService.
		Playlist servicePlaylist = audioService != null ? audioService.getPlaylist() : null;
		if (servicePlaylist != null)
		{
			// The service's playlist gets the mode whenever the service holds one, whichever
			// playlist that is.
			servicePlaylist.setPlayMode(mode);
			if (mode == PlayMode.SHUFFLE)
			{
				// Reshuffled only when there is no local playlist or hasSameOrder reports a
				// different order, so a list already in the local order isn't shuffled a second
				// time.
				if (playlist == null || !servicePlaylist.hasSameOrder(playlist))
					servicePlaylist.shuffle();
			}
		}

		updateShuffleIndicator(playlistMode);

		// Save the new mode in preferences.
		SharedPreferences settings = getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", MODE_PRIVATE);
		// Same file and key that getShuffleMode reads, so the mode survives restarts; commit
		// writes synchronously before returning.
		if (settings != null)
		{
	        SharedPreferences.Editor editor = settings.edit();
	        if (editor != null)
	        {
	        	editor.putString("PLAYLIST_MODE", playlistMode.name());
	        	editor.commit();
	        }
		}

		// The menu callers pass null to change the mode without a toast.
		if (toastText != null && toastText.length() > 0)
			showToast(toastText);
	}

	/**
	 * Maps the three repeat modes to their icons; any other value shows the off icon.
	 */
	private void updateRepeatIndicator(RepeatMode repeatMode)
	{
		ImageView repeat = (ImageView)findViewById(R.id.indicator_repeat);
		if (repeat != null)
		{
			switch (repeatMode)
			{
				case OFF:
        			repeat.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
					break;
				case ONE_TRACK:
        			repeat.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
					break;
				case ALL_TRACKS:
        			repeat.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
					break;
				default:
        			repeat.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
					break;
			}
		}
	}

	/**
	 * Unlike shuffle, repeat is set on the service itself rather than on its playlist, and it is
	 * saved under REPEAT_MODE for getRepeatMode.
	 */
	private void setRepeatMode(RepeatMode mode, String toastText)
	{
		if (audioService != null)
			audioService.setRepeatMode(mode);
		if (playlist != null)
			playlist.setRepeatMode(mode);

		updateRepeatIndicator(mode);

		// Save the new mode in preferences.
		SharedPreferences settings = getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", MODE_PRIVATE);
		if (settings != null)
		{
	        SharedPreferences.Editor editor = settings.edit();
	        if (editor != null)
	        {
	        	editor.putString("REPEAT_MODE", mode.name());
	        	editor.commit();
	        }
		}

		if (toastText != null && toastText.length() > 0)
			showToast(toastText);
	}

	private void showToast(String text)
	{
		// Null or empty text shows nothing.
		if (text != null && text.length() > 0)
		{
			if (toast == null)
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			if (toast != null)
			{
				toast.setText(text);
				toast.show();
			}
		}
	}

	/**
	 * Once both buttons are found, exactly one of play and pause is visible.
	 */
	private void updatePlayPauseButtons(boolean playing)
	{
		// Show the pause button only while this playlist is playing.
		boolean showPause = playing && isPlayingThisPlaylist();

		if (playButton == null)
		{
			playButton = (ImageButton)findViewById(R.id.play);
		}
		// Example: if the service is playing another playlist, playing is true but showPause is
		// false, so play stays visible and pause is hidden.
		if (playButton != null)
		{
			if (showPause)
				playButton.setVisibility(View.GONE);
			else
				playButton.setVisibility(View.VISIBLE);
		}

		if (pauseButton == null)
		{
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if (pauseButton != null)
		{
			if (showPause)
				pauseButton.setVisibility(View.VISIBLE);
			else
				pauseButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Makes index the current track, hands the playlist to the service and starts playback there;
	 * it then binds the service if needed, or otherwise refreshes the controls.
	 */
	private void playTrack(int index)
	{
		// Set the new track index on the Playlist.
		if (playlist != null)
			playlist.setCurrentIndex(index);

        // Requires the adapter that updateListAdapter sets, because getItem is called on it
        // directly; nothing is started when there is no item or no service.
        final AudioItem audioItem = (AudioItem)getListAdapter().getItem(index);
        if (audioItem != null && audioService != null)
        {
    		// Update the playlist on the AudioService.
    		audioService.setPlaylist(playlist);
			audioService.update();
			audioService.setAutoPlay(false);
			// An explicit intent for the service's own class, carrying its play action and the
			// TRACK_INDEX extra.
			Intent startIntent = new Intent(audioService.getPlayAction(), null, Audio87524.this, audioService.getClass());
			startIntent.putExtra("com.dalsaDex.Quran.mp3.full.extra.TRACK_INDEX", index);
			startService(startIntent);

    		// Clearing the cached title view makes updateSeekBar, which writes the title only
    		// while this is null, refresh the title from the service.
    		trackTitleView = null;

    		// Bind to the service if it isn't bound yet, otherwise refresh the controls.
    		if (!serviceBound)
            {
				// Binds with the same intent, and serviceBindRequested keeps onStart from binding
				// again.
				serviceBindRequested = true;
				bindService(startIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
    		else
    			updateSeekBar();
        }
	}

	private void setTotalTimeText(String text)
	{
		if (totalTimeView == null)
			totalTimeView = (TextView)findViewById(R.id.time_total);
		if (totalTimeView != null)
			totalTimeView.setText(text);
	}

	/**
	 * Gives the display name used in the toasts; any type other than the three RingtoneManager
	 * ones throws IllegalArgumentException.
	 */
	private String getRingtoneTypeName(int ringtoneType)
	{
		String ringtoneTypeName;
		switch (ringtoneType)
		{
			case RingtoneManager.TYPE_RINGTONE:
				ringtoneTypeName = getString(R.string.ringtone);
				break;
			case RingtoneManager.TYPE_NOTIFICATION:
				ringtoneTypeName = getString(R.string.notification_sound);
				break;
			case RingtoneManager.TYPE_ALARM:
				ringtoneTypeName = getString(R.string.alarm_sound);
				break;
			default:
				throw new IllegalArgumentException("Invalid type: " + ringtoneType);
		}
		return ringtoneTypeName;
	}

	/**
	 * Checks run in order: external storage mounted, a playlist, a valid index, not a live stream,
	 * and telephony for phone ringtones only. The first check that fails shows a long toast. When
	 * all pass, SetRingtoneService gets the item, the playlist folder and the type, and its
	 * broadcasts reach SetRingtoneReceiver.
	 */
	private void setAsRingtone(int index, int ringtoneType)
	{
    	// "mounted" is the value of Environment.MEDIA_MOUNTED.
    	boolean externalMemoryAvailable = "mounted".equals(Environment.getExternalStorageState());
		if (externalMemoryAvailable)
		{
	    	if (playlist != null)
	    	{
	        	AudioItem audioItem = playlist.isValidIndex(index) ? playlist.getItem(index) : null;
				if (audioItem != null)
				{
					if (audioItem.getSource().isLiveStream())
					{
						Toast.makeText(Audio87524.this, getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
					}
					else if (!isTelephonyAvailable() && ringtoneType == RingtoneManager.TYPE_RINGTONE)
					{
						Toast.makeText(Audio87524.this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
					}
					else
					{
						Intent intent = new Intent(Audio87524.this, SetRingtoneService.class);
			    		intent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.AUDIO_ITEM", audioItem);
						intent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
			    		intent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
			        	startService(intent);
					}
				}
				else
				{
		        	Toast.makeText(Audio87524.this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				} 
	    	}
	    	else
	        	Toast.makeText(Audio87524.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
		}
		else
        	Toast.makeText(Audio87524.this, getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
	}

	private void setCurrentTimeText(String text)
	{
		if (currentTimeView == null)
			currentTimeView = (TextView)findViewById(R.id.time_current);
		if (currentTimeView != null)
			currentTimeView.setText(text);
	}

	/**
	 * statusText is updated even when the view can't be found, so the saved state and the
	 * receivers' no_track checks see the latest text.
	 */
	final void setTrackTitle(String text)
	{
		statusText = text;
		if (trackTitleView == null)
			trackTitleView = (TextView)findViewById(R.id.track_title);
		if (trackTitleView != null)
			trackTitleView.setText(text);
	}

	/**
	 * Asks the playlist manager service to rebuild the playlist from the resource arrays and save
	 * it after expanding. The reply reaches PlaylistManagerReceiver as PLAYLIST_EXPANDED or ERROR,
	 * and hides the spinner started here.
	 */
	final void expandPlaylist()
	{
    	Intent loadIntent = new Intent("com.dalsaDex.Quran.mp3.full.Audio87524.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio87524_PlaylistManager.class);
    	// A template with the name, current modes and owner class; it is published through
    	// setCurrentPlaylist before the intent is sent.
    	Playlist tempPlaylist = new PlaylistExpander(Audio87524.this)
			.setName("Audio87524/playlist_515636_530702_87524")
			.setSource(PlaylistSource.AUTOMATIC)
			.setPlayMode(Audio87524.this.getShuffleMode())
			.setRepeatMode(Audio87524.this.getRepeatMode())
			.setOwner(Audio87524.this.getClass().getName())
			.build();
    	if (tempPlaylist != null)
    	{
    		Audio87524_PlaylistManager.setCurrentPlaylist(tempPlaylist);
			// Only the resource ids of the four track arrays go into the intent, with the JSON
			// file name shared with loadPlaylist and savePlaylist.
			loadIntent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILES_RES_ID", R.array.Audio87524_track_files);
			loadIntent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio87524_track_titles);
			loadIntent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio87524_track_descriptions);
			loadIntent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio87524_track_types);
			loadIntent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", "Audio87524_playlist.json");
	        loadIntent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
	        startService(loadIntent);
	        showRefreshProgress();
		}
		else
		{
    		// Without a template the screen keeps its current playlist and just refreshes the
    		// list.
    		Toast.makeText(Audio87524.this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
    		updateListAdapter(getListView());
		}
	}

	/**
	 * The saved preference wins, and with no key saved it yields OFF. Enum.valueOf never returns
	 * null, so the fallbacks below run only when getSharedPreferences gives null. A stored name
	 * that isn't a RepeatMode throws IllegalArgumentException.
	 */
	final RepeatMode getRepeatMode()
	{
		RepeatMode playlistRepeat = null;

		SharedPreferences settings = getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", MODE_PRIVATE);
		if (settings != null)
			playlistRepeat = RepeatMode.valueOf(settings.getString("REPEAT_MODE", RepeatMode.OFF.name()));
		if (playlistRepeat == null)
		{
			if (playlist != null)
				playlistRepeat = playlist.getRepeatMode();
			else if (audioService != null)
				playlistRepeat = audioService.getRepeatMode();
			else
				playlistRepeat = RepeatMode.OFF;
		}
		return playlistRepeat;
	}

	/**
	 * Same rules as getRepeatMode, using the PLAYLIST_MODE key with SEQUENTIAL as the default.
	 */
	final PlayMode getShuffleMode()
	{
		PlayMode playlistMode = null;

		SharedPreferences settings = getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", MODE_PRIVATE);
		if (settings != null)
			playlistMode = PlayMode.valueOf(settings.getString("PLAYLIST_MODE", PlayMode.SEQUENTIAL.name()));
		if (playlistMode == null)
		{
			if (playlist != null)
				playlistMode = playlist.getPlayMode();
			else if (audioService != null)
				playlistMode = audioService.getPlayMode();
			else
				playlistMode = PlayMode.SEQUENTIAL;
		}
		return playlistMode;
	}

	/**
	 * Writes to this activity's own preferences (getPreferences), not to the shared mode file;
	 * listIndex and listTop are what updateListAdapter restores.
	 */
	private void savePlaybackState()
	{
		// Find the current scroll position in the list view and save it.
		int index = getListView().getFirstVisiblePosition();
		View v = getListView().getChildAt(0);
		// top is the first visible row's offset in pixels, negative when the row is partly
		// scrolled off; with no rows it is 0.
		int top = (v == null) ? 0 : v.getTop();

		// Save the scroll location and mode in preferences.
		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		if (settings != null)
		{
	        SharedPreferences.Editor editor = settings.edit();
	        if (editor != null)
	        {
	        	editor.putInt("listIndex", index);
	        	editor.putInt("listTop", top);

		        // If there is a playlist loaded, save the playback state too.
		        if (playlist != null)
		        {
			    	// Player state and current index are written only when a playlist is loaded.
			    	editor.putString("playerState", playlist.getPlayerState().name());
		        	editor.putInt("currentTrack", playlist.getCurrentIndex());
		        }

		        editor.commit();
	        }
		}
	}

	/**
	 * False while either the service or the playlist is missing; otherwise isSamePlaylist decides.
	 */
	final boolean isPlayingThisPlaylist()
	{
		boolean thisPlaylist = false;
        if (audioService != null && playlist != null)
        	thisPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());

        return thisPlaylist;
	}

	private boolean isTelephonyAvailable()
	{
    	// Assume telephony is available unless the device reports no phone type.
    	TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		return tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	/**
	 * Picks the share text in order: the service's now-playing text plus the item URI when sharing
	 * it is allowed, else this playlist's current item, else the app title.
	 */
	private Intent createShareIntent()
	{
		String shareText = "";

		if (audioService != null && audioService.hasTrack())
        {
        	String trackTitle = audioService.getNowPlayingText();
			if (trackTitle != null && trackTitle.length() > 0)
			{
    			// The no_track placeholder is not shared as a title, but the URI can still follow
    			// on its own.
    			if (!trackTitle.equals(getString(R.string.no_track)))
    			{
    				shareText = getString(R.string.listening_to, trackTitle);
    			}
			}
            AudioItem audioItem = audioService.getCurrentItem();
        	if (audioItem != null && audioItem.shouldShareUri())
			{
		    	// A space separates title text and URI only when both are present.
		    	if (shareText.length() > 0)
		    		shareText += " ";
				shareText += audioItem.getUri();
			}
        }
		else if (playlist != null)
		{
			// An index of -1 means no current track, which leaves the text empty for the fallback
			// below.
			if (playlist.getCurrentIndex() != -1)
    			shareText = buildListeningToText(playlist.getCurrentItem());
		}

		// Empty text falls back to the app title, so the intent carries some text.
		if (shareText.length() == 0)
			shareText = getString(R.string.listening_to, ActionBarHelper.getAppTitle(Audio87524.this, actionBarStyle));

		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
		return shareIntent;
	}

	/**
	 * Example: title T, artist A, no album and year Y give "T (A, Y)", followed by a space and the
	 * URI when shouldShareUri is true. Without a title the URI alone is used, or an empty string.
	 * Both results pass through the listening_to format.
	 */
	private String buildListeningToText(AudioItem audioItem)
	{
		String itemText = audioItem != null ? audioItem.getTitle() : null;
		if (itemText != null && itemText.length() > 0)
		{
			String artist =  audioItem.getArtist();
			String album = audioItem.getAlbum();
			String year = audioItem.getYear();
			boolean hasArtist = artist != null && artist.length() > 0;
			boolean hasAlbum = album != null && album.length() > 0;
			boolean hasYear = year != null && year.length() > 0;
			if (hasArtist || hasAlbum || hasYear)
			{
				itemText += " (";
				if (hasArtist)
				{
					itemText += artist;
					if (hasAlbum)
						itemText += ", " + album;
					if (hasYear)
						itemText += ", " + year;
				}
				else if (hasAlbum)
				{
					itemText += album;
					if (hasYear)
						itemText += ", " + year;
				}
				else if (hasYear)
					itemText += year;
				itemText += ")";
			}
	    	if (audioItem.shouldShareUri())
			{
		    	if (itemText.length() > 0)
		    		itemText += " ";
		    	itemText += audioItem.getUri();
			}
		}
		else
		{
			String fileName = audioItem != null ? audioItem.getUri() : null;
			if (fileName != null && fileName.length() > 0)
			{
    			itemText = audioItem.getUri();
			}
			else
				itemText = "";
		}
		return getString(R.string.listening_to, itemText);
	}

	/**
	 * Before onCreateOptionsMenu has stored the refresh item, the request is only remembered.
	 */
	private void showRefreshProgress()
	{
		if (refreshMenuItem != null)
		{
        	refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
    		startProgressWhenReady = false;
		}
		else
			startProgressWhenReady = true;
	}

	/**
	 * Clears both the spinner and any remembered request.
	 */
	final void hideRefreshProgress()
	{
		if (refreshMenuItem != null)
        	refreshMenuItem.setActionView(null);
		startProgressWhenReady = false;
	}

	/**
	 * Re-finds the seek bar, then mirrors the service's duration, position, title and play state.
	 * It disables the bar and stops while the service is unbound or plays another playlist.
	 */
	final void updateSeekBar()
    {
        seekBar = (SeekBar)findViewById(R.id.seekbar);
        if (seekBar != null)
        {
            if (audioService == null || !isPlayingThisPlaylist())
            {
        		seekBar.setEnabled(false);
        		// Returning here also skips the play/pause button update at the end.
        		return;
            }
            seekBar.setEnabled(true);

            if (audioService.hasTrack())
            {
    			// The duration becomes the bar's maximum, so setProgress(position) marks how much
    			// has played.
    			seekBar.setMax(audioService.getDuration());

    			// If setting the text hasn't happened yet, do it now.
    			if (trackTitleView == null)
    			{
    				// Reached only while the cached title view is null, as after playTrack or
    				// onStop.
    				String trackTitle = audioService.getNowPlayingText();
    				setTrackTitle(trackTitle);
    			}

        		// Set the current position and the current time text view.
            	int position = audioService.getPosition();
            	// A position of -1 means none is known, so the bar and time are reset.
            	if (position != -1)
            	{
                	seekBar.setProgress(position);
            		setCurrentTimeText(TimeFormatter.format(position));
            	}
            	else
            	{
                	seekBar.setProgress(0);
            		setCurrentTimeText("0:00");
            	}

        		// Set the total time text view.
            	int duration = audioService.getDuration();
            	if (duration != -1)
            		setTotalTimeText(TimeFormatter.format(duration));
            	else
            		setTotalTimeText("0:00");

            	// If the track is playing, post a Runnable to update the views.
            	if (audioService.isPlaying())
    				seekBar.postDelayed(seekBarUpdater, 1000L);
            }
        	else
        		seekBar.setProgress(0);
            // A new listener replaces the previous one on each call.
            seekBar.setOnSeekBarChangeListener(new Audio87524SeekBarListener(this));
            updatePlayPauseButtons(audioService.isPlaying());
        }
    }

	/**
	 * Uses the same file name as loadPlaylist and expandPlaylist, so the next load reads what this
	 * writes.
	 */
	final void savePlaylist()
	{
		Intent saveIntent = new Intent("com.dalsaDex.Quran.mp3.full.Audio87524.PlaylistManager.action.SAVE", null, this, Audio87524_PlaylistManager.class);
		saveIntent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", "Audio87524_playlist.json");
		Audio87524_PlaylistManager.setCurrentPlaylist(playlist); // Saving uses the PlaylistManager's current playlist.
		startService(saveIntent);
	}

	/**
	 * PlaylistManagerReceiver handles the PLAYLIST_LOADED and PLAYLIST_NOT_LOADED replies, and
	 * expands the playlist on the latter.
	 */
	private void loadPlaylist(long ageInMilliseconds)
	{
    	Intent loadIntent = new Intent("com.dalsaDex.Quran.mp3.full.Audio87524.PlaylistManager.action.LOAD", null, this, Audio87524_PlaylistManager.class);
		loadIntent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", "Audio87524_playlist.json");
		loadIntent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.MAX_AGE_MILLISECS", ageInMilliseconds);
		startService(loadIntent);
	}

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
	public void onBackPressed()
    {
		// Hooks run before the default handling finishes the activity.
		ActivityHooks.onBackPressed(this);
		super.onBackPressed();
    }

    @Override
    public void onClick(View v)
    {
        if (v == null)
            return;

        final int viewId = v.getId();
        // Play hands this screen's playlist to the service first, then starts at the playlist's
        // current index, or 0 without a playlist.
        if (viewId == R.id.play)
        {
        	if (audioService != null)
			{
        		// Update the playlist on the AudioService.
        		audioService.setPlaylist(playlist);
				audioService.update();

				Intent startIntent = new Intent(audioService.getPlayAction(), null, Audio87524.this, audioService.getClass());
				int trackIndex = playlist != null ? playlist.getCurrentIndex() : 0;
				startIntent.putExtra("com.dalsaDex.Quran.mp3.full.extra.TRACK_INDEX", trackIndex);
				startIntent.putExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);
				startService(startIntent);
			}
        }
        else if (viewId == R.id.pause)
        {
        	if (audioService != null)
        	{
				Intent pauseIntent = new Intent(audioService.getPauseAction(), null, Audio87524.this, audioService.getClass());
				startService(pauseIntent);
        	}
        }
        else if (viewId == R.id.stop)
        {
        	if (audioService != null)
        	{
				Intent stopIntent = new Intent(audioService.getStopAction(), null, Audio87524.this, audioService.getClass());
				startService(stopIntent);
        	}
        }
        else if (viewId == R.id.prev)
        {
        	// When the service plays this playlist, it moves the track; otherwise only the local
        	// current index moves and the list redraws, without starting playback.
        	if (isPlayingThisPlaylist())
        	{
    			Intent prevIntent = new Intent(audioService.getPreviousAction(), null, Audio87524.this, audioService.getClass());
    			startService(prevIntent);
        	}
        	else
        	{
            	if (playlist != null)
            	{
            		playlist.previous();
                    BaseAdapter listAdapter = (BaseAdapter)getListAdapter();
                    if (listAdapter != null)
                    	listAdapter.notifyDataSetChanged();
	        	}
	        	else
	        		Toast.makeText(Audio87524.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
        	}
        }
        else if (viewId == R.id.next)
        {
			if (isPlayingThisPlaylist())
			{
        		Intent nextIntent = new Intent(audioService.getNextAction(), null, Audio87524.this, audioService.getClass());
				startService(nextIntent);
			}
			else
			{
            	if (playlist != null)
            	{
            		playlist.next(AdvanceReason.MANUAL);
            		BaseAdapter listAdapter = (BaseAdapter)getListAdapter();
            		if (listAdapter != null)
            			listAdapter.notifyDataSetChanged();
                }
            	else
            		Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
        	}
        }
        else if (viewId == R.id.indicator_shuffle_box)
        {
        	// Any mode other than SEQUENTIAL toggles back to SEQUENTIAL.
        	if (getShuffleMode() == PlayMode.SEQUENTIAL)
        		setShuffleMode(PlayMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
        	else
        		setShuffleMode(PlayMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
        }
        else if (viewId == R.id.indicator_repeat_box)
        {
        	RepeatMode mode = getRepeatMode();
        	// Tapping cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF.
        	switch (mode)
        	{
        		case OFF:
        			setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
        			break;
        		case ONE_TRACK:
        			setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
					break;
        		case ALL_TRACKS:
        			setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
					break;
        	}
        }
    }

	/**
	 * The item id is the row position set in onCreateContextMenu, and the group id picks the
	 * action; listOffset turns the row into a playlist index. Handled groups return true even when
	 * their checks stop the action, so the menu counts as consumed.
	 */
	@Override public boolean onContextItemSelected(android.view.MenuItem item)
	{
		// Items with id -1 go straight to the default handling.
		if (item.getItemId() != -1)
		{
			int index = listOffset + item.getItemId();
			switch(item.getGroupId())
			{
				// Groups 1 to 3 set the item as ringtone, notification sound or alarm sound, each
				// behind its own switch.
				case 1:
					if (ringtoneEnabled)
						setAsRingtone(index, RingtoneManager.TYPE_RINGTONE);
					return true;
				case 2:
					if (notificationEnabled)
						setAsRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
					return true;
				case 3:
					if (alarmEnabled)
						setAsRingtone(index, RingtoneManager.TYPE_ALARM);
					return true;
				case 4:
					if (contextShareEnabled)
					{
						Intent shareIntent = null;
				    	// The chosen row's item is shared, not the playing one, and the intent is
				    	// started without a chooser.
				    	if (playlist != null)
				    	{
				        	AudioItem audioItem = playlist.getItem(index);
				    		if (audioItem != null)
				    		{
    	        				String shareText = buildListeningToText(audioItem);
    	    				if (shareText.length() == 0)
    	    					shareText = getString(R.string.listening_to, ActionBarHelper.getAppTitle(Audio87524.this, actionBarStyle));

    	    				shareIntent = new Intent(android.content.Intent.ACTION_SEND);
    	    				shareIntent.setType("text/plain");
    	    				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
				    		}
				    		else
				    		{
					        	Toast.makeText(Audio87524.this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				    		}
				    	}
				    	else
				    	{
				        	Toast.makeText(Audio87524.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				    	}
						if (shareIntent != null)
						{
		    				startActivity(shareIntent);
						}
					}
					return true;
				case 6:
					if (playlist != null)
					{
						AudioItem audioItem = playlist.getItem(index);
			        	if (audioItem != null)
						{
			        		// Stores the item first, because dialog 3's onPrepareDialog reads
			        		// pendingTrackInfoItem to start the fetch.
			        		audioItem.getSource().isLiveStream();
						    pendingTrackInfoItem = audioItem;
			        		showDialog(3);
						}
					}
					return true;
				case 11:
					if (playlist != null)
					{
						AudioItem audioItem = playlist.getItem(index);
						if (audioItem != null && audioItem.isDownloadable())
						{
				        	if (!audioItem.getSource().isLiveStream())
							{
					        	// With the cache service bound, the download is requested
					        	// directly. Otherwise a DOWNLOAD intent starts the service, and
					        	// its AUTOPLAY extra matches the third argument used here: true
					        	// for group 11, false for group 12.
					        	if (audioCacheService != null)
					        	{
						        	audioCacheService.download(audioItem.getUri(), false, true);
					        	}
					        	else
					        	{
						        	Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
						        	intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.FROM_URI", audioItem.getUri());
						        	intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.AUTOPLAY", true);
						        	startService(intent);
					        	}
					        }
						}
					}
					return true;
				case 12:
					if (playlist != null)
					{
						AudioItem audioItem = playlist.getItem(index);
						if (audioItem != null && audioItem.isDownloadable())
						{
				        	if (!audioItem.getSource().isLiveStream())
							{
					        	if (audioCacheService != null)
					        		audioCacheService.download(audioItem.getUri(), false, false);
					        	else
					        	{
							        Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
							        intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.FROM_URI", audioItem.getUri());
							        intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.AUTOPLAY", false);
							        startService(intent);
					        	}
					        }
						}
					}
					return true;
				case 13:
					// Cancelling needs the bound cache service; there is no intent fallback.
					if (playlist != null && audioCacheService != null)
					{
						AudioItem audioItem = playlist.getItem(index);
						if (audioItem != null)
							audioCacheService.cancelDownload(audioItem.getUri());
					}
					return true;
				case 14:
					// Groups 14 and 15 both play the chosen row.
					playTrack(index);
					return true;
				case 15:
					playTrack(index);
					return true;
				case 16:
					if (audioService != null && playlist != null)
					{
						// Pause and stop (groups 16 and 17) act only when the row is the current
						// track of the playlist the service holds.
						boolean isPlaying = playlist.isSamePlaylist(audioService.getPlaylist());
						if (isPlaying && playlist.isCurrentIndex(index))
						{
		    				audioService.update();
							audioService.setAutoPlay(false);
							startService(new Intent(audioService.getPauseAction(), null, Audio87524.this, audioService.getClass()));
						}
					}
					return true;
				case 17:
					if (audioService != null && playlist != null)
					{
						boolean isPlaying = playlist.isSamePlaylist(audioService.getPlaylist());
						if (isPlaying && playlist.isCurrentIndex(index))
						{
		    				audioService.update();
							audioService.setAutoPlay(false);
							startService(new Intent(audioService.getStopAction(), null, Audio87524.this, audioService.getClass()));
						}
					}
					return true;
				case 18:
					if (audioService != null && playlist != null)
					{
						boolean isPlaying = playlist.isSamePlaylist(audioService.getPlaylist());
						boolean needsUpdate;
						// Group 18 rewinds. If the row is the current track being played, the
						// service seeks to 0 and the cached progress is reset. For any other row
						// only the stored progress is reset, which needs the cache service; the
						// list redraws when something changed.
						if (isPlaying && playlist.isCurrentIndex(index))
						{
		    				audioService.update();
							audioService.setAutoPlay(false);
							audioService.seekTo(0);
							if (audioCacheService != null)
								audioCacheService.setProgress(playlist.getUriAt(index), 0);
							needsUpdate = true;
						}
						else if (audioCacheService != null)
						{
							audioCacheService.setProgress(playlist.getUriAt(index), 0);
							needsUpdate = true;
						}
						else
							needsUpdate = false;
						if (needsUpdate)
						{
				        	// Update the view, since the item's progress changed.
				            BaseAdapter listAdapter = (BaseAdapter)getListAdapter();
				            if (listAdapter != null)
				            	listAdapter.notifyDataSetChanged();
						}
					}
					return true;
				case 19:
					if (playlist != null)
					{
						AudioItem audioItem = playlist.getItem(index);
			        	if (audioItem != null)
						{
				        	// Deleting works whether or not the cache service is bound, falling
				        	// back to a DELETE intent.
				        	if (audioCacheService != null)
				        		audioCacheService.deleteItem(audioItem.getUri());
				        	else
				        	{
					        	Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
					        	intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.FROM_URI", audioItem.getUri());
					        	startService(intent);
				        	}
						}
					}
					return true;
				default:
					return super.onContextItemSelected(item);
			}
		}
		else
			return super.onContextItemSelected(item);
	}

    /** Called when the activity is first created. */
    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);

        // Inflate the music controls ViewStub.
        ViewStub viewStub = (ViewStub)findViewById(R.id.music_controls);
        if (viewStub != null)
        {
            // The controls layout replaces the stub; -1 equals View.NO_ID, so the inflated root
            // keeps its own id.
            viewStub.setLayoutResource(R.layout.music_controls);
    		viewStub.setInflatedId(-1);
    		View inflatedView = viewStub.inflate();

		    if (inflatedView == null)
		    	viewStub.setVisibility(View.GONE);
		    else
		    {
                final String textColor = "#bebebe";
                final TextView textView = (TextView)inflatedView.findViewById(R.id.track_title);
                if (textView != null)
                {
		            try
		            {
		            	textView.setTextColor(ColorParser.parse(textColor));
		            }
		            catch (IllegalArgumentException e)
		            {
		            	// Keep the default color if the color can't be parsed.
		            }
                }
		    }
        }

        // Buttons found here stay cached, so updatePlayPauseButtons reuses them.
        if (playButton == null)
        	playButton = (ImageButton)findViewById(R.id.play);
        if (playButton != null)
        	playButton.setOnClickListener(this);
        if (pauseButton == null)
        	pauseButton = (ImageButton)findViewById(R.id.pause);
        if (pauseButton != null)
        	pauseButton.setOnClickListener(this);
        ImageButton imageButton;
        imageButton = (ImageButton)findViewById(R.id.prev);
        if (imageButton != null)
        	imageButton.setOnClickListener(this);
        imageButton = (ImageButton)findViewById(R.id.next);
        if (imageButton != null)
        	imageButton.setOnClickListener(this);
        View view;
        view = findViewById(R.id.indicator_shuffle_box);
        if (view != null)
        	view.setOnClickListener(this);
        view = findViewById(R.id.indicator_repeat_box);
        if (view != null)
        	view.setOnClickListener(this);

		// Read from the theme once; -1 marks a style not yet read.
		if (actionBarStyle == -1)
		{
			actionBarStyle = ActionBarHelper.getThemeStyle(this);
		}

        // Make sure there is an action bar and get it.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
        	ActionBarHelper.setupActionBar(actionBar, false, actionBarFactory.shouldUseHomeAsUp(this, "classic"));
	        ActionBarHelper.applyTheme(this, actionBar, actionBarStyle);
        }

        // Register the context menu from the list view.
        ListView listView = getListView();
        // Long presses on rows then open onCreateContextMenu.
        registerForContextMenu(listView);

        view = findViewById(R.id.background_frosting);
        if (view != null)
        	view.setBackgroundColor(0x7F333333);

        boolean trackInfoPending;
        if (savedInstanceState != null)
        {
        	// The keys mirror those written in onSaveInstanceState.
        	showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
        	pendingTrackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
        	// A fetch in progress or an open info dialog counts as pending, which relaxes the
        	// playlist age limit below.
        	trackInfoPending = pendingTrackInfoItem != null || showingTrackInfo;
        	trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
        	trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
        	trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
        	trackInfoYear = savedInstanceState.getString("TrackInfoYear");
        	trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
        	trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
        	trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

        	statusText = savedInstanceState.getString("StatusText");
        	if (statusText != null)
        		setTrackTitle(statusText);

        	startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
        	needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
        	playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }
        else
        	trackInfoPending = false;

        playlistNeedsSync = false;
        // Determine whether the playlist needs to be loaded or whether that is happening already.
		if (!Audio87524_PlaylistManager.isLoadingOrExpanding(this))
		{
			// When the manager is idle, expandable resources go through it, and other playlists
			// are built here straight from the four resource arrays and shown at once.
			playlistExpandable = Playlist.isExpandable(this, R.array.Audio87524_track_types, R.array.Audio87524_track_files);
			if (playlistExpandable)
			{
				// Expandable playlists get the refresh action. The load accepts a saved file up to
				// 86400000 ms old, which is 24 × 60 × 60 × 1000, one day.
				needRefreshAction = true;
				loadPlaylist(!showingTrackInfo && !trackInfoPending ? 86400000L : 0L); // If showing track info, accept any saved playlist age.
			}
			else
			{
		    	playlist = new PlaylistExpander(Audio87524.this)
					.setName("Audio87524/playlist_515636_530702_87524")
					.setTracks(Audio87524.this, R.array.Audio87524_track_files, R.array.Audio87524_track_titles, R.array.Audio87524_track_descriptions, R.array.Audio87524_track_types)
					.setSource(PlaylistSource.AUTOMATIC)
					.setPlayMode(Audio87524.this.getShuffleMode())
					.setRepeatMode(Audio87524.this.getRepeatMode())
					.setOwner(Audio87524.this.getClass().getName())
					.build();
        		updateListAdapter(listView);
			}
		}
		else
		{
			// A busy manager's broadcast will bring the playlist. On a fresh start the flags are
			// worked out here; otherwise they came from the saved state.
			if (savedInstanceState == null)
			{
				playlistExpandable = Playlist.isExpandable(this, R.array.Audio87524_track_types, R.array.Audio87524_track_files);
				needRefreshAction = playlistExpandable;
			}
	        // Shows the spinner again when an expand is already running.
	        if (Audio87524_PlaylistManager.isExpanding(this))
	        	showRefreshProgress();
		}

        // Volume keys then adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ActivityHooks.onCreate(this, (LinearLayout)findViewById(R.id.contentLayout));
        ScreenHelper.init(this);

        // Remember the current rotation.
        Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null)
        	lastRotation = display.getRotation();
    }

    /**
     * Builds the row menu with the row position as item id and the action as group id, the values
     * onContextItemSelected reads. Rows outside the playlist get no entries. The ringtone entry
     * also needs telephony, and download needs a downloadable, non-live item.
     */
    @Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);

    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
    	int index = info.position + listOffset;
    	if (playlist != null && playlist.isValidIndex(index))
    	{
        	AudioItem audioItem = playlist.getItem(index);
        	if (audioItem != null)
        	{
        		menu.setHeaderTitle(audioItem.getTitle());
        		menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
        	}
        	else
        		menu.setHeaderTitle(R.string.audio_context_menu_title);
        	if (ringtoneEnabled && isTelephonyAvailable())
        		menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
        	if (notificationEnabled)
        		menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
        	if (alarmEnabled)
        		menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
        	if (contextShareEnabled)
        		menu.add(4, info.position, 0, R.string.audio_context_menu_share);
        	if (audioItem != null && audioItem.isDownloadable() && !audioItem.getSource().isLiveStream())
        		menu.add(12, info.position, 0, R.string.audio_context_menu_download);
        }
    }

    /**
     * Id 0 is the About dialog, 2 shows track info and 3 is the progress shown while it is
     * fetched; onPrepareDialog fills 2 and starts the fetch for 3 whenever they are shown.
     */
    @Override protected Dialog onCreateDialog(int id)
    {
    	Dialog dialog;
        LayoutInflater inflater;
        switch (id)
        {
        	case 0:
        		dialog = AboutDialogs.createAboutDialog(this);
        		break;
            case 2:
                inflater = LayoutInflater.from(this);
                // Kept so that onPrepareDialog and onSaveInstanceState can reach its views.
                trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this)
            	    .setTitle(R.string.track_info_dialog_title)
            	    .setView(trackInfoView)
            	    .setPositiveButton(android.R.string.ok, new Audio87524ClickListener(this))
            	    .setOnCancelListener(new Audio87524CancelListener(this))
            	    .create();
                break;
            case 3:
            	ProgressDialog progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(getString(R.string.getting_track_info));
				progressDialog.setIndeterminate(true);
				progressDialog.setOnCancelListener(new Audio87524DialogCancelListener(this));
				dialog = progressDialog;
            	break;
            default:
        		dialog = super.onCreateDialog(id);
        		break;
        }
        return dialog;
    }

	@Override public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu XML resource.
        MenuInflater menuInflater = getSupportMenuInflater();
        menuInflater.inflate(R.menu.audio_list_options_menu, menu);

        // Set up the sharing menu.
        if (shareMenuEnabled)
        {
			MenuItem shareMenuItem = menu.findItem(R.id.share);
	        if (shareMenuItem != null)
	        {
	            ShareActionProvider shareActionProvider = (ShareActionProvider)shareMenuItem.getActionProvider();
	            if (shareActionProvider != null)
	            {
	                shareActionProvider.setShareHistoryFileName("share_history.xml");
	                // The share intent reflects the state at the time the menu is created.
	                shareActionProvider.setShareIntent(createShareIntent());
	            }
	        }
        }
        else
        	menu.removeItem(R.id.share);

        // Inflate the default options menu.
        menuInflater.inflate(R.menu.default_options_menu, menu);

        // Remove or store the refresh item.
        if (needRefreshAction)
        {
        	// Stored so showRefreshProgress can set the spinner, replaying a request made before
        	// the menu existed.
        	refreshMenuItem = menu.findItem(R.id.refresh);
	        if (startProgressWhenReady)
	        	showRefreshProgress();
        }
        else
        {
        	refreshMenuItem = null;
        	menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Stops the ticker, cancels the details fetch and drops the service and album art references.
     */
    @Override protected void onDestroy()
    {
		ActivityHooks.onDestroy(this);
    	
    	super.onDestroy();
    	progressTicker.stop();

    	AudioService tempService = this.audioService;

    	if (trackInfoTask != null)
    	{
    		trackInfoTask.cancel(true);
    		trackInfoTask = null;
    	}

		pendingTrackInfoItem = null;
    	audioService = null;
    	if (albumArtView != null)
    	{
    		albumArtView.setImageDrawable(null);
    		albumArtView.setBackgroundDrawable(null);
    		albumArtView = null;
    	}
    }

    /**
     * Tapping a row plays it; negative indexes are ignored.
     */
    @Override protected void onListItemClick(ListView listView, View view, int position, long id)
    {
    	int index = listOffset + position;
    	if (index >= 0)
    		playTrack(index);
        super.onListItemClick(listView, view, position, id);
    }

    /**
     * Items that leave handled false are offered to ActionBarHelper and then to the superclass.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = true;
        switch(item.getItemId())
        {
        	case R.id.stop:
	        	if (audioService != null)
	        	{
					Intent stopIntent = new Intent(audioService.getStopAction(), null, Audio87524.this, audioService.getClass());
					startService(stopIntent);
	        	}
        		break;
            case R.id.refresh:
            	savePlaybackState();
        		expandPlaylist();
                break;
        	case R.id.share:
        		startActivity(createShareIntent());
        		break;
            case R.id.shuffle_mode_on:
    			setShuffleMode(PlayMode.SHUFFLE, null);
            	// Shuffle items change the mode but leave handled false, so they still reach the
            	// other handlers.
            	handled = false;
        		break;
            case R.id.shuffle_mode_off:
    			setShuffleMode(PlayMode.SEQUENTIAL, null);
                handled = false;
        		break;
            case R.id.repeat_mode_off:
            	// Repeat changes need a loaded playlist; otherwise the item falls through.
            	if (playlist != null)
            		setRepeatMode(RepeatMode.OFF, null);
            	else
            		handled = false;
                break;
            case R.id.repeat_mode_single:
            	if (playlist != null)
            		setRepeatMode(RepeatMode.ONE_TRACK, null);
            	else
            		handled = false;
                break;
            case R.id.repeat_mode_all:
            	if (playlist != null)
            		setRepeatMode(RepeatMode.ALL_TRACKS, null);
            	else
            		handled = false;
                break;
            case R.id.goto_current_track:
            	if (playlist != null)
            	{
            		AudioService service = audioService;
            		if (service != null && playlist.isSamePlaylist(service.getPlaylist()) && playlist.getCurrentIndex() != -1)
            		{
            			// Converts the playlist index back to a row; for example, index 7 with
            			// offset 2 selects row 5.
            			getListView().setSelection(playlist.getCurrentIndex() - listOffset);
            			break;
            		}
            	}
            	// Reached when there is no playlist, the service holds another one, or no track is
            	// current.
            	Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
        		break;
            default:
                handled = false;
        		break;
        }
        // Evaluation stops at the first handler that returns true.
        return handled || ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }

    /**
     * Saves the scroll position and playback state whenever the screen leaves the foreground.
     */
    @Override protected void onPause()
    {
		ActivityHooks.onPause(this);
		super.onPause();
		savePlaybackState();
		retainingConfig = false;
	}

    @Override protected void onPrepareDialog(int id, final Dialog dialog)
    {
        super.onPrepareDialog(id, dialog);

        if (id == 2)
        {
            // Each optional field shows or hides its heading, line and text together; an empty
            // title shows the no-title text instead.
            if (showingTrackInfo && trackInfoView != null)
            {      
                // Title.
                TextView textView = (TextView)trackInfoView.findViewById(R.id.title_text);
                if (textView != null)
                {
	                if (trackInfoTitle != null && trackInfoTitle.length() > 0)
	                	textView.setText(trackInfoTitle);
	                else
	                	textView.setText(getString(R.string.track_has_no_title));
                }

                // Artist
                View view1 = trackInfoView.findViewById(R.id.artist_heading);
                View view2 = trackInfoView.findViewById(R.id.artist_line);
                textView = (TextView)trackInfoView.findViewById(R.id.artist_text);
                if (trackInfoArtist != null && trackInfoArtist.length() > 0)
                {
                	if (view1 != null) view1.setVisibility(View.VISIBLE);
                	if (view2 != null) view2.setVisibility(View.VISIBLE);
                	if (textView != null)
                	{
                		textView.setText(trackInfoArtist);
                		textView.setVisibility(View.VISIBLE);
                	}
                }
                else
                {
                	if (view1 != null) view1.setVisibility(View.GONE);
                	if (view2 != null) view2.setVisibility(View.GONE);
                	if (textView != null) textView.setVisibility(View.GONE);
                }

                // Album
                view1 = trackInfoView.findViewById(R.id.album_heading);
                view2 = trackInfoView.findViewById(R.id.album_line);
                textView = (TextView)trackInfoView.findViewById(R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0)
                {
                	if (view1 != null) view1.setVisibility(View.VISIBLE);
                	if (view2 != null) view2.setVisibility(View.VISIBLE);
                	if (textView != null)
                	{
                		textView.setText(trackInfoAlbum);
                		textView.setVisibility(View.VISIBLE);
                	}
                }
                else
                {
                	if (view1 != null) view1.setVisibility(View.GONE);
                	if (view2 != null) view2.setVisibility(View.GONE);
                	if (textView != null) textView.setVisibility(View.GONE);
                }

                // Year
                view1 = trackInfoView.findViewById(R.id.year_heading);
                view2 = trackInfoView.findViewById(R.id.year_line);
                textView = (TextView)trackInfoView.findViewById(R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0)
                {
                	if (view1 != null) view1.setVisibility(View.VISIBLE);
                	if (view2 != null) view2.setVisibility(View.VISIBLE);
                	if (textView != null)
                	{
                		textView.setText(trackInfoYear);
                		textView.setVisibility(View.VISIBLE);
                	}
                }
                else
                {
                	if (view1 != null) view1.setVisibility(View.GONE);
                	if (view2 != null) view2.setVisibility(View.GONE);
                	if (textView != null) textView.setVisibility(View.GONE);
                }

                // Shoutcast
                view1 = trackInfoView.findViewById(R.id.shoutcast_heading);
                view2 = trackInfoView.findViewById(R.id.shoutcast_line);
                textView = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0)
                {
                	if (view1 != null) view1.setVisibility(View.VISIBLE);
                	if (view2 != null) view2.setVisibility(View.VISIBLE);
                	if (textView != null)
                	{
                		textView.setText(trackInfoShoutcast);
                		textView.setVisibility(View.VISIBLE);
                	}
                }
                else
                {
                	if (view1 != null) view1.setVisibility(View.GONE);
                	if (view2 != null) view2.setVisibility(View.GONE);
                	if (textView != null) textView.setVisibility(View.GONE);
                }

                // Description
                view1 = trackInfoView.findViewById(R.id.description_heading);
                view2 = trackInfoView.findViewById(R.id.description_line);
                textView = (TextView)trackInfoView.findViewById(R.id.description_text);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0)
                {
                	if (view1 != null) view1.setVisibility(View.VISIBLE);
                	if (view2 != null) view2.setVisibility(View.VISIBLE);
                	if (textView != null)
                	{
                		textView.setText(trackInfoDescription);
                		textView.setVisibility(View.VISIBLE);

                		// Restore the scroll position of the scroll view.
                		ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
                		if (scrollView != null)
                		{
                			// Posted so that the scroll is applied after the dialog lays out its
                			// text.
                			scrollView.post(new Audio87524ScrollRunnable(this, scrollView));
                		}
                	}
                }
                else
                {
                	if (view1 != null) view1.setVisibility(View.GONE);
                	if (view2 != null) view2.setVisibility(View.GONE);
                	if (textView != null) textView.setVisibility(View.GONE);
                }
            }
        }
        else if (id == 3)
        {
        	// Dialog 3 starts the fetch matching the item: StreamInfoTask for live streams,
        	// MetadataLoadTask on an asset file descriptor for assets, and FileInfoTask on the URI
        	// otherwise. The callbacks receive the item to report back.
        	final AudioItem audioItem = pendingTrackInfoItem;
        	if (audioItem != null)
			{
				// Streams get their info using a different task.
        		if (audioItem.getSource().isLiveStream())
        		{
    			    pendingTrackInfoItem = audioItem; // Keep the item around since getting track info is asynchronous.
        			Audio87524MetadataCallback listener = new Audio87524MetadataCallback(this, audioItem);
    				StreamInfoTask streamInfoTask = new StreamInfoTask(listener);
    				trackInfoTask = streamInfoTask;
    				streamInfoTask.execute(audioItem.getUri());
        		}
        		else
        		{
    			    pendingTrackInfoItem = audioItem; // Keep the item around since getting track info is asynchronous.
        			Audio87524TrackCallback listener = new Audio87524TrackCallback(this, audioItem);
            		if (audioItem.isAsset())
            		{
	    				MetadataLoadTask metadataTask = new MetadataLoadTask(listener);
	    				trackInfoTask = metadataTask;
	            		try
	            		{
			        	    String fileName = audioItem.getUri();
			    			// Without a loaded playlist, the file name is used alone.
			    			String assetsRoot = playlist != null ? playlist.getFolder() : null;
			        	    // Example: folder "audio" and file "a.mp3" open "audio/a.mp3"; a null
			        	    // or empty folder opens "a.mp3".
			        	    String assetPath = assetsRoot != null && !"".equals(assetsRoot) ? assetsRoot + "/" + fileName : fileName;
		        			AssetFileDescriptor audioFd = this.getAssets().openFd(assetPath);
		            		metadataTask.execute(audioFd);
	            		}
	            		catch (IOException e)
	            		{
	            			e.printStackTrace();
	            			// Clearing the task and item means onSaveInstanceState stores no
	            			// pending fetch, so a recreated screen doesn't retry it.
	            			trackInfoTask = null;
	            			pendingTrackInfoItem = null;
	            			if (handler != null)
	            			{
		            			// Posted to the handler, so the item's own title and
		            			// description are shown after onPrepareDialog returns.
		            			handler.post(new Audio87524TrackRunnable(this, audioItem));
	            			}
	            		}
            		}
            		else
            		{
	    				FileInfoTask fileInfoTask = new FileInfoTask(listener);
	    				trackInfoTask = fileInfoTask;
	            		fileInfoTask.execute(audioItem.getUri());
            		}
        		}
        	}
        	else
        	{
            	// Without an item there is nothing to fetch, so an error runnable is posted
            	// instead.
            	if (handler != null)
    			{
        			handler.post(new Audio87524TrackErrorRunnable(this));
    			}
        	}
        }
    }

    /**
     * Checks the submenu items that match the modes read from preferences, which happens each time
     * the menu is prepared.
     */
    @Override public boolean onPrepareOptionsMenu(Menu menu)
    {
    	// Check the shuffle mode menu item.
    	MenuItem shuffleModelMenuItem = menu.findItem(R.id.shuffle_mode);
        if (shuffleModelMenuItem != null)
        {
            SubMenu shuffleModeSubMenu = shuffleModelMenuItem.getSubMenu();
            if (shuffleModeSubMenu != null)
            {
            	PlayMode mode = getShuffleMode();
            	MenuItem menuItem = shuffleModeSubMenu.findItem(mode == PlayMode.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
            	if (menuItem != null)
            		menuItem.setChecked(true);
            }
        }

        // Check the repeat mode menu item.
    	MenuItem repeatModelMenuItem = menu.findItem(R.id.repeat_mode);
        if (repeatModelMenuItem != null)
        {
            SubMenu repeatModeSubMenu = repeatModelMenuItem.getSubMenu();
            if (repeatModeSubMenu != null)
            {
            	RepeatMode mode = getRepeatMode();
            	MenuItem menuItem;
            	switch (mode)
            	{
            		case OFF:
            	    	menuItem = repeatModeSubMenu.findItem(R.id.repeat_mode_off);
            	    	break;
            		case ONE_TRACK:
            	    	menuItem = repeatModeSubMenu.findItem(R.id.repeat_mode_single);
            	    	break;
            		case ALL_TRACKS:
            	    	menuItem = repeatModeSubMenu.findItem(R.id.repeat_mode_all);
                    	break;
            		default:
                    	menuItem = repeatModeSubMenu.findItem(R.id.repeat_mode_off);
                    	break;
            	}
            	if (menuItem != null)
            		menuItem.setChecked(true);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * For expandable playlists, the manager's saved status picks the next step: EXPANDED expands
     * again, SAVED reloads the file with a one-day limit, and other statuses do nothing.
     */
    @Override protected void onRestart()
    {
    	super.onRestart();

		if (playlistExpandable)
		{
	        ActivityHooks.onRestart();
	        PlaylistStatus playlistStatus = Audio87524_PlaylistManager.readStatus(this);
    		if (playlistStatus == PlaylistStatus.EXPANDED)
    			expandPlaylist();
    		else if (playlistStatus == PlaylistStatus.SAVED)
    			loadPlaylist(86400000L); // 1 day.
		}
    }

    // Restore the list state so that the ListView's scroll location is retained.
    @Override protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // Kept until onResume, when it is applied to the list view.
        listState = savedInstanceState.getParcelable("listState");
    }

    @Override protected void onResume()
    {
    	super.onResume();
        // Applied once, then cleared so that a later resume doesn't jump back.
        if (listState != null)
        {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        
		ActivityHooks.onResume(this);
    }

    @Override
	public Object onRetainNonConfigurationInstance()
	{
		// Marks the configuration hand-over, which onPause clears.
		retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
	}

    @Override public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Remember the ListViews scroll position.
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);
        if (pendingTrackInfoItem != null)
        	outState.putParcelable("GettingTrackInfo", pendingTrackInfoItem);
    	outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo && trackInfoView != null)
        {
        	View scrollView = trackInfoView.findViewById(R.id.scrollview);
        	if (scrollView != null)
        	{
        		// Read from the open dialog so that a recreated dialog keeps the reader's place.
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

        // These flags let a recreated screen restore its refresh action and any pending spinner.
        outState.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

	@Override protected void onStart()
    {
		super.onStart();
		ActivityHooks.onStart(this);

        ActionBarHelper.updateActionBar(getSupportActionBar(), actionBarStyle);

        playerType = PodcastPreferences.getPlayerType(this);

		// If the service isn't bound yet, bind to it.
        if (!serviceBound && !serviceBindRequested)
        {
			serviceBindRequested = true;
			// The first bind uses AudioService's START action with player type 0; playTrack sets
			// the same request flag when it binds first.
			Intent startIntent = new Intent("com.dalsaDex.Quran.mp3.full.audio.action.START", null, Audio87524.this, AudioService.class);
			startIntent.putExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);
			bindService(startIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }

        // If the service receiver hasn't been registered yet, do the registration now.
        if (audioServiceReceiver == null)
        {
            // Each receiver is registered while its field is null; onStop unregisters it and
            // clears the field, so the next onStart registers it again.
            IntentFilter intentFilter = new IntentFilter("com.dalsaDex.Quran.mp3.full.broadcast.STATE_CHANGED");
            intentFilter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.POSITION_CHANGED");
            intentFilter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.TRACK_CHANGED");
            intentFilter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        	audioServiceReceiver = new Audio87524$AudioServiceReceiver(this);
        	if (audioServiceReceiver != null)
        		registerReceiver(audioServiceReceiver, intentFilter);
        }

        // If the SetRingtoneReceiver hasn't been registered yet, do the registration now.
        if (setRingtoneReceiver == null)
        {
            IntentFilter intentFilter = new IntentFilter("com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_SET");
            intentFilter.addAction("com.dalsaDex.Quran.mp3.full.SetRingtoneService.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        	setRingtoneReceiver = new Audio87524$SetRingtoneReceiver(this);
        	if (setRingtoneReceiver != null)
        		registerReceiver(setRingtoneReceiver, intentFilter);
        }

        // If the PlaylistManagerReceiver hasn't been registered yet, do the registration now.
        if (playlistManagerReceiver == null)
        {
            IntentFilter intentFilter = new IntentFilter("com.dalsaDex.Quran.mp3.full.Audio87524.PlaylistManager.broadcast.PLAYLIST_LOADED");
    		intentFilter.addAction("com.dalsaDex.Quran.mp3.full.Audio87524.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
    		intentFilter.addAction("com.dalsaDex.Quran.mp3.full.Audio87524.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentFilter.addAction("com.dalsaDex.Quran.mp3.full.Audio87524.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter.addAction("com.dalsaDex.Quran.mp3.full.Audio87524.PlaylistManager.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        	playlistManagerReceiver = new Audio87524$PlaylistManagerReceiver(this);
        	if (playlistManagerReceiver != null)
        		registerReceiver(playlistManagerReceiver, intentFilter);
        }

        // If the AudioCacheServiceReceiver hasn't been registered yet, do the registration now.
        if (audioCacheServiceReceiver == null)
        {
            IntentFilter intentFilter = new IntentFilter("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.STATUS_CHANGE");
            intentFilter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DOWNLOADING");
            intentFilter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DOWNLOADED");
            intentFilter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.ALREADY_IN_CACHE");
            intentFilter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DELETED");
            intentFilter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        	// This receiver class takes no activity in its constructor, so the field is set after
        	// creation.
        	audioCacheServiceReceiver = new Audio87524$AudioCacheServiceReceiver();
        	audioCacheServiceReceiver.activity = this;
        	registerReceiver(audioCacheServiceReceiver, intentFilter);
        }

        // Bind the cache service (its connection loads this screen's cache file) and check the
        // cache states of the playlist's tracks.
        bindService(new Intent(this, AudioCacheService.class), cacheServiceConnection, Context.BIND_AUTO_CREATE);
        // The cache-state task runs on each start, after the cache bind call.
        loadTask = new Audio87524CacheStateTask(this);
        loadTask.execute();

        // Brings the controls up to date if the service is already bound; otherwise the seek bar
        // is disabled.
        updateSeekBar();
    }

	@Override protected void onStop()
    {
		super.onStop();

        // If the playlist is expandable and isn't being saved or expanded already, save it.
        if (playlistExpandable && !Audio87524_PlaylistManager.isSavingOrExpanding(this))
    		savePlaylist();
    	if (loadTask != null)
    	{
    		loadTask.cancel(true);
    		loadTask = null;
    	}
        // Unbinds even when the bind was only requested, and resets both flags so that onStart
        // binds again.
        if (serviceBound || serviceBindRequested)
        {
    		unbindService(serviceConnection);
    		serviceBound = false;
    		serviceBindRequested = false;
        }
		if (audioServiceReceiver != null)
		{
	        unregisterReceiver(audioServiceReceiver);
	        audioServiceReceiver = null;
		}
		if (setRingtoneReceiver != null)
		{
	        unregisterReceiver(setRingtoneReceiver);
	        setRingtoneReceiver = null;
		}
		if (playlistManagerReceiver != null)
		{
	        unregisterReceiver(playlistManagerReceiver);
	        playlistManagerReceiver = null;
		}
		if (audioCacheServiceReceiver != null)
		{
	        unregisterReceiver(audioCacheServiceReceiver);
	        audioCacheServiceReceiver = null;
		}
		// The cache service is bound in every onStart, so it is unbound on every stop.
		unbindService(cacheServiceConnection);

		// Clear the cached views.
		trackTitleView = null;
		// Nulling the cached views makes the next lookups find them anew.
		seekBar = null;

		// Ends the spinner and forgets any remembered request; onRestart decides whether to expand
		// again.
		hideRefreshProgress();

		ActivityHooks.onStop(this);
	}

	@Override protected void onUserLeaveHint()
	{
		AudioService service = audioService;
	}

	// Accessors used by the broadcast receivers.

	static String formatTime(int time)
	{
		return TimeFormatter.format(time);
	}

	/**
	 * Gives the receivers access to the private list refresh.
	 */
	static void refreshListAdapter(Audio87524 activity, ListView listView)
	{
		activity.updateListAdapter(listView);
	}

	static boolean isSeekBarRefreshEnabled()
	{
		return true;
	}

	/**
	 * True only when the cache service is bound, the URI is non-empty and a file exists at the
	 * path the cache service gives for it.
	 */
	static boolean isCachedFileAvailable(Audio87524 activity, String uri)
	{
		return activity.audioCacheService != null && uri != null && uri.length() > 0 && new File(activity.audioCacheService.getPath(uri)).exists();
	}

	/**
	 * Hands a freshly loaded playlist to the service while keeping the service's place. If the
	 * service holds a different playlist, it is left alone. If it holds another copy of this one,
	 * the loaded copy first takes over its current track and player state.
	 */
	static void syncServicePlaylist(Audio87524 activity, Playlist loadedPlaylist)
	{
		if (activity.audioService != null && loadedPlaylist != null)
		{
			Playlist servicePlaylist = activity.audioService.getPlaylist();
			if (servicePlaylist != null)
			{
				Playlist.prepare();
				// A service playlist equal to activity.playlist needs no index search, and only
				// the player state is copied.
				if (!servicePlaylist.equals((Object) activity.playlist))
				{
					if (!servicePlaylist.isSamePlaylist(loadedPlaylist))
						return;
					int index = servicePlaylist.getCurrentIndex();
					// The service's index is trusted only if the item there is the one the service
					// reports as current; otherwise that item is searched in the loaded list,
					// first as an item, then by URI. Example: an index of -1 with the current
					// item's URI at position 5 of the loaded list makes 5 current.
					if (index == -1 || !AudioItem.isSameItem(servicePlaylist.getItem(index), activity.audioService.getCurrentItem()))
					{
						AudioItem audioItem = activity.audioService.getCurrentItem();
						if (audioItem != null)
						{
							index = loadedPlaylist.indexOf(audioItem);
							if (index == -1)
								index = loadedPlaylist.indexOfUri(audioItem.getUri());
						}
						else
							index = -1;
					}
					// Only an index the loaded list accepts as valid is applied; otherwise the
					// loaded list keeps its own index.
					if (loadedPlaylist.isValidIndex(index))
						loadedPlaylist.setCurrentIndex(index);
				}
				loadedPlaylist.setPlayerState(activity.audioService.getState());
			}
			// Also reached when the service has no playlist, which then gets the loaded one
			// directly.
			activity.audioService.setPlaylist(loadedPlaylist);
			activity.audioService.update();
		}
	}

	static void showPlayPauseState(Audio87524 activity, boolean playing)
	{
		activity.updatePlayPauseButtons(playing);
	}

	static boolean isSeekBarLookupEnabled()
	{
		return false;
	}

	static boolean isNowPlayingTextEnabled()
	{
		return true;
	}

	/**
	 * Clears the item and returns the cleared value, null.
	 */
	static AudioItem clearPendingTrackInfoItem(Audio87524 activity)
	{
		activity.pendingTrackInfoItem = null;
		return null;
	}

	static boolean isCacheProgressEnabled()
	{
		return false;
	}

	static int resetTrackInfoScrollY(Audio87524 activity)
	{
		activity.trackInfoScrollY = 0;
		return 0;
	}

	static TrackInfoTask clearTrackInfoTask(Audio87524 activity)
	{
		activity.trackInfoTask = null;
		return null;
	}

	static void showCurrentTime(Audio87524 activity, String text)
	{
		activity.setCurrentTimeText(text);
	}

	static void startProgressTicker(Audio87524 activity)
	{
		// Starts nothing until setCurrentTimeText has found the time view.
		if (activity.progressTicker != null && activity.currentTimeView != null)
		{
			activity.progressTicker.start();
			activity.currentTimeView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Looks up the seek bar again if onStop cleared it, then zeroes the bar and the time.
	 */
	static void resetSeekBar(Audio87524 activity)
	{
		if (activity.seekBar == null)
			activity.seekBar = (SeekBar)activity.findViewById(R.id.seekbar);
		if (activity.seekBar != null)
			activity.seekBar.setProgress(0);
		activity.setCurrentTimeText("0:00");
	}

	/**
	 * Stops the blinking and shows the current time, which a blink may have left hidden.
	 */
	static void stopProgressTicker(Audio87524 activity)
	{
		if (activity.progressTicker != null)
			activity.progressTicker.stop();
		if (activity.currentTimeView != null)
			activity.currentTimeView.setVisibility(View.VISIBLE);
	}

	/**
	 * Reads both modes from preferences, so the indicators match what the menu shows.
	 */
	static void refreshModeIndicators(Audio87524 activity)
	{
		activity.updateShuffleIndicator(activity.getShuffleMode());
		activity.updateRepeatIndicator(activity.getRepeatMode());
	}

	static void playFirstTrack(Audio87524 activity)
	{
		activity.playTrack(0);
	}

	static boolean clearPlaylistNeedsSync(Audio87524 activity)
	{
		activity.playlistNeedsSync = false;
		return false;
	}

	static ExpandTask clearBackgroundTask(Audio87524 activity)
	{
		activity.backgroundTask = null;
		return null;
	}
}
