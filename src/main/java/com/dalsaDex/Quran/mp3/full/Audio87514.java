/*
 * Shows one fixed playlist as a list with playback controls and drives the bound AudioService with
 * it. onCreate asks Audio87514_PlaylistManager to load the saved playlist file, and the playlist
 * receiver either installs the result through setPlaylist or calls expandPlaylist to build it
 * again from four resource arrays. onStart binds the audio and cache services and registers four
 * receivers; onStop saves the playlist, unbinds and unregisters them. The repeat and shuffle modes
 * live in shared preferences and are copied into both the local and the service's playlist. The
 * context menu sends tracks to the ringtone, share, download and track-info flows.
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
 * Lists the tracks of its playlist, which Audio87514_PlaylistManager expands from the screen's
 * arrays and keeps in its playlist file, and drives AudioService for it. The controls act on the
 * service only while it holds this playlist (canSeek); otherwise they move the local selection.
 */
public class Audio87514 extends SherlockListActivity implements View.OnClickListener {
    /**
     * Name given to the playlist built in expandPlaylist.
     */
    private static final String PLAYLIST_NAME = "Audio87514/playlist_515636_530702_87514";
    /**
     * Every load, expand and save request names this file, so all three work on the same saved
     * playlist.
     */
    private static final String PLAYLIST_FILE = "Audio87514_playlist.json";
    /**
     * Preference file holding REPEAT_MODE and PLAYLIST_MODE as enum names; they are read again on
     * each getRepeatMode or getPlayMode call.
     */
    private static final String MODE_PREFERENCES = "com.dalsaDex.Quran.mp3.full.AudioActivity";
    /**
     * Maximum age in milliseconds for the saved playlist: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long ONE_DAY = 86400000L;
    private static final HomeAsUpHelper homeAsUpHelper = new HomeAsUpHelper();

    // Track-info runnables are posted, so they run after onPrepareDialog has returned.
    private final Handler handler = new Handler();
    /**
     * Each connection is created once per activity, so bindService and unbindService always
     * receive the same instance.
     */
    private final ServiceConnection audioServiceConnection = new PlayerServiceConnection4(this);
    private final ServiceConnection cacheServiceConnection = new CacheServiceConnection6(this);
    private Audio87514$AudioServiceReceiver audioServiceReceiver;
    private Audio87514$PlaylistManagerReceiver playlistManagerReceiver;
    private Audio87514$SetRingtoneReceiver setRingtoneReceiver;
    private Audio87514$AudioCacheServiceReceiver audioCacheServiceReceiver;
    private CacheRefreshTaskAlt cacheRefreshTask;
    /**
     * Theme style from ActionBarHelper; -1 until onCreate reads it, and onStart applies it to the
     * action bar again.
     */
    private int themeMode = -1;
    /**
     * Set as soon as bindService is called, before the connection answers; together with
     * serviceBound it keeps onStart from binding twice and tells onStop to unbind.
     */
    private boolean bindRequested;
    private MenuItem refreshMenuItem;
    /**
     * Holds a spinner request made before the options menu existed; onCreateOptionsMenu carries it
     * out once refreshMenuItem is found.
     */
    private boolean startProgressWhenReady;
    private Toast toast;
    private View trackInfoView;
    private TextView trackTitleView;
    private TextView timeTotalView;
    private View playButton;
    private View pauseButton;
    String statusText;

    AudioService audioService;
    /**
     * Cleared by onStop; onStart and playTrack read it to decide whether a new bind is needed.
     */
    boolean serviceBound;
    AudioCacheService cacheService;
    boolean serviceConnected;
    Playlist playlist;
    // Never set here: the service connection plays the first track only when it is.
    boolean needsPlaylistSync;
    SeekBar seekBar;
    TextView blinkView;
    boolean blinkOn;
    /**
     * Drives the blinking of the current time while paused; startBlinking and stopBlinking start
     * and stop it, and onDestroy stops it.
     */
    ProgressTicker2 blinkTicker = new ProgressTicker2(new BlinkRunnable4(this));
    /**
     * Posted one second ahead by updateSeekBar while the service plays.
     */
    Runnable progressUpdater = new ProgressUpdater2(this);
    /**
     * Track whose info dialog 3 loads; it is saved across recreation, and while it is set onCreate
     * accepts a saved playlist of any age.
     */
    AudioItem trackInfoItem;
    TrackInfoTask trackInfoTask;
    boolean showingTrackInfo;
    /**
     * Scroll offset of the info dialog, written by onSaveInstanceState while the dialog shows and
     * restored into it when the dialog is prepared.
     */
    int scrollPosition;
    /**
     * Track-info fields shown by dialog 2; onSaveInstanceState stores each of them so a recreated
     * screen can show the dialog again.
     */
    String trackTitle;
    String trackArtist;
    String trackAlbum;
    String trackYear;
    String trackShoutcast;
    String trackLocation;

    static String formatTime(int time) {
        return TimeFormatter.format(time);
    }

    /**
     * True only when the cache service is bound and the cached file of the URI exists.
     */
    static boolean isCached(Audio87514 screen, String uri) {
        // Only the file's existence at the path the cache service gives for the URI is checked; an
        // empty or null URI is never looked up.
        return screen.cacheService != null && uri != null && uri.length() > 0
                && new File(screen.cacheService.getPath(uri)).exists();
    }

    /**
     * Each of these static helpers changes a field of the given screen; the clearing ones return
     * the new value (null, 0 or false), so they can be used inside an expression.
     */
    static AudioItem clearPendingTrackInfoItem(Audio87514 screen) {
        screen.trackInfoItem = null;
        return null;
    }

    static int resetTrackInfoScrollY(Audio87514 screen) {
        screen.scrollPosition = 0;
        return 0;
    }

    static TrackInfoTask clearTrackInfoTask(Audio87514 screen) {
        screen.trackInfoTask = null;
        return null;
    }

    static void setCurrentTime(Audio87514 screen, String text) {
        screen.setCurrentTime(text);
    }

    static void startBlinking(Audio87514 screen) {
        screen.startBlinking();
    }

    static void updateIndicators(Audio87514 screen) {
        screen.updateModeIndicators();
    }

    static void playFirstTrack(Audio87514 screen) {
        screen.playTrack(0);
    }

    static boolean clearPlaylistSync(Audio87514 screen) {
        screen.needsPlaylistSync = false;
        return false;
    }

    static AudioCacheService clearCacheService(Audio87514 screen) {
        screen.cacheService = null;
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);
        // The control bar is inflated into the stub's place; NO_ID as the inflated id keeps the
        // ids of the inflated layout, which the findViewById calls below depend on.
        ViewStub controls = (ViewStub) findViewById(R.id.music_controls);
        if (controls != null) {
            controls.setLayoutResource(R.layout.music_controls);
            controls.setInflatedId(View.NO_ID);
            controls.inflate();
        }
        // All six controls share one listener, onClick, which tells them apart by view id; an id
        // missing from the layout is skipped.
        for (int id : new int[] { R.id.play, R.id.pause, R.id.prev, R.id.next,
                R.id.indicator_shuffle_box, R.id.indicator_repeat_box }) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
        TextView title = (TextView) findViewById(R.id.track_title);
        if (title != null) {
            title.setTextColor(ColorParser.parse("#bebebe"));
        }
        View background = findViewById(R.id.background_frosting);
        if (background != null) {
            background.setBackgroundColor(2134061875);
        }

        themeMode = ActionBarHelper.getThemeStyle(this);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            ActionBarHelper.setupActionBar(bar, false, homeAsUpHelper.shouldUseHomeAsUp(this, "classic"));
            ActionBarHelper.applyTheme(this, bar, themeMode);
        }
        registerForContextMenu(getListView());

        // Restores the track-info state that onSaveInstanceState wrote; each missing key reads as
        // null, false or 0.
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            trackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            trackTitle = savedInstanceState.getString("TrackInfoTitle");
            trackArtist = savedInstanceState.getString("TrackInfoArtist");
            trackAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackYear = savedInstanceState.getString("TrackInfoYear");
            trackShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackLocation = savedInstanceState.getString("TrackInfoLocation");
            scrollPosition = savedInstanceState.getInt("TrackInfoScrollY", 0);
        }
        // No second request while the manager is still loading or expanding. While track info is
        // shown or loading, the saved playlist is taken whatever its age (0).
        if (!Audio87514_PlaylistManager.isLoading(this)) {
            loadPlaylist(showingTrackInfo || trackInfoItem != null ? 0L : ONE_DAY);
        } else if (Audio87514_PlaylistManager.isExpanding(this)) {
            // A load already running needs no new request; only an expansion in progress shows the
            // spinner again.
            showRefreshProgress();
        }

        setVolumeControlStream(3); // AudioManager.STREAM_MUSIC
        ActivityHooks.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
        ScreenHelper.init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityHooks.onStart(this);
        ActionBarHelper.updateActionBar(getSupportActionBar(), themeMode);
        // Binds only when no bind is live or pending; the start intent also carries the player
        // type the service is created with.
        if (!serviceBound && !bindRequested) {
            bindRequested = true;
            Intent start = new Intent(AudioService.ACTION_START, null, this, AudioService.class);
            start.putExtra(AudioService.EXTRA_PLAYER_TYPE, 0);
            bindService(start, audioServiceConnection, Context.BIND_AUTO_CREATE);
        }
        // A receiver is created and registered only while its field is null; onStop unregisters
        // and nulls all four, so each start registers each receiver once.
        if (audioServiceReceiver == null) {
            audioServiceReceiver = new Audio87514$AudioServiceReceiver(this);
            registerReceiver(audioServiceReceiver, filter(AudioService.BROADCAST_STATE_CHANGED,
                    AudioService.BROADCAST_NOW_PLAYING_TEXT_CHANGED, AudioService.BROADCAST_POSITION_CHANGED,
                    AudioService.BROADCAST_TRACK_CHANGED, AudioService.BROADCAST_ERROR));
        }
        if (setRingtoneReceiver == null) {
            setRingtoneReceiver = new Audio87514$SetRingtoneReceiver(this);
            registerReceiver(setRingtoneReceiver, filter(SetRingtoneService.BROADCAST_RINGTONE_SET,
                    SetRingtoneService.BROADCAST_ERROR));
        }
        if (playlistManagerReceiver == null) {
            playlistManagerReceiver = new Audio87514$PlaylistManagerReceiver(this);
            registerReceiver(playlistManagerReceiver, filter(Audio87514_PlaylistManager.PLAYLIST_LOADED_BROADCAST,
                    Audio87514_PlaylistManager.PLAYLIST_NOT_LOADED_BROADCAST,
                    Audio87514_PlaylistManager.PLAYLIST_SAVED_BROADCAST,
                    Audio87514_PlaylistManager.PLAYLIST_EXPANDED_BROADCAST, Audio87514_PlaylistManager.ERROR_BROADCAST));
        }
        if (audioCacheServiceReceiver == null) {
            audioCacheServiceReceiver = new Audio87514$AudioCacheServiceReceiver();
            audioCacheServiceReceiver.activity = this;
            registerReceiver(audioCacheServiceReceiver, filter(AudioCacheService.BROADCAST_STATUS_CHANGE,
                    AudioCacheService.BROADCAST_DOWNLOADING, AudioCacheService.BROADCAST_DOWNLOADED,
                    AudioCacheService.BROADCAST_ALREADY_IN_CACHE, AudioCacheService.BROADCAST_DELETED,
                    AudioCacheService.BROADCAST_ERROR));
        }
        // The cache connection loads this screen's cache file; the task then checks the tracks'
        // cache states.
        bindService(new Intent(this, AudioCacheService.class), cacheServiceConnection, Context.BIND_AUTO_CREATE);
        // A fresh task on every start, since onStop cancels and drops the previous one; the player
        // field is set before execute.
        cacheRefreshTask = new CacheRefreshTaskAlt();
        cacheRefreshTask.player = this;
        cacheRefreshTask.execute();
        // If audioService is not known yet, canSeek fails and the bar is drawn disabled.
        updateSeekBar();
    }

    private static IntentFilter filter(String... actions) {
        // One filter for all the given actions, with CATEGORY_DEFAULT added as well.
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        return filter;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ActivityHooks.onRestart();
        // On coming back to the screen, the manager's last status decides: after an expansion the
        // playlist is expanded again, after a save the file is loaded again with the one-day
        // limit, and any other status does nothing.
        PlaylistStatus status = Audio87514_PlaylistManager.readStatus(this);
        if (status == PlaylistStatus.EXPANDED) {
            expandPlaylist();
        } else if (status == PlaylistStatus.SAVED) {
            loadPlaylist(ONE_DAY);
        }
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
        // Stored on every pause, so refreshList can restore the scroll position after a reload or
        // a refresh.
        saveListPosition();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (trackInfoItem != null) {
            outState.putParcelable("GettingTrackInfo", trackInfoItem);
        }
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo && trackInfoView != null) {
            // The offset is read from the dialog's scroll view only while the dialog shows;
            // otherwise no offset is written and onCreate falls back to 0.
            scrollPosition = trackInfoView.findViewById(R.id.scrollview).getScrollY();
            outState.putInt("TrackInfoScrollY", scrollPosition);
        }
        outState.putString("TrackInfoTitle", trackTitle);
        outState.putString("TrackInfoArtist", trackArtist);
        outState.putString("TrackInfoAlbum", trackAlbum);
        outState.putString("TrackInfoYear", trackYear);
        outState.putString("TrackInfoShoutcast", trackShoutcast);
        outState.putString("TrackInfoLocation", trackLocation);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // No second save request while the manager is already saving.
        if (!Audio87514_PlaylistManager.isSaving(this)) {
            savePlaylist();
        }
        if (cacheRefreshTask != null) {
            cacheRefreshTask.cancel(true);
            cacheRefreshTask = null;
        }
        // A pending bind is also undone, since bindService was already called even though the
        // connection has not answered yet.
        if (serviceBound || bindRequested) {
            unbindService(audioServiceConnection);
            serviceBound = false;
            bindRequested = false;
        }
        // These unregister calls assume onStart registered all four receivers in this start.
        unregisterReceiver(audioServiceReceiver);
        audioServiceReceiver = null;
        unregisterReceiver(setRingtoneReceiver);
        setRingtoneReceiver = null;
        unregisterReceiver(playlistManagerReceiver);
        playlistManagerReceiver = null;
        unregisterReceiver(audioCacheServiceReceiver);
        audioCacheServiceReceiver = null;
        unbindService(cacheServiceConnection);
        // Dropped views are looked up again later: updateSeekBar finds the seek bar, and
        // setTrackTitle finds the title view, which also lets updateSeekBar take the title from
        // the service.
        trackTitleView = null;
        seekBar = null;
        // Stops the spinner; the menu item stays, so a later expansion result finds no spinner
        // left running.
        hideRefreshProgress();
        ActivityHooks.onStop(this);
    }

    @Override
    protected void onDestroy() {
        ActivityHooks.onDestroy(this);
        super.onDestroy();
        // Stops the ticker and cancels any info loading task as the activity goes away.
        blinkTicker.stop();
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

    // ----- playlist -----

    /**
     * The manager answers PLAYLIST_LOADED, or PLAYLIST_NOT_LOADED (no file, or older than maxAge
     * milliseconds), upon which the playlist is expanded again.
     */
    private void loadPlaylist(long maxAge) {
        Intent load = new Intent(Audio87514_PlaylistManager.ACTION_LOAD, null, this, Audio87514_PlaylistManager.class);
        load.putExtra(Audio87514_PlaylistManager.PARAM_FILENAME, PLAYLIST_FILE);
        load.putExtra(Audio87514_PlaylistManager.PARAM_MAX_AGE_MILLISECS, maxAge);
        startService(load);
    }

    /**
     * Hands the manager an empty playlist to fill from the four arrays and save; the spinner runs
     * until PLAYLIST_EXPANDED or an ERROR_EXPANDING.
     */
    final void expandPlaylist() {
        Intent expand = new Intent(Audio87514_PlaylistManager.ACTION_EXPAND, null, getApplicationContext(),
                Audio87514_PlaylistManager.class);
        // The builder may return null; then a toast reports it and the list is redrawn with the
        // playlist already held.
        Playlist empty = new PlaylistExpander(this).setName(PLAYLIST_NAME).setSource(PlaylistSource.AUTOMATIC)
                .setPlayMode(getPlayMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();
        if (empty != null) {
            // The empty playlist reaches the manager through its static current playlist, not the
            // intent; the intent carries only the four array ids, the file name and the save flag.
            Audio87514_PlaylistManager.setCurrentPlaylist(empty);
            expand.putExtra(Audio87514_PlaylistManager.PARAM_FILES_RES_ID, R.array.Audio87514_track_files);
            expand.putExtra(Audio87514_PlaylistManager.PARAM_TITLES_RES_ID, R.array.Audio87514_track_titles);
            expand.putExtra(Audio87514_PlaylistManager.PARAM_DESCRIPTIONS_RES_ID, R.array.Audio87514_track_descriptions);
            expand.putExtra(Audio87514_PlaylistManager.PARAM_TRACK_TYPES_RES_ID, R.array.Audio87514_track_types);
            expand.putExtra(Audio87514_PlaylistManager.PARAM_FILENAME, PLAYLIST_FILE);
            // Saving after the expansion is why the expanded broadcast does not lead to a second
            // save here.
            expand.putExtra(Audio87514_PlaylistManager.PARAM_SAVE_AFTER_EXPANDING, true);
            startService(expand);
            showRefreshProgress();
        } else {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            refreshList();
        }
    }

    final void savePlaylist() {
        Intent save = new Intent(Audio87514_PlaylistManager.ACTION_SAVE, null, this, Audio87514_PlaylistManager.class);
        save.putExtra(Audio87514_PlaylistManager.PARAM_FILENAME, PLAYLIST_FILE);
        // Like expansion, the playlist to save travels through the manager's static current
        // playlist; the intent names only the file.
        Audio87514_PlaylistManager.setCurrentPlaylist(playlist);
        startService(save);
    }

    /**
     * Takes a loaded or expanded playlist with the stored modes, hands it to the service and shows
     * it.
     */
    final void setPlaylist(Playlist loaded) {
        // loaded must not be null, since its modes are set at once; both receiver paths check it
        // before calling. The stored modes replace whatever the playlist held, so the controls'
        // last choice wins.
        playlist = loaded;
        playlist.setRepeatMode(getRepeatMode());
        playlist.setPlayMode(getPlayMode());
        syncServicePlaylist();
        refreshList();
        updateModeIndicators();
    }

    /**
     * The service takes the new playlist unless it holds another playlist. When it held another
     * object of this playlist, its playing track is carried over.
     */
    private void syncServicePlaylist() {
        // Before the service connects, nothing is handed over.
        if (audioService == null) {
            return;
        }
        Playlist servicePlaylist = audioService.getPlaylist();
        if (servicePlaylist != null) {
            Playlist.prepare();
            // The same object needs no index transfer, only the player state.
            if (!servicePlaylist.equals((Object) playlist)) {
                // The service keeps a different playlist, and this one is not handed over either.
                if (!servicePlaylist.isSamePlaylist(playlist)) {
                    return;
                }
                AudioItem current = audioService.getCurrentItem();
                int index = servicePlaylist.getCurrentIndex();
                // The service's index is kept when it still points at the service's current item;
                // otherwise the current item is searched in the new playlist by item, then by URI.
                // Example: the service's index 3 holds A while B plays, so B is searched; if only
                // a row with B's URI matches, that row's index is used.
                if (index == -1 || !AudioItem.isSameItem(servicePlaylist.getItem(index), current)) {
                    index = current == null ? -1 : playlist.indexOf(current);
                    if (index == -1 && current != null) {
                        index = playlist.indexOfUri(current.getUri());
                    }
                }
                // An index that isValidIndex rejects, such as -1 when nothing was found, leaves
                // the new playlist's own current index.
                if (playlist.isValidIndex(index)) {
                    playlist.setCurrentIndex(index);
                }
            }
            playlist.setPlayerState(audioService.getState());
        }
        // Also reached when the service holds no playlist; then this one is handed over without
        // any index transfer.
        audioService.setPlaylist(playlist);
        audioService.update();
    }

    /**
     * Creates the adapter once and afterwards swaps its playlist, then restores the list position
     * saved by saveListPosition.
     */
    private void refreshList() {
        if (getListAdapter() == null) {
            // The adapter is created once with this screen's row layout; later calls only swap its
            // playlist.
            setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio87514));
        } else {
            ((PlaylistAdapter) getListAdapter()).setPlaylist(playlist);
        }
        SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
        // The stored first row and its top offset restore the scroll; both default to 0, the top
        // of the list.
        getListView().setSelectionFromTop(preferences.getInt("listIndex", 0), preferences.getInt("listTop", 0));
    }

    private void saveListPosition() {
        // The first child is the first visible row; its top keeps the exact pixel offset, and an
        // empty list stores 0.
        View first = getListView().getChildAt(0);
        getPreferences(Context.MODE_PRIVATE).edit().putInt("listIndex", getListView().getFirstVisiblePosition())
                .putInt("listTop", first == null ? 0 : first.getTop()).commit();
    }

    private void showRefreshProgress() {
        if (refreshMenuItem != null) {
            // The spinner is shown as the refresh item's action view; before the menu exists the
            // request is only remembered.
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            startProgressWhenReady = false;
        } else {
            startProgressWhenReady = true;
        }
    }

    final void hideRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView((View) null);
        }
        startProgressWhenReady = false;
    }

    // ----- playback -----

    /**
     * True when the service holds this playlist, so the seek bar and the controls act on it.
     */
    final boolean canSeek() {
        // Needs a local playlist and a connected service; the service's playlist is passed to
        // isSamePlaylist as it is.
        return playlist != null && audioService != null && playlist.isSamePlaylist(audioService.getPlaylist());
    }

    private void playTrack(int index) {
        if (playlist != null) {
            // The local index moves even when nothing is played below.
            playlist.setCurrentIndex(index);
        }
        // Playback needs a row at the index and a connected service; the service is given this
        // playlist whatever it held before.
        if (getListAdapter().getItem(index) != null && audioService != null) {
            audioService.setPlaylist(playlist);
            audioService.update();
            audioService.setAutoPlay(false);
            Intent play = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            play.putExtra(AudioService.EXTRA_TRACK_INDEX, index);
            // The play command goes as a start intent carrying the index.
            startService(play);
            // Looked up again by updateSeekBar, which then shows the new track's name.
            trackTitleView = null;
            // If the connection has not answered yet, the play intent is used to bind; otherwise
            // the seek bar is refreshed now.
            if (!serviceBound) {
                bindRequested = true;
                bindService(play, audioServiceConnection, Context.BIND_AUTO_CREATE);
            } else {
                updateSeekBar();
            }
        }
    }

    private void sendToService(String action) {
        // audioService must not be null, since its class names the target; each caller checks it,
        // directly or through canSeek.
        startService(new Intent(action, null, this, audioService.getClass()));
    }

    /**
     * Looks the seek bar up again, as onStop drops it. It is enabled only while the service holds
     * this playlist; the one-second update runs while playing.
     */
    final void updateSeekBar() {
        // The seek bar lookup happens on every call.
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar == null) {
            return;
        }
        if (canSeek()) {
            seekBar.setEnabled(true);
            if (audioService.hasTrack()) {
                // The duration goes to setMax as it comes; a -1 position or duration is shown as 0
                // and "0:00".
                seekBar.setMax(audioService.getDuration());
                // The title is taken from the service only after the title view was dropped
                // (onStop, playTrack), so a title set by a broadcast is not overwritten on every
                // refresh.
                if (trackTitleView == null) {
                    setTrackTitle(audioService.getNowPlayingText());
                }
                int position = audioService.getPosition();
                seekBar.setProgress(position != -1 ? position : 0);
                setCurrentTime(position != -1 ? TimeFormatter.format(position) : "0:00");
                int duration = audioService.getDuration();
                setTotalTime(duration != -1 ? TimeFormatter.format(duration) : "0:00");
                if (audioService.isPlaying()) {
                    // Each call made while playing queues one more run of progressUpdater, one
                    // second later.
                    seekBar.postDelayed(progressUpdater, 1000L);
                }
            } else {
                seekBar.setProgress(0);
            }
            // A new seek listener is attached on each call while this playlist is in the service.
            seekBar.setOnSeekBarChangeListener(new ProgressSeekListenerAlt(this));
            updatePlayPauseButtons(audioService.isPlaying());
        } else {
            seekBar.setEnabled(false);
        }
    }

    final void resetSeekBar() {
        // The bar may have been dropped by onStop, so it is looked up again before zeroing.
        if (seekBar == null) {
            seekBar = (SeekBar) findViewById(R.id.seekbar);
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        setCurrentTime("0:00");
    }

    /**
     * Pause shows only while playing this playlist, play otherwise.
     */
    final void updatePlayPauseButtons(boolean playing) {
        // Example: playing is true but the service holds another playlist, so showPause is false
        // and the play button shows.
        boolean showPause = playing && canSeek();
        if (playButton == null) {
            playButton = findViewById(R.id.play);
        }
        if (playButton != null) {
            playButton.setVisibility(showPause ? View.GONE : View.VISIBLE);
        }
        if (pauseButton == null) {
            pauseButton = findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            pauseButton.setVisibility(showPause ? View.VISIBLE : View.GONE);
        }
    }

    // The current time blinks while paused.
    final void startBlinking() {
        blinkTicker.start();
    }

    final void stopBlinking() {
        blinkTicker.stop();
        // Forces the time text visible once the ticker has stopped.
        if (blinkView != null) {
            blinkView.setVisibility(View.VISIBLE);
        }
    }

    final void setCurrentTime(String text) {
        // Found once and kept; unlike the title view, onStop does not drop it.
        if (blinkView == null) {
            blinkView = (TextView) findViewById(R.id.time_current);
        }
        if (blinkView != null) {
            blinkView.setText(text);
        }
    }

    private void setTotalTime(String text) {
        if (timeTotalView == null) {
            timeTotalView = (TextView) findViewById(R.id.time_total);
        }
        if (timeTotalView != null) {
            timeTotalView.setText(text);
        }
    }

    /**
     * statusText keeps the shown title, which the service receiver compares with no_track.
     */
    final void setTrackTitle(String title) {
        statusText = title;
        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(title);
        }
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        // A negative position, which a header row can give, plays nothing.
        if (position >= 0) {
            playTrack(position);
        }
        super.onListItemClick(list, view, position, id);
    }

    /**
     * Play hands the local playlist to the service and starts at its current index; prev and next
     * steer the service only while it plays this playlist.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.play) {
            if (audioService != null) {
                // The service is given this playlist even if it held another one, so play always
                // switches it to this screen's playlist.
                audioService.setPlaylist(playlist);
                audioService.update();
                Intent play = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                play.putExtra(AudioService.EXTRA_TRACK_INDEX, playlist != null ? playlist.getCurrentIndex() : 0);
                play.putExtra(AudioService.EXTRA_PLAYER_TYPE, 0);
                startService(play);
            }
        } else if (id == R.id.pause) {
            if (audioService != null) {
                sendToService(audioService.getPauseAction());
            }
        } else if (id == R.id.prev || id == R.id.next) {
            if (canSeek()) {
                sendToService(id == R.id.prev ? audioService.getPreviousAction() : audioService.getNextAction());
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
            // Any mode other than SEQUENTIAL counts as on, so the toggle turns it off.
            if (getPlayMode() != PlayMode.SEQUENTIAL) {
                setShuffleMode(PlayMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
            } else {
                setShuffleMode(PlayMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
            }
        } else if (id == R.id.indicator_repeat_box) {
            // Cycles OFF, then ONE_TRACK, then ALL_TRACKS, then OFF again; any other value also
            // goes to OFF.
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

    // ----- repeat and shuffle, kept in the shared preferences -----

    final RepeatMode getRepeatMode() {
        // The default applies only when the key is missing; a stored name that is not a constant
        // makes valueOf throw.
        return RepeatMode.valueOf(getSharedPreferences(MODE_PREFERENCES, Context.MODE_PRIVATE)
                .getString("REPEAT_MODE", RepeatMode.OFF.name()));
    }

    final PlayMode getPlayMode() {
        return PlayMode.valueOf(getSharedPreferences(MODE_PREFERENCES, Context.MODE_PRIVATE)
                .getString("PLAYLIST_MODE", PlayMode.SEQUENTIAL.name()));
    }

    /**
     * The service's playlist is shuffled again only when its order differs from the local one.
     */
    private void setShuffleMode(PlayMode mode, String message) {
        if (playlist != null) {
            playlist.setPlayMode(mode);
            if (mode == PlayMode.SHUFFLE) {
                // The local playlist is shuffled again on every switch to SHUFFLE, even if it was
                // already shuffled.
                playlist.shuffle();
            }
        }
        Playlist servicePlaylist = audioService != null ? audioService.getPlaylist() : null;
        if (servicePlaylist != null) {
            servicePlaylist.setPlayMode(mode);
            // Example: the local playlist was just reshuffled and the service's playlist is in
            // another order, so the service's playlist is shuffled; with the same order it is left
            // alone.
            if (mode == PlayMode.SHUFFLE && (playlist == null || !servicePlaylist.hasSameOrder(playlist))) {
                servicePlaylist.shuffle();
            }
        }
        // commit writes synchronously, so the indicators and getPlayMode below already see the new
        // mode.
        getSharedPreferences(MODE_PREFERENCES, Context.MODE_PRIVATE).edit().putString("PLAYLIST_MODE", mode.name()).commit();
        updateModeIndicators();
        showToast(message);
    }

    private void setRepeatMode(RepeatMode mode, String message) {
        // The service, the local playlist and the preferences each get the mode, so all three
        // agree.
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }
        getSharedPreferences(MODE_PREFERENCES, Context.MODE_PRIVATE).edit().putString("REPEAT_MODE", mode.name()).commit();
        updateModeIndicators();
        showToast(message);
    }

    final void updateModeIndicators() {
        ImageView shuffle = (ImageView) findViewById(R.id.indicator_shuffle);
        if (shuffle != null) {
            // Both indicators follow the stored preferences, not the playlist objects.
            shuffle.setImageResource(getPlayMode() == PlayMode.SHUFFLE
                    ? R.drawable.ic_indicator_shuffle_on : R.drawable.ic_indicator_shuffle_off);
        }
        ImageView repeat = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeat != null) {
            switch (getRepeatMode()) {
            case ONE_TRACK:
                repeat.setImageResource(R.drawable.ic_indicator_repeat_one);
                break;
            case ALL_TRACKS:
                repeat.setImageResource(R.drawable.ic_indicator_repeat_all);
                break;
            default:
                repeat.setImageResource(R.drawable.ic_indicator_repeat_off);
                break;
            }
        }
    }

    /**
     * One toast is reused; a null or empty message (from the options menu) shows none.
     */
    private void showToast(String message) {
        if (message != null && message.length() > 0) {
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            toast.setText(message);
            toast.show();
        }
    }

    // ----- options menu -----

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.audio_list_options_menu, menu);
        MenuItem share = menu.findItem(R.id.share);
        // The share intent is built when the menu is created, so it names the track playing at
        // that moment.
        if (share != null && share.getActionProvider() != null) {
            ShareActionProvider provider = (ShareActionProvider) share.getActionProvider();
            provider.setShareHistoryFileName("share_history.xml");
            provider.setShareIntent(createShareIntent());
        }
        getSupportMenuInflater().inflate(R.menu.default_options_menu, menu);
        // The refresh item found here is the one the spinner attaches to; a request made before
        // this point is carried out now.
        refreshMenuItem = menu.findItem(R.id.refresh);
        if (startProgressWhenReady) {
            showRefreshProgress();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Marks the radio item that matches each stored mode in its submenu.
        check(menu, R.id.shuffle_mode, getPlayMode() == PlayMode.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
        RepeatMode repeat = getRepeatMode();
        check(menu, R.id.repeat_mode, repeat == RepeatMode.ONE_TRACK ? R.id.repeat_mode_single
                : repeat == RepeatMode.ALL_TRACKS ? R.id.repeat_mode_all : R.id.repeat_mode_off);
        return super.onPrepareOptionsMenu(menu);
    }

    private static void check(Menu menu, int subMenuId, int itemId) {
        // A missing item, submenu or radio item is skipped without error.
        MenuItem item = menu.findItem(subMenuId);
        SubMenu subMenu = item != null ? item.getSubMenu() : null;
        MenuItem radio = subMenu != null ? subMenu.findItem(itemId) : null;
        if (radio != null) {
            radio.setChecked(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.goto_current_track) {
            // canSeek also makes sure playlist is set before its current index is read; -1 means
            // no current track.
            if (canSeek() && playlist.getCurrentIndex() != -1) {
                getListView().setSelection(playlist.getCurrentIndex());
            } else {
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.refresh) {
            // The list position is kept for the expanded playlist.
            saveListPosition();
            expandPlaylist();
        } else if (id == R.id.share) {
            startActivity(createShareIntent());
        } else if (id == R.id.repeat_mode_off) {
            setRepeatMode(RepeatMode.OFF, null);
        } else if (id == R.id.repeat_mode_single) {
            setRepeatMode(RepeatMode.ONE_TRACK, null);
        } else if (id == R.id.repeat_mode_all) {
            setRepeatMode(RepeatMode.ALL_TRACKS, null);
        } else if (id == R.id.shuffle_mode_off) {
            setShuffleMode(PlayMode.SEQUENTIAL, null);
        } else if (id == R.id.shuffle_mode_on) {
            setShuffleMode(PlayMode.SHUFFLE, null);
        } else if (id == R.id.stop) {
            if (audioService != null) {
                sendToService(audioService.getStopAction());
            }
        } else {
            // Up and About.
            return ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
        }
        return true;
    }

    // ----- sharing -----

    /**
     * Names the service's track when it has one, else this playlist's current track, else the
     * app.
     */
    private Intent createShareIntent() {
        String message = "";
        if (audioService != null && audioService.hasTrack()) {
            String name = audioService.getNowPlayingText();
            // An empty name or the no_track text adds no "listening to" part.
            if (name != null && name.length() > 0 && !name.equals(getString(R.string.no_track))) {
                message = getString(R.string.listening_to, name);
            }
            AudioItem current = audioService.getCurrentItem();
            if (current != null && current.shouldShareUri()) {
                // The URI follows the name after a space, or stands alone when there is no name.
                message = (message.length() > 0 ? message + " " : "") + current.getUri();
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            message = buildListeningText(playlist.getCurrentItem());
        }
        if (message.length() == 0) {
            // With neither a service track nor a local current track, the share names the app
            // title.
            message = getString(R.string.listening_to, ActionBarHelper.getAppTitle(this, themeMode));
        }
        return shareIntent(message);
    }

    private static Intent shareIntent(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }

    /**
     * "Title (artist, album, year)", then the URI for a track off the device; an untitled track
     * gives its URI.
     */
    private String buildListeningText(AudioItem item) {
        String name = "";
        if (item != null) {
            name = item.getTitle();
            if (name == null || name.length() == 0) {
                name = item.getUri() != null ? item.getUri() : "";
            } else {
                // Example: title T, artist A, empty album, year Y gives join(A, "") = A, then
                // join(A, Y) = "A, Y", so the text is "T (A, Y)".
                String details = join(join(item.getArtist(), item.getAlbum()), item.getYear());
                if (details.length() > 0) {
                    name = name + " (" + details + ")";
                }
                if (item.shouldShareUri()) {
                    name = name + " " + item.getUri();
                }
            }
        }
        return getString(R.string.listening_to, name);
    }

    private static String join(String first, String second) {
        // A null first counts as empty; an empty or null second returns first unchanged, so the
        // result is never null.
        first = first != null ? first : "";
        if (second == null || second.length() == 0) {
            return first;
        }
        return first.length() > 0 ? first + ", " + second : second;
    }

    // ----- context menu -----

    /**
     * Items carry the row position as their id. Groups: 1 ringtone, 2 notification, 3 alarm,
     * 4 share, 6 track info, 12 save for offline playing.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        // The clicked row's position; items whose row has no playlist item get no menu.
        int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
        AudioItem item = playlist != null ? playlist.getItem(position) : null;
        if (item == null) {
            return;
        }
        menu.setHeaderTitle(item.getTitle());
        menu.add(6, position, 0, R.string.audio_context_menu_track_info);
        // Devices without telephony get no ringtone entry.
        if (hasPhoneService()) {
            menu.add(1, position, 0, R.string.audio_context_menu_ringtone);
        }
        menu.add(2, position, 0, R.string.audio_context_menu_notification_sound);
        menu.add(3, position, 0, R.string.audio_context_menu_alarm_sound);
        menu.add(4, position, 0, R.string.audio_context_menu_share);
        // Offline saving is offered only for downloadable tracks that are not live streams.
        if (item.isDownloadable() && !item.getSource().isLiveStream()) {
            menu.add(12, position, 0, R.string.audio_context_menu_download);
        }
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem menuItem) {
        // The item id is the row position set in onCreateContextMenu; item is null when there is
        // no playlist.
        int index = menuItem.getItemId();
        AudioItem item = playlist != null ? playlist.getItem(index) : null;
        switch (menuItem.getGroupId()) {
        case 1:
            // item may be null here; setTrackAsSound reports that with a toast.
            setTrackAsSound(item, 1);
            break;
        case 2:
            setTrackAsSound(item, 2);
            break;
        case 3:
            // RingtoneManager.TYPE_ALARM
            setTrackAsSound(item, 4);
            break;
        case 4:
            if (item != null) {
                startActivity(shareIntent(buildListeningText(item)));
            }
            break;
        case 6:
            if (item != null) {
                // Preparing dialog 3 starts the info load for trackInfoItem.
                trackInfoItem = item;
                showDialog(3);
            }
            break;
        case 12:
            // Checked again, since this handler receives only the group and the row position.
            if (item != null && item.isDownloadable() && !item.getSource().isLiveStream()) {
                if (cacheService != null) {
                    // The bound cache service is called directly; without it, the download is sent
                    // as a start intent with autoplay off.
                    cacheService.download(item.getUri(), false, false);
                } else {
                    Intent download = new Intent(AudioCacheService.ACTION_DOWNLOAD, null, getApplicationContext(),
                            AudioCacheService.class);
                    download.putExtra(AudioCacheService.PARAM_FROM_URI, item.getUri());
                    download.putExtra(AudioCacheService.PARAM_AUTOPLAY, false);
                    startService(download);
                }
            }
            break;
        default:
            // Other groups go to the superclass.
            return super.onContextItemSelected(menuItem);
        }
        return true;
    }

    /**
     * type is a RingtoneManager type: 1 ringtone, 2 notification, 4 alarm. Needs mounted external
     * storage; live streams are refused. SetRingtoneService does the work.
     */
    private void setTrackAsSound(AudioItem item, int type) {
        // The checks run in this order, and the first one that fails shows its own toast.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getSoundTypeName(type)), Toast.LENGTH_LONG).show();
        } else if (playlist == null) {
            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
        } else if (item == null) {
            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
        } else if (item.getSource().isLiveStream()) {
            Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getSoundTypeName(type)), Toast.LENGTH_LONG).show();
        } else if (type == 1 && !hasPhoneService()) {
            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
        } else {
            Intent set = new Intent(this, SetRingtoneService.class);
            set.putExtra(SetRingtoneService.EXTRA_AUDIO_ITEM, item);
            // Bundled tracks' URIs are relative to the playlist's folder.
            set.putExtra(SetRingtoneService.EXTRA_AUDIO_FOLDER, playlist.getFolder());
            set.putExtra(SetRingtoneService.EXTRA_RINGTONE_TYPE, type);
            startService(set);
        }
    }

    private String getSoundTypeName(int type) {
        switch (type) {
        case 1:
            return getString(R.string.ringtone);
        case 2:
            return getString(R.string.notification_sound);
        case 4:
            return getString(R.string.alarm_sound);
        default:
            // Only the three types setTrackAsSound uses have names; any other type throws.
            throw new IllegalArgumentException("Invalid type: " + type);
        }
    }

    /**
     * Without a TelephonyManager the ringtone stays offered.
     */
    private boolean hasPhoneService() {
        TelephonyManager telephony = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // A device reporting PHONE_TYPE_NONE counts as having no phone.
        return telephony == null || telephony.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    // ----- dialogs: 0 about, 2 track info, 3 progress while the info loads -----

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case 0:
            return AboutDialogs.createAboutDialog(this);
        case 2:
            // The view is kept so onPrepareDialog and onSaveInstanceState can reach the dialog's
            // fields and scroll view.
            trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
            return new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title).setView(trackInfoView)
                    .setPositiveButton(android.R.string.ok, new DialogClickListener2(this))
                    .setOnCancelListener(new CancelFlagListener2(this)).create();
        case 3:
            ProgressDialog progress = new ProgressDialog(this);
            progress.setMessage(getString(R.string.getting_track_info));
            progress.setIndeterminate(true);
            progress.setOnCancelListener(new DownloadCancelListener(this));
            return progress;
        default:
            return super.onCreateDialog(id);
        }
    }

    /**
     * Dialog 2 shows each field with its heading and line only when it is not empty. Dialog 3
     * starts the loader by source: stream info for a live stream, the asset's tags for a bundled
     * track, the file's tags otherwise.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == 2 && showingTrackInfo && trackInfoView != null) {
            TextView title = (TextView) trackInfoView.findViewById(R.id.title_text);
            title.setText(trackTitle != null && trackTitle.length() > 0 ? trackTitle : getString(R.string.track_has_no_title));
            showField(R.id.artist_heading, R.id.artist_line, R.id.artist_text, trackArtist);
            showField(R.id.album_heading, R.id.album_line, R.id.album_text, trackAlbum);
            showField(R.id.year_heading, R.id.year_line, R.id.year_text, trackYear);
            showField(R.id.shoutcast_heading, R.id.shoutcast_line, R.id.shoutcast_text, trackShoutcast);
            showField(R.id.description_heading, R.id.description_line, R.id.description_text, trackLocation);
            ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
            // Posted, so the saved offset applies once the dialog is laid out.
            scrollView.post(new LyricsScrollTaskAlt(this, scrollView));
        } else if (id == 3) {
            AudioItem item = trackInfoItem;
            if (item == null) {
                // With no pending item, the error runnable is posted instead of loading anything.
                handler.post(new TrackInfoErrorRunnable3(this));
            } else if (item.getSource().isLiveStream()) {
                StreamInfoTask task = new StreamInfoTask(new MetadataUpdater(this, item));
                // The task is kept so onDestroy can cancel it.
                trackInfoTask = task;
                task.execute(item.getUri());
            } else if (item.isAsset()) {
                MetadataLoadTask task = new MetadataLoadTask(new MetadataFinishedListener(this, item));
                trackInfoTask = task;
                String folder = (playlist != null) ? playlist.getFolder() : null;
                try {
                    // Asset path example: folder "f" and URI "a.mp3" open "f/a.mp3"; a null or
                    // empty folder opens the URI alone.
                    task.execute(getAssets().openFd(folder != null && folder.length() > 0
                            ? folder + "/" + item.getUri() : item.getUri()));
                } catch (IOException e) {
                    // The item's own title and description are shown instead.
                    trackInfoTask = null;
                    // Both are cleared, so no task is left to cancel and no item remains pending.
                    trackInfoItem = null;
                    handler.post(new MetadataFallbackRunnable(this, item));
                }
            } else {
                FileInfoTask task = new FileInfoTask(new MetadataFinishedListener(this, item));
                trackInfoTask = task;
                task.execute(item.getUri());
            }
        }
    }

    private void showField(int headingId, int lineId, int textId, String value) {
        // Example: a null or empty value hides the heading, line and text together; the text is
        // still set, so an older value does not stay behind.
        int visibility = value != null && value.length() > 0 ? View.VISIBLE : View.GONE;
        trackInfoView.findViewById(headingId).setVisibility(visibility);
        trackInfoView.findViewById(lineId).setVisibility(visibility);
        TextView text = (TextView) trackInfoView.findViewById(textId);
        text.setText(value);
        text.setVisibility(visibility);
    }
}
