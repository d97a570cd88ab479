/*
 * Runs the track list of Audio87513 together with its player controls. onCreate asks
 * Audio87513_PlaylistManager to load the saved playlist, or to expand a new one from resource
 * arrays. The manager's broadcasts then bring the result back through the manager's static slot,
 * and syncPlaylist hands it to AudioService. Shuffle and repeat modes are read from a shared
 * preferences file each time they are needed, so the menus, the indicators and both playlists
 * agree. Track info is loaded while dialog 3 shows and then shown in dialog 2.
 */
package com.dalsaDex.Quran.mp3.full;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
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
 * List screen for the tracks of Audio87513, with player controls. Its playlist is loaded, expanded
 * and saved by Audio87513_PlaylistManager and played by AudioService. Between onStart and onStop
 * it listens for playback, ringtone, playlist-manager and cache broadcasts.
 */
public class Audio87513
extends SherlockListActivity
implements View.OnClickListener
{
  /**
   * Name set on the playlist that expandPlaylist builds.
   */
  private static final String PLAYLIST_ID = "Audio87513/playlist_515636_530702_87513";
  /**
   * The file that each LOAD, SAVE and EXPAND request to the manager names, so all three act on the
   * same stored playlist.
   */
  private static final String PLAYLIST_FILE = "Audio87513_playlist.json";
  /**
   * Prefix of the manager's actions and broadcasts, for example MANAGER + ".action.LOAD".
   */
  private static final String MANAGER = "com.dalsaDex.Quran.mp3.full.Audio87513.PlaylistManager";
  private static final String EXTRA = "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.";
  /**
   * Shuffle and repeat modes are kept in this file, shared by the playlist screens.
   */
  private static final String MODES = "com.dalsaDex.Quran.mp3.full.AudioActivity";
  /**
   * Static, so one helper serves every instance of this screen.
   */
  private static HomeAsUpHelper homeAsUpHelper = new HomeAsUpHelper();
  Playlist playlist;
  AudioService audioService;
  boolean audioServiceBound;
  /**
   * Set as soon as bindService is called, before any connection arrives. onStart therefore does
   * not bind twice, and onStop still unbinds a bind that has not connected yet.
   */
  private boolean bindRequested;
  AudioCacheService cacheService;
  boolean cacheServiceBound;
  /**
   * Created and started in each onStart, then cancelled and dropped in onStop.
   */
  private CacheRefreshTask3 cacheRefreshTask;
  /**
   * When set, the next connection to AudioService starts track 0 once the playlists are settled.
   */
  boolean pendingStart;
  /**
   * Looked up again when it is needed, because onStop sets it to null.
   */
  SeekBar seekBar;
  /**
   * The current-time view. BlinkRunnable3 blinks it while playback is paused.
   */
  TextView statusIcon;
  boolean statusIconHidden;
  private TextView timeTotal;
  private TextView trackTitleView;
  String statusText;
  /**
   * Stays -1 until onCreate reads the theme style.
   */
  private int theme = -1;
  private MenuItem refreshItem;
  /**
   * Holds a request for the spinner made before the options menu has created refreshItem.
   * onCreateOptionsMenu shows the spinner then, and the flag is kept across recreation through the
   * saved state.
   */
  private boolean progressWhenReady;
  private Toast toast;
  /**
   * Track info: dialog 3 loads it for infoItem through infoTask, dialog 2 (infoView) shows it.
   */
  AudioItem infoItem;
  TrackInfoTask infoTask;
  boolean infoDialogShown;
  String infoTitle;
  String infoArtist;
  String infoAlbum;
  String infoYear;
  String infoStreamStats;
  String infoLocation;
  /**
   * Scroll offset of the info dialog. It is saved while the dialog shows and reset to 0 when new
   * info arrives.
   */
  int scrollPosition;
  private View infoView;
  /**
   * Posts the results of failed info loads to the main thread, after onPrepareDialog has returned.
   */
  private final Handler uiHandler = new Handler();
  private final ServiceConnection playbackConnection = new PlaybackServiceConnection(this);
  private final ServiceConnection cacheConnection = new CacheServiceConnection5(this);
  /**
   * Drives BlinkRunnable3; showPausedState starts it and clearPausedState stops it.
   */
  private final ProgressTicker2 progressTicker = new ProgressTicker2(new BlinkRunnable3(this));
  /**
   * Posted every second while the service plays, to move the seek bar and the time.
   */
  final Runnable progressUpdater = new ProgressUpdateRunnable22(this);
  private final BroadcastReceiver audioReceiver = new Audio87513$AudioServiceReceiver(this);
  private final BroadcastReceiver ringtoneReceiver = new Audio87513$SetRingtoneReceiver(this);
  private final BroadcastReceiver playlistReceiver = new Audio87513$PlaylistManagerReceiver(this);
  /**
   * Built without an owner; onStart assigns the owner before it registers the receiver.
   */
  private final Audio87513$AudioCacheServiceReceiver cacheReceiver = new Audio87513$AudioCacheServiceReceiver();

  static String formatTime(int millis)
  {
    return TimeFormatter.format(millis);
  }

  /**
   * True when the cache service has a cached file for the URI.
   */
  static boolean isCached(Audio87513 screen, String uri)
  {
    // A null or empty URI, or an unbound cache service, gives false without checking any file.
    // Otherwise getPath maps the URI to the cached file's path.
    return (screen.cacheService != null) && (uri != null) && (uri.length() > 0) && (new File(screen.cacheService.getPath(uri)).exists());
  }

  static void setCurrentTime(Audio87513 screen, String text)
  {
    screen.setPositionText(text);
  }

  /**
   * True when the service is bound and holds this screen's playlist, playing or not.
   */
  final boolean canSeek()
  {
    // The seek bar, the play and pause buttons, previous and next, and every AudioServiceReceiver
    // broadcast depend on this. Playback of another screen's playlist therefore leaves this screen
    // untouched.
    return (audioService != null) && (playlist != null) && (playlist.isSamePlaylist(audioService.getPlaylist()));
  }

  final void onCacheServiceLost()
  {
    cacheService = null;
  }

  final void runPendingStart()
  {
    playTrack(0);
  }

  final void clearPendingStart()
  {
    pendingStart = false;
  }

  final void clearInfoTask()
  {
    infoTask = null;
  }

  final void finishInfoRequest()
  {
    infoItem = null;
  }

  /**
   * New info shows from the top of the dialog.
   */
  final void updateInfoDialog()
  {
    scrollPosition = 0;
  }

  /**
   * The paused time blinks.
   */
  final void showPausedState()
  {
    progressTicker.start();
  }

  final void clearPausedState()
  {
    if (statusIcon != null)
    {
      progressTicker.stop();
      // Made visible after the ticker stops, so the time is not left blinked off.
      statusIcon.setVisibility(View.VISIBLE);
    }
  }

  final void setPositionText(String text)
  {
    // Looked up on first use. A layout without this view makes the call do nothing.
    if (statusIcon == null)
      statusIcon = (TextView)findViewById(R.id.time_current);
    if (statusIcon != null)
      statusIcon.setText(text);
  }

  private void setTimeTotal(String text)
  {
    if (timeTotal == null)
      timeTotal = (TextView)findViewById(R.id.time_total);
    if (timeTotal != null)
      timeTotal.setText(text);
  }

  /**
   * statusText keeps the title even without its view, for onSaveInstanceState.
   */
  final void setTrackTitle(String text)
  {
    statusText = text;
    if (trackTitleView == null)
      trackTitleView = (TextView)findViewById(R.id.track_title);
    if (trackTitleView != null)
      trackTitleView.setText(text);
  }

  final void resetProgress()
  {
    if (seekBar == null)
      seekBar = (SeekBar)findViewById(R.id.seekbar);
    if (seekBar != null)
      seekBar.setProgress(0);
    setPositionText("0:00");
  }

  /**
   * Pause shows only while playing this screen's playlist, play otherwise.
   */
  final void updatePlayPauseButtons(boolean playing)
  {
    // For example, a call with true while the service plays another playlist finds canSeek false,
    // so the play button shows.
    playing = (playing) && (canSeek());
    // These views are not null-checked, so the controls inflated in onCreate must already exist.
    findViewById(R.id.play).setVisibility(playing ? View.GONE : View.VISIBLE);
    findViewById(R.id.pause).setVisibility(playing ? View.VISIBLE : View.GONE);
  }

  /**
   * Refreshes the seek bar, times, title and buttons from the service; the seek bar is disabled
   * unless the service holds this screen's playlist.
   */
  final void initPlaybackControls()
  {
    // Looked up on every call, because onStop clears seekBar.
    seekBar = (SeekBar)findViewById(R.id.seekbar);
    if (seekBar == null)
      return;
    if (!canSeek())
    {
      // Disabled so the user cannot seek within another playlist's track.
      seekBar.setEnabled(false);
      return;
    }
    seekBar.setEnabled(true);
    if (audioService.hasTrack())
    {
      // The bar's maximum is the track length in the service's units, so values from getPosition
      // map onto it directly.
      seekBar.setMax(audioService.getDuration());
      // The title is re-read only when the view reference was dropped, by playTrack or onStop.
      // Otherwise a title already set by broadcasts stays.
      if (trackTitleView == null)
        setTrackTitle(audioService.getNowPlayingText());
      int position = audioService.getPosition();
      // A position of -1 means the service has none, so the bar falls back to 0 and the time to
      // "0:00".
      seekBar.setProgress((position != -1) ? position : 0);
      setPositionText((position != -1) ? TimeFormatter.format(position) : "0:00");
      int duration = audioService.getDuration();
      setTimeTotal((duration != -1) ? TimeFormatter.format(duration) : "0:00");
      // The first update comes one second from now through progressUpdater.
      if (audioService.isPlaying())
        seekBar.postDelayed(progressUpdater, 1000L);
    }
    else
    {
      seekBar.setProgress(0);
    }
    // A new listener is set on every refresh and replaces the previous one.
    seekBar.setOnSeekBarChangeListener(new ProgressSeekListener2(this));
    updatePlayPauseButtons(audioService.isPlaying());
  }

  /**
   * Creates the adapter on first use, then swaps the playlist in, and restores the list position
   * that savePlaylistState kept.
   */
  final void refreshList(ListView list)
  {
    // The first call builds the adapter with the row layout. Later calls keep that adapter and
    // only swap in the playlist.
    if (getListAdapter() == null)
      setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio87513));
    else
      ((PlaylistAdapter)getListAdapter()).setPlaylist(playlist);
    SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
    // The defaults 0 and 0 show the top of the list when no position was saved.
    list.setSelectionFromTop(preferences.getInt("listIndex", 0), preferences.getInt("listTop", 0));
  }

  private void savePlaylistState()
  {
    // The top offset of the first visible row keeps a partly scrolled row in place. An empty list
    // stores 0.
    View top = getListView().getChildAt(0);
    SharedPreferences.Editor editor = getPreferences(Context.MODE_PRIVATE).edit();
    editor.putInt("listIndex", getListView().getFirstVisiblePosition());
    editor.putInt("listTop", (top == null) ? 0 : top.getTop());
    if (playlist != null)
    {
      // Written only when there is a playlist, so the earlier values stay otherwise.
      editor.putString("playerState", playlist.getPlayerState().name());
      editor.putInt("currentTrack", playlist.getCurrentIndex());
    }
    // commit writes synchronously, so the values are stored before the pause goes on.
    editor.commit();
  }

  /**
   * Moves the playlist cursor and, with a bound service, hands it the playlist and plays the
   * track.
   */
  final void playTrack(int index)
  {
    // The cursor moves even without a service, so a later press of play starts from this row.
    if (playlist != null)
      playlist.setCurrentIndex(index);
    // Without an item in that row, or before the service connects, the service is left alone.
    if ((getListAdapter().getItem(index) != null) && (audioService != null))
    {
      audioService.setPlaylist(playlist);
      audioService.update();
      audioService.setAutoPlay(false);
      Intent intent = new Intent(audioService.getPlayAction(), null, this, AudioService.class);
      // The index travels in the intent, so the service starts this track.
      intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.TRACK_INDEX", index);
      startService(intent);
      // Cleared so initPlaybackControls reads the title from the service.
      trackTitleView = null;
      if (!audioServiceBound)
      {
        // Setting bindRequested first keeps onStart from binding again and makes onStop unbind.
        bindRequested = true;
        bindService(intent, playbackConnection, BIND_AUTO_CREATE);
      }
      else
      {
        // The service is already bound, so the controls are refreshed at once.
        initPlaybackControls();
      }
    }
  }

  /**
   * Hands a loaded playlist to the service. When the service holds another object of this same
   * playlist, its current track and state carry over; another screen's playlist is left alone.
   */
  final void syncPlaylist(Playlist loaded)
  {
    if ((audioService == null) || (loaded == null))
      return;
    Playlist current = audioService.getPlaylist();
    if (current != null)
    {
      // If the service holds this screen's own object, only the state is carried over below. If it
      // holds another object, that object must be the same playlist as loaded, or the sync stops
      // and the service keeps what it has.
      if (!current.equals((Object) playlist))
      {
        if (!current.isSamePlaylist(loaded))
          return;
        int index = current.getCurrentIndex();
        AudioItem playing = audioService.getCurrentItem();
        // The service's index is kept only if its item is still the one playing. Otherwise the
        // playing item is looked up in loaded, first as an equal item and then by URI. Example:
        // the index is 4, item 4 is not the playing item X, and loaded.indexOf(X) is 2, so
        // loaded's cursor moves to 2. If X is found neither way, the index stays -1 and the cursor
        // moves only if isValidIndex accepts it.
        if ((index == -1) || (!AudioItem.isSameItem(current.getItem(index), playing)))
        {
          index = -1;
          if ((playing != null) && ((index = loaded.indexOf(playing)) == -1))
            index = loaded.indexOfUri(playing.getUri());
        }
        if (loaded.isValidIndex(index))
          loaded.setCurrentIndex(index);
      }
      // The service's state is copied into loaded whether or not the cursor moved.
      loaded.setPlayerState(audioService.getState());
    }
    // This is also reached when the service holds no playlist, so an idle service takes loaded as
    // it is.
    audioService.setPlaylist(loaded);
    audioService.update();
  }

  /**
   * Asks the manager for the saved playlist; the answer is PLAYLIST_LOADED or PLAYLIST_NOT_LOADED.
   */
  private void requestPlaylistLoad(long maxAgeMillis)
  {
    Intent intent = new Intent(MANAGER + ".action.LOAD", null, this, Audio87513_PlaylistManager.class);
    intent.putExtra(EXTRA + "FILENAME", PLAYLIST_FILE);
    // The manager compares the file's age with this value. 86400000 ms is one day, and 0 is sent
    // when track info is being restored.
    intent.putExtra(EXTRA + "MAX_AGE_MILLISECS", maxAgeMillis);
    startService(intent);
  }

  /**
   * Has the manager expand the track arrays and save the result; the answer is PLAYLIST_EXPANDED
   * or ERROR.
   */
  final void expandPlaylist()
  {
    // The empty playlist goes to the manager through its static slot, before it starts.
    Audio87513_PlaylistManager.setCurrentPlaylist(new PlaylistExpander(this).setName(PLAYLIST_ID)
      .setSource(PlaylistSource.AUTOMATIC).setPlayMode(getPlayMode()).setRepeatMode(getRepeatMode())
      .setOwner(getClass().getName()).build());
    Intent intent = new Intent(MANAGER + ".action.EXPAND", null, getApplicationContext(), Audio87513_PlaylistManager.class);
    // The manager builds the tracks from these four resource arrays and, as asked below, saves the
    // result to PLAYLIST_FILE.
    intent.putExtra(EXTRA + "FILES_RES_ID", R.array.Audio87513_track_files);
    intent.putExtra(EXTRA + "TITLES_RES_ID", R.array.Audio87513_track_titles);
    intent.putExtra(EXTRA + "DESCRIPTIONS_RES_ID", R.array.Audio87513_track_descriptions);
    intent.putExtra(EXTRA + "TRACK_TYPES_RES_ID", R.array.Audio87513_track_types);
    intent.putExtra(EXTRA + "FILENAME", PLAYLIST_FILE);
    intent.putExtra(EXTRA + "SAVE_AFTER_EXPANDING", true);
    startService(intent);
    // The spinner stays until PLAYLIST_EXPANDED, an ERROR_EXPANDING broadcast or onStop hides it.
    showRefreshProgress();
  }

  final void savePlaylist()
  {
    Intent intent = new Intent(MANAGER + ".action.SAVE", null, this, Audio87513_PlaylistManager.class);
    intent.putExtra(EXTRA + "FILENAME", PLAYLIST_FILE);
    // The SAVE request carries only the file name, so the playlist has to be in the manager's
    // static slot before the service starts.
    Audio87513_PlaylistManager.setCurrentPlaylist(playlist);
    startService(intent);
  }

  final RepeatMode getRepeatMode()
  {
    // Falls back to OFF when nothing is stored. A stored name that is not a RepeatMode makes
    // valueOf throw.
    return RepeatMode.valueOf(getSharedPreferences(MODES, Context.MODE_PRIVATE).getString("REPEAT_MODE", RepeatMode.OFF.name()));
  }

  final PlayMode getPlayMode()
  {
    // Falls back to SEQUENTIAL when nothing is stored. A stored name that is not a PlayMode makes
    // valueOf throw.
    return PlayMode.valueOf(getSharedPreferences(MODES, Context.MODE_PRIVATE).getString("PLAYLIST_MODE", PlayMode.SEQUENTIAL.name()));
  }

  /**
   * Applies the mode to this screen's and the service's playlist, shows it and keeps it.
   * SHUFFLE reshuffles, the service's playlist only when its order differs.
   */
  private void setPlayMode(PlayMode mode, String message)
  {
    if (playlist != null)
    {
      playlist.setPlayMode(mode);
      // Every change to SHUFFLE reshuffles this screen's playlist, including choosing SHUFFLE from
      // the menu when it is already on.
      if (mode == PlayMode.SHUFFLE)
        playlist.shuffle();
    }
    Playlist servicePlaylist = (audioService != null) ? audioService.getPlaylist() : null;
    if (servicePlaylist != null)
    {
      servicePlaylist.setPlayMode(mode);
      if ((mode == PlayMode.SHUFFLE) && ((playlist == null) || (!servicePlaylist.hasSameOrder(playlist))))
        servicePlaylist.shuffle();
    }
    // Stored before updateListSelection runs, because that method reads the mode back from the
    // preferences.
    getSharedPreferences(MODES, Context.MODE_PRIVATE).edit().putString("PLAYLIST_MODE", mode.name()).commit();
    updateListSelection();
    showToast(message);
  }

  private void setRepeatMode(RepeatMode mode, String message)
  {
    if (audioService != null)
      audioService.setRepeatMode(mode);
    if (playlist != null)
      playlist.setRepeatMode(mode);
    // Stored before updateListSelection, which reads the repeat mode back from the preferences.
    getSharedPreferences(MODES, Context.MODE_PRIVATE).edit().putString("REPEAT_MODE", mode.name()).commit();
    updateListSelection();
    showToast(message);
  }

  /**
   * Shows the shuffle and repeat indicators of the kept modes.
   */
  final void updateListSelection()
  {
    ((ImageView)findViewById(R.id.indicator_shuffle)).setImageResource((getPlayMode() == PlayMode.SHUFFLE)
      ? R.drawable.ic_indicator_shuffle_on : R.drawable.ic_indicator_shuffle_off);
    // OFF, and any mode other than ONE_TRACK and ALL_TRACKS, shows the off icon.
    int repeatIcon;
    switch (getRepeatMode())
    {
    case ONE_TRACK:
      repeatIcon = R.drawable.ic_indicator_repeat_one;
      break;
    case ALL_TRACKS:
      repeatIcon = R.drawable.ic_indicator_repeat_all;
      break;
    default:
      repeatIcon = R.drawable.ic_indicator_repeat_off;
    }
    ((ImageView)findViewById(R.id.indicator_repeat)).setImageResource(repeatIcon);
  }

  /**
   * One Toast is reused, so rapid toggles replace its text. No text, no toast.
   */
  private void showToast(String text)
  {
    if ((text == null) || (text.length() == 0))
      return;
    if (toast == null)
      toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
    toast.setText(text);
    toast.show();
  }

  private void showRefreshProgress()
  {
    // Until the menu item exists, the request is kept in progressWhenReady.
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

  final void hideRefreshProgress()
  {
    if (refreshItem != null)
      refreshItem.setActionView(null);
    progressWhenReady = false;
  }

  /**
   * PHONE_TYPE_NONE means no phone; a missing TelephonyManager counts as a phone.
   */
  private boolean isPhoneDevice()
  {
    TelephonyManager telephony = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
    return (telephony == null) || (telephony.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
  }

  private String getTypeLabel(int type)
  {
    switch (type)
    {
    // Type 4 and any other unlisted value get the alarm label.
    case 1:
      return getString(R.string.ringtone);
    case 2:
      return getString(R.string.notification_sound);
    default:
      return getString(R.string.alarm_sound);
    }
  }

  /**
   * type is 1 (ringtone), 2 (notification) or 4 (alarm); SetRingtoneService does the work.
   */
  private void setAsRingtone(int index, int type)
  {
    // An invalid index gives null. The storage check comes first, so an unmounted card shows its
    // own message even for a bad index.
    AudioItem item = playlist.isValidIndex(index) ? playlist.getItem(index) : null;
    if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
    {
      Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getTypeLabel(type)), Toast.LENGTH_LONG).show();
    }
    else if (item == null)
    {
      Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
    }
    else if (item.getSource().isLiveStream())
    {
      Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getTypeLabel(type)), Toast.LENGTH_LONG).show();
    }
    else
    {
      Intent intent = new Intent(this, SetRingtoneService.class);
      intent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.AUDIO_ITEM", item);
      intent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
      intent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_TYPE", type);
      startService(intent);
    }
  }

  /**
   * "Title (artist, album, year)" and the URI where the item shares it; the URI alone without a
   * title.
   */
  private String buildListeningText(AudioItem item)
  {
    String text = item.getTitle();
    if ((text != null) && (text.length() > 0))
    {
      String details = "";
      // Example: artist "A", an empty album and year "Y" give the details "A, Y" and the text
      // "Title (A, Y)".
      for (String detail : new String[] { item.getArtist(), item.getAlbum(), item.getYear() })
        if ((detail != null) && (detail.length() > 0))
          details += ((details.length() > 0) ? ", " : "") + detail;
      if (details.length() > 0)
        text += " (" + details + ")";
      if (item.shouldShareUri())
        text += " " + item.getUri();
    }
    else
    {
      // Without a title, the text is the URI, or empty when the URI is null too.
      text = (item.getUri() != null) ? item.getUri() : "";
    }
    return getString(R.string.listening_to, text);
  }

  /**
   * Shares the service's track, else the playlist's current track, else the app title.
   */
  private Intent createShareIntent()
  {
    String text = "";
    // The service's track is used even while the service plays another screen's playlist.
    if ((audioService != null) && (audioService.hasTrack()))
    {
      String title = audioService.getNowPlayingText();
      // The no_track placeholder is never shared as a title.
      if ((title != null) && (title.length() > 0) && (!title.equals(getString(R.string.no_track))))
        text = getString(R.string.listening_to, title);
      AudioItem item = audioService.getCurrentItem();
      // Example: title T with a URI U that may be shared gives the listening_to text for T, a
      // space, then U. Without a usable title the text is U alone.
      if ((item != null) && (item.shouldShareUri()))
        text += ((text.length() > 0) ? " " : "") + item.getUri();
    }
    else if ((playlist != null) && (playlist.getCurrentIndex() != -1))
    {
      text = buildListeningText(playlist.getCurrentItem());
    }
    // This covers the case where no source gave any text, for example a playlist with no current
    // track.
    if (text.length() == 0)
      text = getString(R.string.listening_to, ActionBarHelper.getAppTitle(this, theme));
    return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
  }

  private void sendToService(String action)
  {
    startService(new Intent(action, null, this, AudioService.class));
  }

  private static IntentFilter filterOf(String... actions)
  {
    IntentFilter filter = new IntentFilter();
    for (String action : actions)
      filter.addAction(action);
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    return filter;
  }

  /**
   * The playlist comes from the manager: loaded from its file, or expanded from the track arrays
   * when there is none.
   */
  public void onCreate(Bundle savedState)
  {
    super.onCreate(savedState);
    setContentView(R.layout.audio_list);
    // The controls come from a ViewStub; NO_ID lets the inflated layout keep its own id.
    ViewStub controls = (ViewStub)findViewById(R.id.music_controls);
    controls.setLayoutResource(R.layout.music_controls);
    controls.setInflatedId(View.NO_ID);
    ((TextView)controls.inflate().findViewById(R.id.track_title)).setTextColor(ColorParser.parse("#bebebe"));
    // Each of these views is handled in onClick, chosen by its view id.
    for (int id : new int[] { R.id.play, R.id.pause, R.id.prev, R.id.next, R.id.indicator_shuffle_box, R.id.indicator_repeat_box })
      findViewById(id).setOnClickListener(this);
    theme = ActionBarHelper.getThemeStyle(this);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null)
    {
      ActionBarHelper.setupActionBar(actionBar, false, homeAsUpHelper.shouldUseHomeAsUp(this, "classic"));
      ActionBarHelper.applyTheme(this, actionBar, theme);
    }
    registerForContextMenu(getListView());
    findViewById(R.id.background_frosting).setBackgroundColor(0x7f333333);
    boolean restoringInfo = false;
    if (savedState != null)
    {
      infoDialogShown = savedState.getBoolean("ShowingTrackInfo");
      infoItem = savedState.getParcelable("GettingTrackInfo");
      // An open info dialog and a load still in progress both count as restoring track info.
      restoringInfo = (infoDialogShown) || (infoItem != null);
      infoTitle = savedState.getString("TrackInfoTitle");
      infoArtist = savedState.getString("TrackInfoArtist");
      infoAlbum = savedState.getString("TrackInfoAlbum");
      infoYear = savedState.getString("TrackInfoYear");
      infoStreamStats = savedState.getString("TrackInfoShoutcast");
      infoLocation = savedState.getString("TrackInfoDescription");
      scrollPosition = savedState.getInt("TrackInfoScrollY", 0);
      // The saved title is shown before the service reports anything.
      if ((statusText = savedState.getString("StatusText")) != null)
        setTrackTitle(statusText);
      progressWhenReady = savedState.getBoolean("StartProgressWhenActionReady");
    }
    // While the manager is busy, its broadcast brings the playlist. A restored track-info state
    // takes the saved playlist of any age (0).
    if (!Audio87513_PlaylistManager.isLoadingOrExpanding(this))
      requestPlaylistLoad(restoringInfo ? 0L : 86400000L);
    else if (Audio87513_PlaylistManager.isExpanding(this))
      showRefreshProgress();
    // Lets the volume keys change the music volume while this screen is in front.
    setVolumeControlStream(AudioManager.STREAM_MUSIC);
    ActivityHooks.onCreate(this, (LinearLayout)findViewById(R.id.contentLayout));
    ScreenHelper.init(this);
  }

  /**
   * Binds the services, registers the receivers and checks the tracks' cache states; onStop undoes
   * it.
   */
  protected void onStart()
  {
    super.onStart();
    ActivityHooks.onStart(this);
    ActionBarHelper.updateActionBar(getSupportActionBar(), theme);
    // Skips binding while a bind is still pending or already connected.
    if ((!audioServiceBound) && (!bindRequested))
    {
      bindRequested = true;
      Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.audio.action.START", null, this, AudioService.class);
      intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);
      bindService(intent, playbackConnection, BIND_AUTO_CREATE);
    }
    String broadcast = "com.dalsaDex.Quran.mp3.full.broadcast.";
    registerReceiver(audioReceiver, filterOf(broadcast + "STATE_CHANGED", broadcast + "NOW_PLAYING_TEXT_CHANGED",
      broadcast + "POSITION_CHANGED", broadcast + "TRACK_CHANGED", broadcast + "ERROR"));
    String ringtone = "com.dalsaDex.Quran.mp3.full.SetRingtoneService.";
    registerReceiver(ringtoneReceiver, filterOf(ringtone + "RINGTONE_SET", ringtone + "ERROR"));
    String manager = MANAGER + ".broadcast.";
    registerReceiver(playlistReceiver, filterOf(manager + "PLAYLIST_LOADED", manager + "PLAYLIST_NOT_LOADED",
      manager + "PLAYLIST_SAVED", manager + "PLAYLIST_EXPANDED", manager + "ERROR"));
    String cache = "com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.";
    // The owner is set here because cacheReceiver is built without one.
    cacheReceiver.owner = this;
    registerReceiver(cacheReceiver, filterOf(cache + "STATUS_CHANGE", cache + "DOWNLOADING", cache + "DOWNLOADED",
      cache + "ALREADY_IN_CACHE", cache + "DELETED", cache + "ERROR"));
    // Bound on every start and unbound in onStop; onCacheServiceLost clears the reference.
    bindService(new Intent(this, AudioCacheService.class), cacheConnection, BIND_AUTO_CREATE);
    cacheRefreshTask = new CacheRefreshTask3();
    // The task reaches the screen through player, and onStop cancels it.
    cacheRefreshTask.player = this;
    cacheRefreshTask.execute();
    // On a first start the service has not connected yet, so canSeek is false and the seek bar
    // starts disabled.
    initPlaybackControls();
  }

  protected void onRestart()
  {
    super.onRestart();
    ActivityHooks.onRestart();
    // A status of EXPANDED expands the playlist again, SAVED reloads it with the one-day limit,
    // and any other status does nothing.
    PlaylistStatus status = Audio87513_PlaylistManager.loadStatus(this);
    if (status == PlaylistStatus.EXPANDED)
      expandPlaylist();
    else if (status == PlaylistStatus.SAVED)
      requestPlaylistLoad(86400000L);
  }

  protected void onResume()
  {
    super.onResume();
    ActivityHooks.onResume(this);
  }

  protected void onPause()
  {
    ActivityHooks.onPause(this);
    super.onPause();
    // The list position is saved on every pause, so refreshList can restore it later.
    savePlaylistState();
  }

  /**
   * Saves the playlist unless the manager is saving or expanding it.
   */
  protected void onStop()
  {
    super.onStop();
    // Skipped while the manager is saving or expanding, so this save does not overlap the
    // manager's own write to PLAYLIST_FILE.
    if (!Audio87513_PlaylistManager.isSavingOrExpanding(this))
      savePlaylist();
    // onStop relies on onStart having created this task.
    cacheRefreshTask.cancel(true);
    cacheRefreshTask = null;
    if ((audioServiceBound) || (bindRequested))
    {
      // Unbinds a pending bind as well as a connected one.
      unbindService(playbackConnection);
      audioServiceBound = false;
      bindRequested = false;
    }
    unregisterReceiver(audioReceiver);
    unregisterReceiver(ringtoneReceiver);
    unregisterReceiver(playlistReceiver);
    // All four receivers registered in onStart are removed here.
    unregisterReceiver(cacheReceiver);
    unbindService(cacheConnection);
    // Looked up again, so the next onStart reads the title from the service.
    trackTitleView = null;
    seekBar = null;
    hideRefreshProgress();
    ActivityHooks.onStop(this);
  }

  protected void onDestroy()
  {
    ActivityHooks.onDestroy(this);
    super.onDestroy();
    // Stops the blink so the ticker no longer runs for this screen.
    progressTicker.stop();
    // A running info task is cancelled and both info references are dropped.
    if (infoTask != null)
      infoTask.cancel(true);
    clearInfoTask();
    finishInfoRequest();
    audioService = null;
  }

  public void onBackPressed()
  {
    ActivityHooks.onBackPressed(this);
    super.onBackPressed();
  }

  /**
   * Keys match those read in onCreate; the info dialog's scroll offset is kept while it shows.
   */
  public void onSaveInstanceState(Bundle state)
  {
    super.onSaveInstanceState(state);
    if (infoItem != null)
      state.putParcelable("GettingTrackInfo", infoItem);
    state.putBoolean("ShowingTrackInfo", infoDialogShown);
    // TrackInfoScrollY is written only while the dialog shows, and onCreate reads 0 when it is
    // absent. scrollPosition is updated from the live view at the same time.
    if ((infoDialogShown) && (infoView != null))
      state.putInt("TrackInfoScrollY", scrollPosition = infoView.findViewById(R.id.scrollview).getScrollY());
    state.putString("TrackInfoTitle", infoTitle);
    state.putString("TrackInfoArtist", infoArtist);
    state.putString("TrackInfoAlbum", infoAlbum);
    state.putString("TrackInfoYear", infoYear);
    state.putString("TrackInfoShoutcast", infoStreamStats);
    state.putString("TrackInfoDescription", infoLocation);
    state.putBoolean("StartProgressWhenActionReady", progressWhenReady);
    state.putString("StatusText", statusText);
  }

  protected void onListItemClick(ListView list, View view, int position, long id)
  {
    // The tapped row becomes the current track and plays if the service is there.
    playTrack(position);
    super.onListItemClick(list, view, position, id);
  }

  /**
   * Play, pause, previous and next go to the service; without this screen's playlist in the
   * service, previous and next move the list's cursor. The indicators toggle shuffle and cycle
   * repeat.
   */
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.play:
      if (audioService != null)
      {
        // The service is handed this playlist before the play intent, so the request targets this
        // screen's playlist at its cursor. Without a playlist, index 0 is sent.
        audioService.setPlaylist(playlist);
        audioService.update();
        Intent intent = new Intent(audioService.getPlayAction(), null, this, AudioService.class);
        intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.TRACK_INDEX", (playlist != null) ? playlist.getCurrentIndex() : 0);
        intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);
        startService(intent);
      }
      break;
    case R.id.pause:
      if (audioService != null)
        sendToService(audioService.getPauseAction());
      break;
    case R.id.prev:
    case R.id.next:
      boolean next = view.getId() == R.id.next;
      // With this playlist in the service, the service moves to the previous or next track.
      // Otherwise only the list's cursor moves.
      if (canSeek())
      {
        sendToService(next ? audioService.getNextAction() : audioService.getPreviousAction());
      }
      else if (playlist != null)
      {
        // Only the cursor changes and the rows redraw; nothing plays.
        if (next)
          playlist.next(AdvanceReason.MANUAL);
        else
          playlist.previous();
        ((BaseAdapter)getListAdapter()).notifyDataSetChanged();
      }
      else
      {
        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
      }
      break;
    case R.id.indicator_shuffle_box:
      // Any mode other than SEQUENTIAL counts as shuffle on, so the press turns shuffle off.
      if (getPlayMode() == PlayMode.SEQUENTIAL)
        setPlayMode(PlayMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
      else
        setPlayMode(PlayMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
      break;
    case R.id.indicator_repeat_box:
      // OFF goes to ONE_TRACK, ONE_TRACK to ALL_TRACKS, and any other mode back to OFF.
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
      }
      break;
    default:
      break;
    }
  }

  /**
   * Items carry the list position as id and the action as group: 1 ringtone, 2 notification, 3
   * alarm, 6 track info, 12 download.
   */
  public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
  {
    super.onCreateContextMenu(menu, view, menuInfo);
    // When there is no playlist or the position is invalid, no items are added.
    int position = ((AdapterView.AdapterContextMenuInfo)menuInfo).position;
    if ((playlist == null) || (!playlist.isValidIndex(position)))
      return;
    AudioItem item = playlist.getItem(position);
    menu.setHeaderTitle(item.getTitle());
    menu.add(6, position, 0, R.string.audio_context_menu_track_info);
    // The ringtone entry is offered only on devices with a phone.
    if (isPhoneDevice())
      menu.add(1, position, 0, R.string.audio_context_menu_ringtone);
    menu.add(2, position, 0, R.string.audio_context_menu_notification_sound);
    menu.add(3, position, 0, R.string.audio_context_menu_alarm_sound);
    // Live streams are never offered for download.
    if ((item.isDownloadable()) && (!item.getSource().isLiveStream()))
      menu.add(12, position, 0, R.string.audio_context_menu_download);
  }

  public boolean onContextItemSelected(android.view.MenuItem menuItem)
  {
    // The item id carries the list position set in onCreateContextMenu.
    int index = menuItem.getItemId();
    switch (menuItem.getGroupId())
    {
    case 1:
      setAsRingtone(index, 1);
      return true;
    case 2:
      setAsRingtone(index, 2);
      return true;
    case 3:
      // The alarm entry, group 3, maps to ringtone type 4.
      setAsRingtone(index, 4);
      return true;
    case 6:
      // Dialog 3 shows progress while onPrepareDialog loads the info of infoItem.
      infoItem = playlist.getItem(index);
      showDialog(3);
      return true;
    case 12:
      AudioItem item = playlist.getItem(index);
      // When the cache service is bound, the download is started in it directly. Otherwise a
      // DOWNLOAD intent starts the service with the URI and autoplay off.
      if (cacheService != null)
      {
        cacheService.download(item.getUri(), false, false);
      }
      else
      {
        Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
        intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.FROM_URI", item.getUri());
        intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.AUTOPLAY", false);
        startService(intent);
      }
      return true;
    default:
      return super.onContextItemSelected(menuItem);
    }
  }

  /**
   * Dialog 0 is About, 2 the track info (infoView), 3 the progress while the info loads.
   */
  protected Dialog onCreateDialog(int id)
  {
    switch (id)
    {
    case 0:
      return AboutDialogs.createAboutDialog(this);
    case 2:
      // infoView is kept so that onPrepareDialog and onSaveInstanceState can reach its rows and
      // its scroll view.
      infoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
      return new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title).setView(infoView)
        .setPositiveButton(android.R.string.ok, new ClearLoadingFlagOnClick2(this))
        .setOnCancelListener(new ClearLoadingFlagOnCancel2(this)).create();
    case 3:
      ProgressDialog progress = new ProgressDialog(this);
      progress.setMessage(getString(R.string.getting_track_info));
      progress.setIndeterminate(true);
      progress.setOnCancelListener(new CancelTaskOnCancel2(this));
      return progress;
    default:
      return super.onCreateDialog(id);
    }
  }

  /**
   * A row with text shows its heading, line and text; an empty one hides them.
   */
  private void showInfoRow(int headingId, int lineId, int textId, String value)
  {
    // Example: an empty year hides the year heading, its line and its text, while "Y" shows all
    // three.
    int visibility = ((value != null) && (value.length() > 0)) ? View.VISIBLE : View.GONE;
    infoView.findViewById(headingId).setVisibility(visibility);
    infoView.findViewById(lineId).setVisibility(visibility);
    TextView text = (TextView)infoView.findViewById(textId);
    text.setText(value);
    text.setVisibility(visibility);
  }

  /**
   * Dialog 2 shows the info fields; dialog 3 starts the task that reads the info of infoItem: a
   * live stream's status, a bundled file's tags, or another file's by URI.
   */
  protected void onPrepareDialog(int id, Dialog dialog)
  {
    super.onPrepareDialog(id, dialog);
    // Dialog 2 is filled only while infoDialogShown is set and the view exists. An empty title is
    // shown as track_has_no_title.
    if ((id == 2) && (infoDialogShown) && (infoView != null))
    {
      ((TextView)infoView.findViewById(R.id.title_text)).setText(((infoTitle != null) && (infoTitle.length() > 0))
        ? infoTitle : getString(R.string.track_has_no_title));
      showInfoRow(R.id.artist_heading, R.id.artist_line, R.id.artist_text, infoArtist);
      showInfoRow(R.id.album_heading, R.id.album_line, R.id.album_text, infoAlbum);
      showInfoRow(R.id.year_heading, R.id.year_line, R.id.year_text, infoYear);
      showInfoRow(R.id.shoutcast_heading, R.id.shoutcast_line, R.id.shoutcast_text, infoStreamStats);
      showInfoRow(R.id.description_heading, R.id.description_line, R.id.description_text, infoLocation);
      ScrollView scrollView = (ScrollView)infoView.findViewById(R.id.scrollview);
      // Posted so that it runs after the current layout pass.
      scrollView.post(new LyricsScrollTask(this, scrollView));
    }
    else if (id == 3)
    {
      AudioItem item = infoItem;
      // With no item to load, an error runnable is posted and no task starts.
      if (item == null)
      {
        uiHandler.post(new TrackInfoErrorRunnable22(this));
      }
      else if (item.getSource().isLiveStream())
      {
        StreamInfoTask task = new StreamInfoTask(new MetadataCallback3(this, item));
        // infoTask is set before execute, so the task can be cancelled through it.
        infoTask = task;
        task.execute(item.getUri());
      }
      else if (item.isAsset())
      {
        MetadataLoadTask task = new MetadataLoadTask(new TrackInfoCallback22(this, item));
        infoTask = task;
        try
        {
          String folder = (playlist != null) ? playlist.getFolder() : null;
          // Bundled files sit under the playlist's folder when it has one. For example, folder F
          // and URI u open "F/u"; otherwise u is opened from the asset root.
          task.execute(getAssets().openFd(((folder != null) && (folder.length() > 0)) ? folder + "/" + item.getUri() : item.getUri()));
        }
        catch (IOException e)
        {
          // An unreadable asset shows its title and description alone.
          clearInfoTask();
          finishInfoRequest();
          // Posted rather than called, so it runs after onPrepareDialog has returned.
          uiHandler.post(new TrackInfoRunnable2(this, item));
        }
      }
      else
      {
        FileInfoTask task = new FileInfoTask(new TrackInfoCallback22(this, item));
        infoTask = task;
        task.execute(item.getUri());
      }
    }
  }

  public boolean onCreateOptionsMenu(Menu menu)
  {
    getSupportMenuInflater().inflate(R.menu.audio_list_options_menu, menu);
    // The share item is also handled in onOptionsItemSelected, which builds a fresh intent.
    ShareActionProvider shareProvider = (ShareActionProvider)menu.findItem(R.id.share).getActionProvider();
    if (shareProvider != null)
    {
      shareProvider.setShareHistoryFileName("share_history.xml");
      shareProvider.setShareIntent(createShareIntent());
    }
    getSupportMenuInflater().inflate(R.menu.default_options_menu, menu);
    // refreshItem first exists here, so a spinner request held in progressWhenReady is shown now.
    refreshItem = menu.findItem(R.id.refresh);
    if (progressWhenReady)
      showRefreshProgress();
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Checks the entries of the kept shuffle and repeat modes.
   */
  public boolean onPrepareOptionsMenu(Menu menu)
  {
    SubMenu shuffle = menu.findItem(R.id.shuffle_mode).getSubMenu();
    // Any mode other than SEQUENTIAL checks the shuffle-on entry.
    shuffle.findItem((getPlayMode() == PlayMode.SEQUENTIAL) ? R.id.shuffle_mode_off : R.id.shuffle_mode_on).setChecked(true);
    int repeat;
    switch (getRepeatMode())
    {
    case ONE_TRACK:
      repeat = R.id.repeat_mode_single;
      break;
    case ALL_TRACKS:
      repeat = R.id.repeat_mode_all;
      break;
    default:
      repeat = R.id.repeat_mode_off;
    }
    menu.findItem(R.id.repeat_mode).getSubMenu().findItem(repeat).setChecked(true);
    return super.onPrepareOptionsMenu(menu);
  }

  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
    case R.id.goto_current_track:
      // The cursor counts only while the service holds this playlist; otherwise a toast says there
      // is no current track.
      if ((canSeek()) && (playlist.getCurrentIndex() != -1))
        getListView().setSelection(playlist.getCurrentIndex());
      else
        Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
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
      if (audioService != null)
        sendToService(audioService.getStopAction());
      return true;
    case R.id.refresh:
      // The list position is kept so the rebuilt list shows the same rows.
      savePlaylistState();
      expandPlaylist();
      return true;
    case R.id.share:
      startActivity(createShareIntent());
      return true;
    default:
      // Any other item goes to ActionBarHelper first, and to the superclass if the helper does not
      // handle it.
      return (ActionBarHelper.handleOptionsItem(this, item)) || (super.onOptionsItemSelected(item));
    }
  }
}
