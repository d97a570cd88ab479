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
 * onStart and removed in onStop.
 */
public class Audio87508 extends SherlockListActivity implements
		View.OnClickListener
{
	private PlaylistLoadTask playlistLoadTask;
	private ImageButton playButton;
	private ImageButton pauseButton;
	
	private ImageView albumArtView;
	
	private View trackInfoView;

    private Toast toast = null;
	
	private Audio87508$PlaylistManagerReceiver playlistReceiver;
	private Audio87508$AudioServiceReceiver audioServiceReceiver;
	private Audio87508$SetRingtoneReceiver ringtoneReceiver;

    /**
     * serviceConnected and serviceBinding together stop onStart and playTrack from binding twice.
     * Both are cleared only after unbindService in onStop.
     */
    boolean serviceConnected = false;
	private boolean serviceBinding = false;
	
	Playlist playlist;

    private MenuItem refreshMenuItem;
	boolean needsPlaylistSync;
	private boolean playlistExpandable;
	private static boolean firstRun = true;

	AudioService audioService;

	private boolean ringtoneAllowed = true;
	private boolean notificationAllowed = true;
	private boolean alarmAllowed = true;
	private boolean shareAllowed = true;
	private boolean shareMenuVisible = true;
	
	boolean serviceBound;
	boolean stateFlag = false;
    AudioCacheService audioCacheService;
	
	ProgressTicker2 progressTicker = new ProgressTicker2(new TickerListener(this));
	
	
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
    TrackInfoTask infoTask;
	AudioItem pendingItem;
	
	SeekBar seekBar;
	
	int scrollPosition;
	private int listOffset;
	Runnable progressRunnable = new SeekBarUpdateRunnable(this);
	private final Handler mainHandler = new Handler();
	boolean showingTrackInfo;
	ExpandTask expandTask;
	private boolean progressWanted;
	private boolean needsRefreshAction;
	
	private int lastRotation = -1;
	
	private Parcelable savedListState;
	private boolean leavingActivity;
	
	private PlayerType playerType = PlayerType.STREAM;
	
	private static HomeAsUpHelper themeProvider = new HomeAsUpHelper();
	/**
	 * -1 means the theme id is not yet resolved. onCreate fills it in before the action bar is
	 * themed.
	 */
	private int themeId = -1;
	
	String statusText;

	private ServiceConnection serviceConnection = new AltMainServiceConnection(
			this);
	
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
		ActivityHooks.g(this);

		super.onBackPressed();
	}

	/**
	 * Builds the "listening to" line. Example: title "T", author "A", no orator and narrator "N"
	 * give "T (A, N)". If item.j() holds, a space and item.b() are appended. With no title,
	 * item.b() is used alone. A null item yields the listening_to text with an empty track part.
	 */
	private String describeItem(AudioItem item)
	{
        String trackDesc = "";
		if (item != null)
		{
			String title = item.c();
			if ((title != null) && (title.length() > 0))
			{
				//	If there's a title, create the description from the title and any other
				//	metadata we have available to us.
				String author = item.f();
				String orator = item.g();
				String narrator = item.h();
				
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
				
				if (item.j())
				{
					if (trackDesc.length() > 0)
						trackDesc += " ";
					trackDesc += item.b();
				}
			}
			else
			{
				String uri = item.b();
				if ((uri != null) && (uri.length() > 0))
					trackDesc = item.b();
			}
		}
		
		String description = getString(R.string.listening_to, trackDesc);
		
		return description;
	}
	
	/**
	 * Checks run in this order: storage mounted, a playlist present, an item at which,
	 * audioItem.e().b() false, and a voice-capable phone for TYPE_RINGTONE. Each failure ends in a
	 * long toast. SetRingtoneService is started only when all of them pass.
	 */
	private void setAsRingtone(int which, int ringtoneType)
	{
		String status = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(status))
		{
			if (playlist != null)
			{
				AudioItem audioItem = null;

				// The item is read only when playlist.e(which) holds. Otherwise audioItem stays
				// null and the could-not-get-item toast is shown.
				if (playlist.e(which))
				{
					audioItem = playlist.b(which);
				}
				
				if (audioItem != null)
				{
					if (audioItem.e().b())
						Toast.makeText(this,
							getString(R.string.unable_to_set_live_stream, ringtoneTypeLabel(ringtoneType)),
							Toast.LENGTH_LONG).show();
					else if (!hasVoiceTelephony() && (ringtoneType == RingtoneManager.TYPE_RINGTONE))
						Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi,
							Toast.LENGTH_LONG).show();
					else
					{
				    	Intent intent = new Intent(this, SetRingtoneService.class);
				    	intent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.AUDIO_ITEM", audioItem);
				    	intent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.AUDIO_FOLDER", playlist.d());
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
	 * Asks the playlist manager to load the saved JSON playlist. maxAge is in milliseconds, and
	 * callers pass 0 or 1000*60*60*24 = 86,400,000, one day. The answer arrives as a
	 * PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast.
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
	 * The adapter is created on the first call. Later calls only hand it the current playlist, so
	 * the list keeps one adapter. The scroll position saved by savePreferences is reapplied on
	 * every call.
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
					adapter.a(playlist);
			}
			
			SharedPreferences shared = getPreferences(MODE_PRIVATE);
			if (shared != null)
			{
				// Defaults of 0 put a first run at the top of the list.
				int index = shared.getInt("listIndex", 0);
				int top = shared.getInt("listTop", 0);
				this.getListView().setSelectionFromTop(index, top);
			}
			
			// needsPlaylistSync is one-shot. It is cleared after the first check against a bound
			// service, whether or not playback starts.
			if (needsPlaylistSync && (playlist != null) && (audioService != null))
			{
				Playlist servicePlaylist = audioService.t();
				boolean sameList = playlist.b(servicePlaylist);
				// Track 0 starts when audioService.D() holds, or when audioService.C() holds and
				// the service is on a different list.
				if (audioService.D() || (audioService.C() && !sameList))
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
	void updateShuffleIndicator(PlaylistMode mode)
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
	 * Applies the mode to both the activity's list and the service's list. It then stores the
	 * mode's name under PLAYLIST_MODE, where getShuffleMode reads it back. A null or empty message
	 * suppresses the toast, as the options-menu path relies on.
	 */
	private void setShuffleMode(PlaylistMode mode, String message)
	{
		if (playlist != null)
		{
			playlist.a(mode);
			if (mode == PlaylistMode.SHUFFLE)
				playlist.m();
		}
		
		Playlist servicePlaylist = null;
		if (audioService != null)
		{
			servicePlaylist = audioService.t();
		}

		if (servicePlaylist != null)
		{
			servicePlaylist.a(mode);
			// The service list is reshuffled unless playlist is null or
			// servicePlaylist.c(playlist) holds. The local list was already reshuffled above.
			if (mode == PlaylistMode.SHUFFLE && ((playlist == null) || !servicePlaylist.c(playlist)))
				servicePlaylist.m();
		}
		
		updateShuffleIndicator(mode);
		
	    SharedPreferences shared = getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", 0);
	    if (shared != null)
	    {
	    	SharedPreferences.Editor editor = shared.edit();
	    	if (editor != null)
	    	{
	    		editor.putString("PLAYLIST_MODE", mode.name());
	    		editor.commit();
	    	}
	    }
	    
	    if ((message != null) && (message.length() > 0))
			showToast(message);
	}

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
	 * The service is updated first, then the local list. The mode name is stored under REPEAT_MODE
	 * for getRepeatMode.
	 */
	private void setRepeatMode(RepeatMode mode, String message)
	{
		if (audioService != null)
			audioService.a(mode);
		if (playlist != null)
			playlist.a(mode);
		
		updateRepeatIndicator(mode);
		
	    SharedPreferences shared = getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", 0);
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
	 * A single Toast is reused, so quick repeated toggles replace its text instead of queuing
	 * separate toasts.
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
	 * Exactly one of play and pause is visible. Pause shows only when show is true and the service
	 * is on this activity's playlist.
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
	 * audioCacheService.e(uri) gives. An unbound cache service always reads as not cached.
	 */
	boolean isCached(String uri)
	{
		return (audioCacheService != null) && (uri != null) && (uri.length() > 0)
			&& new File(audioCacheService.e(uri)).exists();
	}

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
	 * statusText is recorded even when the view is missing. That way the text survives in
	 * onSaveInstanceState and the receivers can compare against it.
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
	 * Builds a playlist that carries the current shuffle and repeat modes and passes it to the
	 * manager. It then starts the EXPAND action with the four track resource arrays. Completion
	 * comes back as PLAYLIST_EXPANDED or ERROR.
	 */
	final void expandPlaylist()
	{
		Intent intent = new Intent(
			"com.dalsaDex.Quran.mp3.full.Audio87508.PlaylistManager.action.EXPAND",
			null, this.getApplicationContext(), Audio87508_PlaylistManager.class);

		Playlist newPlaylist = (new PlaylistBuilder(this))
			.b("Audio87508/playlist_515636_530702_87508")
			.a(PlaylistSource.AUTOMATIC)
			.a(this.getShuffleMode())
			.a(this.getRepeatMode())
			.a(this.getClass().getName())
			.e();
		if (newPlaylist != null)
		{
			// The playlist is handed over before startService, so the manager already holds it
			// when the EXPAND intent is handled.
			Audio87508_PlaylistManager.a(newPlaylist);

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
	 * The stored name wins, and OFF is the default when nothing is stored. A stored string that
	 * names no RepeatMode makes valueOf throw IllegalArgumentException.
	 */
	final RepeatMode getRepeatMode()
	{
		RepeatMode mode = null;
		
	    SharedPreferences shared = getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", 0);
	    if (shared != null)
		{
			mode = RepeatMode.valueOf(shared.getString("REPEAT_MODE", RepeatMode.OFF.name()));
		}
	    
	    if (mode == null)
	    {
	    	if (playlist != null)
	    		mode = playlist.g();
	    	else if (audioService != null)
	    		mode = audioService.I();
	    	else
	    		mode = RepeatMode.OFF;
	    }
	    
	    return mode;
	}
	
	/**
	 * The stored name wins, and SEQUENTIAL is the default when nothing is stored. A stored string
	 * that names no PlaylistMode makes valueOf throw.
	 */
	final PlaylistMode getShuffleMode()
	{
		PlaylistMode mode = null;
		
	    SharedPreferences shared = getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", 0);
	    if (shared != null)
		{
			mode = PlaylistMode.valueOf(shared.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
		}
	    
	    if (mode == null)
	    {
	    	if (playlist != null)
	    		mode = playlist.e();
	    	else if (audioService != null)
	    		mode = audioService.H();
	    	else
	    		mode = PlaylistMode.SEQUENTIAL;
	    }
	    
	    return mode;
	}
	
	/**
	 * Saves the first visible row and its pixel offset. For example, row 12 scrolled 30 px up
	 * stores listIndex 12 and listTop -30, which bindListAdapter restores. An empty list has no
	 * child 0 and stores a top of 0.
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
					// Player state and current track are written only when a playlist exists.
					// Otherwise the older values stay.
					editor.putString("playerState", playlist.h().name());
					editor.putInt("currentTrack", playlist.j());
				}
				editor.commit();
			}
		}
	}
	
	/**
	 * False whenever the service is unbound or no playlist is loaded.
	 */
	final boolean isPlayingThisPlaylist()
	{
		boolean ret = false;
		
		if ((audioService != null) && (playlist != null))
		{
			ret = playlist.b(audioService.t());
		}
		
		return ret;
	}
	
	/**
	 * Defaults to true when no TelephonyManager is returned. Only PHONE_TYPE_NONE reports no
	 * voice.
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
	 * Only the three RingtoneManager types are accepted. Any other value throws, so callers must
	 * pass one of them.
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
	 * While audioService.E() holds, the text comes from the service's title, skipped if it equals
	 * the no_track text. Otherwise it comes from the playlist's current item when playlist.j() is
	 * not -1. If both are empty, the text falls back to listening_to with ActionBarHelper.a(this,
	 * themeId).
	 */
	private Intent buildShareIntent()
	{
		String message = "";

		if ((audioService != null) && audioService.E())
		{
			String title = audioService.x();
			if ((title != null) && (title.length() > 0) &&
					!title.equals(getString(R.string.no_track)))
				message = getString(R.string.listening_to, title);
			AudioItem item = audioService.z();
			if ((item != null) && item.j())
			{
				if (message.length() > 0)
					message += " ";
				message += item.b();
			}
		}
		else
		{
			if ((playlist != null) && (playlist.j() != -1))
				message = describeItem(playlist.i());
		}

		if (message.length() == 0)
		{
			message = getString(R.string.listening_to,
				ActionBarHelper.a(this, themeId));
		}

		Intent intent = new Intent(android.content.Intent.ACTION_SEND);

		intent.setType("text/plain");
		intent.putExtra(android.content.Intent.EXTRA_TEXT, message);
		
		return intent;
	}

	/**
	 * There is no refresh item before onCreateOptionsMenu has run. The request is then parked in
	 * progressWanted and replayed when the menu is built.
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
	 * Also clears progressWanted, so a parked request cannot show the spinner later.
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
	 * duration of -1 is shown as 0:00. While audioService.B() holds, progressRunnable is posted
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
				if (audioService.E())
				{
					seekBar.setMax(audioService.G());

					// trackTitleView is null after playTrack or onStop, which forces the title to
					// be fetched from the service here.
					if (trackTitleView == null)
						setTrackTitle(audioService.x());
				    int position = audioService.A();
				    if (position != -1)
				    {
					    seekBar.setProgress(position);
					    setCurrentTimeText(TimeFormatter.a(position));
				    }
				    else
				    {
					    seekBar.setProgress(0);
					    setCurrentTimeText("0:00");
				    }
				    int duration = audioService.G();
				    if (duration != -1)
				    {
					    setTotalTimeText(TimeFormatter.a(duration));
				    }
				    else
				    {
					    setTotalTimeText("0:00");
				    }
				    
				    if (audioService.B())
				    	seekBar.postDelayed(progressRunnable, 1000);
				}
				else
				{
					seekBar.setProgress(0);
				}
				
				// A fresh listener is attached on every call.
				seekBar.setOnSeekBarChangeListener(new SeekBarListener2(this));

			    updatePlayPauseButtons(audioService.B());
			}
			else
			{
				seekBar.setEnabled(false);
			}
		}
	}
	
	/**
	 * The playlist is handed over statically before the SAVE intent is sent. The file name matches
	 * the one requestPlaylistLoad reads.
	 */
	final void savePlaylist()
	{
		Intent intent = new Intent(
			"com.dalsaDex.Quran.mp3.full.Audio87508.PlaylistManager.action.SAVE",
			null, this, Audio87508_PlaylistManager.class);

		intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", "Audio87508_playlist.json");

		Audio87508_PlaylistManager.a(playlist);

		startService(intent);
	}
	
	/**
	 * Marks which as current, makes this playlist the service's list, then starts the service with
	 * TRACK_INDEX. The list adapter must already be set, because the item is read from it. A null
	 * item changes nothing beyond the current index.
	 */
	void playTrack(int which)
	{
		if (playlist != null)
			playlist.c(which);
		AudioItem item = (AudioItem)getListAdapter().getItem(which);
		if (item != null)
		{
			if (audioService != null)
			{
				audioService.a(playlist);
				audioService.b();
				audioService.c(false);
				
				Intent intent = new Intent(
					audioService.e(),
					null,
					this, audioService.getClass());
				intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.TRACK_INDEX", which);

				startService(intent);

				// Cleared so the next updateSeekBar pulls the new title from the service.
				trackTitleView = null;

				// When not yet connected, the start intent also serves as the bind intent.
				// Otherwise the seek bar is refreshed straight away.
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
	 * service or newList is null. If servicePlaylist.a(playlist) is false and
	 * servicePlaylist.b(newList) is false, the method returns without touching the service.
	 */
	void syncServicePlaylist(Playlist newList)
	{
		if ((audioService != null) && (newList != null))
		{
			Playlist servicePlaylist = audioService.t();
			if (servicePlaylist != null)
			{
				Playlist.n();
				if (!servicePlaylist.a((Object)playlist))
				{
					if (!servicePlaylist.b(newList))
						return;

					//	Carry the service's current track over to the new list.
					int index = servicePlaylist.j();
					boolean sameTrack =
						(index != -1) ?
							AudioItem.a(servicePlaylist.b(index),
								audioService.z()) : false;
					// If the service list's own index does not point at the service's item, the
					// item is searched for in newList. The search tries the item first, then
					// item.b(); -1 means not found.
					if (!sameTrack)
					{
						AudioItem item = audioService.z();
						if (item != null)
						{
							index = newList.a(item);
							if (index == -1)
								index = newList.a(item.b());
						}
						else
							index = -1;
					}
					
					// The index is applied only when newList.e(index) holds.
					if (newList.e(index))
						newList.c(index);
				}
				// The service's PlayerState from u() is copied onto the new list whenever the
				// service has a list.
				newList.a(audioService.u());
			}
			audioService.a(newList);
			audioService.b();
		}
	}
	
	/**
	 * Play restarts from the playlist's current index, or from 0 with no playlist. Prev and next
	 * go to the service only while it plays this playlist. Otherwise only the local cursor moves
	 * and the rows redraw.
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
					audioService.a(playlist);
					audioService.b();
					Intent intent = new Intent(
						audioService.e(),
						null,
						this, audioService.getClass());
					int index = 0;
					if (playlist != null)
						index = playlist.j();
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
						audioService.f(),
						null,
						this, audioService.getClass());
					startService(intent);
				}
			}
			else if (id == R.id.stop)
			{
				if (audioService != null)
				{
					Intent intent = new Intent(audioService.g(), null,
							this, audioService.getClass());
					startService(intent);
				}
			}
			else if (id == R.id.prev)
			{
				if (isPlayingThisPlaylist())
				{
					Intent intent = new Intent(audioService.i(), null,
							this, audioService.getClass());
					startService(intent);
				}
				else
				{
					if (playlist != null)
					{
						playlist.l();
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
					Intent intent = new Intent(audioService.h(), null,
							this, audioService.getClass());
					startService(intent);
				}
				else
				{
					if (playlist != null)
					{
						playlist.a(AdvanceReason.MANUAL);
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
				PlaylistMode shuffleMode = this.getShuffleMode();
				if (shuffleMode == PlaylistMode.SEQUENTIAL)
					setShuffleMode(PlaylistMode.SHUFFLE,
						getString(R.string.audio_shuffle_is_on));
				else
					setShuffleMode(PlaylistMode.SEQUENTIAL,
						getString(R.string.audio_shuffle_is_off));
			}
			else if (id == R.id.indicator_repeat_box)
			{
				// Each tap cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF.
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
	 * The item id carries the row's list position, and the group id selects the action. listOffset
	 * is added back to turn the row into a playlist index. An id of -1 and unknown groups go to
	 * the superclass. Every handled group returns true even when its guard skips the work.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item)
	{
	    boolean ret = false;
	    int position = item.getItemId();

	    if (position == -1)
	    {
	    	ret = super.onContextItemSelected(item);
	    }
	    else
	    {
		    position += listOffset;
		    
		    switch (item.getGroupId())
		    {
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
			    	Intent intent = null;
		    		if (playlist != null)
		    		{
		    			AudioItem audioItem = playlist.b(position);
		    			if (audioItem != null)
		    			{
		    				String description = describeItem(audioItem);
	
		    				if (description.length() == 0)
		    				{
			    				description = getString(R.string.listening_to,
	    							ActionBarHelper.a(this, themeId));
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
		    		AudioItem audioItem = playlist.b(position);
		    		if (audioItem != null)
		    		{
		    			audioItem.e().b();
		    			// pendingItem must be set before showDialog(3), because onPrepareDialog
		    			// for that dialog starts the info task from it.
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
		    		AudioItem audioItem = playlist.b(position);
		    		if (audioItem != null)
		    		{
		    			// Caching needs audioItem.l() true and audioItem.e().b() false. A bound
		    			// cache service is called directly; otherwise a DOWNLOAD intent starts it,
		    			// with AUTOPLAY true in this case and false in case 12.
		    			if (audioItem.l())
		    			{
		    				if (!audioItem.e().b())
		    				{
		    					if (audioCacheService != null)
		    					{
		    						audioCacheService.a(audioItem.b(), false, true);
		    					}
		    					else
		    					{
		    						Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.AudioCache.action.DOWNLOAD",
		    								null, this.getApplicationContext(), AudioCacheService.class);
		    						intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.FROM_URI", audioItem.b());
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
		    		AudioItem audioItem = playlist.b(position);
		    		if (audioItem != null)
		    		{
		    			if (audioItem.l())
		    			{
		    				if (!audioItem.e().b())
		    				{
		    					if (audioCacheService != null)
		    					{
		    						audioCacheService.a(audioItem.b(), false, false);
		    					}
		    					else
		    					{
		    						Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.AudioCache.action.DOWNLOAD",
		    								null, this.getApplicationContext(), AudioCacheService.class);
		    						intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.FROM_URI", audioItem.b());
		    						intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.AUTOPLAY", false);
		    						startService(intent);
		    					}
		    				}
		    			}
		    		}
		    	}
		        ret = true;
		    	break;
		    case 13:
		    	if ((playlist != null) && (audioCacheService != null))
		    	{
		    		AudioItem audioItem = playlist.b(position);
		    		if (audioItem != null)
		    		{
		    			audioCacheService.j(audioItem.b());
		    		}
		    	}
		        ret = true;
		    	break;
		    case 14:
		    	//	Play
    			playTrack(position);

		        ret = true;
		    	break;
		    case 15:
		    	playTrack(position);
		    	
		    	ret = true;
		    	break;
		    case 16:
		    	//	Pause
		    	if ((audioService != null) &&
		    		(playlist != null) &&
		    		(playlist.b(audioService.t()) &&
		    		playlist.d(position)))
		    	{
			    	audioService.b();
			    	audioService.c(false);
			    	
			    	Intent intent = new Intent(audioService.f(), null,
			    			this, audioService.getClass());
			    	startService(intent);
		    	}
		    	ret = true;
		    	break;
		    case 17:
		    	//	Stop
		    	if ((audioService != null) &&
		    		(playlist != null) &&
		    		(playlist.b(audioService.t()) &&
		    		playlist.d(position)))
		    	{
			    	audioService.b();
			    	audioService.c(false);
			    	
			    	Intent intent = new Intent(audioService.g(), null,
			    			this, audioService.getClass());
			    	startService(intent);
		    	}
		    	ret = true;
		    	break;
		    case 18:
		    	boolean changed = false;
		    	if (audioService != null)
		    	{
				    if (playlist != null)
				    {
						Playlist servicePlaylist = audioService.t();
						boolean samePlaylist = playlist.b(servicePlaylist);
						
						// When the service is on this playlist and playlist.d(position) holds, the
						// service is also reset to 0. In both branches the cache entry for
						// playlist.a(position) is set to 0. Rows redraw only when something
						// changed.
						if (samePlaylist && playlist.d(position))
						{
					    	audioService.b();
					    	audioService.c(false);
					    	
					    	audioService.a(0);
					    	
			    			if (audioCacheService != null)
			    				audioCacheService.a(playlist.a(position), 0);
					    	changed = true;
						}
						else if (audioCacheService != null)
						{
			    			audioCacheService.a(playlist.a(position), 0);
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
		    case 19:
		    	//	Delete from Cache
		    	if (playlist != null)
		    	{
		    		AudioItem audioItem = playlist.b(position);
		    		if (audioItem != null)
		    		{
				    	if (audioCacheService != null)
				    	{
				    		audioCacheService.k(audioItem.b());
				    	}
				    	else
				    	{
				    		Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.AudioCache.action.DELETE", null,
				    				this.getApplicationContext(), AudioCacheService.class);
				    		intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.FROM_URI", audioItem.b());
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

		ViewStub stub = (ViewStub)findViewById(R.id.music_controls);
		if (stub != null)
		{
			stub.setLayoutResource(R.layout.music_controls);
			// NO_ID keeps the id that the inflated layout root already has instead of replacing
			// it.
			stub.setInflatedId(View.NO_ID);
			View mainView = stub.inflate();
			if (mainView == null)
				stub.setVisibility(View.GONE);
			else
			{
				TextView trackTitleView = (TextView)mainView.findViewById(R.id.track_title);
				if (trackTitleView != null)
				{
					// A color that fails to parse leaves the layout's own title color in place.
					try
					{
						int color = ColorParser.a("#bebebe");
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
		
	    if (themeId == -1)
	    	themeId = ActionBarHelper.a((Context)this);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			ActionBarHelper.a(actionBar, false,
				themeProvider.shouldUseHomeAsUp(this, "classic"));
			
			ActionBarHelper.a(this, actionBar, themeId);
		}
		
		final ListView listView = getListView();

		registerForContextMenu(listView);

		View frostingView = findViewById(R.id.background_frosting);
		if (frostingView != null)
		{
			// ARGB 0x7f333333: alpha 0x7f is 127 of 255, a roughly half-transparent dark grey over
			// the background.
			frostingView.setBackgroundColor(0x7f333333);
		}
		
		boolean gettingTrackInfo = false;

		// Restores the track-info dialog data and the deferred-spinner flags, so a rotation during
		// either keeps them.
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
	
        // When Audio87508_PlaylistManager.c(this) is false, an expandable playlist is loaded in
        // the background and playlist stays null until PLAYLIST_LOADED arrives. A non-expandable
        // one is built here from the resource arrays and bound at once.
        if (!Audio87508_PlaylistManager.c(this))
        {
        	playlistExpandable =
        		Playlist.a(this, R.array.Audio87508_track_types, R.array.Audio87508_track_files);
        	if (playlistExpandable)
        	{
				needsRefreshAction = true;
				// A max age of 0 instead of one day (86,400,000 ms) is requested while track info
				// is pending or showing.
				requestPlaylistLoad(gettingTrackInfo || showingTrackInfo ? 0 : 1000 * 60 * 60 * 24);
        	}
        	else
        	{
    			playlist = (new PlaylistBuilder(this))
    				.b("Audio87508/playlist_515636_530702_87508")
    				.a(this,
    					R.array.Audio87508_track_files,
    		       		R.array.Audio87508_track_titles,
    		       		R.array.Audio87508_track_descriptions,
    		       		R.array.Audio87508_track_types)
    				.a(PlaylistSource.AUTOMATIC)
    				.a(this.getShuffleMode())
					.a(this.getRepeatMode())
    				.a(this.getClass().getName())
    				.e();
    			
    			bindListAdapter(listView);
        	}
        }
		else
		{
			// Expandability is recomputed only on a fresh start. After a restore, the saved flag
			// is kept.
			if (savedInstanceState == null)
			{
				playlistExpandable =
		    		Playlist.a(this, R.array.Audio87508_track_types, R.array.Audio87508_track_files);
			
				needsRefreshAction = playlistExpandable;
			
			}
			
			if (Audio87508_PlaylistManager.b(this))
				showRefreshProgress();
		}

		// The hardware volume keys adjust music volume while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		ActivityHooks.a(this, (LinearLayout)findViewById(R.id.contentLayout));
        
		ScreenHelper.a(this);
		
		Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		if (display != null)
			lastRotation = display.getRotation();
	}

	/**
	 * Items use info.position as their id, not the playlist index; onContextItemSelected adds
	 * listOffset back. The ringtone entry also requires a voice-capable phone. Nothing is added
	 * when playlist.e(which) is false.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		
		int which = info.position + listOffset;
        if ((playlist != null) && playlist.e(which))
        {
			AudioItem item = playlist.b(which);
			if (item != null)
	        {
	            menu.setHeaderTitle(item.c());
	            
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
        }
	}

	/**
	 * Dialog ids: 0 is about, 2 is track info, and 3 is the indeterminate progress shown while
	 * info loads. The info view is kept in trackInfoView so onPrepareDialog and
	 * onSaveInstanceState can reach it.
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

	    	trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
	    	
			dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.track_info_dialog_title)
	    	.setView(trackInfoView)
			.setPositiveButton(android.R.string.ok,
					new TrackInfoOkListener(this))
			.setOnCancelListener(new TrackInfoCancelListener(this)).create();
			break;
		case 3:
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(new ProgressCancelListener(this));
			dialog = progressDialog;
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		
		return dialog;
	}

	/**
	 * The refresh item is kept only when needsRefreshAction is set. Otherwise refreshMenuItem is
	 * nulled so spinner calls do nothing. A spinner requested earlier is shown once the item
	 * exists.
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
			    	provider.a("share_history.xml");
			    	// The share text is built when the menu is created and reflects what is
			    	// playing at that moment.
			    	provider.a(buildShareIntent());
			    }
			}
		}
		else
			menu.removeItem(R.id.share);

		inflater.inflate(R.menu.default_options_menu, menu);
		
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
		ActivityHooks.f(this);

		super.onDestroy();
		
		AudioService localAudioService = audioService;

		if (infoTask != null)
		{
			infoTask.cancel(true);
			infoTask = null;
		}

		pendingItem = null;
		
		audioService = null;

		if (albumArtView != null)
		{
			albumArtView.setImageDrawable(null);
			albumArtView.setBackgroundDrawable(null);
			albumArtView = null;
		}
	}

	/**
	 * A negative sum of listOffset and position is ignored.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		int which = listOffset + position;
		
		if (which >= 0)
			playTrack(which);
		
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Handled items return true. Shuffle items, and repeat items when there is no playlist, return
	 * false so ActionBarHelper.a and the superclass still see them.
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
		    	Intent intent = new Intent(audioService.g(), null,
		    			this, audioService.getClass());
				startService(intent);
	        }
			break;
		case R.id.shuffle_mode_on:
			setShuffleMode(PlaylistMode.SHUFFLE, null);
			ret = false;
			break;
		case R.id.shuffle_mode_off:
			setShuffleMode(PlaylistMode.SEQUENTIAL, null);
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
			}
    		Toast.makeText(this, R.string.no_current_track,
    			Toast.LENGTH_LONG).show();
			break;
		case R.id.refresh:
			// The scroll position is saved first, because a failed expand rebinds the list from
			// the saved values.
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
		
		return ret || ActionBarHelper.a(this, item) || super.onOptionsItemSelected(item);
	}

    @Override
    protected void onPause()
    {
		ActivityHooks.d(this);

        super.onPause();

        // The scroll position, player state and current track are persisted on every pause.
        savePreferences();
        
        leavingActivity = false;
    }

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
		
		// Each section (artist, album, year, shoutcast, description) shows only when its text is
		// non-empty. Its heading and separator are hidden along with it.
		if (id == 2)
		{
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
						// Posted so the scroll runs after the new description has been laid out.
						if (scrollView != null)
							scrollView.post(new ScrollToTopRunnable(this, scrollView));
				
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
			// Dialog 3 starts the info lookup: a stream task when item.e().b() holds, an asset
			// metadata task when item.i() holds, and a file task otherwise.
			AudioItem item = pendingItem;
			if (item != null)
			{
				if (item.e().b())
				{
					pendingItem = item;
					
					AltAudioMetadataHandler metadataHandler =
							new AltAudioMetadataHandler(this, item);
					StreamInfoTask streamTask = new StreamInfoTask(metadataHandler);
					infoTask = streamTask;
					streamTask.execute(item.b());
				}
				else
				{
					pendingItem = item;

					TrackInfoCallback2 callback =
							new TrackInfoCallback2(this, item);
					
					if (item.i())
					{
						MetadataLoadTask metadataTask = new MetadataLoadTask(callback);
						infoTask = metadataTask;
						try
						{
							String filename = item.b();
							
							// The asset path is the playlist folder plus the file name. For
							// example, folder "a" and "b.mp3" give "a/b.mp3". A null or empty
							// folder leaves the name as it is.
							String folder = playlist.d();
							if ((folder != null) && !"".equals(folder))
								filename = folder + "/" + filename;
							
							AssetFileDescriptor afd = getAssets().openFd(filename);
							metadataTask.execute(afd);
						}
						catch (IOException e)
						{
							// On failure the task and pending item are dropped, and the error is
							// posted to run later instead of being shown inside dialog
							// preparation.
							e.printStackTrace();
							
							infoTask = null;
							pendingItem = null;
	
							if (mainHandler != null)
								mainHandler.post(new FileErrorRunnable(this, item));
						}
					}
					else
					{
						FileInfoTask fileTask = new FileInfoTask(callback);
						infoTask = fileTask;
						fileTask.execute(item.b());
					}
				}
			}
			else
			{
				if (mainHandler != null)
					mainHandler.post(new NoItemRunnable(this));
			}
		}
	}
	
	/**
	 * Checks the submenu items that match the stored modes. An unrecognised repeat mode checks
	 * OFF.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		MenuItem shuffleMenuItem = menu.findItem(R.id.shuffle_mode);
		if (shuffleMenuItem != null)
		{
			SubMenu shuffleMenu = shuffleMenuItem.getSubMenu();
			if (shuffleMenu != null)
			{
				PlaylistMode shuffleMode = this.getShuffleMode();
				MenuItem menuItem =
					shuffleMode == PlaylistMode.SEQUENTIAL ?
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
        // Applies only to expandable playlists. EXPANDED expands again, SAVED reloads with a
        // one-day max age, and any other status does nothing.
        if (playlistExpandable)
        {
        	ActivityHooks.c();

    		PlaylistStatus status = Audio87508_PlaylistManager.a(this);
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
		// The list state from onRestoreInstanceState is applied once and then dropped, so later
		// resumes keep the live scroll.
		if (savedListState != null)
		{
			getListView().onRestoreInstanceState(savedListState);
			savedListState = null;
		}
		ActivityHooks.e(this);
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
		// The list state is also held in savedListState, which onResume applies and clears.
		savedListState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", savedListState);
		
		if (pendingItem != null)
		{
			outState.putParcelable("GettingTrackInfo", pendingItem);
		}
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);

		// The dialog scroll offset is read only while track info is showing.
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

		ActivityHooks.b(this);

		ActionBarHelper.a(getSupportActionBar(), themeId);
        
        playerType = PodcastPreferences.a(this);
        
    	// Binds with the START action only when no bind is connected or pending.
    	if (!serviceConnected && !serviceBinding)
    	{
			serviceBinding = true;
			Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.audio.action.START",
					null, this, AudioService.class);
			intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);
			bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    	}

        // Every receiver registered here is unregistered and nulled in onStop. The null checks
        // stop a second onStart from registering twice.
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

        updateSeekBar();
   	}

	@Override
	protected void onStop()
	{
		super.onStop();

        // An expandable playlist is saved on stop unless Audio87508_PlaylistManager.d(this) holds.
        boolean expanded = playlistExpandable &&
        	!Audio87508_PlaylistManager.d(this);
        if (expanded)
        {
        	savePlaylist();
        }
        
        if (playlistLoadTask != null)
        {
        	playlistLoadTask.cancel(true);
        	playlistLoadTask = null;
        }
        
        // Unbinds only an established connection. Both flags are then cleared so the next onStart
        // binds again.
        if (serviceConnected)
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
        
        // The cached views are dropped so the next lookups fetch them again.
        trackTitleView = null;
        seekBar = null;
        
        hideRefreshProgress();

        ActivityHooks.c(this);
    }
    
	@Override
	protected void onUserLeaveHint()
	{
		AudioService localAudioService = audioService;
	}
	
}
