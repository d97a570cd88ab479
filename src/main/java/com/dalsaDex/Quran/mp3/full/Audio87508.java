/*
 * Builds its track list either directly from resource arrays or through
 * Audio87508_PlaylistManager, which loads a saved JSON file or expands the resource list in the
 * background and answers by broadcast. Buttons, row taps and both menus become intents for
 * AudioService, AudioCacheService or SetRingtoneService. Shuffle and repeat modes live in the
 * shared AudioActivity preferences and are copied onto the local and the service playlist, while
 * the list's scroll position lives in the activity's own preferences. Track info is fetched while
 * dialog 3 shows and displayed by dialog 2, and its results survive recreation through the saved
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
 * Plays one fixed playlist through AudioService and keeps the screen in step with it. Controls,
 * list rows and the seek bar are updated by three broadcast receivers that are registered in
 * onStart and removed in onStop, together with the cache receiver and the cache service binding.
 */
public class Audio87508 extends SherlockListActivity implements
		View.OnClickListener
{
	/**
	 * A new task is created and executed in each onStart and cancelled in onStop.
	 */
	private Audio87508CacheStateTask playlistLoadTask;
	private ImageButton playButton;
	private ImageButton pauseButton;
	
	private ImageView albumArtView;
	
	private View trackInfoView;

    /**
     * Created once by showToast and reused, so each message goes through the same Toast object.
     */
    private Toast toast = null;
	
	private Audio87508$PlaylistManagerReceiver playlistReceiver;
	private Audio87508$AudioServiceReceiver audioServiceReceiver;
	private Audio87508$SetRingtoneReceiver ringtoneReceiver;
	private Audio87508$AudioCacheServiceReceiver cacheReceiver;

    /**
     * Checked together with serviceBinding before each bindService call on serviceConnection.
     * onStop unbinds when either is set and clears both.
     */
    boolean serviceConnected = false;
	private boolean serviceBinding = false;
	
	Playlist playlist;

    private MenuItem refreshMenuItem;
	/**
	 * Set false in onCreate. When true, bindListAdapter starts track 0 once a playlist and service
	 * are both present, then clears it.
	 */
	boolean needsPlaylistSync;
	/**
	 * Whether the resource arrays must be expanded through the playlist manager. It decides how
	 * onCreate loads the list, whether onRestart reloads it and whether onStop saves it.
	 */
	private boolean playlistExpandable;
	private static boolean firstRun = true;

	AudioService audioService;

	/**
	 * These flags gate the matching context-menu entries and their handling in
	 * onContextItemSelected.
	 */
	private boolean ringtoneAllowed = true;
	private boolean notificationAllowed = true;
	private boolean alarmAllowed = true;
	private boolean shareAllowed = true;
	private boolean shareMenuVisible = true;
	
	boolean serviceBound;
	boolean stateFlag = false;
    AudioCacheService audioCacheService;
	
	/**
	 * Started for a paused service and stopped for other states by the receivers. onDestroy stops
	 * it as well.
	 */
	ProgressTicker2 progressTicker = new ProgressTicker2(new AltBlinkTask(this));
	
	
	/**
	 * Track-info results shown by dialog 2. They are saved and restored through the instance state
	 * so the dialog can be rebuilt after recreation.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
    TrackInfoTask infoTask;
	/**
	 * Item whose info dialog 3 is fetching. It is saved as GettingTrackInfo, and its presence on
	 * restore makes onCreate load the playlist with a max age of 0.
	 */
	AudioItem pendingItem;
	
	SeekBar seekBar;
	
	/**
	 * Vertical scroll of the track-info dialog, saved in onSaveInstanceState and read back in
	 * onCreate.
	 */
	int scrollPosition;
	/**
	 * Added to list positions to get playlist indices and subtracted for goto_current_track.
	 * Nothing shown assigns it, so it stays 0 and positions equal indices.
	 */
	private int listOffset;
	/**
	 * Posted on the seek bar one second later by updateSeekBar while the service is playing.
	 */
	Runnable progressRunnable = new AltProgressUpdater(this);
	private final Handler mainHandler = new Handler();
	boolean showingTrackInfo;
	ExpandTask expandTask;
	/**
	 * Records a spinner request made before the refresh menu item exists, so onCreateOptionsMenu
	 * can show the spinner then. Saved as StartProgressWhenActionReady.
	 */
	private boolean progressWanted;
	/**
	 * Whether the options menu keeps its refresh item. It is true only when the playlist is
	 * expandable.
	 */
	private boolean needsRefreshAction;
	
	/**
	 * Display rotation read at the end of onCreate; it is -1 until then.
	 */
	private int lastRotation = -1;
	
	/**
	 * List scroll state stored in onSaveInstanceState, read in onRestoreInstanceState and applied
	 * once in onResume.
	 */
	private Parcelable savedListState;
	private boolean leavingActivity;
	
	private PlayerType playerType = PlayerType.STREAM;
	
	private static HomeAsUpHelper themeProvider = new HomeAsUpHelper();
	/**
	 * It is -1 until onCreate asks ActionBarHelper for the theme. It is also passed for the app
	 * title in share texts.
	 */
	private int themeId = -1;
	
	/**
	 * Copy of the text given to setTrackTitle, kept so it can be compared with no_track and saved
	 * while the title view is gone.
	 */
	String statusText;

	/**
	 * Connection for AudioService, bound in onStart or playTrack and unbound in onStop.
	 */
	private ServiceConnection serviceConnection = new AltMainServiceConnection(
			this);
	
	/**
	 * Connection for AudioCacheService, bound in each onStart and unbound in each onStop.
	 */
	private ServiceConnection serviceConnectionTwo = new AltCacheServiceConnection(
			this);
	
	TextView timeCurrentView;
	private TextView trackTitleView;
	private TextView timeTotalView;

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed()
	{
		// The hook runs before the default back handling.
		ActivityHooks.onBackPressed(this);

		super.onBackPressed();
	}

	/**
	 * Builds the "listening to" line. Example: title "T", author "A", no orator and narrator "N"
	 * give "T (A, N)". If item.shouldShareUri() holds, a space and the URI are appended. With no
	 * title, the URI is used alone. A null item yields the listening_to text with an empty track
	 * part.
	 */
	private String describeItem(AudioItem item)
	{
        String trackDesc = "";
		if (item != null)
		{
			String title = item.getTitle();
			if ((title != null) && (title.length() > 0))
			{
				//	If there's a title, create the description from the title and any other
				//	metadata we have available to us.
				String author = item.getAlbum();
				// Album, artist and year fill the author, orator and narrator slots. For example,
				// title T with only artist O gives "T (O)".
				String orator = item.getArtist();
				String narrator = item.getYear();
				
				boolean hasAuthor = ((author != null) && (author.length() > 0)) ? true : false;
				boolean hasOrator = ((orator != null) && (orator.length() > 0)) ? true : false;
				boolean hasNarrator = ((narrator != null) && (narrator.length() > 0)) ? true : false;
				
				trackDesc = title;
				
				if (hasAuthor || hasOrator || hasNarrator)
				{
					trackDesc += " (";
					
					if (hasAuthor)
					{
						trackDesc += author;
						if (hasOrator)
							trackDesc += ", " + orator;
						if (hasNarrator)
							trackDesc += ", " + narrator;
					}
					else if (hasOrator)
					{
						trackDesc += orator;
						if (hasNarrator)
							trackDesc += ", " + narrator;
					}
					else if (hasNarrator)
					{
						trackDesc += narrator;
					}
					
					trackDesc += ")";
				}
				
				if (item.shouldShareUri())
				{
					if (trackDesc.length() > 0)
						trackDesc += " ";
					trackDesc += item.getUri();
				}
			}
			else
			{
				String uri = item.getUri();
				if ((uri != null) && (uri.length() > 0))
					trackDesc = item.getUri();
			}
		}
		
		String description = getString(R.string.listening_to, trackDesc);
		
		return description;
	}
	
	/**
	 * Checks run in this order: storage mounted, a playlist present, an item at which, the item
	 * not a live stream, and a voice-capable phone for TYPE_RINGTONE. Each failure ends in a long
	 * toast. SetRingtoneService is started only when all of them pass.
	 */
	private void setAsRingtone(int which, int ringtoneType)
	{
		String status = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(status))
		{
			if (playlist != null)
			{
				AudioItem audioItem = null;

				// The item is read only when playlist.isValidIndex(which) holds. Otherwise audioItem stays
				// null and the could-not-get-item toast is shown.
				if (playlist.isValidIndex(which))
				{
					audioItem = playlist.getItem(which);
				}
				
				if (audioItem != null)
				{
					// The label call throws for any type other than the three RingtoneManager
					// types, so callers must pass one of them.
					if (audioItem.getSource().isLiveStream())
						Toast.makeText(this,
							getString(R.string.unable_to_set_live_stream, ringtoneTypeLabel(ringtoneType)),
							Toast.LENGTH_LONG).show();
					else if (!hasVoiceTelephony() && (ringtoneType == RingtoneManager.TYPE_RINGTONE))
						Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi,
							Toast.LENGTH_LONG).show();
					else
					{
				    	// The service receives the item, the playlist's asset folder and the
				    	// RingtoneManager type. Its outcome is broadcast as RINGTONE_SET or ERROR.
				    	Intent intent = new Intent(this, SetRingtoneService.class);
				    	intent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.AUDIO_ITEM", audioItem);
				    	intent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
				    	intent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
				    	startService(intent);
					}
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
		}
		else
		{
			Toast.makeText(this,
				getString(R.string.unable_to_set_no_external_storage, ringtoneTypeLabel(ringtoneType)),
				Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Asks Audio87508_PlaylistManager to load the saved JSON list, passing maxAge as
	 * MAX_AGE_MILLISECS. The answer comes back to PlaylistManagerReceiver as PLAYLIST_LOADED or
	 * PLAYLIST_NOT_LOADED.
	 */
	private void requestPlaylistLoad(long maxAge)
	{
		Intent intent = new Intent(
				"com.dalsaDex.Quran.mp3.full.Audio87508.PlaylistManager.action.LOAD",
				null, this, Audio87508_PlaylistManager.class);

		intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", "Audio87508_playlist.json");
		
		intent
			.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);

		startService(intent);
	}

	/**
	 * Creates the PlaylistAdapter on the first call and afterwards only swaps its playlist, then
	 * restores the saved scroll. A null view skips everything, including the sync at the end.
	 */
	void bindListAdapter(ListView view)
	{
		if (view != null)
		{
			if (getListAdapter() == null)
			{
				setListAdapter(new PlaylistAdapter(this, playlist,
					R.layout.audio_list_row_audio87508));
			}
			else
			{
				PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
				if (adapter != null)
					adapter.setPlaylist(playlist);
			}
			
			SharedPreferences shared = getPreferences(MODE_PRIVATE);
			if (shared != null)
			{
				int index = shared.getInt("listIndex", 0);
				int top = shared.getInt("listTop", 0);
				// Restores what savePreferences wrote. Both values default to 0, which means the
				// top of the list.
				this.getListView().setSelectionFromTop(index, top);
			}
			
			if (needsPlaylistSync && (playlist != null) && (audioService != null))
			{
				Playlist servicePlaylist = audioService.getPlaylist();
				boolean sameList = playlist.isSamePlaylist(servicePlaylist);
				// Track 0 starts when the service is idle, or when it is paused and
				// the service is on a different list.
				if (audioService.isIdle() || (audioService.isPaused() && !sameList))
				{
					playTrack(0);
				}
				
				needsPlaylistSync = false;
			}
		}
	}

	/**
	 * Any mode other than SHUFFLE shows the off icon.
	 */
	void updateShuffleIndicator(PlayMode mode)
	{
	    ImageView imageView = (ImageView)findViewById(R.id.indicator_shuffle);
	    if (imageView != null)
	    {
		    switch (mode)
		    {
		    case SEQUENTIAL:
		    	imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
		    	break;
		    case SHUFFLE:
		    	imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
		    	break;
		    default:
		    	imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
		    	break;
		    }
	    }		
	}
	
	/**
	 * Applies a mode to the local list, then to the service's list, the indicator and the stored
	 * PLAYLIST_MODE, in that order, and shows message when it is non-empty.
	 */
	private void setShuffleMode(PlayMode mode, String message)
	{
		if (playlist != null)
		{
			playlist.setPlayMode(mode);
			// Only SHUFFLE calls shuffle(), so selecting shuffle again reshuffles the local list
			// each time.
			if (mode == PlayMode.SHUFFLE)
				playlist.shuffle();
		}
		
		Playlist servicePlaylist = null;
		if (audioService != null)
		{
			servicePlaylist = audioService.getPlaylist();
		}

		if (servicePlaylist != null)
		{
			servicePlaylist.setPlayMode(mode);
			// The service list is reshuffled unless playlist is null or
			// servicePlaylist.hasSameOrder(playlist) holds. The local list was already reshuffled above.
			if (mode == PlayMode.SHUFFLE && ((playlist == null) || !servicePlaylist.hasSameOrder(playlist)))
				servicePlaylist.shuffle();
		}
		
		updateShuffleIndicator(mode);
		
	    SharedPreferences shared = getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", Context.MODE_PRIVATE);
	    if (shared != null)
	    {
	    	SharedPreferences.Editor editor = shared.edit();
	    	if (editor != null)
	    	{
	    		editor.putString("PLAYLIST_MODE", mode.name());
	    		// commit updates the stored value before returning, so the next getShuffleMode
	    		// reads the new mode.
	    		editor.commit();
	    	}
	    }
	    
	    if ((message != null) && (message.length() > 0))
			showToast(message);
	}

	/**
	 * Each RepeatMode has its own icon; any unlisted mode falls back to the off icon.
	 */
	void updateRepeatIndicator(RepeatMode mode)
	{
	    ImageView imageView = (ImageView)findViewById(R.id.indicator_repeat);
	    if (imageView != null)
	    {
		    switch (mode)
		    {
		    case OFF:
		    	imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
		    	break;
		    case ONE_TRACK:
		    	imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
		    	break;
		    case ALL_TRACKS:
		    	imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
		    	break;
		    default:
		    	imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
		    	break;
		    }
	    }
	}
	
	/**
	 * The repeat mode is set on the service itself rather than on its playlist, and the local
	 * playlist is updated separately.
	 */
	private void setRepeatMode(RepeatMode mode, String message)
	{
		if (audioService != null)
			audioService.setRepeatMode(mode);
		if (playlist != null)
			playlist.setRepeatMode(mode);
		
		updateRepeatIndicator(mode);
		
	    SharedPreferences shared = getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", Context.MODE_PRIVATE);
	    if (shared != null)
	    {
	    	SharedPreferences.Editor editor = shared.edit();
	    	if (editor != null)
	    	{
	    		editor.putString("REPEAT_MODE", mode.name());
	    		editor.commit();
	    	}
	    }
		
	    if ((message != null) && (message.length() > 0))
			showToast(message);
	}

	/**
	 * Null or empty messages show nothing. Otherwise the shared toast's text is replaced and the
	 * toast is shown again.
	 */
	private void showToast(String message)
	{
		if ((message != null) && (message.length() > 0))
		{
			if (toast == null)
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			if (toast != null)
			{
				toast.setText(message);
				toast.show();
			}
		}
	}
	
	/**
	 * Exactly one of play and pause is visible whenever both buttons exist. Pause shows only when
	 * show is true and the service is on this playlist. For example, show true while another
	 * playlist plays still shows play.
	 */
	void updatePlayPauseButtons(boolean show)
	{
		boolean play = show && this.isPlayingThisPlaylist();
		
		if (playButton == null)
			playButton = (ImageButton)findViewById(R.id.play);
		if (playButton != null)
		{
			if (play)
				playButton.setVisibility(View.GONE);
			else
				playButton.setVisibility(View.VISIBLE);
		}
		if (pauseButton == null)
			pauseButton = (ImageButton)findViewById(R.id.pause);
		if (pauseButton != null)
		{
			if (play)
				pauseButton.setVisibility(View.VISIBLE);
			else
				pauseButton.setVisibility(View.GONE);
		}
	}

	/**
	 * True only when the cache service is bound, uri is non-empty and a file exists at the path
	 * audioCacheService.getPath(uri) gives. An unbound cache service always reads as not cached.
	 */
	boolean isCached(String uri)
	{
		return (audioCacheService != null) && (uri != null) && (uri.length() > 0)
			&& new File(audioCacheService.getPath(uri)).exists();
	}

	/**
	 * The time views are found lazily and cached. onStop clears trackTitleView and seekBar but not
	 * these.
	 */
	private void setTotalTimeText(String text)
	{
		if (timeTotalView == null)
			timeTotalView = (TextView)findViewById(R.id.time_total);
		if (timeTotalView != null)
			timeTotalView.setText(text);
	}

	void setCurrentTimeText(String text)
	{
		if (timeCurrentView == null)
			timeCurrentView = (TextView)findViewById(R.id.time_current);
		if (timeCurrentView != null)
			timeCurrentView.setText(text);
	}

	/**
	 * statusText is updated even when the view cannot be found, so the text still reaches
	 * onSaveInstanceState.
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
	 * Sets a newly built playlist as the manager's current list and asks the manager to expand it
	 * from the four resource arrays and save it to the JSON file. The reply reaches
	 * PlaylistManagerReceiver as PLAYLIST_EXPANDED or ERROR, and the refresh spinner shows until
	 * then.
	 */
	final void expandPlaylist()
	{
		Intent intent = new Intent(
			"com.dalsaDex.Quran.mp3.full.Audio87508.PlaylistManager.action.EXPAND",
			null, this.getApplicationContext(), Audio87508_PlaylistManager.class);

		Playlist newPlaylist = (new PlaylistExpander(this))
			.setName("Audio87508/playlist_515636_530702_87508")
			.setSource(PlaylistSource.AUTOMATIC)
			.setPlayMode(this.getShuffleMode())
			.setRepeatMode(this.getRepeatMode())
			.setOwner(this.getClass().getName())
			.build();
		// When build returns null, no request is sent and the existing list is rebound instead.
		if (newPlaylist != null)
		{
			Audio87508_PlaylistManager.setCurrentPlaylist(newPlaylist);

			intent.putExtra(
					"com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILES_RES_ID",
					R.array.Audio87508_track_files);

			intent.putExtra(
					"com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TITLES_RES_ID",
					R.array.Audio87508_track_titles);

			intent.putExtra(
					"com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
					R.array.Audio87508_track_descriptions);

			intent.putExtra(
					"com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					R.array.Audio87508_track_types);

			intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", "Audio87508_playlist.json");
			intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			
			startService(intent);

			showRefreshProgress();

		}
		else
		{
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG)
				.show();
			
			//	Make sure we've loaded the current list.
			bindListAdapter(this.getListView());
		}
	}

	/**
	 * The stored REPEAT_MODE wins, with OFF as the default when nothing is stored. The playlist
	 * and service fallbacks run only if the preferences object is null. A stored name that is no
	 * RepeatMode makes valueOf throw.
	 */
	final RepeatMode getRepeatMode()
	{
		RepeatMode mode = null;
		
	    SharedPreferences shared = getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", Context.MODE_PRIVATE);
	    if (shared != null)
		{
			mode = RepeatMode.valueOf(shared.getString("REPEAT_MODE", RepeatMode.OFF.name()));
		}
	    
	    if (mode == null)
	    {
	    	if (playlist != null)
	    		mode = playlist.getRepeatMode();
	    	else if (audioService != null)
	    		mode = audioService.getRepeatMode();
	    	else
	    		mode = RepeatMode.OFF;
	    }
	    
	    return mode;
	}
	
	/**
	 * The stored name wins, and SEQUENTIAL is the default when nothing is stored. A stored string
	 * that names no PlayMode makes valueOf throw.
	 */
	final PlayMode getShuffleMode()
	{
		PlayMode mode = null;
		
	    SharedPreferences shared = getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", Context.MODE_PRIVATE);
	    if (shared != null)
		{
			mode = PlayMode.valueOf(shared.getString("PLAYLIST_MODE", PlayMode.SEQUENTIAL.name()));
		}
	    
	    if (mode == null)
	    {
	    	if (playlist != null)
	    		mode = playlist.getPlayMode();
	    	else if (audioService != null)
	    		mode = audioService.getPlayMode();
	    	else
	    		mode = PlayMode.SEQUENTIAL;
	    }
	    
	    return mode;
	}
	
	/**
	 * Saves the first visible row and its pixel offset so bindListAdapter can restore the exact
	 * scroll. For example, row 5 scrolled 30 px up gives listIndex 5 and listTop -30. Player state
	 * and current track are written only with a playlist.
	 */
	private void savePreferences()
	{
		int index = getListView().getFirstVisiblePosition();
		
		View v = getListView().getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();
		
		SharedPreferences shared = getPreferences(MODE_PRIVATE);
		if (shared != null)
		{
			SharedPreferences.Editor editor = shared.edit();
			if (editor != null)
			{
				editor.putInt("listIndex", index);
				editor.putInt("listTop", top);
				if (playlist != null)
				{
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}
	
	/**
	 * Compares with isSamePlaylist rather than by reference. The result is false whenever the
	 * service or the local playlist is missing.
	 */
	final boolean isPlayingThisPlaylist()
	{
		boolean ret = false;
		
		if ((audioService != null) && (playlist != null))
		{
			ret = playlist.isSamePlaylist(audioService.getPlaylist());
		}
		
		return ret;
	}
	
	/**
	 * Voice is assumed to be possible when no TelephonyManager is returned. Otherwise any phone
	 * type except PHONE_TYPE_NONE counts.
	 */
	private boolean hasVoiceTelephony()
	{
		boolean canDoVoice = true;
		
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		if (telephonyManager != null)
        {
			canDoVoice = (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
        }
		
		return canDoVoice;
	}

	/**
	 * Only TYPE_RINGTONE, TYPE_NOTIFICATION and TYPE_ALARM are accepted; any other value throws
	 * IllegalArgumentException.
	 */
	private String ringtoneTypeLabel(int ringtoneType)
	{
		String label;
		
		switch (ringtoneType)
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
			throw new IllegalArgumentException("Invalid type: " + ringtoneType);
		}
		
		return label;
	}
	
	/**
	 * While the service has a track, the text comes from the service's title, skipped if it equals
	 * the no_track text. Otherwise it comes from the playlist's current item when
	 * playlist.getCurrentIndex() is not -1. If both are empty, the text falls back to listening_to
	 * with ActionBarHelper.getAppTitle(this, themeId).
	 */
	private Intent buildShareIntent()
	{
		String message = "";

		if ((audioService != null) && audioService.hasTrack())
		{
			String title = audioService.getNowPlayingText();
			if ((title != null) && (title.length() > 0) &&
					!title.equals(getString(R.string.no_track)))
				message = getString(R.string.listening_to, title);
			// The URI is appended even when the title was skipped, which leaves the URI alone as
			// the message.
			AudioItem item = audioService.getCurrentItem();
			if ((item != null) && item.shouldShareUri())
			{
				if (message.length() > 0)
					message += " ";
				message += item.getUri();
			}
		}
		else
		{
			if ((playlist != null) && (playlist.getCurrentIndex() != -1))
				message = describeItem(playlist.getCurrentItem());
		}

		if (message.length() == 0)
		{
			message = getString(R.string.listening_to,
				ActionBarHelper.getAppTitle(this, themeId));
		}

		// A plain-text ACTION_SEND intent. Callers either start it directly or hand it to the
		// share provider.
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);

		intent.setType("text/plain");
		intent.putExtra(android.content.Intent.EXTRA_TEXT, message);
		
		return intent;
	}

	/**
	 * If the menu has not been built yet, the request is kept in progressWanted and replayed by
	 * onCreateOptionsMenu.
	 */
	private void showRefreshProgress()
	{
        if (refreshMenuItem != null)
        {
        	refreshMenuItem
        		.setActionView(R.layout.actionbar_indeterminate_progress);
        	progressWanted = false;
        }
        else
        	progressWanted = true;
	}

	/**
	 * Clears the spinner and any pending request, so a later menu build does not show the spinner
	 * again.
	 */
	final void hideRefreshProgress()
	{
        if (refreshMenuItem != null)
        {
        	refreshMenuItem.setActionView(null);
        }
        progressWanted = false;
	}
	
	/**
	 * The seek bar is looked up again on every call because onStop nulls it. A position or
	 * duration of -1 is shown as 0:00. While the service is playing, progressRunnable is posted
	 * 1000 ms later.
	 */
	final void updateSeekBar()
	{
		seekBar = (SeekBar)findViewById(R.id.seekbar);
		if (seekBar != null)
		{
			if ((audioService != null) && this.isPlayingThisPlaylist())
			{
				seekBar.setEnabled(true);
				if (audioService.hasTrack())
				{
					// The bar's maximum is the service duration, so positions from getPosition can
					// be used directly as progress.
					seekBar.setMax(audioService.getDuration());

					// The title is copied from the service only when the view reference is null,
					// which is the case after playTrack or onStop clear it.
					if (trackTitleView == null)
						setTrackTitle(audioService.getNowPlayingText());
				    int position = audioService.getPosition();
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
				    int duration = audioService.getDuration();
				    if (duration != -1)
				    {
					    setTotalTimeText(TimeFormatter.format(duration));
				    }
				    else
				    {
					    setTotalTimeText("0:00");
				    }
				    
				    if (audioService.isPlaying())
				    	seekBar.postDelayed(progressRunnable, 1000);
				}
				else
				{
					seekBar.setProgress(0);
				}
				
				// A new listener object is attached on every call.
				seekBar.setOnSeekBarChangeListener(new Audio87508SeekBarListener(this));

			    // Passing isPlaying makes a paused service show the play button.
			    updatePlayPauseButtons(audioService.isPlaying());
			}
			else
			{
				seekBar.setEnabled(false);
			}
		}
	}
	
	/**
	 * The playlist is not put in the intent. It reaches the manager through setCurrentPlaylist
	 * just before the SAVE request.
	 */
	final void savePlaylist()
	{
		Intent intent = new Intent(
			"com.dalsaDex.Quran.mp3.full.Audio87508.PlaylistManager.action.SAVE",
			null, this, Audio87508_PlaylistManager.class);

		intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", "Audio87508_playlist.json");

		Audio87508_PlaylistManager.setCurrentPlaylist(playlist);

		startService(intent);
	}
	
	/**
	 * Sets the local current index, hands the whole list to the service and asks it to play index
	 * which. A list adapter must be set, because its item is read first to check the row exists.
	 */
	void playTrack(int which)
	{
		if (playlist != null)
			playlist.setCurrentIndex(which);
		AudioItem item = (AudioItem)getListAdapter().getItem(which);
		if (item != null)
		{
			if (audioService != null)
			{
				audioService.setPlaylist(playlist);
				audioService.update();
				audioService.setAutoPlay(false);
				
				Intent intent = new Intent(
					audioService.getPlayAction(),
					null,
					this, audioService.getClass());
				intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.TRACK_INDEX", which);

				startService(intent);

				// Clearing the reference makes the next updateSeekBar copy the service's title
				// into the track title.
				trackTitleView = null;

				// onStop does not null audioService, so the service object can exist without a
				// live binding. In that case the same play intent is used to bind; otherwise the
				// seek bar is refreshed at once.
				if (!serviceConnected)
				{
					serviceBinding = true;
					bindService(intent, serviceConnection, BIND_AUTO_CREATE);
				}
				else
				{						
					updateSeekBar();
				}
			}
		}
	}

	/**
	 * Moves the service onto newList while keeping its current track. Nothing happens when the
	 * service or newList is null. If the service holds another playlist object and
	 * servicePlaylist.isSamePlaylist(newList) is false, the method returns without touching the
	 * service.
	 */
	void syncServicePlaylist(Playlist newList)
	{
		if ((audioService != null) && (newList != null))
		{
			Playlist servicePlaylist = audioService.getPlaylist();
			if (servicePlaylist != null)
			{
				Playlist.prepare();
				// Callers assign the new list to playlist first, so this asks whether the service
				// already holds that list object. If it does, track matching is skipped.
				if (!servicePlaylist.equals((Object)playlist))
				{
					if (!servicePlaylist.isSamePlaylist(newList))
						return;

					//	Carry the service's current track over to the new list.
					int index = servicePlaylist.getCurrentIndex();
					// For example, service index 3 whose item is the one playing keeps index 3.
					// Otherwise newList is searched for the playing item.
					boolean sameTrack =
						(index != -1) ?
							AudioItem.isSameItem(servicePlaylist.getItem(index),
								audioService.getCurrentItem()) : false;
					// If the service list's own index does not point at the service's item, the
					// item is searched for in newList. The search tries the item first, then
					// its URI; -1 means not found.
					if (!sameTrack)
					{
						AudioItem item = audioService.getCurrentItem();
						if (item != null)
						{
							index = newList.indexOf(item);
							if (index == -1)
								index = newList.indexOfUri(item.getUri());
						}
						else
							index = -1;
					}
					
					// The index is applied only when newList.isValidIndex(index) holds.
					if (newList.isValidIndex(index))
						newList.setCurrentIndex(index);
				}
				// The service's PlayerState is copied onto the new list whenever the service has a
				// list.
				newList.setPlayerState(audioService.getState());
			}
			// Also reached when the service has no playlist; the new list is then handed over with
			// no track matching.
			audioService.setPlaylist(newList);
			audioService.update();
		}
	}
	
	/**
	 * Play, pause and stop send intents to AudioService. Prev and next use the service only when
	 * it is on this playlist, and otherwise move the local current index and redraw the rows. The
	 * two indicator boxes cycle the modes.
	 */
	@Override
	public void onClick(View view)
	{
		if (view != null)
		{
			int id = view.getId();
			if (id == R.id.play)
			{
				if (audioService != null)
				{
					audioService.setPlaylist(playlist);
					audioService.update();
					Intent intent = new Intent(
						audioService.getPlayAction(),
						null,
						this, audioService.getClass());
					// With no playlist, the service is told to play index 0.
					int index = 0;
					if (playlist != null)
						index = playlist.getCurrentIndex();
					intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.TRACK_INDEX", index);
					intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);
					startService(intent);
				}
			}
			else if (id == R.id.pause)
			{
				if (audioService != null)
				{
					Intent intent = new Intent(
						audioService.getPauseAction(),
						null,
						this, audioService.getClass());
					startService(intent);
				}
			}
			else if (id == R.id.stop)
			{
				if (audioService != null)
				{
					Intent intent = new Intent(audioService.getStopAction(), null,
							this, audioService.getClass());
					startService(intent);
				}
			}
			else if (id == R.id.prev)
			{
				if (isPlayingThisPlaylist())
				{
					Intent intent = new Intent(audioService.getPreviousAction(), null,
							this, audioService.getClass());
					startService(intent);
				}
				else
				{
					if (playlist != null)
					{
						playlist.previous();
						BaseAdapter adapter =
								(BaseAdapter)getListAdapter();
						if (adapter != null)
							adapter.notifyDataSetChanged();
					}
					else
					{
						Toast.makeText(this, R.string.error_no_playlist,
								Toast.LENGTH_LONG).show();
					}					
				}
			}
			else if (id == R.id.next)
			{
				if (isPlayingThisPlaylist())
				{
					Intent intent = new Intent(audioService.getNextAction(), null,
							this, audioService.getClass());
					startService(intent);
				}
				else
				{
					if (playlist != null)
					{
						playlist.next(AdvanceReason.MANUAL);
						BaseAdapter adapter =
								(BaseAdapter)getListAdapter();
						if (adapter != null)
							adapter.notifyDataSetChanged();
					}
					else
					{
						Toast.makeText(this, R.string.error_no_playlist,
								Toast.LENGTH_LONG).show();
					}					
				}
			}
			else if (id == R.id.indicator_shuffle_box)
			{
				// SEQUENTIAL becomes SHUFFLE, and any other stored mode becomes SEQUENTIAL.
				PlayMode shuffleMode = this.getShuffleMode();
				if (shuffleMode == PlayMode.SEQUENTIAL)
					setShuffleMode(PlayMode.SHUFFLE,
						getString(R.string.audio_shuffle_is_on));
				else
					setShuffleMode(PlayMode.SEQUENTIAL,
						getString(R.string.audio_shuffle_is_off));
			}
			else if (id == R.id.indicator_repeat_box)
			{
				// Each press moves OFF to ONE_TRACK, ONE_TRACK to ALL_TRACKS and ALL_TRACKS back
				// to OFF, each with its own toast.
				RepeatMode repeatMode = this.getRepeatMode();
				
				switch (repeatMode)
				{
				case OFF:
					setRepeatMode(RepeatMode.ONE_TRACK,
						getString(R.string.repeating_current_song));
					break;
				case ONE_TRACK:
					setRepeatMode(RepeatMode.ALL_TRACKS,
						getString(R.string.repeating_all_songs));
					break;
				case ALL_TRACKS:
					setRepeatMode(RepeatMode.OFF,
						getString(R.string.repeat_is_off));
					break;
				}
			}
		}
	}

	/**
	 * The item id is the list position set in onCreateContextMenu, and the group id selects the
	 * action. Every handled group returns true even when its guard skips the action. Unknown
	 * groups go to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item)
	{
	    boolean ret = false;
	    int position = item.getItemId();

	    // An id of -1 is passed to the superclass unhandled.
	    if (position == -1)
	    {
	    	ret = super.onContextItemSelected(item);
	    }
	    else
	    {
		    // Turns the list position back into a playlist index.
		    position += listOffset;
		    
		    switch (item.getGroupId())
		    {
		    // Groups 1 to 3 map to the three RingtoneManager types. setAsRingtone runs its own
		    // storage, item and phone checks.
		    case 1:
		    	if (ringtoneAllowed)
		    		setAsRingtone(position, RingtoneManager.TYPE_RINGTONE);
		        ret = true;
		        break;
		    case 2:
		    	if (notificationAllowed)
		    		setAsRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
		        ret = true;
		        break;
		    case 3:
		    	if (alarmAllowed)
		    		setAsRingtone(position, RingtoneManager.TYPE_ALARM);
		        ret = true;
		        break;
		    case 4:
		    	//	Share
		    	if (shareAllowed)
		    	{
			    	// Unlike the options-menu share, this describes the chosen row rather than the
			    	// playing track.
			    	Intent intent = null;
		    		if (playlist != null)
		    		{
		    			AudioItem audioItem = playlist.getItem(position);
		    			if (audioItem != null)
		    			{
		    				String description = describeItem(audioItem);
	
		    				if (description.length() == 0)
		    				{
			    				description = getString(R.string.listening_to,
	    							ActionBarHelper.getAppTitle(this, themeId));
		    				}
		    				
		    		    	intent = new Intent(android.content.Intent.ACTION_SEND);
		    		    	intent.setType("text/plain");
		    		    	intent.putExtra(android.content.Intent.EXTRA_TEXT, description);
		    			}
		    			else
		    			{
				    		Toast.makeText(this, R.string.error_could_not_get_selected_item,
				    			Toast.LENGTH_LONG).show();
		    			}
		    		}
		    		else
		    		{
		    			Toast.makeText(this, R.string.error_no_playlist,
		    				Toast.LENGTH_LONG).show();
		    		}
	
			    	if (intent != null)
			    		startActivity(intent);
		    	}
		    	ret = true;
		    	break;
		    case 6:
		    	//	Track info
		    	if (playlist != null)
		    	{
		    		AudioItem audioItem = playlist.getItem(position);
		    		if (audioItem != null)
		    		{
		    			audioItem.getSource().isLiveStream();
		    			// Dialog 3 reads pendingItem in onPrepareDialog to start the lookup.
		    			pendingItem = audioItem;
		    			showDialog(3);
		    		}
		    	}
		        ret = true;
		    	break;
		    case 11:
		    	//	Cache and play
		    	if (playlist != null)
		    	{
		    		AudioItem audioItem = playlist.getItem(position);
		    		if (audioItem != null)
		    		{
		    			// Caching needs audioItem.isDownloadable() true and no live stream. A bound
		    			// cache service is called directly; otherwise a DOWNLOAD intent starts it,
		    			// with AUTOPLAY true in this case and false in case 12.
		    			if (audioItem.isDownloadable())
		    			{
		    				if (!audioItem.getSource().isLiveStream())
		    				{
		    					if (audioCacheService != null)
		    					{
		    						audioCacheService.download(audioItem.getUri(), false, true);
		    					}
		    					else
		    					{
		    						Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.AudioCache.action.DOWNLOAD",
		    								null, this.getApplicationContext(), AudioCacheService.class);
		    						intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.FROM_URI", audioItem.getUri());
		    						intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.AUTOPLAY", true);
		    						startService(intent);
		    					}
		    				}
		    			}
		    		}
		    	}
		        ret = true;
		    	break;
		    case 12:
		    	//	Cache
		    	if (playlist != null)
		    	{
		    		AudioItem audioItem = playlist.getItem(position);
		    		if (audioItem != null)
		    		{
		    			if (audioItem.isDownloadable())
		    			{
		    				if (!audioItem.getSource().isLiveStream())
		    				{
		    					if (audioCacheService != null)
		    					{
		    						audioCacheService.download(audioItem.getUri(), false, false);
		    					}
		    					else
		    					{
		    						Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.AudioCache.action.DOWNLOAD",
		    								null, this.getApplicationContext(), AudioCacheService.class);
		    						intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.FROM_URI", audioItem.getUri());
		    						intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.AUTOPLAY", false);
		    						startService(intent);
		    					}
		    				}
		    			}
		    		}
		    	}
		        ret = true;
		    	break;
		    // Cancelling needs a bound cache service; no intent is sent when it is unbound.
		    case 13:
		    	if ((playlist != null) && (audioCacheService != null))
		    	{
		    		AudioItem audioItem = playlist.getItem(position);
		    		if (audioItem != null)
		    		{
		    			audioCacheService.cancelDownload(audioItem.getUri());
		    		}
		    	}
		        ret = true;
		    	break;
		    // Groups 14 and 15 both play the chosen row.
		    case 14:
		    	//	Play
    			playTrack(position);

		        ret = true;
		    	break;
		    case 15:
		    	playTrack(position);
		    	
		    	ret = true;
		    	break;
		    // Pause and stop act only when the row is the current track of the playlist the
		    // service is on.
		    case 16:
		    	//	Pause
		    	if ((audioService != null) &&
		    		(playlist != null) &&
		    		(playlist.isSamePlaylist(audioService.getPlaylist()) &&
		    		playlist.isCurrentIndex(position)))
		    	{
			    	audioService.update();
			    	audioService.setAutoPlay(false);
			    	
			    	Intent intent = new Intent(audioService.getPauseAction(), null,
			    			this, audioService.getClass());
			    	startService(intent);
		    	}
		    	ret = true;
		    	break;
		    case 17:
		    	//	Stop
		    	if ((audioService != null) &&
		    		(playlist != null) &&
		    		(playlist.isSamePlaylist(audioService.getPlaylist()) &&
		    		playlist.isCurrentIndex(position)))
		    	{
			    	audioService.update();
			    	audioService.setAutoPlay(false);
			    	
			    	Intent intent = new Intent(audioService.getStopAction(), null,
			    			this, audioService.getClass());
			    	startService(intent);
		    	}
		    	ret = true;
		    	break;
		    // changed stays false when there is no service, no playlist, or, for a row that is not
		    // playing, no bound cache service.
		    case 18:
		    	boolean changed = false;
		    	if (audioService != null)
		    	{
				    if (playlist != null)
				    {
						Playlist servicePlaylist = audioService.getPlaylist();
						boolean samePlaylist = playlist.isSamePlaylist(servicePlaylist);
						
						// When the service is on this playlist and playlist.isCurrentIndex(position)
						// holds, the service is also reset to 0. In both branches the cache entry for
						// playlist.getUriAt(position) is set to 0. Rows redraw only when something
						// changed.
						if (samePlaylist && playlist.isCurrentIndex(position))
						{
					    	audioService.update();
					    	audioService.setAutoPlay(false);
					    	
					    	audioService.seekTo(0);
					    	
			    			if (audioCacheService != null)
			    				audioCacheService.setProgress(playlist.getUriAt(position), 0);
					    	changed = true;
						}
						else if (audioCacheService != null)
						{
			    			audioCacheService.setProgress(playlist.getUriAt(position), 0);
			    			changed = true;
						}
				    }
		    	}
		    	if (changed)
		    	{
			        BaseAdapter adapter =
			        		(BaseAdapter)getListAdapter();
			        if (adapter != null)
			        	adapter.notifyDataSetChanged();
		    	}
		    	ret = true;
		    	break;
		    // Deletion goes to a bound cache service directly. Otherwise a DELETE intent starts
		    // the service with the item's URI.
		    case 19:
		    	//	Delete from Cache
		    	if (playlist != null)
		    	{
		    		AudioItem audioItem = playlist.getItem(position);
		    		if (audioItem != null)
		    		{
				    	if (audioCacheService != null)
				    	{
				    		audioCacheService.deleteItem(audioItem.getUri());
				    	}
				    	else
				    	{
				    		Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.AudioCache.action.DELETE", null,
				    				this.getApplicationContext(), AudioCacheService.class);
				    		intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.FROM_URI", audioItem.getUri());
				    		startService(intent);
				    	}
		    		}
		    	}
		    	ret = true;
		    	break;
		    default:
		    	ret = super.onContextItemSelected(item);
		    	break;
		    }
	    }
	    
	    return ret;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.audio_list);

		// The stub is inflated with View.NO_ID so the inflated layout keeps its own root id. If
		// inflation returns null, the stub is hidden.
		ViewStub stub = (ViewStub)findViewById(R.id.music_controls);
		if (stub != null)
		{
			stub.setLayoutResource(R.layout.music_controls);
			stub.setInflatedId(View.NO_ID);
			View mainView = stub.inflate();
			if (mainView == null)
				stub.setVisibility(View.GONE);
			else
			{
				TextView trackTitleView = (TextView)mainView.findViewById(R.id.track_title);
				if (trackTitleView != null)
				{
					// A color string that ColorParser rejects leaves the default text color.
					try
					{
						int color = ColorParser.parse("#bebebe");
						trackTitleView.setTextColor(color);
					}
					catch (IllegalArgumentException ex)
					{
					}
				}
			}
		}
		
		if (playButton == null)
			playButton = (ImageButton)findViewById(R.id.play);
		if (playButton != null)
		{
			playButton.setOnClickListener(this);
		}
		if (pauseButton == null)
			pauseButton = (ImageButton)findViewById(R.id.pause);
		if (pauseButton != null)
		{
			pauseButton.setOnClickListener(this);
		}
		ImageButton imageButton;
		imageButton = (ImageButton)findViewById(R.id.prev);
		if (imageButton != null)
		{
			imageButton.setOnClickListener(this);
		}
		imageButton = (ImageButton)findViewById(R.id.next);
		if (imageButton != null)
		{
			imageButton.setOnClickListener(this);
		}

	    View typeBox = findViewById(R.id.indicator_shuffle_box);
	    if (typeBox != null)
	    {
	        typeBox.setOnClickListener(this);
	    }
		View repeatBox = findViewById(R.id.indicator_repeat_box);
		if (repeatBox != null)
		{
			repeatBox.setOnClickListener(this);
		}
		
	    // themeId starts at -1 on each new instance, so the theme is looked up once per activity.
	    if (themeId == -1)
	    	themeId = ActionBarHelper.getThemeStyle((Context)this);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			ActionBarHelper.setupActionBar(actionBar, false,
				themeProvider.shouldUseHomeAsUp(this, "classic"));
			
			ActionBarHelper.applyTheme(this, actionBar, themeId);
		}
		
		final ListView listView = getListView();

		// Long presses on rows open the menu built in onCreateContextMenu.
		registerForContextMenu(listView);

		View frostingView = findViewById(R.id.background_frosting);
		if (frostingView != null)
		{
			// ARGB colour whose alpha byte 0x7f is just under half opacity.
			frostingView.setBackgroundColor(0x7f333333);
		}
		
		boolean gettingTrackInfo = false;

		// Restores the track-info and status values written by onSaveInstanceState. A saved
		// pendingItem means a lookup was still running.
		if (savedInstanceState != null)
		{
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			pendingItem = (AudioItem)savedInstanceState
					.getParcelable("GettingTrackInfo");
			gettingTrackInfo = (pendingItem != null);
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState
					.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState
					.getString("TrackInfoDescription");
			scrollPosition = savedInstanceState.getInt("TrackInfoScrollY", 0);
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null)
				setTrackTitle(statusText);
			progressWanted = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needsRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}

		needsPlaylistSync = false;
	
        // When Audio87508_PlaylistManager.isLoadingOrExpanding(this) is false, an expandable
        // playlist is loaded in the background and playlist stays null until PLAYLIST_LOADED
        // arrives. A non-expandable one is built here from the resource arrays and bound at once.
        if (!Audio87508_PlaylistManager.isLoadingOrExpanding(this))
        {
        	playlistExpandable =
        		Playlist.isExpandable(this, R.array.Audio87508_track_types, R.array.Audio87508_track_files);
        	if (playlistExpandable)
        	{
				needsRefreshAction = true;
				// The max age is 0 while track info is being fetched or shown, otherwise one day
				// in milliseconds (1000 * 60 * 60 * 24 = 86,400,000).
				requestPlaylistLoad(gettingTrackInfo || showingTrackInfo ? 0 : 1000 * 60 * 60 * 24);
        	}
        	else
        	{
    			playlist = (new PlaylistExpander(this))
    				.setName("Audio87508/playlist_515636_530702_87508")
    				.setTracks(this,
    					R.array.Audio87508_track_files,
    		       		R.array.Audio87508_track_titles,
    		       		R.array.Audio87508_track_descriptions,
    		       		R.array.Audio87508_track_types)
    				.setSource(PlaylistSource.AUTOMATIC)
    				.setPlayMode(this.getShuffleMode())
					.setRepeatMode(this.getRepeatMode())
    				.setOwner(this.getClass().getName())
    				.build();
    			
    			bindListAdapter(listView);
        	}
        }
		else
		{
			// While the manager is busy, the playlist arrives later by broadcast. Only a fresh
			// start recomputes playlistExpandable; a recreated instance keeps the restored flags.
			if (savedInstanceState == null)
			{
				playlistExpandable =
		    		Playlist.isExpandable(this, R.array.Audio87508_track_types, R.array.Audio87508_track_files);
			
				needsRefreshAction = playlistExpandable;
			
			}
			
			// Shows the spinner for an expansion that is still running from before.
			if (Audio87508_PlaylistManager.isExpanding(this))
				showRefreshProgress();
		}

		// Volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		ActivityHooks.onCreate(this, (LinearLayout)findViewById(R.id.contentLayout));
        
		ScreenHelper.init(this);
		
		Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		if (display != null)
			lastRotation = display.getRotation();
	}

	/**
	 * Items use info.position as their id, not the playlist index; onContextItemSelected adds
	 * listOffset back. The ringtone entry also requires a voice-capable phone. Nothing is added
	 * when playlist.isValidIndex(which) is false.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		
		int which = info.position + listOffset;
        if ((playlist != null) && playlist.isValidIndex(which))
        {
			AudioItem item = playlist.getItem(which);
			if (item != null)
	        {
	            menu.setHeaderTitle(item.getTitle());
	            
	            // Track info is offered only when the item exists. The entries below are added
	            // even for a null item.
	            menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
			}
			else
			{
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
				
			if (ringtoneAllowed && hasVoiceTelephony())
	        	menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
	        if (notificationAllowed)
	        	menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
	        if (alarmAllowed)
	        	menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
	
	        if (shareAllowed)
	        	menu.add(4, info.position, 0, R.string.audio_context_menu_share);
	        // Caching is offered for downloadable items that are not live streams.
	        if ((item != null) && item.isDownloadable() && !item.getSource().isLiveStream())
	        	menu.add(12, info.position, 0, R.string.audio_context_menu_download);
        }
	}

	/**
	 * Dialog ids are 0 for about, 2 for the track-info display and 3 for the progress dialog shown
	 * while info is fetched. Any other id goes to the superclass. onPrepareDialog fills in 2 and
	 * starts the lookup for 3 each time one is shown.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;
		
		switch (id)
		{
		case 0:
			dialog = AboutDialogs.createAboutDialog(this);
			break;
		case 2:
	    	LayoutInflater inflater = LayoutInflater.from(this);

	    	// The view is kept so onPrepareDialog and onSaveInstanceState can reach its fields and
	    	// scroll view.
	    	trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
	    	
			dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.track_info_dialog_title)
	    	.setView(trackInfoView)
			.setPositiveButton(android.R.string.ok,
					new Audio87508DialogListener(this))
			.setOnCancelListener(new Audio87508DialogListener(this)).create();
			break;
		case 3:
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(new Audio87508CancelListener(this));
			dialog = progressDialog;
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		
		return dialog;
	}

	/**
	 * The share provider gets a share intent built when the menu is created, so its text reflects
	 * the track at that moment.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getSupportMenuInflater();

		inflater.inflate(R.menu.audio_list_options_menu, menu);
		
		if (shareMenuVisible)
		{
			MenuItem shareMenuItem = menu.findItem(R.id.share);
			if (shareMenuItem != null)
			{
			    ShareActionProvider provider =
			    	(ShareActionProvider)shareMenuItem.getActionProvider();
			    if (provider != null)
			    {
			    	provider.setShareHistoryFileName("share_history.xml");
			    	provider.setShareIntent(buildShareIntent());
			    }
			}
		}
		else
			menu.removeItem(R.id.share);

		inflater.inflate(R.menu.default_options_menu, menu);
		
        // The refresh item is kept only for an expandable list. A spinner request made earlier is
        // replayed once the item exists.
        if (needsRefreshAction)
        {
        	refreshMenuItem = menu.findItem(R.id.refresh);
        	if (progressWanted)
        		showRefreshProgress();
        }
        else
        {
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
		// Stops the ticker, cancels any running info task and drops the pending item and service
		// reference.
		progressTicker.stop();
		
		AudioService localAudioService = audioService;

		if (infoTask != null)
		{
			infoTask.cancel(true);
			infoTask = null;
		}

		pendingItem = null;
		
		audioService = null;

		// The album art view's drawables are released and the reference dropped.
		if (albumArtView != null)
		{
			albumArtView.setImageDrawable(null);
			albumArtView.setBackgroundDrawable(null);
			albumArtView = null;
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// Converts the row to a playlist index; negative results are ignored.
		int which = listOffset + position;
		
		if (which >= 0)
			playTrack(which);
		
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * When ret is false, the item goes on to ActionBarHelper and then to the superclass. The
	 * shuffle items always return false, and the repeat items do so when there is no playlist.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		boolean ret = true;
		
		switch (id)
		{
		case R.id.stop:
	        if(audioService != null)
	        {
		    	Intent intent = new Intent(audioService.getStopAction(), null,
		    			this, audioService.getClass());
				startService(intent);
	        }
			break;
		case R.id.shuffle_mode_on:
			setShuffleMode(PlayMode.SHUFFLE, null);
			ret = false;
			break;
		case R.id.shuffle_mode_off:
			setShuffleMode(PlayMode.SEQUENTIAL, null);
			ret = false;
			break;
		case R.id.repeat_mode_off:
			if (playlist != null)
			{
				setRepeatMode(RepeatMode.OFF, null);
			}
			else
			{
				ret = false;
			}
			break;
		case R.id.repeat_mode_single:
			if (playlist != null)
			{
				setRepeatMode(RepeatMode.ONE_TRACK, null);
			}
			else
			{
				ret = false;
			}
			break;
		case R.id.repeat_mode_all:
			if (playlist != null)
			{
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
			}
			else
			{
				ret = false;
			}
			break;
		case R.id.goto_current_track:
			if (playlist != null)
			{
				AudioService localAudioService = audioService;
				if ((localAudioService != null) && playlist.isSamePlaylist(localAudioService.getPlaylist())
					&& (playlist.getCurrentIndex() != -1))
				{
					// The break leaves the switch only on success. Otherwise control falls out of
					// the if and shows the no_current_track toast.
					getListView().setSelection(playlist.getCurrentIndex() - listOffset);
					break;
				}
			}
    		Toast.makeText(this, R.string.no_current_track,
    			Toast.LENGTH_LONG).show();
			break;
		case R.id.refresh:
			// The scroll is saved first, so bindListAdapter restores it when PLAYLIST_EXPANDED
			// arrives.
			savePreferences();
			expandPlaylist();
			break;
		case R.id.share:
			startActivity(buildShareIntent());
			break;
		default:
			ret = false;
			break;
		}
		
		return ret || ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
	}

    @Override
    protected void onPause()
    {
		ActivityHooks.onPause(this);

        super.onPause();

        // Saves the scroll position, player state and current track on every pause.
        savePreferences();
        
        leavingActivity = false;
    }

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
		
		if (id == 2)
		{
			// Each field's heading, line and text are shown when the field is non-empty and hidden
			// otherwise. A missing title shows track_has_no_title instead.
			if (showingTrackInfo && (trackInfoView != null))
			{
				TextView textView = (TextView)trackInfoView
						.findViewById(R.id.title_text);
				if (textView != null)
				{
					if ((trackInfoTitle != null)
							&& (trackInfoTitle.length() > 0))
						textView.setText(trackInfoTitle);
					else
						textView.setText(getString(R.string.track_has_no_title));
				}
				
				View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
				View artistLine = trackInfoView.findViewById(R.id.artist_line);
				TextView artistTextView = (TextView)trackInfoView
						.findViewById(R.id.artist_text);
				if ((trackInfoArtist != null)
						&& (trackInfoArtist.length() > 0))
				{
					if (artistHeading != null)
						artistHeading.setVisibility(View.VISIBLE);
					if (artistLine != null)
						artistLine.setVisibility(View.VISIBLE);
					if (artistTextView != null)
					{
						artistTextView.setText(trackInfoArtist);
						artistTextView.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (artistHeading != null)
						artistHeading.setVisibility(View.GONE);
					if (artistLine != null)
						artistLine.setVisibility(View.GONE);
					if (artistTextView != null)
						artistTextView.setVisibility(View.GONE);
				}
				
				View albumHeading = trackInfoView.findViewById(R.id.album_heading);
				View albumLine = trackInfoView.findViewById(R.id.album_line);
				TextView albumTextView = (TextView)trackInfoView
						.findViewById(R.id.album_text);
				if ((trackInfoAlbum != null)
					&& (trackInfoAlbum.length() > 0))
				{
					if (albumHeading != null)
						albumHeading.setVisibility(View.VISIBLE);
					if (albumLine != null)
						albumLine.setVisibility(View.VISIBLE);
					if (albumTextView != null)
					{
						albumTextView.setText(trackInfoAlbum);
						albumTextView.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (albumHeading != null)
						albumHeading.setVisibility(View.GONE);
					if (albumLine != null)
						albumLine.setVisibility(View.GONE);
					if (albumTextView != null)
						albumTextView.setVisibility(View.GONE);
				}

				View yearHeading = trackInfoView.findViewById(R.id.year_heading);
				View yearLine = trackInfoView.findViewById(R.id.year_line);
				TextView yearTextView = (TextView)trackInfoView
						.findViewById(R.id.year_text);
				if ((trackInfoYear != null)
					&& (trackInfoYear.length() > 0))
				{
					if (yearHeading != null)
						yearHeading.setVisibility(View.VISIBLE);
					if (yearLine != null)
						yearLine.setVisibility(View.VISIBLE);
					if (yearTextView != null)
					{
						yearTextView.setText(trackInfoYear);
						yearTextView.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (yearHeading != null)
						yearHeading.setVisibility(View.GONE);
					if (yearLine != null)
						yearLine.setVisibility(View.GONE);
					if (yearTextView != null)
						yearTextView.setVisibility(View.GONE);
				}

				View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
				View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
				TextView shoutcastTextView = (TextView)trackInfoView
						.findViewById(R.id.shoutcast_text);
				if ((trackInfoShoutcast != null)
					&& (trackInfoShoutcast.length() > 0))
				{
					if (shoutcastHeading != null)
						shoutcastHeading.setVisibility(View.VISIBLE);
					if (shoutcastLine != null)
						shoutcastLine.setVisibility(View.VISIBLE);
					if (shoutcastTextView != null)
					{
						shoutcastTextView.setText(trackInfoShoutcast);
						shoutcastTextView.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (shoutcastHeading != null)
						shoutcastHeading.setVisibility(View.GONE);
					if (shoutcastLine != null)
						shoutcastLine.setVisibility(View.GONE);
					if (shoutcastTextView != null)
						shoutcastTextView.setVisibility(View.GONE);
				}
				
				View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
				View descriptionLine = trackInfoView.findViewById(R.id.description_line);
				TextView descriptionTextView = (TextView)trackInfoView
						.findViewById(R.id.description_text);
				if ((trackInfoDescription != null) && (trackInfoDescription
						.length() > 0))
				{
					if (descriptionHeading != null)
						descriptionHeading.setVisibility(View.VISIBLE);
					if (descriptionLine != null)
						descriptionLine.setVisibility(View.VISIBLE);
					if (descriptionTextView != null)
					{
						descriptionTextView.setText(trackInfoDescription);
						descriptionTextView.setVisibility(View.VISIBLE);
					
						ScrollView scrollView = (ScrollView)trackInfoView
							.findViewById(R.id.scrollview);
						// The runnable is posted to the scroll view, so it runs on the UI thread
						// after the current pass has finished.
						if (scrollView != null)
							scrollView.post(new Audio87508ScrollRunnable(this, scrollView));
				
					}
				}
				else
				{
					if (descriptionHeading != null)
						descriptionHeading.setVisibility(View.GONE);
					if (descriptionLine != null)
						descriptionLine.setVisibility(View.GONE);
					if (descriptionTextView != null)
						descriptionTextView.setVisibility(View.GONE);
				}
			}
		}
		else if (id == 3)
		{
			// Dialog 3 starts the info lookup: a stream task for a live stream, an asset
			// metadata task when item.isAsset() holds, and a file task otherwise.
			AudioItem item = pendingItem;
			if (item != null)
			{
				if (item.getSource().isLiveStream())
				{
					pendingItem = item;
					
					AltAudioMetadataHandler metadataHandler =
							new AltAudioMetadataHandler(this, item);
					StreamInfoTask streamTask = new StreamInfoTask(metadataHandler);
					infoTask = streamTask;
					streamTask.execute(item.getUri());
				}
				else
				{
					pendingItem = item;

					Audio87508TrackCallback callback =
							new Audio87508TrackCallback(this, item);
					
					if (item.isAsset())
					{
						MetadataLoadTask metadataTask = new MetadataLoadTask(callback);
						infoTask = metadataTask;
						try
						{
							String filename = item.getUri();
							
							// Assets are looked up under the playlist folder when it is non-empty.
							// For example, folder "f" and URI "t.mp3" open "f/t.mp3".
							String folder = (playlist != null) ? playlist.getFolder() : null;
							if ((folder != null) && !"".equals(folder))
								filename = folder + "/" + filename;
							
							AssetFileDescriptor afd = getAssets().openFd(filename);
							metadataTask.execute(afd);
						}
						catch (IOException e)
						{
							// If the asset cannot be opened, the lookup state is cleared and the
							// callback still runs, posted to the main handler.
							e.printStackTrace();
							
							infoTask = null;
							pendingItem = null;
	
							if (mainHandler != null)
								mainHandler.post(new Audio87508TrackCallback(this, item));
						}
					}
					else
					{
						FileInfoTask fileTask = new FileInfoTask(callback);
						infoTask = fileTask;
						fileTask.execute(item.getUri());
					}
				}
			}
			else
			{
				// With no pending item, an error runnable is posted instead of a lookup.
				if (mainHandler != null)
					mainHandler.post(new Audio87508TrackErrorRunnable(this));
			}
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		MenuItem shuffleMenuItem = menu.findItem(R.id.shuffle_mode);
		if (shuffleMenuItem != null)
		{
			SubMenu shuffleMenu = shuffleMenuItem.getSubMenu();
			if (shuffleMenu != null)
			{
				// Checks the submenu item that matches the stored mode. Any mode other than
				// SEQUENTIAL checks shuffle on.
				PlayMode shuffleMode = this.getShuffleMode();
				MenuItem menuItem =
					shuffleMode == PlayMode.SEQUENTIAL ?
						shuffleMenu.findItem(R.id.shuffle_mode_off) :
						shuffleMenu.findItem(R.id.shuffle_mode_on);
				if (menuItem != null)
					menuItem.setChecked(true);
			}
		}
		
		MenuItem repeatMenuItem = menu.findItem(R.id.repeat_mode);
		if (repeatMenuItem != null)
		{
			SubMenu repeatMenu = repeatMenuItem.getSubMenu();
			if (repeatMenu != null)
			{
				RepeatMode repeatMode = this.getRepeatMode();
				int id;
				
				switch (repeatMode)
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
				
				MenuItem menuItem = repeatMenu.findItem(id);
				if (menuItem != null)
					menuItem.setChecked(true);
			}
		}
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
        // An expandable list is refreshed from the manager's last status. EXPANDED expands again
        // and SAVED reloads with a one-day max age; any other status does nothing.
        if (playlistExpandable)
        {
        	ActivityHooks.onRestart();

    		PlaylistStatus status = Audio87508_PlaylistManager.readStatus(this);
    		if (status == PlaylistStatus.EXPANDED)
    			expandPlaylist();
    		else if (status == PlaylistStatus.SAVED)
    			requestPlaylistLoad(1000 * 60 * 60 * 24);
        }
	}

	@Override
	protected void onRestoreInstanceState(Bundle inState)
	{
		super.onRestoreInstanceState(inState);
		savedListState = inState.getParcelable("listState");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The saved list state is applied once and then dropped.
		if (savedListState != null)
		{
			getListView().onRestoreInstanceState(savedListState);
			savedListState = null;
		}
		ActivityHooks.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance()
	{
		leavingActivity = true;
		
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		savedListState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", savedListState);
		
		if (pendingItem != null)
		{
			outState.putParcelable("GettingTrackInfo", pendingItem);
		}
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);

		// The scroll offset is read again only while the info dialog is showing; otherwise the
		// last known value is saved.
		if (showingTrackInfo && trackInfoView != null)
		{
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null)
			{
				scrollPosition = scrollView.getScrollY();
				outState.putInt("TrackInfoScrollY", scrollPosition);
			}
		}

		outState.putString("TrackInfoTitle", trackInfoTitle);
		outState.putString("TrackInfoAlbum", trackInfoAlbum);
		outState.putString("TrackInfoArtist", trackInfoArtist);
		outState.putString("TrackInfoYear", trackInfoYear);
		outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		outState.putString("TrackInfoDescription", trackInfoDescription);

		outState.putBoolean("StartProgressWhenActionReady", progressWanted);
		outState.putBoolean("NeedRefreshAction", needsRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);
	}

	@Override
    protected void onStart()
    {
        super.onStart();

		ActivityHooks.onStart(this);

		ActionBarHelper.updateActionBar(getSupportActionBar(), themeId);
        
        playerType = PodcastPreferences.getPlayerType(this);
        
    	// Binds only when neither connected nor already binding, so repeated starts do not stack
    	// bindings on serviceConnection.
    	if (!serviceConnected && !serviceBinding)
    	{
			serviceBinding = true;
			Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.audio.action.START",
					null, this, AudioService.class);
			intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);
			bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    	}

        // Each receiver is created and registered only when its field is null. onStop unregisters
        // and nulls all four, so each start registers each of them once.
        if (audioServiceReceiver == null)
        {
        	IntentFilter playerIntentFilter =
                    new IntentFilter("com.dalsaDex.Quran.mp3.full.broadcast.STATE_CHANGED");

        	playerIntentFilter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.NOW_PLAYING_TEXT_CHANGED");

        	playerIntentFilter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.POSITION_CHANGED");
        	playerIntentFilter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.TRACK_CHANGED");
        	playerIntentFilter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.ERROR");
        		        
        	playerIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        	
        	audioServiceReceiver = new Audio87508$AudioServiceReceiver(this);
        	if (audioServiceReceiver != null)
        		registerReceiver(audioServiceReceiver, playerIntentFilter);
        }
        
        
		if (ringtoneReceiver == null)
        {
        	IntentFilter ringtoneIntentFilter =
                    new IntentFilter("com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_SET");
        	ringtoneIntentFilter.addAction("com.dalsaDex.Quran.mp3.full.SetRingtoneService.ERROR");
        	ringtoneIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        	ringtoneReceiver = new Audio87508$SetRingtoneReceiver(this);
        	if (ringtoneReceiver != null)
        		registerReceiver(ringtoneReceiver, ringtoneIntentFilter);
        }
        
        if (playlistReceiver == null)
        {
        	IntentFilter playlistIntentFilter =
                    new IntentFilter("com.dalsaDex.Quran.mp3.full.Audio87508.PlaylistManager.broadcast.PLAYLIST_LOADED");

        	playlistIntentFilter.addAction("com.dalsaDex.Quran.mp3.full.Audio87508.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
        	playlistIntentFilter.addAction("com.dalsaDex.Quran.mp3.full.Audio87508.PlaylistManager.broadcast.PLAYLIST_SAVED");
        	playlistIntentFilter.addAction("com.dalsaDex.Quran.mp3.full.Audio87508.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
        	playlistIntentFilter.addAction("com.dalsaDex.Quran.mp3.full.Audio87508.PlaylistManager.broadcast.ERROR");
        	playlistIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        	playlistReceiver = new Audio87508$PlaylistManagerReceiver(this);
        	if (playlistReceiver != null)
        		registerReceiver(playlistReceiver, playlistIntentFilter);
        }

        if (cacheReceiver == null)
        {
        	IntentFilter cacheIntentFilter =
                    new IntentFilter("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.STATUS_CHANGE");
        	cacheIntentFilter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DOWNLOADING");
        	cacheIntentFilter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DOWNLOADED");
        	cacheIntentFilter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.ALREADY_IN_CACHE");
        	cacheIntentFilter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DELETED");
        	cacheIntentFilter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.ERROR");
        	cacheIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        	cacheReceiver = new Audio87508$AudioCacheServiceReceiver();
        	cacheReceiver.audio = this;
        	registerReceiver(cacheReceiver, cacheIntentFilter);
        }

        // The cache connection loads this screen's cache file; the task then checks the tracks'
        // cache states.
        bindService(new Intent(this, AudioCacheService.class), serviceConnectionTwo, BIND_AUTO_CREATE);
        playlistLoadTask = new Audio87508CacheStateTask(this);
        playlistLoadTask.execute();

        // If audioService is still null at this point, the bar is disabled until a later call.
        updateSeekBar();
   	}

	@Override
	protected void onStop()
	{
		super.onStop();

        // An expandable playlist is saved on stop unless
        // Audio87508_PlaylistManager.isSavingOrExpanding(this) holds.
        boolean expanded = playlistExpandable &&
        	!Audio87508_PlaylistManager.isSavingOrExpanding(this);
        if (expanded)
        {
        	savePlaylist();
        }
        
        if (playlistLoadTask != null)
        {
        	playlistLoadTask.cancel(true);
        	playlistLoadTask = null;
        }
        
        // Unbinds an established or pending connection. Both flags are then cleared so the next
        // onStart binds again.
        if (serviceConnected || serviceBinding)
        {
        	unbindService(serviceConnection);
        	serviceConnected = false;
        	serviceBinding = false;
        }
        
        if (audioServiceReceiver != null)
        {
        	unregisterReceiver(audioServiceReceiver);
        	audioServiceReceiver = null;
        }
        
        if (ringtoneReceiver != null)
        {
        	unregisterReceiver(ringtoneReceiver);
        	ringtoneReceiver = null;
        }

        if (playlistReceiver != null)
        {
        	unregisterReceiver(playlistReceiver);
        	playlistReceiver = null;
        }

        if (cacheReceiver != null)
        {
        	unregisterReceiver(cacheReceiver);
        	cacheReceiver = null;
        }
        // The cache service is unbound on every stop, matching the bind that onStart makes every
        // time.
        unbindService(serviceConnectionTwo);
        
        // Dropping these references makes the next start look the views up again.
        trackTitleView = null;
        seekBar = null;
        
        // Stops any spinner and clears a pending spinner request.
        hideRefreshProgress();

        ActivityHooks.onStop(this);
    }
    
	@Override
	protected void onUserLeaveHint()
	{
		AudioService localAudioService = audioService;
	}
	
}
