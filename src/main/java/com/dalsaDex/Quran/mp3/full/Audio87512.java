/*
 * A list screen for one fixed set of tracks. Its playlist is either built at once from resource
 * arrays or, when expandable, loaded and expanded by Audio87512_PlaylistManager and delivered
 * through that manager's broadcasts. Playback goes through the bound AudioService: buttons, list
 * taps and context-menu items send it intents named by its own action getters, and four receivers
 * registered in onStart and removed in onStop write its broadcasts back into shared fields such as
 * playlist, seekBar and statusText. Repeat and play modes live in the "AudioActivity" shared
 * preferences and are pushed to both the activity's playlist and the service's copy. Context-menu
 * actions cover ringtones, sharing, track-info dialogs and cache downloads, and instance state
 * keeps the list position and the track-info dialog across recreation.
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

public class Audio87512 
extends SherlockListActivity
implements View.OnClickListener
{
  private static boolean firstRun = true;
  /**
   * Shared by all instances; onCreate asks it whether the action bar should use home-as-up.
   */
  private static HomeAsUpHelper homeAsUpHelper = new HomeAsUpHelper();
  private Audio87512$PlaylistManagerReceiver playlistReceiver;
  /**
   * Started anew in every onStart and cancelled in onStop.
   */
  private CacheStateTask2 cacheStateTask;
  /**
   * Content view of dialog 2, inflated in onCreateDialog and filled in onPrepareDialog.
   */
  private View trackInfoView;
  /**
   * Scroll offset of the track-info dialog, read in onSaveInstanceState and read back in onCreate.
   */
  int trackInfoScrollY;
  /**
   * These track-info strings fill dialog 2. Each null or empty one hides its section, and all of
   * them are carried through the instance-state bundle.
   */
  String trackInfoTitle;
  String trackInfoAlbum;
  String trackInfoArtist;
  String trackInfoYear;
  String trackInfoShoutcast;
  String trackInfoDescription;
  /**
   * Item whose info is being fetched. It is set before dialog 3 opens, cleared on an asset failure
   * and in onDestroy, and saved in instance state to be read back in onCreate.
   */
  AudioItem gettingTrackInfo;
  /**
   * The running info fetch, cancelled with interruption in onDestroy.
   */
  TrackInfoTask trackInfoTask;
  /**
   * True when the resource track arrays must be expanded by the manager. It decides whether onStop
   * saves the playlist and whether onRestart reloads it.
   */
  private boolean playlistExpandable;
  /**
   * When set, the next refreshList with a bound service may start track 0; onCreate clears it.
   */
  boolean pendingListRefresh;
  /**
   * Set while a configuration-change instance is retained, cleared in onPause.
   */
  private boolean retainingConfig;
  /**
   * List scroll state carried from restored state to onResume, then dropped.
   */
  private Parcelable listState;
  /**
   * The refresh menu item, or null before the menu exists or when the refresh action was removed.
   */
  private MenuItem refreshItem;
  /**
   * Records a spinner request made before refreshItem existed; onCreateOptionsMenu honours it.
   */
  private boolean progressWhenReady;
  /**
   * Keeps the refresh action in the menu; it is set for expandable playlists.
   */
  private boolean needRefreshAction;
  /**
   * Whether the track-info dialog was showing, as restored from saved state.
   */
  boolean showingTrackInfo;
  /**
   * Added to list positions to get playlist indexes. It is private and never assigned in this
   * class, so the two stay equal.
   */
  private int listOffset;
  /**
   * The playlist this screen shows. The service may hold a different one, and isSamePlaylist
   * decides which controls apply.
   */
  Playlist playlist;
  ExpandTask expandTask;
  /**
   * Looked up on demand and set to null in onStop, so the next lookup finds the current view.
   */
  SeekBar seekBar;
  TextView timeCurrent;
  private TextView timeTotal;
  private TextView trackTitleView;
  private ImageView frostingView;
  private ImageButton playButton;
  private ImageButton pauseButton;
  /**
   * Last text given to setTrackTitle. The receiver compares it with the no_track text, and it is
   * saved across recreation.
   */
  String statusText;
  /**
   * The bound player service; it is null before binding and after onDestroy, so callers test it
   * first.
   */
  AudioService audioService;
  private Audio87512$AudioServiceReceiver audioReceiver;
  boolean srvConnected;
  AudioCacheService cacheService;
  private Audio87512$SetRingtoneReceiver ringtoneReceiver;
  private Audio87512$AudioCacheServiceReceiver cacheReceiver;
  /**
   * -1 means the theme hasn't been resolved yet; onCreate resolves it once.
   */
  int theme;
  private PlayerType playerType;
  private Toast toast;
  /**
   * Together with bindRequested, tracks the player binding: onStart binds only when both are
   * false, and onStop unbinds when either is true.
   */
  boolean serviceConnected;
  private boolean bindRequested;
  /**
   * These feature switches start true and are only read in this class, where they gate the
   * context-menu entries and their handlers.
   */
  private boolean ringtoneEnabled;
  private boolean notificationEnabled;
  private boolean alarmEnabled;
  private boolean shareEnabled;
  private boolean showShareAction;
  boolean pendingUpdate;
  /**
   * Created in the constructor, so it posts to the thread the activity is built on; track-info
   * results are posted through it.
   */
  private final Handler uiHandler;
  /**
   * Display rotation recorded at the end of onCreate; it is -1 before that.
   */
  private int lastRotation;
  private ServiceConnection playerConnection;
  private ServiceConnection cacheConnection;
  ProgressTicker2 progressTicker;
  /**
   * Posted on the seek bar one second after updatePlaybackUi finds the service playing.
   */
  Runnable progressUpdater;

  public Audio87512()
  {
    this.theme = -1;
    // onStart replaces this default with the value from PodcastPreferences.
    this.playerType = PlayerType.STREAM;
    this.toast = null;
    this.serviceConnected = false;
    this.bindRequested = false;
    this.ringtoneEnabled = true;
    this.notificationEnabled = true;
    this.alarmEnabled = true;
    this.shareEnabled = true;
    this.showShareAction = true;
    this.pendingUpdate = false;
    this.uiHandler = new Handler();
    this.lastRotation = -1;
    // Both connections are created once per activity, so the very same objects can later be passed
    // to unbindService.
    this.playerConnection = new PlayerServiceConnectionAlt(this);
    this.cacheConnection = new CacheServiceConnectionAlt(this);
    // The ticker drives a blinking runnable while paused (stopProgressTicker). startProgressTicker
    // ends it only once timeCurrent has been found.
    this.progressTicker = new ProgressTicker2(new BlinkRunnableAlt(this));
    this.progressUpdater = new ProgressUpdateRunnable3(this);
  }

  /**
   * Builds the share/status line. Example: title "T", artist "A", no album, year "Y" gives "T (A,
   * Y)". With no title it falls back to the URI, or to "". Even a null item still goes through the
   * listening_to format string.
   */
  private String buildListeningText(AudioItem paramAudioItem)
  {
    String str;
    if (paramAudioItem != null)
    {
      str = paramAudioItem.getTitle();
      if ((str != null) && (str.length() > 0))
      {
        String artist = paramAudioItem.getArtist();
        String album = paramAudioItem.getAlbum();
        String genre = paramAudioItem.getYear();
        boolean hasArtist = (artist != null) && (artist.length() > 0);
        boolean hasAlbum = (album != null) && (album.length() > 0);
        boolean hasGenre = (genre != null) && (genre.length() > 0);
        if ((hasArtist) || (hasAlbum) || (hasGenre))
        {
          String text = str + " (";
          if (hasArtist)
          {
            text += artist;
            if (hasAlbum)
              text += ", " + album;
            if (hasGenre)
              text += ", " + genre;
          }
          else if (hasAlbum)
          {
            text += album;
            if (hasGenre)
              text += ", " + genre;
          }
          else if (hasGenre)
          {
            text += genre;
          }
          str = text + ")";
        }
        // For an item with a shareable URI, the URI is appended after a space, e.g. "T (A, Y) u"
        // for URI u.
        if (paramAudioItem.shouldShareUri())
        {
          if (str.length() > 0)
            str += " ";
          str += paramAudioItem.getUri();
        }
      }
      else
      {
        // For an untitled item, its URI alone is used when present.
        String uri = paramAudioItem.getUri();
        if ((uri != null) && (uri.length() > 0))
          str = paramAudioItem.getUri();
        else
          str = "";
      }
    }
    else
    {
      str = "";
    }
    return getString(R.string.listening_to, str);
  }

  /**
   * Validates a request, then delegates it. paramInt1 is a playlist index and paramInt2 a type
   * code of 1, 2 or 4, as read by getTypeLabel. External storage must be mounted, a playlist and
   * an item at that index must exist, live streams are refused, and type 1 is refused on devices
   * without telephony. Only then is SetRingtoneService started with the item, the playlist folder
   * and the type. Each refusal is shown as a long toast.
   */
  private void setAsRingtone(int paramInt1, int paramInt2)
  {
    if ("mounted".equals(Environment.getExternalStorageState()))
    {
      if (playlist != null)
      {
        AudioItem localAudioItem = null;
        // An index outside the playlist leaves the item null and gives the
        // could-not-get-selected-item toast.
        if (playlist.isValidIndex(paramInt1))
          localAudioItem = playlist.getItem(paramInt1);
        if (localAudioItem != null)
        {
          String str2;
          if (localAudioItem.getSource().isLiveStream())
          {
            str2 = getString(R.string.unable_to_set_live_stream, new Object[] { getTypeLabel(paramInt2) });
            Toast.makeText(this, str2, Toast.LENGTH_LONG).show();
          }
          else if ((!isPhoneDevice()) && (paramInt2 == 1))
          {
            // Only the ringtone type is refused without telephony; notification and alarm sounds
            // still go through.
            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
          }
          else
          {
            Intent localIntent = new Intent(this, SetRingtoneService.class);
            localIntent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.AUDIO_ITEM", localAudioItem);
            localIntent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
            localIntent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_TYPE", paramInt2);
            startService(localIntent);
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
      String str1 = getString(R.string.unable_to_set_no_external_storage, new Object[] { getTypeLabel(paramInt2) });
      Toast.makeText(this, str1, Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Asks the manager to load the saved JSON playlist, passing paramLong as the max-age extra in
   * milliseconds; callers pass 86400000 (one day) or 0. The playlist receiver handles the
   * PLAYLIST_LOADED or PLAYLIST_NOT_LOADED outcome.
   */
  private void requestPlaylistLoad(long paramLong)
  {
    Intent localIntent = new Intent("com.dalsaDex.Quran.mp3.full.Audio87512.PlaylistManager.action.LOAD", null, this, Audio87512_PlaylistManager.class);
    localIntent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", "Audio87512_playlist.json");
    localIntent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.MAX_AGE_MILLISECS", paramLong);
    startService(localIntent);
  }

  /**
   * Attaches the playlist to the list: the first call creates a PlaylistAdapter, and later calls
   * swap the playlist into the existing one. It then restores the scroll position stored by
   * savePlaylistState and, if pendingListRefresh is set and a service is bound, may start
   * playback. paramListView is only tested for null; the scroll uses getListView().
   */
  final void refreshList(ListView paramListView)
  {
    if (paramListView != null)
    {
      if (getListAdapter() == null)
      {
        PlaylistAdapter localPlaylistAdapter = new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio87512);
        setListAdapter(localPlaylistAdapter);
      }
      else
      {
        PlaylistAdapter playlistAdapter = (PlaylistAdapter)getListAdapter();
        if (playlistAdapter != null)
          playlistAdapter.setPlaylist(playlist);
      }
      SharedPreferences localSharedPreferences;
      if ((localSharedPreferences = getPreferences(Context.MODE_PRIVATE)) != null)
      {
        // Defaults of 0 put the list at its top when nothing was saved yet.
        int i = localSharedPreferences.getInt("listIndex", 0);
        int j = localSharedPreferences.getInt("listTop", 0);
        getListView().setSelectionFromTop(i, j);
      }
      if ((pendingListRefresh) && (playlist != null) && (audioService != null))
      {
        Playlist localPlaylist = audioService.getPlaylist();
        boolean bool = playlist.isSamePlaylist(localPlaylist);
        // Starts track 0 when the service is stopped. A paused service also restarts, but only if
        // it holds a different playlist. A paused service on this same playlist is left untouched.
        if ((audioService.isIdle()) || ((audioService.isPaused()) && (!bool)))
          playTrack(0);
        // Cleared once the service has been consulted, so each request starts playback at most
        // once.
        pendingListRefresh = false;
      }
    }
  }

  private void updateShuffleIcon(PlayMode paramPlayMode)
  {
    ImageView imageView;
    if ((imageView = (ImageView)findViewById(R.id.indicator_shuffle)) != null)
      switch (paramPlayMode)
      {
      case SEQUENTIAL:
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
        break;
      case SHUFFLE:
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
        break;
      default:
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
      }
  }

  /**
   * Applies a play mode to the activity's playlist and to the service's copy, updates the icon,
   * stores the mode under PLAYLIST_MODE and toasts the message when it is non-empty. Choosing
   * SHUFFLE reshuffles the activity's playlist on every call.
   */
  private void setPlayMode(PlayMode paramPlayMode, String paramString)
  {
    if (playlist != null)
    {
      playlist.setPlayMode(paramPlayMode);
      if (paramPlayMode == PlayMode.SHUFFLE)
        playlist.shuffle();
    }
    Playlist localPlaylist = null;
    if (audioService != null)
      localPlaylist = audioService.getPlaylist();
    if (localPlaylist != null)
    {
      localPlaylist.setPlayMode(paramPlayMode);
      // The service's copy is shuffled only when there is no activity playlist, or when
      // hasSameOrder reports that its order differs from the activity's.
      if ((paramPlayMode == PlayMode.SHUFFLE) && ((playlist != null) ? (!localPlaylist.hasSameOrder(playlist)) : true))
        localPlaylist.shuffle();
    }
    updateShuffleIcon(paramPlayMode);
    SharedPreferences localSharedPreferences;
    SharedPreferences.Editor localEditor;
    // commit writes synchronously, so the next getPlayMode reads the new value.
    if (((localSharedPreferences = getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", Context.MODE_PRIVATE)) != null) && ((localEditor = localSharedPreferences.edit()) != null))
    {
      localEditor.putString("PLAYLIST_MODE", paramPlayMode.name());
      localEditor.commit();
    }
    // Menu callers pass null and get no toast.
    if ((paramString != null) && (paramString.length() > 0))
      showToast(paramString);
  }

  private void updateRepeatIcon(RepeatMode paramRepeatMode)
  {
    ImageView imageView;
    if ((imageView = (ImageView)findViewById(R.id.indicator_repeat)) != null)
      switch (paramRepeatMode)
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
      }
  }

  /**
   * Same pattern for repeat: the service takes the mode directly, the activity's playlist gets it
   * too, and the value is stored under REPEAT_MODE.
   */
  private void setRepeatMode(RepeatMode paramRepeatMode, String paramString)
  {
    if (audioService != null)
      audioService.setRepeatMode(paramRepeatMode);
    if (playlist != null)
      playlist.setRepeatMode(paramRepeatMode);
    updateRepeatIcon(paramRepeatMode);
    SharedPreferences localSharedPreferences;
    SharedPreferences.Editor localEditor;
    if (((localSharedPreferences = getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", Context.MODE_PRIVATE)) != null) && ((localEditor = localSharedPreferences.edit()) != null))
    {
      localEditor.putString("REPEAT_MODE", paramRepeatMode.name());
      localEditor.commit();
    }
    if ((paramString != null) && (paramString.length() > 0))
      showToast(paramString);
  }

  /**
   * One Toast is created lazily and reused, so each message replaces the text of the last one
   * instead of stacking new toasts. Null or empty text shows nothing.
   */
  private void showToast(String paramString)
  {
    if ((paramString != null) && (paramString.length() > 0))
    {
      if (toast == null)
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
      if (toast != null)
      {
        toast.setText(paramString);
        toast.show();
      }
    }
  }

  /**
   * Shows pause while playing and play otherwise, so only one of the pair is visible at a time.
   */
  final void updatePlayPauseButtons(boolean paramBoolean)
  {
    // A request to show the playing state is downgraded when the service isn't on this playlist,
    // which keeps the play button reachable.
    paramBoolean = (paramBoolean) && (isPlaybackActive());
    if (playButton == null)
      playButton = ((ImageButton)findViewById(R.id.play));
    if (playButton != null)
      if (paramBoolean)
        playButton.setVisibility(View.GONE);
      else
        playButton.setVisibility(View.VISIBLE);
    if (pauseButton == null)
      pauseButton = ((ImageButton)findViewById(R.id.pause));
    if (pauseButton != null)
      if (paramBoolean)
        pauseButton.setVisibility(View.VISIBLE);
      else
        pauseButton.setVisibility(View.GONE);
  }

  // True when the cache service has a cached file for the given URI.
  final boolean isCached(String paramString)
  {
    return (cacheService != null) && (paramString != null) && (paramString.length() > 0) && (new File(cacheService.getPath(paramString)).exists());
  }

  /**
   * Makes paramInt the current track and asks the service to play it: the service gets this
   * playlist, autoplay is turned off, and a play intent carries TRACK_INDEX. Without a bound
   * service nothing is sent, though the playlist's index has already moved.
   */
  final void playTrack(int paramInt)
  {
    if (playlist != null)
        playlist.setCurrentIndex(paramInt);
    // Needs a list adapter and an in-range position; getListAdapter() is null before refreshList
    // has run.
    if (((AudioItem)getListAdapter().getItem(paramInt)) != null)
    {
      if (audioService != null)
      {
        audioService.setPlaylist(playlist);
        audioService.update();
        audioService.setAutoPlay(false);
        Intent localIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
        localIntent.putExtra("com.dalsaDex.Quran.mp3.full.extra.TRACK_INDEX", paramInt);
        startService(localIntent);
        // Clearing the cached view makes updatePlaybackUi re-read the title from the service.
        trackTitleView = null;
        if (!serviceConnected)
        {
          // Marks the binding as requested, so onStart won't bind again and onStop unbinds it.
          bindRequested = true;
          bindService(localIntent, playerConnection, Context.BIND_AUTO_CREATE);
        }
        else
        {
          updatePlaybackUi();
        }
      }
    }
  }

  /**
   * Gives the service a freshly loaded playlist while keeping its current track and player state.
   * It returns early, leaving the service's playlist unchanged, when that playlist is neither the
   * same as paramPlaylist nor the activity's playlist object.
   */
  final void syncPlaylist(Playlist paramPlaylist)
  {
    if ((audioService != null) && (paramPlaylist != null))
    {
      Playlist localPlaylist1 = audioService.getPlaylist();
      if (localPlaylist1 != null)
      {
        Playlist.prepare();
        // When the service already holds the activity's playlist object, index matching is skipped
        // and only the state is copied.
        if (!localPlaylist1.equals((Object) playlist))
        {
          if (!localPlaylist1.isSamePlaylist(paramPlaylist))
            return;
          // Example: the service's playlist is at index 2 but its current item X isn't at that
          // index, or the index is -1. X is then searched in the new playlist first as an item and
          // then by URI; if it is found at 5, 5 becomes the new current index.
          int i = localPlaylist1.getCurrentIndex();
          if ((i == -1) || (!AudioItem.isSameItem(localPlaylist1.getItem(i), audioService.getCurrentItem())))
          {
            AudioItem localAudioItem;
            if ((localAudioItem = audioService.getCurrentItem()) != null)
            {
              if ((i = paramPlaylist.indexOf(localAudioItem)) == -1)
                i = paramPlaylist.indexOfUri(localAudioItem.getUri());
            }
            else
            {
              i = -1;
            }
          }
          // A -1 from a failed search leaves the new playlist's own index unchanged.
          if (paramPlaylist.isValidIndex(i))
            paramPlaylist.setCurrentIndex(i);
        }
        // The service's player state is copied in every branch that reaches here.
        paramPlaylist.setPlayerState(audioService.getState());
      }
      // The service adopts the new playlist even when it had none before.
      audioService.setPlaylist(paramPlaylist);
      audioService.update();
    }
  }

  final void updateIndicators()
  {
    updateShuffleIcon(getPlayMode());
    updateRepeatIcon(getRepeatMode());
  }

  final void setTimeCurrent(String paramString)
  {
    if (timeCurrent == null)
      timeCurrent = ((TextView)findViewById(R.id.time_current));
    if (timeCurrent != null)
      timeCurrent.setText(paramString);
  }

  private void setTimeTotal(String paramString)
  {
    if (timeTotal == null)
      timeTotal = ((TextView)findViewById(R.id.time_total));
    if (timeTotal != null)
      timeTotal.setText(paramString);
  }

  /**
   * Maps the ringtone type codes 1, 2 and 4 to their labels; any other code throws
   * IllegalArgumentException.
   */
  private String getTypeLabel(int paramInt)
  {
    String str;
    switch (paramInt)
    {
    case 1:
      str = getString(R.string.ringtone);
      break;
    case 2:
      str = getString(R.string.notification_sound);
      break;
    case 4:
      str = getString(R.string.alarm_sound);
      break;
    default:
      throw new IllegalArgumentException("Invalid type: " + paramInt);
    }
    return str;
  }

  /**
   * statusText is stored even when the view isn't found, so saved state and the receiver's
   * comparisons still see the latest text.
   */
  final void setTrackTitle(String paramString)
  {
    statusText = paramString;
    if (trackTitleView == null)
      trackTitleView = ((TextView)findViewById(R.id.track_title));
    if (trackTitleView != null)
      trackTitleView.setText(paramString);
  }

  /**
   * Builds a playlist carrying the current modes, without calling setTracks, makes it the
   * manager's current playlist and starts an EXPAND request. The request names the four resource
   * arrays and the save file, with saving after expansion. The refresh spinner shows until
   * PLAYLIST_EXPANDED or an expansion error arrives. If the builder gives null, a toast appears
   * and the list is redrawn with the existing playlist.
   */
  final void expandPlaylist()
  {
    Intent localIntent = new Intent("com.dalsaDex.Quran.mp3.full.Audio87512.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio87512_PlaylistManager.class);
    Playlist localPlaylist;
    if ((localPlaylist = new PlaylistExpander(this).setName("Audio87512/playlist_515636_530702_87512").setSource(PlaylistSource.AUTOMATIC).setPlayMode(getPlayMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build()) != null)
    {
      Audio87512_PlaylistManager.setCurrentPlaylist(localPlaylist);
      localIntent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILES_RES_ID", R.array.Audio87512_track_files);
      localIntent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio87512_track_titles);
      localIntent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio87512_track_descriptions);
      localIntent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio87512_track_types);
      localIntent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", "Audio87512_playlist.json");
      localIntent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
      startService(localIntent);
      showRefreshProgress();
    }
    else
    {
      Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
      refreshList(getListView());
    }
  }

  /**
   * Preferences come first: the stored name, or OFF's name when none is stored, goes through
   * valueOf, so the playlist and service fallbacks run only if getSharedPreferences returns null.
   * A stored string that isn't a RepeatMode name makes valueOf throw.
   */
  final RepeatMode getRepeatMode()
  {
    RepeatMode localRepeatMode = null;
    SharedPreferences localSharedPreferences;
    if ((localSharedPreferences = getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", Context.MODE_PRIVATE)) != null)
      localRepeatMode = RepeatMode.valueOf(localSharedPreferences.getString("REPEAT_MODE", RepeatMode.OFF.name()));
    if (localRepeatMode == null)
      if (playlist != null)
        localRepeatMode = playlist.getRepeatMode();
      else if (audioService != null)
        localRepeatMode = audioService.getRepeatMode();
      else
        localRepeatMode = RepeatMode.OFF;
    return localRepeatMode;
  }

  /**
   * Same lookup for PLAYLIST_MODE, with SEQUENTIAL as the default.
   */
  final PlayMode getPlayMode()
  {
    PlayMode localPlayMode = null;
    SharedPreferences localSharedPreferences;
    if ((localSharedPreferences = getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", Context.MODE_PRIVATE)) != null)
      localPlayMode = PlayMode.valueOf(localSharedPreferences.getString("PLAYLIST_MODE", PlayMode.SEQUENTIAL.name()));
    if (localPlayMode == null)
      if (playlist != null)
        localPlayMode = playlist.getPlayMode();
      else if (audioService != null)
        localPlayMode = audioService.getPlayMode();
      else
        localPlayMode = PlayMode.SEQUENTIAL;
    return localPlayMode;
  }

  /**
   * Stores the first visible row and its pixel offset, which refreshList restores with
   * setSelectionFromTop, plus the playlist's player state and current index. These go to the
   * activity's own getPreferences file, separate from the "AudioActivity" preferences that hold
   * the modes.
   */
  private void savePlaylistState()
  {
    int i = getListView().getFirstVisiblePosition();
    View localView;
    // An empty list has no child, so the offset falls back to 0.
    int j = (localView = getListView().getChildAt(0)) == null ? 0 : localView.getTop();
    SharedPreferences localSharedPreferences;
    SharedPreferences.Editor localEditor;
    if (((localSharedPreferences = getPreferences(Context.MODE_PRIVATE)) != null) && ((localEditor = localSharedPreferences.edit()) != null))
    {
      localEditor.putInt("listIndex", i);
      localEditor.putInt("listTop", j);
      if (playlist != null)
      {
        localEditor.putString("playerState", playlist.getPlayerState().name());
        localEditor.putInt("currentTrack", playlist.getCurrentIndex());
      }
      localEditor.commit();
    }
  }

  /**
   * True only when the service is bound and holds a playlist that isSamePlaylist matches to this
   * screen's. Receivers and controls use it to tell this screen's playback from another's.
   */
  final boolean isPlaybackActive()
  {
    return (audioService != null) && (playlist != null) && (playlist.isSamePlaylist(audioService.getPlaylist()));
  }

  /**
   * The progress time runs again: the ticker's blinking ends and the time shows.
   */
  final void startProgressTicker()
  {
    if ((progressTicker != null) && (timeCurrent != null))
    {
      progressTicker.stop();
      timeCurrent.setVisibility(View.VISIBLE);
    }
  }

  /**
   * 0 is TelephonyManager.PHONE_TYPE_NONE; a missing TelephonyManager counts as a phone.
   */
  private boolean isPhoneDevice()
  {
    TelephonyManager localTelephonyManager = (TelephonyManager)getSystemService("phone");
    return (localTelephonyManager == null) || (localTelephonyManager.getPhoneType() != 0);
  }

  /**
   * Builds a plain-text SEND intent. When the service has a track, the text comes from its
   * now-playing text and shareable URI. Otherwise it comes from the activity playlist's current
   * item through buildListeningText, and finally from the app title when it is still empty.
   */
  private Intent createShareIntent()
  {
    String str = "";
    if ((audioService != null) && (audioService.hasTrack()))
    {
      String trackTitle;
      // The no_track text is skipped, so a share never announces it as a track.
      if (((trackTitle = audioService.getNowPlayingText()) != null) && (trackTitle.length() > 0) && (!trackTitle.equals(getString(R.string.no_track))))
        str = getString(R.string.listening_to, new Object[] { trackTitle });
      AudioItem localAudioItem;
      if (((localAudioItem = audioService.getCurrentItem()) != null) && (localAudioItem.shouldShareUri()))
      {
        if (str.length() > 0)
        str += " ";
        str = str + localAudioItem.getUri();
      }
    }
    else if ((playlist != null) && (playlist.getCurrentIndex() != -1))
    {
      str = buildListeningText(playlist.getCurrentItem());
    }
    if (str.length() == 0)
      str = getString(R.string.listening_to, new Object[] { ActionBarHelper.getAppTitle(this, theme) });
    Intent localIntent;
    (localIntent = new Intent("android.intent.action.SEND")).setType("text/plain");
    localIntent.putExtra("android.intent.extra.TEXT", str);
    return localIntent;
  }

  /**
   * Without a menu item yet, the request is remembered and applied when onCreateOptionsMenu runs.
   */
  private void showRefreshProgress()
  {
    if (refreshItem != null)
    {
      refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
      progressWhenReady = false;
    }
    else
    {
      progressWhenReady = true;
    }
  }

  final void resetProgress()
  {
    if (seekBar == null)
      seekBar = (SeekBar)findViewById(R.id.seekbar);
    if (seekBar != null)
      seekBar.setProgress(0);
    setTimeCurrent("0:00");
  }

  /**
   * Also clears the deferred request, so a later menu creation won't show a stale spinner.
   */
  final void hideRefreshProgress()
  {
    if (refreshItem != null)
      refreshItem.setActionView(null);
    progressWhenReady = false;
  }

  /**
   * Redraws the seek bar, times, title and buttons from the service. The bar is enabled only when
   * isPlaybackActive; with a track, it takes the service's duration as its maximum and the
   * position as its progress.
   */
  final void updatePlaybackUi()
  {
    // The bar is looked up again on every call, since onStop sets it to null.
    seekBar = ((SeekBar)findViewById(R.id.seekbar));
    int i;
    if (seekBar != null)
      if ((audioService != null) && (isPlaybackActive()))
      {
        seekBar.setEnabled(true);
        if (audioService.hasTrack())
        {
          // The maximum is the service's duration. Below, the title is re-read from the service
          // only when trackTitleView is null, as after playTrack or onStop.
          seekBar.setMax(audioService.getDuration());
          if (trackTitleView == null)
            setTrackTitle(audioService.getNowPlayingText());
          // -1 stands for an unknown position here, so the bar and label fall back to 0 and
          // "0:00".
          if ((i = audioService.getPosition()) != -1)
          {
            seekBar.setProgress(i);
            setTimeCurrent(TimeFormatter.format(i));
          }
          else
          {
            seekBar.setProgress(0);
            setTimeCurrent("0:00");
          }
          if ((i = audioService.getDuration()) != -1)
            setTimeTotal(TimeFormatter.format(i));
          else
            setTimeTotal("0:00");
          // Progress updates continue only while playing; the first runs one second later.
          if (audioService.isPlaying())
            seekBar.postDelayed(progressUpdater, 1000L);
        }
        else
        {
          seekBar.setProgress(0);
        }
        // A fresh listener is attached on each call.
        seekBar.setOnSeekBarChangeListener(new SeekBarListener4(this));
        // The buttons follow the service's playing flag.
        updatePlayPauseButtons(audioService.isPlaying());
      }
      else
      {
        seekBar.setEnabled(false);
      }
  }

  /**
   * Sets the manager's static current playlist before starting the SAVE request, which names the
   * same JSON file as the load request.
   */
  final void savePlaylist()
  {
    Intent localIntent = new Intent("com.dalsaDex.Quran.mp3.full.Audio87512.PlaylistManager.action.SAVE", null, this, Audio87512_PlaylistManager.class);
    localIntent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", "Audio87512_playlist.json");
    Audio87512_PlaylistManager.setCurrentPlaylist(playlist);
    startService(localIntent);
  }

  /**
   * The progress time stops, as for a paused track: the ticker blinks it.
   */
  final void stopProgressTicker()
  {
    if (progressTicker != null)
      progressTicker.start();
  }

  protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
  }

  public void onBackPressed()
  {
    ActivityHooks.onBackPressed(this);
    super.onBackPressed();
  }

  public void onClick(View paramView)
  {
    if (paramView != null)
      switch (paramView.getId())
      {
      // Play hands this playlist to the service and starts its play action at the playlist's
      // current index, or at 0 without a playlist.
      case R.id.play:
    	  int playIdx;
    	  if (audioService != null)
    	  {
    		audioService.setPlaylist(playlist);
            audioService.update();
            Intent localIntent1 = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            playIdx = playlist != null ? playlist.getCurrentIndex() : 0;
            localIntent1.putExtra("com.dalsaDex.Quran.mp3.full.extra.TRACK_INDEX", playIdx);
            localIntent1.putExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);
            startService(localIntent1);
    	  }
    	  break;
      case R.id.pause:
        if (audioService != null)
        startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
        break;
      case R.id.stop:
        if (audioService != null)
        startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
        break;
      case R.id.prev:
        // With the service on this playlist, previous goes through the service. Otherwise only the
        // activity playlist's cursor moves and the rows are redrawn, with no playback.
        if (isPlaybackActive())
        {
          startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
        }
        else if (playlist != null)
        {
          playlist.previous();
          BaseAdapter localBaseAdapter;
          if ((localBaseAdapter = (BaseAdapter)getListAdapter()) != null)
            localBaseAdapter.notifyDataSetChanged();
        }
        else
        {
          Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
        }
        break;
      // Same split as previous; a local advance is marked MANUAL.
      case R.id.next:
        if (isPlaybackActive())
        {
          startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
        }
        else if (playlist != null)
        {
          playlist.next(AdvanceReason.MANUAL);
          BaseAdapter localBaseAdapter;
          if ((localBaseAdapter = (BaseAdapter)getListAdapter()) != null)
            localBaseAdapter.notifyDataSetChanged();
        }
        else
        {
          Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
        }
        break;
      case R.id.indicator_shuffle_box:
        // Shuffle toggles between SEQUENTIAL and SHUFFLE.
        if (getPlayMode() == PlayMode.SEQUENTIAL)
          setPlayMode(PlayMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
        else
          setPlayMode(PlayMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
        break;
      case R.id.indicator_repeat_box:
        // Repeat cycles from OFF to ONE_TRACK to ALL_TRACKS and back to OFF, toasting each new
        // state.
        switch (getRepeatMode())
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
        default:
          break;
        }
      }
  }

  /**
   * Menu item ids carry the list position and group ids pick the action; listOffset turns the
   * position into a playlist index. Handled actions return true, while an id of -1 or an unknown
   * group goes to the superclass.
   */
  public boolean onContextItemSelected(android.view.MenuItem paramMenuItem)
  {
    int i;
    if ((i = paramMenuItem.getItemId()) != -1)
    {
      int j = listOffset + i;
      switch (paramMenuItem.getGroupId())
      {
      case 1:
        if (ringtoneEnabled)
          setAsRingtone(j, 1);
        break;
      case 2:
        if (notificationEnabled)
          setAsRingtone(j, 2);
        break;
      // Group 3 maps to type code 4, the alarm sound.
      case 3:
        if (alarmEnabled)
          setAsRingtone(j, 4);
        break;
      case 4:
        if (shareEnabled)
        {
          Intent shareIntent = null;
          if (playlist != null)
          {
            AudioItem localAudioItem1;
            if ((localAudioItem1 = playlist.getItem(j)) != null)
            {
              String str2 = buildListeningText(localAudioItem1);
              if (str2.length() == 0)
                str2 = getString(R.string.listening_to, new Object[] { ActionBarHelper.getAppTitle(this, theme) });
              shareIntent = new Intent("android.intent.action.SEND");
              shareIntent.setType("text/plain");
              shareIntent.putExtra("android.intent.extra.TEXT", str2);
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
          if (shareIntent != null)
            startActivity(shareIntent);
        }
        break;
      case 6:
        if (playlist != null)
        {
          AudioItem localAudioItem;
          if ((localAudioItem = playlist.getItem(j)) != null)
          {
            localAudioItem.getSource().isLiveStream();
            gettingTrackInfo = localAudioItem;
            // Dialog 3 is the progress dialog; onPrepareDialog starts the fetch for
            // gettingTrackInfo when it shows.
            showDialog(3);
          }
        }
        break;
      case 11:
        if (playlist != null)
        {
          AudioItem localAudioItem4;
          if (((localAudioItem4 = playlist.getItem(j)) != null) && (localAudioItem4.isDownloadable()) && (!localAudioItem4.getSource().isLiveStream()))
            if (cacheService != null)
            {
              // A bound cache service downloads directly. Otherwise an intent to AudioCacheService
              // carries the URI with AUTOPLAY true. The third argument to download matches that
              // flag, and is false in group 12.
              cacheService.download(localAudioItem4.getUri(), false, true);
            }
            else
            {
              Intent localIntent1 = new Intent("com.dalsaDex.Quran.mp3.full.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
              localIntent1.putExtra("com.dalsaDex.Quran.mp3.full.extra.FROM_URI", localAudioItem4.getUri());
              localIntent1.putExtra("com.dalsaDex.Quran.mp3.full.extra.AUTOPLAY", true);
              startService(localIntent1);
            }
        }
        break;
      case 12:
        if (playlist != null)
        {
          AudioItem localAudioItem5;
          if (((localAudioItem5 = playlist.getItem(j)) != null) && (localAudioItem5.isDownloadable()) && (!localAudioItem5.getSource().isLiveStream()))
            if (cacheService != null)
            {
              cacheService.download(localAudioItem5.getUri(), false, false);
            }
            else
            {
              Intent localIntent2 = new Intent("com.dalsaDex.Quran.mp3.full.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
              localIntent2.putExtra("com.dalsaDex.Quran.mp3.full.extra.FROM_URI", localAudioItem5.getUri());
              localIntent2.putExtra("com.dalsaDex.Quran.mp3.full.extra.AUTOPLAY", false);
              startService(localIntent2);
            }
        }
        break;
      case 13:
        // Cancelling needs a bound cache service; without one nothing happens.
        if ((playlist != null) && (cacheService != null))
        {
          AudioItem localAudioItem2;
          if ((localAudioItem2 = playlist.getItem(j)) != null)
            cacheService.cancelDownload(localAudioItem2.getUri());
        }
        break;
      case 14:
        playTrack(j);
        break;
      case 15:
        playTrack(j);
        break;
      case 16:
        // Pause and stop apply only when the row is the current track of the playlist the service
        // holds.
        if ((audioService != null) && (playlist != null) && (playlist.isSamePlaylist(audioService.getPlaylist())) && (playlist.isCurrentIndex(j)))
        {
          audioService.update();
          audioService.setAutoPlay(false);
          startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
        }
        break;
      case 17:
        if ((audioService != null) && (playlist != null) && (playlist.isSamePlaylist(audioService.getPlaylist())) && (playlist.isCurrentIndex(j)))
        {
          audioService.update();
          audioService.setAutoPlay(false);
          startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
        }
        break;
      case 18:
        // Resets a row's saved progress. If the row is the current track here, the service also
        // seeks to 0. Rows are redrawn only when something was reset.
        if ((audioService != null) && (playlist != null))
        {
          boolean bool;
          if ((playlist.isSamePlaylist(audioService.getPlaylist())) && (playlist.isCurrentIndex(j)))
          {
            audioService.update();
            audioService.setAutoPlay(false);
            audioService.seekTo(0);
            if (cacheService != null)
              cacheService.setProgress(playlist.getUriAt(j), 0);
            bool = true;
          }
          else if (cacheService != null)
          {
            cacheService.setProgress(playlist.getUriAt(j), 0);
            bool = true;
          }
          else
          {
            bool = false;
          }
          if (bool)
          {
            BaseAdapter localBaseAdapter;
            if ((localBaseAdapter = (BaseAdapter)getListAdapter()) != null)
              localBaseAdapter.notifyDataSetChanged();
          }
        }
        break;
      case 19:
        if (playlist != null)
        {
          AudioItem localAudioItem3;
          if ((localAudioItem3 = playlist.getItem(j)) != null)
            if (cacheService != null)
            {
              // Deletion uses the bound cache service or, failing that, a DELETE intent.
              cacheService.deleteItem(localAudioItem3.getUri());
            }
            else
            {
              Intent localIntent3 = new Intent("com.dalsaDex.Quran.mp3.full.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
              localIntent3.putExtra("com.dalsaDex.Quran.mp3.full.extra.FROM_URI", localAudioItem3.getUri());
              startService(localIntent3);
            }
        }
        break;
      default:
        return super.onContextItemSelected(paramMenuItem);
      }
      return true;
    }
    return super.onContextItemSelected(paramMenuItem);
  }

  /**
   * Builds the screen: it inflates the controls, wires the buttons to onClick, applies the theme,
   * restores saved dialog and title state, then gets a playlist either directly or through the
   * manager.
   */
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.audio_list);

    ViewStub viewStub;
    if ((viewStub = (ViewStub)findViewById(R.id.music_controls)) != null)
    {
      viewStub.setLayoutResource(R.layout.music_controls);
      // -1 is View.NO_ID, so the inflated view keeps the id from its own layout.
      viewStub.setInflatedId(-1);
      View localView;
      if ((localView = viewStub.inflate()) == null)
      {
        viewStub.setVisibility(View.GONE);
      }
      else
      {
        TextView localTextView;
        if ((localTextView = (TextView)localView.findViewById(R.id.track_title)) != null)
          try
          {
        	// If ColorParser rejects the string, the title keeps its layout colour.
        	String colorString = "#bebebe";  
        	int textColor = ColorParser.parse(colorString);  
            localTextView.setTextColor(textColor);
          }
          catch (IllegalArgumentException localIllegalArgumentException)
          {
          }
      }
    }
    if (playButton == null)
    playButton = ((ImageButton)findViewById(R.id.play));
    if (playButton != null)
      playButton.setOnClickListener(this);
    if (pauseButton == null)
    pauseButton = ((ImageButton)findViewById(R.id.pause));
    if (pauseButton != null)
      pauseButton.setOnClickListener(this);
    ImageButton localImageButton;
    if (null != (localImageButton = (ImageButton)findViewById(R.id.prev)))
      localImageButton.setOnClickListener(this);
    if (null != (localImageButton = (ImageButton)findViewById(R.id.next)))
      localImageButton.setOnClickListener(this);
    View localView;
    if ((localView = findViewById(R.id.indicator_shuffle_box)) != null)
      localView.setOnClickListener(this);
    if ((localView = findViewById(R.id.indicator_repeat_box)) != null)
      localView.setOnClickListener(this);
    // Once set, the theme is not resolved again.
    if (theme == -1)
      theme = ActionBarHelper.getThemeStyle(this);
    ActionBar localActionBar;
    if ((localActionBar = getSupportActionBar()) != null)
    {
      ActionBarHelper.setupActionBar(localActionBar, false, homeAsUpHelper.shouldUseHomeAsUp(this, "classic"));
      ActionBarHelper.applyTheme(this, localActionBar, theme);
    }
    ListView localListView = getListView();
    registerForContextMenu(localListView);
    if ((localView = findViewById(R.id.background_frosting)) != null)
      localView.setBackgroundColor(2134061875);
    boolean showTrackInfo = false;
    // On restore, a pending gettingTrackInfo counts as showing info, which later selects a max age
    // of 0 for the load.
    if (paramBundle != null)
    {
      showTrackInfo = showingTrackInfo = paramBundle.getBoolean("ShowingTrackInfo");
      if ((gettingTrackInfo = ((AudioItem)paramBundle.getParcelable("GettingTrackInfo"))) != null)
        showTrackInfo = true;
      trackInfoTitle = paramBundle.getString("TrackInfoTitle");
      trackInfoAlbum = paramBundle.getString("TrackInfoAlbum");
      trackInfoArtist = paramBundle.getString("TrackInfoArtist");
      trackInfoYear = paramBundle.getString("TrackInfoYear");
      trackInfoShoutcast = paramBundle.getString("TrackInfoShoutcast");
      trackInfoDescription = paramBundle.getString("TrackInfoDescription");
      trackInfoScrollY = paramBundle.getInt("TrackInfoScrollY", 0);
      if ((statusText = paramBundle.getString("StatusText")) != null)
        setTrackTitle(statusText);
      progressWhenReady = paramBundle.getBoolean("StartProgressWhenActionReady");
      needRefreshAction = paramBundle.getBoolean("NeedRefreshAction");
      playlistExpandable= paramBundle.getBoolean("PlaylistIsExpandable");
    }
    pendingListRefresh = false;
    // With the manager idle, a non-expandable playlist is built straight from the resource arrays
    // and shown. An expandable one enables the refresh action and requests a load, and the
    // playlist receiver handles the outcome. The max age is one day, or 0 when the info dialog was
    // showing or pending.
    if (!Audio87512_PlaylistManager.isLoadingOrExpanding(this))
    {
      if (!(playlistExpandable = Playlist.isExpandable(this, R.array.Audio87512_track_types, R.array.Audio87512_track_files)))
      {
        playlist = new PlaylistExpander(this).setName("Audio87512/playlist_515636_530702_87512")
          .setTracks(this, R.array.Audio87512_track_files, R.array.Audio87512_track_titles, R.array.Audio87512_track_descriptions, R.array.Audio87512_track_types)
          .setSource(PlaylistSource.AUTOMATIC)
          .setPlayMode(getPlayMode())
          .setRepeatMode(getRepeatMode())
          .setOwner(getClass().getName()).build();
        refreshList(localListView);
      }
      else
      {
        needRefreshAction = true;
        requestPlaylistLoad(!showingTrackInfo && !showTrackInfo ? 86400000L : 0L);
      }
    }
    else
    {
      // While the manager is busy and there is no saved state, the expandable flags are
      // recomputed, and a running expansion gets its spinner back.
      if (paramBundle == null)
        playlistExpandable = needRefreshAction = Playlist.isExpandable(this, R.array.Audio87512_track_types, R.array.Audio87512_track_files);
      if (Audio87512_PlaylistManager.isExpanding(this))
        showRefreshProgress();
    }
    // 3 is AudioManager.STREAM_MUSIC, so the volume keys adjust music volume.
    setVolumeControlStream(3);
    ActivityHooks.onCreate(this, (LinearLayout)findViewById(R.id.contentLayout));
    ScreenHelper.init(this);
    Display display;
    if ((display = ((WindowManager)getSystemService("window")).getDefaultDisplay()) != null)
      lastRotation = display.getRotation();
  }

  /**
   * Builds a row's menu. Position plus listOffset is the playlist index, while each item's id is
   * the raw position, which onContextItemSelected offsets again. Track info needs a non-null item,
   * the ringtone entry also needs telephony, and download needs a downloadable item that isn't a
   * live stream.
   */
  public void onCreateContextMenu(ContextMenu paramContextMenu, View paramView, ContextMenu.ContextMenuInfo paramContextMenuInfo)
  {
    super.onCreateContextMenu(paramContextMenu, paramView, paramContextMenuInfo);
    AdapterView.AdapterContextMenuInfo localAdapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo)paramContextMenuInfo;
    int i = localAdapterContextMenuInfo.position + listOffset;
    if ((playlist != null) && (playlist.isValidIndex(i)))
    {
      AudioItem localAudioItem;
      if ((localAudioItem = playlist.getItem(i)) != null)
      {
        paramContextMenu.setHeaderTitle(localAudioItem.getTitle());
        paramContextMenu.add(6, localAdapterContextMenuInfo.position, 0, R.string.audio_context_menu_track_info);
      }
      else
      {
        paramContextMenu.setHeaderTitle(R.string.audio_context_menu_title);
      }
      if ((ringtoneEnabled) && (isPhoneDevice()))
        paramContextMenu.add(1, localAdapterContextMenuInfo.position, 0, R.string.audio_context_menu_ringtone);
      if (notificationEnabled)
        paramContextMenu.add(2, localAdapterContextMenuInfo.position, 0, R.string.audio_context_menu_notification_sound);
      if (alarmEnabled)
        paramContextMenu.add(3, localAdapterContextMenuInfo.position, 0, R.string.audio_context_menu_alarm_sound);
      if (shareEnabled)
        paramContextMenu.add(4, localAdapterContextMenuInfo.position, 0, R.string.audio_context_menu_share);
      if ((localAudioItem != null) && (localAudioItem.isDownloadable()) && (!localAudioItem.getSource().isLiveStream()))
        paramContextMenu.add(12, localAdapterContextMenuInfo.position, 0, R.string.audio_context_menu_download);
    }
  }

  /**
   * Ids 0 (about), 2 (track info) and 3 (progress while fetching info) are built here; others go
   * to the superclass. Dialog 2's view is kept in trackInfoView for onPrepareDialog.
   */
  protected Dialog onCreateDialog(int paramInt)
  {
    Dialog localObject;
    switch (paramInt)
    {
    case 0:
      localObject = AboutDialogs.createAboutDialog(this);
      break;
    case 2:
      trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
      localObject = new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title).setView(trackInfoView).setPositiveButton(android.R.string.ok, new ClearLoadingFlagOnClick(this)).setOnCancelListener(new ClearLoadingFlagOnCancel(this)).create();
      break;
    case 3:
      ProgressDialog localProgressDialog;
      (localProgressDialog = new ProgressDialog(this)).setMessage(getString(R.string.getting_track_info));
      localProgressDialog.setIndeterminate(true);
      localProgressDialog.setOnCancelListener(new CancelTaskOnCancel(this));
      localObject = localProgressDialog;
      break;
    default:
      localObject = super.onCreateDialog(paramInt);
    }
    return localObject;
  }

  /**
   * Inflates the list menu, then the default one. The share provider gets an intent built at this
   * moment. The refresh item is kept only when needRefreshAction is set, and a deferred spinner
   * request is applied once the item exists.
   */
  public boolean onCreateOptionsMenu(Menu menu)
  {
    MenuInflater menuInflater = getSupportMenuInflater();
    menuInflater.inflate(R.menu.audio_list_options_menu, menu);
    if (showShareAction)
    {
      MenuItem shareItem;
      if (null != (shareItem = menu.findItem(R.id.share)))
      {
        ShareActionProvider shareActionProvider;
        if ((shareActionProvider = (ShareActionProvider) shareItem.getActionProvider()) != null)
        {
          shareActionProvider.setShareHistoryFileName("share_history.xml");
          shareActionProvider.setShareIntent(createShareIntent());
        }
      }
    }
    else
    {
      menu.removeItem(R.id.share);
    }
    menuInflater.inflate(R.menu.default_options_menu, menu);
    if (needRefreshAction)
    {
      refreshItem = menu.findItem(R.id.refresh);
      if (progressWhenReady)
        showRefreshProgress();
    }
    else
    {
      refreshItem = null;
      menu.removeItem(R.id.refresh);
    }
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Stops the ticker, cancels the info task with interruption, drops the service reference and
   * clears the frosting view's images.
   */
  protected void onDestroy()
  {
    ActivityHooks.onDestroy(this);
    super.onDestroy();
    progressTicker.stop();
    AudioService localAudioService = audioService;
    if (trackInfoTask != null)
    {
      trackInfoTask.cancel(true);
      trackInfoTask = null;
    }
    gettingTrackInfo = null;
    audioService = null;
    if (frostingView != null)
    {
      frostingView.setImageDrawable(null);
      frostingView.setBackgroundDrawable(null);
      frostingView = null;
    }
  }

  /**
   * A tap plays the row's track; negative indexes are ignored.
   */
  protected void onListItemClick(ListView paramListView, View paramView, int paramInt, long paramLong)
  {
    int i = listOffset + paramInt;
    if (i >= 0)
        playTrack(i);
    super.onListItemClick(paramListView, paramView, paramInt, paramLong);
  }

  public boolean onOptionsItemSelected(MenuItem paramMenuItem)
  {
    int itmId = paramMenuItem.getItemId();
    boolean bool = false;
    switch (itmId)
    {
    // Jumps to the current track only when the service holds this playlist and it has a current
    // index; every other case shows the no-current-track toast.
    case R.id.goto_current_track:
      if (playlist != null)
      {
        AudioService localAudioService = audioService;
        if ((localAudioService != null) && (playlist.isSamePlaylist(localAudioService.getPlaylist())) && (playlist.getCurrentIndex() != -1))
        {
          getListView().setSelection(playlist.getCurrentIndex() - listOffset);
          bool = true;
          break;
        }
      }
      Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
      bool = true;
      break;
    case R.id.shuffle_mode_on:
      setPlayMode(PlayMode.SHUFFLE, null);
      break;
    case R.id.shuffle_mode_off:
      setPlayMode(PlayMode.SEQUENTIAL, null);
      break;
    case R.id.repeat_mode_off:
      // Repeat items need a playlist; without one, bool stays false and the item passes on to
      // ActionBarHelper.
      if (playlist != null)
      {
        setRepeatMode(RepeatMode.OFF, null);
        bool = true;
      }
      break;
    case R.id.repeat_mode_single:
      if (playlist != null)
      {
        setRepeatMode(RepeatMode.ONE_TRACK, null);
        bool = true;
      }
      break;
    case R.id.repeat_mode_all:
      if (playlist != null)
      {
        setRepeatMode(RepeatMode.ALL_TRACKS, null);
        bool = true;
      }
      break;
    case R.id.stop:
      if (audioService != null)
        startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
      bool = true;
      break;
    case R.id.refresh:
      // The list position is saved before expansion so refreshList can restore it afterwards.
      savePlaylistState();
      expandPlaylist();
      bool = true;
      break;
    case R.id.share:
      Intent localIntent = createShareIntent();
      startActivity(localIntent);
      bool = true;
    }
    // Unhandled items go to ActionBarHelper and then to the superclass.
    return (bool) || (ActionBarHelper.handleOptionsItem(this, paramMenuItem)) || (super.onOptionsItemSelected(paramMenuItem));
  }

  /**
   * The list position and playlist state are saved on every pause.
   */
  protected void onPause()
  {
    ActivityHooks.onPause(this);
    super.onPause();
    savePlaylistState();
    retainingConfig = false;
  }

  /**
   * Fills dialogs each time they show. For dialog 2, each section's heading, line and text show
   * with the stored value, or hide when it is null or empty. For dialog 3, a task is started by
   * item kind: StreamInfoTask for live streams, MetadataLoadTask on an asset file descriptor, and
   * FileInfoTask otherwise; each callback gets the item.
   */
  protected void onPrepareDialog(int paramInt, Dialog paramDialog)
  {
    super.onPrepareDialog(paramInt, paramDialog);
    if (paramInt == 2)
    {
      View localView3;
      TextView localTextView7;
      // Dialog 2 is filled only when showingTrackInfo is set and its view exists.
      if ((showingTrackInfo) && (trackInfoView != null))
      {
        TextView localTextView1;
        // A missing title shows a placeholder instead of hiding the title.
        if ((localTextView1 = (TextView)trackInfoView.findViewById(R.id.title_text)) != null)
          if ((trackInfoTitle != null) && (trackInfoTitle.length() > 0))
            localTextView1.setText(trackInfoTitle);
          else
            localTextView1.setText(getString(R.string.track_has_no_title));
        View localView2;
        TextView localTextView5;
        if ((trackInfoArtist != null) && (trackInfoArtist.length() > 0))
        {
          localView3 = trackInfoView.findViewById(R.id.artist_heading);
          localView2 = trackInfoView.findViewById(R.id.artist_line);
          localTextView5 = (TextView)trackInfoView.findViewById(R.id.artist_text);
          if (localView3 != null)
            localView3.setVisibility(View.VISIBLE);
          if (localView2 != null)
            localView2.setVisibility(View.VISIBLE);
          if (localTextView5 != null)
          {
            localTextView5.setText(trackInfoArtist);
            localTextView5.setVisibility(View.VISIBLE);
          }
        }
        else
        {
          localView3 = trackInfoView.findViewById(R.id.artist_heading);
          localView2 = trackInfoView.findViewById(R.id.artist_line);
          localTextView7 = (TextView)trackInfoView.findViewById(R.id.artist_text);
          if (localView3 != null)
            localView3.setVisibility(View.GONE);
          if (localView2 != null)
            localView2.setVisibility(View.GONE);
          if (localTextView7 != null)
            localTextView7.setVisibility(View.GONE);
        }
        if ((trackInfoAlbum != null) && (trackInfoAlbum.length() > 0))
        {
          localView3 = trackInfoView.findViewById(R.id.album_heading);
          localView2 = trackInfoView.findViewById(R.id.album_line);
          localTextView5 = (TextView)trackInfoView.findViewById(R.id.album_text);
          if (localView3 != null)
            localView3.setVisibility(View.VISIBLE);
          if (localView2 != null)
            localView2.setVisibility(View.VISIBLE);
          if (localTextView5 != null)
          {
            localTextView5.setText(trackInfoAlbum);
            localTextView5.setVisibility(View.VISIBLE);
          }
        }
        else
        {
          localView3 = trackInfoView.findViewById(R.id.album_heading);
          localView2 = trackInfoView.findViewById(R.id.album_line);
          localTextView7 = (TextView)trackInfoView.findViewById(R.id.album_text);
          if (localView3 != null)
            localView3.setVisibility(View.GONE);
          if (localView2 != null)
            localView2.setVisibility(View.GONE);
          if (localTextView7 != null)
            localTextView7.setVisibility(View.GONE);
        }
        if ((trackInfoYear != null) && (trackInfoYear.length() > 0))
        {
          localView3 = trackInfoView.findViewById(R.id.year_heading);
          localView2 = trackInfoView.findViewById(R.id.year_line);
          localTextView5 = (TextView)trackInfoView.findViewById(R.id.year_text);
          if (localView3 != null)
            localView3.setVisibility(View.VISIBLE);
          if (localView2 != null)
            localView2.setVisibility(View.VISIBLE);
          if (localTextView5 != null)
          {
            localTextView5.setText(trackInfoYear);
            localTextView5.setVisibility(View.VISIBLE);
          }
        }
        else
        {
          localView3 = trackInfoView.findViewById(R.id.year_heading);
          localView2 = trackInfoView.findViewById(R.id.year_line);
          localTextView7 = (TextView)trackInfoView.findViewById(R.id.year_text);
          if (localView3 != null)
            localView3.setVisibility(View.GONE);
          if (localView2 != null)
            localView2.setVisibility(View.GONE);
          if (localTextView7 != null)
            localTextView7.setVisibility(View.GONE);
        }
        if ((trackInfoShoutcast != null) && (trackInfoShoutcast.length() > 0))
        {
          localView3 = trackInfoView.findViewById(R.id.shoutcast_heading);
          localView2 = trackInfoView.findViewById(R.id.shoutcast_line);
          localTextView5 = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
          if (localView3 != null)
            localView3.setVisibility(View.VISIBLE);
          if (localView2 != null)
            localView2.setVisibility(View.VISIBLE);
          if (localTextView5 != null)
          {
            localTextView5.setText(trackInfoShoutcast);
            localTextView5.setVisibility(View.VISIBLE);
          }
        }
        else
        {
          localView3 = trackInfoView.findViewById(R.id.shoutcast_heading);
          localView2 = trackInfoView.findViewById(R.id.shoutcast_line);
          localTextView7 = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
          if (localView3 != null)
            localView3.setVisibility(View.GONE);
          if (localView2 != null)
            localView2.setVisibility(View.GONE);
          if (localTextView7 != null)
            localTextView7.setVisibility(View.GONE);
        }
        if ((trackInfoDescription != null) && (trackInfoDescription.length() > 0))
        {
          localView3 = trackInfoView.findViewById(R.id.description_heading);
          localView2 = trackInfoView.findViewById(R.id.description_line);
          localTextView5 = (TextView)trackInfoView.findViewById(R.id.description_text);
          if (localView3 != null)
            localView3.setVisibility(View.VISIBLE);
          if (localView2 != null)
            localView2.setVisibility(View.VISIBLE);
          if (localTextView5 != null)
          {
            localTextView5.setText(trackInfoDescription);
            localTextView5.setVisibility(View.VISIBLE);
            ScrollView localScrollView;
            // The scroll runnable is posted, so it runs after the text set above.
            if ((localScrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview)) != null)
              localScrollView.post(new ScrollToPositionRunnable3(this, localScrollView));
          }
        }
        else
        {
          localView3 = trackInfoView.findViewById(R.id.description_heading);
          localView2 = trackInfoView.findViewById(R.id.description_line);
          localTextView7 = (TextView)trackInfoView.findViewById(R.id.description_text);
          if (localView3 != null)
            localView3.setVisibility(View.GONE);
          if (localView2 != null)
            localView2.setVisibility(View.GONE);
          if (localTextView7 != null)
            localTextView7.setVisibility(View.GONE);
        }
      }
    }
    else if (paramInt == 3)
    {
      AudioItem localAudioItem;
      if ((localAudioItem = gettingTrackInfo) != null)
      {
        if (localAudioItem.getSource().isLiveStream())
        {
          gettingTrackInfo = localAudioItem;
          MetadataCallback2 metadataCallback = new MetadataCallback2(this, localAudioItem);
          StreamInfoTask streamInfoTask = new StreamInfoTask(metadataCallback);
          trackInfoTask = streamInfoTask;
          streamInfoTask.execute(new String[] { localAudioItem.getUri() });
        }
        else
        {
          gettingTrackInfo = localAudioItem;
          TrackInfoCallback4 trackInfoCallback = new TrackInfoCallback4(this, localAudioItem);
          if (localAudioItem.isAsset())
          {
            MetadataLoadTask localMetadataLoadTask = new MetadataLoadTask(trackInfoCallback);
            trackInfoTask = localMetadataLoadTask;
            try
            {
              String fileName = localAudioItem.getUri();
              String folder = playlist != null ? playlist.getFolder() : null;
              // Example: folder "a" and file "b.mp3" give "a/b.mp3". A null or empty folder uses
              // the file name alone, as does a missing playlist.
              String assetPath = (folder != null) && (!"".equals(folder)) ? folder + "/" + fileName : fileName;
              // openFd throws IOException when the asset can't be opened as a file descriptor,
              // which is handled below.
              localMetadataLoadTask.execute(new AssetFileDescriptor[] { getAssets().openFd(assetPath) });
            }
            catch (IOException localIOException)
            {
              localIOException.printStackTrace();
              // The fetch state is cleared before the failure runnable is posted to the UI thread.
              trackInfoTask = null;
              gettingTrackInfo = null;
              if (uiHandler != null)
                uiHandler.post(new TrackInfoRunnable(this, localAudioItem));
            }
          }
          else
          {
            FileInfoTask fileInfoTask = new FileInfoTask(trackInfoCallback);
            trackInfoTask = fileInfoTask;
            fileInfoTask.execute(new String[] { localAudioItem.getUri() });
          }
        }
      }
      else if (uiHandler != null)
      {
        // With no item to fetch, an error runnable is posted instead.
        uiHandler.post(new TrackInfoErrorRunnable2(this));
      }
    }
  }

  /**
   * Checks the submenu entries that match the stored play and repeat modes; an unknown repeat mode
   * checks the off entry.
   */
  public boolean onPrepareOptionsMenu(Menu paramMenu)
  {
    MenuItem localMenuItem1;
    if ((localMenuItem1 = paramMenu.findItem(R.id.shuffle_mode)) != null)
    {
      SubMenu localSubMenu;
      if ((localSubMenu = localMenuItem1.getSubMenu()) != null)
      {
        localMenuItem1 = localSubMenu.findItem(getPlayMode() == PlayMode.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
        if (localMenuItem1 != null)
          localMenuItem1.setChecked(true);
      }
    }
    MenuItem localMenuItem;
    if ((localMenuItem1 = paramMenu.findItem(R.id.repeat_mode)) != null)
    {
      SubMenu localSubMenu;
      if ((localSubMenu = localMenuItem1.getSubMenu()) != null)
      {
        int k;
        switch (getRepeatMode())
        {
        case OFF:
          k = R.id.repeat_mode_off;
          break;
        case ONE_TRACK:
          k = R.id.repeat_mode_single;
          break;
        case ALL_TRACKS:
          k = R.id.repeat_mode_all;
          break;
        default:
          k = R.id.repeat_mode_off;
        }
        localMenuItem = localSubMenu.findItem(k);
        if (localMenuItem != null)
          localMenuItem.setChecked(true);
      }
    }
    return super.onPrepareOptionsMenu(paramMenu);
  }

  /**
   * Acts only for expandable playlists: after an EXPANDED status the playlist is expanded again,
   * and after SAVED it is reloaded with a one-day max age; other statuses do nothing.
   */
  protected void onRestart()
  {
    super.onRestart();
    if (playlistExpandable)
    {
      ActivityHooks.onRestart();
      PlaylistStatus status = Audio87512_PlaylistManager.loadStatus(this);
      if (status == PlaylistStatus.EXPANDED)
        expandPlaylist();
      else if (status == PlaylistStatus.SAVED)
        requestPlaylistLoad(86400000L);
    }
  }

  /**
   * The list state is kept until onResume applies it.
   */
  protected void onRestoreInstanceState(Bundle paramBundle)
  {
    super.onRestoreInstanceState(paramBundle);
    listState = paramBundle.getParcelable("listState");
  }

  protected void onResume()
  {
    super.onResume();
    if (listState != null)
    {
      // Applied once, then cleared.
      getListView().onRestoreInstanceState(listState);
      listState = null;
    }
    ActivityHooks.onResume(this);
  }

  public Object onRetainNonConfigurationInstance()
  {
    retainingConfig = true;
    return super.onRetainNonConfigurationInstance();
  }

  /**
   * Saves the list state, track-info fields, flags and title. listState also stays in the field,
   * so a resume without recreation reapplies it. The dialog's scroll offset is saved only while it
   * is showing.
   */
  public void onSaveInstanceState(Bundle paramBundle)
  {
    super.onSaveInstanceState(paramBundle);
    listState = getListView().onSaveInstanceState();
    paramBundle.putParcelable("listState", listState);
    if (gettingTrackInfo != null)
      paramBundle.putParcelable("GettingTrackInfo", gettingTrackInfo);
    paramBundle.putBoolean("ShowingTrackInfo", showingTrackInfo);
    if ((showingTrackInfo) && (trackInfoView != null))
    {
      View localScrollView;
      if (null != (localScrollView = trackInfoView.findViewById(R.id.scrollview)))
      {
        trackInfoScrollY = localScrollView.getScrollY();
        paramBundle.putInt("TrackInfoScrollY", trackInfoScrollY);
      }
    }
    paramBundle.putString("TrackInfoTitle", trackInfoTitle);
    paramBundle.putString("TrackInfoAlbum", trackInfoAlbum);
    paramBundle.putString("TrackInfoArtist", trackInfoArtist);
    paramBundle.putString("TrackInfoYear", trackInfoYear);
    paramBundle.putString("TrackInfoShoutcast", trackInfoShoutcast);
    paramBundle.putString("TrackInfoDescription", trackInfoDescription);
    paramBundle.putBoolean("StartProgressWhenActionReady", progressWhenReady);
    paramBundle.putBoolean("NeedRefreshAction", needRefreshAction);
    paramBundle.putBoolean("PlaylistIsExpandable", playlistExpandable);
    paramBundle.putString("StatusText", statusText);
  }

  /**
   * Binds the player service once and registers the four receivers if not already registered,
   * pairing with onStop. The UI is refreshed after the receivers are in place.
   */
  protected void onStart()
  {
    super.onStart();
    ActivityHooks.onStart(this);
    ActionBarHelper.updateActionBar(getSupportActionBar(), theme);
    playerType = PodcastPreferences.getPlayerType(this);
    // The bind uses the START action with PLAYER_TYPE 0.
    if ((!serviceConnected) && (!bindRequested))
    {
      bindRequested = true;
      Intent localIntent = new Intent("com.dalsaDex.Quran.mp3.full.audio.action.START", null, this, AudioService.class);
      localIntent.putExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);
      bindService(localIntent, playerConnection, Context.BIND_AUTO_CREATE);
    }
    IntentFilter localIntentFilter;
    if (audioReceiver == null)
    {
      localIntentFilter = new IntentFilter("com.dalsaDex.Quran.mp3.full.broadcast.STATE_CHANGED");
      localIntentFilter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.NOW_PLAYING_TEXT_CHANGED");
      localIntentFilter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.POSITION_CHANGED");
      localIntentFilter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.TRACK_CHANGED");
      localIntentFilter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.ERROR");
      localIntentFilter.addCategory("android.intent.category.DEFAULT");
      audioReceiver = new Audio87512$AudioServiceReceiver(this);
      if (audioReceiver != null)
        registerReceiver(audioReceiver, localIntentFilter);
    }
    if (ringtoneReceiver == null)
    {
      localIntentFilter = new IntentFilter("com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_SET");
      localIntentFilter.addAction("com.dalsaDex.Quran.mp3.full.SetRingtoneService.ERROR");
      localIntentFilter.addCategory("android.intent.category.DEFAULT");
      ringtoneReceiver = new Audio87512$SetRingtoneReceiver(this);
      if (ringtoneReceiver != null)
        registerReceiver(ringtoneReceiver, localIntentFilter);
    }
    if (playlistReceiver == null)
    {
      localIntentFilter = new IntentFilter("com.dalsaDex.Quran.mp3.full.Audio87512.PlaylistManager.broadcast.PLAYLIST_LOADED");
      localIntentFilter.addAction("com.dalsaDex.Quran.mp3.full.Audio87512.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
      localIntentFilter.addAction("com.dalsaDex.Quran.mp3.full.Audio87512.PlaylistManager.broadcast.PLAYLIST_SAVED");
      localIntentFilter.addAction("com.dalsaDex.Quran.mp3.full.Audio87512.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
      localIntentFilter.addAction("com.dalsaDex.Quran.mp3.full.Audio87512.PlaylistManager.broadcast.ERROR");
      localIntentFilter.addCategory("android.intent.category.DEFAULT");
      playlistReceiver = new Audio87512$PlaylistManagerReceiver(this);
      if (playlistReceiver != null)
        registerReceiver(playlistReceiver, localIntentFilter);
    }
    if (cacheReceiver == null)
    {
      localIntentFilter = new IntentFilter("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.STATUS_CHANGE");
      localIntentFilter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DOWNLOADING");
      localIntentFilter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DOWNLOADED");
      localIntentFilter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.ALREADY_IN_CACHE");
      localIntentFilter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DELETED");
      localIntentFilter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.ERROR");
      localIntentFilter.addCategory("android.intent.category.DEFAULT");
      // This receiver gets its owner by assignment rather than through a constructor.
      cacheReceiver = new Audio87512$AudioCacheServiceReceiver();
      cacheReceiver.owner = this;
      registerReceiver(cacheReceiver, localIntentFilter);
    }
    // The cache connection loads this screen's cache file; the task then checks the tracks' cache
    // states.
    bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
    // A new task is created on each start; onStop cancels it.
    cacheStateTask = new CacheStateTask2();
    cacheStateTask.audio = this;
    cacheStateTask.execute();
    // Runs after the receivers are registered, and looks up again the seek bar that onStop
    // cleared.
    updatePlaybackUi();
  }

  /**
   * Saves an expandable playlist unless the manager is already saving or expanding. It unbinds
   * any requested or live player binding and unregisters every receiver registered in onStart.
   */
  protected void onStop()
  {
    super.onStop();
    if (playlistExpandable)
    {
      if (!Audio87512_PlaylistManager.isSavingOrExpanding(this))
      savePlaylist();
    }
    if (cacheStateTask != null)
    {
      cacheStateTask.cancel(true);
      cacheStateTask = null;
    }
    if ((serviceConnected) || (bindRequested))
    {
      // Unbinding uses the same connection object that was passed to bindService.
      unbindService(playerConnection);
      serviceConnected = false;
      bindRequested = false;
    }
    if (audioReceiver != null)
    {
      unregisterReceiver(audioReceiver);
      audioReceiver = null;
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
    // The cache binding is undone on every stop, matching the unconditional bind in onStart.
    unbindService(cacheConnection);
    // Cached views are dropped, so lookups after the next start find fresh ones.
    trackTitleView = null;
    seekBar = null;
    hideRefreshProgress();
    ActivityHooks.onStop(this);
  }

  protected void onUserLeaveHint()
  {
    AudioService localAudioService = audioService;
  }
}
