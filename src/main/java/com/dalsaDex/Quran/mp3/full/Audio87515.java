/*
 * Shows the track list of one bundled playlist and drives the shared AudioService from it. List
 * taps, the play, pause, next and previous buttons and the options menu send intents to the
 * service, and its broadcasts return through the receivers to update the title, seek bar and
 * buttons. The playlist is either built on the spot from resource arrays or, when it is
 * expandable, loaded, expanded and saved by Audio87515_PlaylistManager, which answers
 * asynchronously. The shuffle and repeat modes live in shared preferences and are copied onto each
 * new playlist and onto the service's copy. Context menu entries set a track as ringtone,
 * notification or alarm, download it, or fetch its tags into a track-info dialog whose state
 * survives recreation.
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
import android.widget.ListAdapter;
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
 * Playlist screen for the Audio87515 tracks. onStart binds AudioService and AudioCacheService and
 * registers the service, ringtone, playlist-manager and cache receivers; onStop undoes them. An
 * expandable playlist arrives through Audio87515_PlaylistManager broadcasts.
 */
public class Audio87515 extends SherlockListActivity implements View.OnClickListener
{
    /**
     * Static, so every instance shares one helper; onCreate passes its answer to setupActionBar.
     */
    private static HomeAsUpHelper homeAsUpHelper = new HomeAsUpHelper();

    /**
     * Stays -1 until onCreate reads the theme style; it is then passed to the action bar helpers
     * and to getAppTitle.
     */
    int theme = -1;
    private Toast toast = null;

    boolean serviceBound = false;
    /**
     * Set when bindService has been requested before the connection has answered. onStart binds
     * only when neither flag is set, and onStop unbinds when either flag is set, so each bind is
     * matched by one unbind.
     */
    private boolean bindRequested = false;

    /**
     * The list being shown. For an expandable playlist it stays null until the manager's first
     * answer.
     */
    Playlist playlist;
    /**
     * Chooses between building the list in onCreate and going through the playlist manager; it is
     * kept across recreation.
     */
    private boolean playlistExpandable;

    /**
     * A fresh task is started in every onStart and cancelled in onStop.
     */
    private CacheStatusTask cacheStatusTask;

    /**
     * Set by the service connection. It is null before binding completes and again after
     * onDestroy, so callers check it directly or through isPlayingPlaylist.
     */
    AudioService audioService;
    private ServiceConnection serviceConnection = new PlayerServiceConnectionAlt2(this);

    /**
     * Set by cacheConnection, cleared through clearCacheService, and read by isItemInUse and the
     * download entry.
     */
    AudioCacheService cacheService;
    boolean serviceConnected;
    private ServiceConnection cacheConnection = new CacheServiceConnectionAlt2(this);

    boolean blinkOn = false;
    TextView elapsedTimeView;
    /**
     * Blinks the elapsed time while playback is paused; startBlinking and stopBlinking start and
     * stop it.
     */
    ProgressTicker2 progressTicker = new ProgressTicker2(new ProgressIndicatorBlinker(this));

    /**
     * Holds the last text given to setTrackTitle. It survives recreation, and the receivers
     * compare it with no_track to decide whether to blank the title.
     */
    String statusText;

    private final Handler handler = new Handler();

    /**
     * True only for an expandable playlist; onCreateOptionsMenu keeps the refresh item only when
     * it is set.
     */
    private boolean needRefreshAction;
    /**
     * Records a refresh-progress request made before the menu existed; onCreateOptionsMenu carries
     * it out.
     */
    private boolean startProgressWhenReady;

    private View trackInfoView;
    /**
     * These views are looked up lazily and cached. trackTitleView and seekBar are dropped in
     * onStop, and trackTitleView also in playTrack, so the next use finds them again.
     */
    private TextView trackTitleView;
    private TextView timeTotal;
    private MenuItem refreshItem;
    private ImageButton playButton;
    private ImageButton pauseButton;

    /**
     * Each receiver is non-null exactly while it is registered, so onStart registers each one once
     * and onStop unregisters only what is registered.
     */
    private Audio87515$PlaylistManagerReceiver playlistManagerReceiver;
    private Audio87515$SetRingtoneReceiver setRingtoneReceiver;
    private Audio87515$AudioServiceReceiver audioServiceReceiver;
    private Audio87515$AudioCacheServiceReceiver audioCacheServiceReceiver;

    Runnable progressRunnable = new PlaybackProgressUpdater(this);

    SeekBar seekBar;

    /**
     * Track-info dialog state; onSaveInstanceState stores it and onCreate restores it, so dialog 2
     * can be refilled after recreation.
     */
    boolean showingTrackInfo;
    /**
     * The scroll offset of the track-info text, reapplied when dialog 2 is prepared and reset to 0
     * by prepareTrackInfoDialog.
     */
    int scrollY;
    String trackTitle;
    String trackAlbum;
    String trackArtist;
    String trackYear;
    String trackShoutcast;
    String trackDescription;
    /**
     * The item whose tags dialog 3 fetches; it must be set before showDialog(3).
     */
    AudioItem trackInfoItem;
    /**
     * The fetch that is running, kept so that onDestroy can cancel it.
     */
    TrackInfoTask loadTask;

    /**
     * When set, the service connection starts track 0 and clears it.
     */
    boolean needsPlaylistSync;

    /**
     * "T (album, artist, year)" through R.string.listening_to, plus the URI where the item shares
     * it; the URI alone for an untitled item.
     */
    private String buildNowPlayingText(AudioItem audioItem)
    {
        // A null item still yields the listening_to text, with an empty label.
        String label = "";

        if (audioItem != null)
        {
            label = audioItem.getTitle();

            if (label != null && label.length() > 0)
            {
                String details = "";
                // Example: title "T", album null, artist "A" and year "Y" give "T (A, Y)". Null or
                // empty parts are skipped, and commas go only between the parts that are kept.
                for (String part : new String[] { audioItem.getAlbum(), audioItem.getArtist(), audioItem.getYear() })
                {
                    if (part != null && part.length() > 0)
                    {
                        details += (details.length() > 0 ? ", " : "") + part;
                    }
                }

                if (details.length() > 0)
                {
                    label += " (" + details + ")";
                }

                if (audioItem.shouldShareUri())
                {
                    label += " " + audioItem.getUri();
                }
            }
            else
            {
                label = audioItem.getUri() != null ? audioItem.getUri() : "";
            }
        }

        return getString(R.string.listening_to, label);
    }

    void stopBlinking()
    {
        // The ticker is stopped only when the view exists too. The time is then made visible,
        // whatever state the last blink left it in.
        if (progressTicker != null && elapsedTimeView != null)
        {
            progressTicker.stop();
            elapsedTimeView.setVisibility(View.VISIBLE);
        }
    }

    void startBlinking()
    {
        if (progressTicker != null)
        {
            progressTicker.start();
        }
    }

    void updateIndicators()
    {
        updateShuffleIndicator(getPlayMode());
        updateRepeatIndicator(getRepeatMode());
    }

    /**
     * True when the cache service holds a file for the uri.
     */
    boolean isItemInUse(String uri)
    {
        // A missing cache service or an empty or null uri gives false without touching the file
        // system; otherwise the cache path for the uri is checked on disk.
        return cacheService != null && uri != null && uri.length() > 0
                && new File(cacheService.getPath(uri)).exists();
    }

    /**
     * Drops the item whose info was asked for.
     */
    void clearTrackFields()
    {
        trackInfoItem = null;
    }

    void resetTrackInfoFlags()
    {
        loadTask = null;
    }

    /**
     * Dialog 2 opens at its top.
     */
    void prepareTrackInfoDialog()
    {
        scrollY = 0;
    }

    static boolean access$3900()
    {
        return false;
    }

    static void clearPendingTrackInfoItem(Audio87515 audio)
    {
        audio.clearTrackFields();
    }

    static boolean access$4600()
    {
        return false;
    }

    static void resetTrackInfoScrollY(Audio87515 audio)
    {
        audio.prepareTrackInfoDialog();
    }

    static void clearTrackInfoTask(Audio87515 audio)
    {
        audio.resetTrackInfoFlags();
    }

    static void startBlinking(Audio87515 audio)
    {
        audio.startBlinking();
    }

    static void updateIndicators(Audio87515 audio)
    {
        audio.updateIndicators();
    }

    static void playFirstTrack(Audio87515 audio)
    {
        audio.playTrack(0);
    }

    static void clearPlaylistSync(Audio87515 audio)
    {
        audio.needsPlaylistSync = false;
    }

    static void clearCacheService(Audio87515 audio)
    {
        audio.cacheService = null;
    }

    /**
     * Carries the service's current track and state over to a freshly loaded playlist.
     */
    void mergePlaylist(Playlist newPlaylist)
    {
        // Without a service, or with a null list, nothing is merged or handed over.
        if (audioService != null && newPlaylist != null)
        {
            Playlist current = audioService.getPlaylist();
            if (current != null)
            {
                Playlist.prepare();

                // When the service is already on the activity's old list, the new list keeps its
                // own index. Otherwise the new list must be the same playlist as the service's, or
                // the method returns without handing anything over.
                if (!current.equals((Object) playlist))
                {
                    if (!current.isSamePlaylist(newPlaylist))
                    {
                        return;
                    }

                    // The service's index is used only while it still points at the service's
                    // current item. Otherwise that item is looked up in the new list, first as an
                    // item and then by URI, and -1 means it was not found.
                    int index = current.getCurrentIndex();
                    if (index == -1 || !AudioItem.isSameItem(current.getItem(index), audioService.getCurrentItem()))
                    {
                        AudioItem currentItem = audioService.getCurrentItem();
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

                    // Only an index the new list accepts is applied; otherwise the new list's own
                    // current index stays.
                    if (newPlaylist.isValidIndex(index))
                    {
                        newPlaylist.setCurrentIndex(index);
                    }
                }

                // The player state is copied whenever the service has a playlist, even when the
                // index came from the new list itself.
                newPlaylist.setPlayerState(audioService.getState());
            }

            // This is also reached when the service had no playlist, in which case the service
            // simply adopts the new one.
            audioService.setPlaylist(newPlaylist);
            audioService.update();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.audio_list);

        // The controls are inflated here. The click loop below and the later lookups of the seek
        // bar, title and time views depend on their ids.
        ViewStub controlsStub = (ViewStub) findViewById(R.id.music_controls);
        if (controlsStub != null)
        {
            controlsStub.setLayoutResource(R.layout.music_controls);
            // NO_ID keeps the id of the inflated layout's root instead of replacing it.
            controlsStub.setInflatedId(View.NO_ID);
            View controlsView = controlsStub.inflate();
            TextView textView = controlsView != null ? (TextView) controlsView.findViewById(R.id.track_title) : null;
            if (textView != null)
            {
                textView.setTextColor(ColorParser.parse("#bebebe"));
            }
        }

        // Controls missing from the layout are skipped rather than causing a failure.
        for (int id : new int[] { R.id.play, R.id.pause, R.id.prev, R.id.next, R.id.indicator_shuffle_box, R.id.indicator_repeat_box })
        {
            View control = findViewById(id);
            if (control != null)
            {
                control.setOnClickListener(this);
            }
        }

        // Read before the action bar is set up, because applyTheme and the later updateActionBar
        // calls use it.
        theme = ActionBarHelper.getThemeStyle(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            ActionBarHelper.setupActionBar(actionBar, false, homeAsUpHelper.shouldUseHomeAsUp(this, "classic"));
            ActionBarHelper.applyTheme(this, actionBar, theme);
        }

        ListView list = getListView();
        registerForContextMenu(list);

        View frosting = findViewById(R.id.background_frosting);
        if (frosting != null)
        {
            // A half-transparent grey: alpha 0x7F over the color 0x333333.
            frosting.setBackgroundColor(0x7F333333);
        }

        // A track-info request pending at save time makes the playlist load ignore the file's age.
        boolean gettingTrackInfo = false;

        // Restores the track-info dialog fields, the title and the refresh flags written by
        // onSaveInstanceState.
        if (savedInstanceState != null)
        {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            trackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            gettingTrackInfo = trackInfoItem != null;
            trackTitle = savedInstanceState.getString("TrackInfoTitle");
            trackAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackArtist = savedInstanceState.getString("TrackInfoArtist");
            trackYear = savedInstanceState.getString("TrackInfoYear");
            trackShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackDescription = savedInstanceState.getString("TrackInfoDescription");
            scrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null)
            {
                // The restored title is shown at once, before the service connects or broadcasts.
                setTrackTitle(statusText);
            }

            startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        // While the manager reports a load in progress, no new request is sent; its answer reaches
        // the receiver registered in onStart.
        if (Audio87515_PlaylistManager.isLoading(this))
        {
            // After recreation the restored flags already hold these values, so they are computed
            // only on a fresh start.
            if (savedInstanceState == null)
            {
                playlistExpandable = Playlist.isExpandable(this, R.array.Audio87515_track_types,
                        R.array.Audio87515_track_files);
                needRefreshAction = playlistExpandable;
            }

            // An expansion that is still running shows the refresh progress; if the menu does not
            // exist yet, the request waits in startProgressWhenReady.
            if (Audio87515_PlaylistManager.isExpanding(this))
            {
                showRefreshProgress();
            }
        }
        else
        {
            playlistExpandable = Playlist.isExpandable(this, R.array.Audio87515_track_types,
                    R.array.Audio87515_track_files);

            if (playlistExpandable)
            {
                needRefreshAction = true;
                // The normal limit is 24*60*60*1000 = 86,400,000 ms, which is one day.
                loadPlaylist((showingTrackInfo || gettingTrackInfo) ? 0 : 24 * 60 * 60 * 1000);
            }
            else
            {
                // A list that is not expandable is built synchronously from the four resource
                // arrays with the kept modes, with no round trip through the manager.
                playlist = new PlaylistExpander(this)
                        .setName("Audio87515/playlist_515636_530702_87515")
                        .setTracks(this, R.array.Audio87515_track_files,
                                R.array.Audio87515_track_titles,
                                R.array.Audio87515_track_descriptions,
                                R.array.Audio87515_track_types)
                        .setSource(PlaylistSource.AUTOMATIC)
                        .setPlayMode(getPlayMode())
                        .setRepeatMode(getRepeatMode())
                        .setOwner(getClass().getName())
                        .build();

                updateList(list);
            }
        }

        // The hardware volume keys then change the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        ActivityHooks.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));

        ScreenHelper.init(this);
    }

    @Override
    protected void onDestroy()
    {
        ActivityHooks.onDestroy(this);
        super.onDestroy();
        // The ticker is stopped so no blinking runs after the screen is gone, and a running info
        // fetch is cancelled.
        progressTicker.stop();

        if (loadTask != null)
        {
            loadTask.cancel(true);
            loadTask = null;
        }

        trackInfoItem = null;
        audioService = null;
    }

    @Override
    protected void onPause()
    {
        ActivityHooks.onPause(this);
        super.onPause();
        // The scroll position is saved on every pause so that updateList can restore it later.
        savePosition();
    }

    /**
     * Selects the track, hands the playlist to the service and starts it there.
     */
    void playTrack(int position)
    {
        if (playlist != null)
        {
            // The index is set before the service receives the playlist, so both agree on the
            // track.
            playlist.setCurrentIndex(position);
        }

        // The item comes from the adapter, so updateList must already have set one.
        AudioItem audioItem = (AudioItem) getListAdapter().getItem(position);
        if (audioItem != null && audioService != null)
        {
            audioService.setPlaylist(playlist);
            audioService.update();
            audioService.setAutoPlay(false);

            Intent playIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            // The chosen position also travels in the TRACK_INDEX extra of the play intent.
            playIntent.putExtra("com.dalsaDex.Quran.mp3.full.extra.TRACK_INDEX", position);
            startService(playIntent);

            // Dropped so that updateSeekBar reads the title from the service again.
            trackTitleView = null;

            // Before the first connection, the play intent is also used to bind; once bound, the
            // seek bar is refreshed at once.
            if (!serviceBound)
            {
                bindRequested = true;
                bindService(playIntent, serviceConnection, BIND_AUTO_CREATE);
            }
            else
            {
                updateSeekBar();
            }
        }
    }

    /**
     * Creates the adapter on first use, then only swaps its playlist, and restores the scroll
     * position that savePosition kept.
     */
    void updateList(ListView list)
    {
        if (list != null)
        {
            ListAdapter listAdapter = getListAdapter();
            if (listAdapter == null)
            {
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio87515));
            }
            else
            {
                ((PlaylistAdapter) listAdapter).setPlaylist(playlist);
            }

            SharedPreferences preferences = getPreferences(MODE_PRIVATE);
            // Restores the row and top offset that savePosition stored; with nothing stored, both
            // default to 0 and the list opens at its start.
            getListView().setSelectionFromTop(preferences.getInt("listIndex", 0), preferences.getInt("listTop", 0));
        }
    }

    private void updateShuffleIndicator(PlayMode playMode)
    {
        ImageView indicator = (ImageView) findViewById(R.id.indicator_shuffle);
        if (indicator != null)
        {
            indicator.setImageDrawable(getResources().getDrawable(playMode == PlayMode.SHUFFLE
                    ? R.drawable.ic_indicator_shuffle_on : R.drawable.ic_indicator_shuffle_off));
        }
    }

    /**
     * Applies the mode to both playlist copies, redraws the indicator and keeps it as
     * PLAYLIST_MODE.
     */
    private void setPlayMode(PlayMode playMode, String message)
    {
        if (playlist != null)
        {
            playlist.setPlayMode(playMode);
            if (playMode == PlayMode.SHUFFLE)
            {
                // The list is shuffled on every switch to SHUFFLE, even when shuffle was already
                // on.
                playlist.shuffle();
            }
        }

        Playlist servicePlaylist = audioService != null ? audioService.getPlaylist() : null;
        if (servicePlaylist != null)
        {
            servicePlaylist.setPlayMode(playMode);
            // The service's list is skipped when it already has the activity list's order, so a
            // list in the same order is not shuffled twice.
            if (playMode == PlayMode.SHUFFLE && (playlist == null || !servicePlaylist.hasSameOrder(playlist)))
            {
                servicePlaylist.shuffle();
            }
        }

        updateShuffleIndicator(playMode);

        // commit updates the preferences before it returns, so the next getPlayMode already sees
        // the new mode.
        getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", MODE_PRIVATE).edit()
                .putString("PLAYLIST_MODE", playMode.name()).commit();

        // A null message, as the options menu passes, shows no toast.
        showToast(message);
    }

    private void updateRepeatIndicator(RepeatMode repeatMode)
    {
        ImageView indicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (indicator != null)
        {
            int drawable = R.drawable.ic_indicator_repeat_off;
            if (repeatMode == RepeatMode.ONE_TRACK)
            {
                drawable = R.drawable.ic_indicator_repeat_one;
            }
            else if (repeatMode == RepeatMode.ALL_TRACKS)
            {
                drawable = R.drawable.ic_indicator_repeat_all;
            }
            indicator.setImageDrawable(getResources().getDrawable(drawable));
        }
    }

    /**
     * Applies the mode to the service and the playlist, redraws the indicator and keeps it as
     * REPEAT_MODE.
     */
    private void setRepeatMode(RepeatMode repeatMode, String message)
    {
        if (audioService != null)
        {
            // The service and the playlist are set separately, and either may be missing.
            audioService.setRepeatMode(repeatMode);
        }

        if (playlist != null)
        {
            playlist.setRepeatMode(repeatMode);
        }

        updateRepeatIndicator(repeatMode);

        // Saved under REPEAT_MODE in the same preferences file that getRepeatMode reads.
        getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", MODE_PRIVATE).edit()
                .putString("REPEAT_MODE", repeatMode.name()).commit();

        showToast(message);
    }

    /**
     * One Toast is reused, so quick taps replace its text instead of stacking toasts.
     */
    private void showToast(String message)
    {
        if (message != null && message.length() > 0)
        {
            if (toast == null)
            {
                // The toast is created once with empty text; setText then changes the same toast
                // on later calls.
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }

            toast.setText(message);
            toast.show();
        }
    }

    /**
     * The service's playing state counts only when it is on this playlist.
     */
    void updatePlayPause(boolean isPlaying)
    {
        // Example: a service playing some other playlist passes true, but the play button still
        // shows.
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

    /**
     * An expanded playlist is expanded afresh, a saved one is loaded again from its file.
     */
    @Override
    protected void onRestart()
    {
        super.onRestart();

        // A list that is not expandable was built in onCreate and is not refreshed on restart.
        if (playlistExpandable)
        {
            ActivityHooks.onRestart();

            // Any status other than EXPANDED or SAVED leaves the current list as it is.
            PlaylistStatus status = Audio87515_PlaylistManager.readStatus(this);

            if (status == PlaylistStatus.EXPANDED)
            {
                expandPlaylist();
            }
            else if (status == PlaylistStatus.SAVED)
            {
                // A saved list is reloaded with the same one-day limit that onCreate uses.
                loadPlaylist(24 * 60 * 60 * 1000);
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
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // The item is written only when it is set, so after restore onCreate sees null and treats
        // no fetch as pending.
        if (trackInfoItem != null)
        {
            outState.putParcelable("GettingTrackInfo", trackInfoItem);
        }

        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo && trackInfoView != null)
        {
            View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null)
            {
                // The offset is read from the live dialog only while it shows; otherwise the key
                // is not written and onCreate falls back to 0.
                scrollY = scrollView.getScrollY();
                outState.putInt("TrackInfoScrollY", scrollY);
            }
        }

        outState.putString("TrackInfoTitle", trackTitle);
        outState.putString("TrackInfoAlbum", trackAlbum);
        outState.putString("TrackInfoArtist", trackArtist);
        outState.putString("TrackInfoYear", trackYear);
        outState.putString("TrackInfoShoutcast", trackShoutcast);
        outState.putString("TrackInfoDescription", trackDescription);

        outState.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        ActivityHooks.onStart(this);

        ActionBarHelper.updateActionBar(getSupportActionBar(), theme);

        // With both flags false, no bind is pending, so every start after onStop binds again.
        if (!serviceBound && !bindRequested)
        {
            bindRequested = true;

            Intent startIntent = new Intent("com.dalsaDex.Quran.mp3.full.audio.action.START", null, this,
                    AudioService.class);
            startIntent.putExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);
            bindService(startIntent, serviceConnection, BIND_AUTO_CREATE);
        }

        if (audioServiceReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.dalsaDex.Quran.mp3.full.broadcast.STATE_CHANGED");
            filter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.POSITION_CHANGED");
            filter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.TRACK_CHANGED");
            filter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            // Each receiver is created and registered only when its field is null, and onStop
            // nulls the field after unregistering.
            audioServiceReceiver = new Audio87515$AudioServiceReceiver(this);
            registerReceiver(audioServiceReceiver, filter);
        }

        if (setRingtoneReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.dalsaDex.Quran.mp3.full.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            setRingtoneReceiver = new Audio87515$SetRingtoneReceiver(this);
            registerReceiver(setRingtoneReceiver, filter);
        }

        if (playlistManagerReceiver == null)
        {
            IntentFilter filter = new IntentFilter(Audio87515_PlaylistManager.PLAYLIST_LOADED_BROADCAST);
            filter.addAction(Audio87515_PlaylistManager.PLAYLIST_NOT_LOADED_BROADCAST);
            filter.addAction(Audio87515_PlaylistManager.PLAYLIST_SAVED_BROADCAST);
            filter.addAction(Audio87515_PlaylistManager.PLAYLIST_EXPANDED_BROADCAST);
            filter.addAction(Audio87515_PlaylistManager.ERROR_BROADCAST);
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            playlistManagerReceiver = new Audio87515$PlaylistManagerReceiver(this);
            registerReceiver(playlistManagerReceiver, filter);
        }

        if (audioCacheServiceReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.STATUS_CHANGE");
            filter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DOWNLOADING");
            filter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DOWNLOADED");
            filter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.ALREADY_IN_CACHE");
            filter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DELETED");
            filter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            // This receiver has no constructor argument, so its activity field is set directly
            // before registering.
            audioCacheServiceReceiver = new Audio87515$AudioCacheServiceReceiver();
            audioCacheServiceReceiver.activity = this;
            registerReceiver(audioCacheServiceReceiver, filter);
        }

        // The cache connection loads this screen's cache file; the task then checks the tracks'
        // cache states.
        bindService(new Intent(this, AudioCacheService.class), cacheConnection, BIND_AUTO_CREATE);
        // A new task is made on every start, because a cancelled one cannot be run again.
        cacheStatusTask = new CacheStatusTask();
        cacheStatusTask.audio = this;
        cacheStatusTask.execute();

        // Without a connected service, isPlayingPlaylist is false and the seek bar starts
        // disabled.
        updateSeekBar();
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        // The expandable list is saved on stop unless the manager is already saving.
        if (playlistExpandable && !Audio87515_PlaylistManager.isSaving(this))
        {
            savePlaylist();
        }

        if (cacheStatusTask != null)
        {
            cacheStatusTask.cancel(true);
            cacheStatusTask = null;
        }

        // Unbinds when a bind was only requested as well, matching onStart's bind, and clears both
        // flags so the next start binds again.
        if (serviceBound || bindRequested)
        {
            unbindService(serviceConnection);
            serviceBound = false;
            bindRequested = false;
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

        // The cache service is unbound on every stop, matching the bind made in every onStart.
        unbindService(cacheConnection);

        // Cached views are dropped, so updateSeekBar and setTrackTitle look them up again.
        trackTitleView = null;
        seekBar = null;
        // Also clears startProgressWhenReady, so no stale progress request carries into the next
        // menu.
        hideRefreshProgress();
        ActivityHooks.onStop(this);
    }

    /**
     * Dialog ids: 0 is About, 2 is track info, 3 is the progress dialog while track info is
     * fetched.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        switch (id)
        {
            case 0:
            {
                return AboutDialogs.createAboutDialog(this);
            }
            case 2:
            {
                // The view is kept in trackInfoView, from which onPrepareDialog fills the dialog
                // and onSaveInstanceState reads the scroll offset.
                trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);

                return new AlertDialog.Builder(this)
                        .setTitle(R.string.track_info_dialog_title)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new ClickFlagResetListener(this))
                        .setOnCancelListener(new CancelFlagResetListener(this))
                        .create();
            }
            case 3:
            {
                ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new CancelTrackLoadListener(this));
                return progressDialog;
            }
            default:
            {
                return super.onCreateDialog(id);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);

        MenuItem shareItem = menu.findItem(R.id.share);
        if (shareItem != null)
        {
            // The share text is built once, when the menu is created.
            ShareActionProvider shareActionProvider = (ShareActionProvider) shareItem.getActionProvider();
            if (shareActionProvider != null)
            {
                shareActionProvider.setShareHistoryFileName("share_history.xml");
                shareActionProvider.setShareIntent(buildShareIntent());
            }
        }

        inflater.inflate(R.menu.default_options_menu, menu);

        // refreshItem is kept only when the refresh action applies, and a progress request
        // recorded earlier is shown now that the item exists.
        if (needRefreshAction)
        {
            refreshItem = menu.findItem(R.id.refresh);

            if (startProgressWhenReady)
            {
                showRefreshProgress();
            }
        }
        else
        {
            // Cleared so that showRefreshProgress and hideRefreshProgress do not touch a removed
            // item.
            refreshItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.stop:
            {
                if (audioService != null)
                {
                    // Sent as an intent, so the service itself answers with a state broadcast.
                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }
                return true;
            }
            case R.id.refresh:
            {
                // The scroll position is saved first, because the expanded list goes through
                // updateList, which restores it.
                savePosition();
                expandPlaylist();
                return true;
            }
            case R.id.share:
            {
                startActivity(buildShareIntent());
                return true;
            }
            case R.id.shuffle_mode_on:
            {
                // Menu choices pass no message, so no toast appears; the indicator taps in onClick
                // pass one.
                setPlayMode(PlayMode.SHUFFLE, null);
                return true;
            }
            case R.id.shuffle_mode_off:
            {
                setPlayMode(PlayMode.SEQUENTIAL, null);
                return true;
            }
            case R.id.repeat_mode_off:
            {
                setRepeatMode(RepeatMode.OFF, null);
                return true;
            }
            case R.id.repeat_mode_single:
            {
                setRepeatMode(RepeatMode.ONE_TRACK, null);
                return true;
            }
            case R.id.repeat_mode_all:
            {
                setRepeatMode(RepeatMode.ALL_TRACKS, null);
                return true;
            }
            case R.id.goto_current_track:
            {
                // isPlayingPlaylist guarantees a non-null playlist before getCurrentIndex is read.
                if (isPlayingPlaylist() && playlist.getCurrentIndex() != -1)
                {
                    getListView().setSelection(playlist.getCurrentIndex());
                }
                else
                {
                    Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                }
                return true;
            }
        }

        // Items not handled above go to the shared action bar handling, then to the superclass.
        return ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }

    /**
     * The kept preference, OFF when none is kept.
     */
    final RepeatMode getRepeatMode()
    {
        SharedPreferences settings = getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", MODE_PRIVATE);
        // Any stored name that is not a RepeatMode constant makes valueOf throw.
        return RepeatMode.valueOf(settings.getString("REPEAT_MODE", RepeatMode.OFF.name()));
    }

    /**
     * The kept preference, SEQUENTIAL when none is kept.
     */
    final PlayMode getPlayMode()
    {
        SharedPreferences settings = getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", MODE_PRIVATE);
        // Any stored name that is not a PlayMode constant makes valueOf throw.
        return PlayMode.valueOf(settings.getString("PLAYLIST_MODE", PlayMode.SEQUENTIAL.name()));
    }

    /**
     * Keeps the first visible row and its top, which updateList restores.
     */
    private void savePosition()
    {
        // The first child is the first visible row; it is null when the list shows no rows.
        View first = getListView().getChildAt(0);

        // getTop is the row's offset from the list's top, which is negative when the row is partly
        // scrolled off; an empty list stores 0.
        getPreferences(MODE_PRIVATE).edit()
                .putInt("listIndex", getListView().getFirstVisiblePosition())
                .putInt("listTop", first == null ? 0 : first.getTop())
                .commit();
    }

    /**
     * Without a refresh item yet, the request waits for onCreateOptionsMenu.
     */
    private void showRefreshProgress()
    {
        if (refreshItem != null)
        {
            // Swaps the refresh icon for a spinner, and clears the pending request because it has
            // now been carried out.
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
            // A missing item is skipped, but the pending request is still cleared.
            refreshItem.setActionView(null);
        }

        startProgressWhenReady = false;
    }

    void resetProgress()
    {
        // The bar is looked up again when onStop has dropped it.
        if (seekBar == null)
        {
            seekBar = (SeekBar) findViewById(R.id.seekbar);
        }
        if (seekBar != null)
        {
            seekBar.setProgress(0);
        }

        setCurrentTime("0:00");
    }

    void setCurrentTime(String text)
    {
        // Cached after the first lookup; stopBlinking requires this view to exist.
        if (elapsedTimeView == null)
        {
            elapsedTimeView = (TextView) findViewById(R.id.time_current);
        }

        if (elapsedTimeView != null)
        {
            elapsedTimeView.setText(text);
        }
    }

    final void setTrackTitle(String text)
    {
        // Kept even without the view, so onSaveInstanceState keeps the text.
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

    private void setTimeTotal(String text)
    {
        // Looked up once and then cached; updateSeekBar passes the formatted duration here.
        if (timeTotal == null)
        {
            timeTotal = (TextView) findViewById(R.id.time_total);
        }

        if (timeTotal != null)
        {
            timeTotal.setText(text);
        }
    }

    /**
     * True only with a connected service that is on this playlist.
     */
    final boolean isPlayingPlaylist()
    {
        // Compares with isSamePlaylist rather than by reference, so a copy of this playlist in the
        // service also counts.
        return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
    }

    /**
     * The seek bar is enabled only while the service is on this playlist; while it plays,
     * progressRunnable follows the position every second.
     */
    final void updateSeekBar()
    {
        // Looked up on every call, which replaces the field that onStop cleared.
        seekBar = (SeekBar) findViewById(R.id.seekbar);

        if (seekBar != null)
        {
            if (isPlayingPlaylist())
            {
                seekBar.setEnabled(true);

                if (audioService.hasTrack())
                {
                    int duration = audioService.getDuration();
                    seekBar.setMax(duration);

                    // The title is read from the service only when the title view was dropped, by
                    // playTrack or onStop, so any other text set in the meantime is kept.
                    if (trackTitleView == null)
                    {
                        setTrackTitle(audioService.getNowPlayingText());
                    }

                    int position = audioService.getPosition();
                    seekBar.setProgress(position != -1 ? position : 0);
                    setCurrentTime(position != -1 ? TimeFormatter.format(position) : "0:00");
                    setTimeTotal(duration != -1 ? TimeFormatter.format(duration) : "0:00");

                    if (audioService.isPlaying())
                    {
                        // Posted 1000 ms ahead, and only while the service is playing.
                        seekBar.postDelayed(progressRunnable, 1000);
                    }
                }
                else
                {
                    seekBar.setProgress(0);
                }

                // A new listener is set on every call and replaces the previous one.
                seekBar.setOnSeekBarChangeListener(new SeekBarProgressListener(this));

                updatePlayPause(audioService.isPlaying());
            }
            else
            {
                // The bar is disabled while the service has no playlist or a different one; its
                // progress and listener stay as they were.
                seekBar.setEnabled(false);
            }
        }
    }

    /**
     * Hands the base playlist to the manager, which expands it from the arrays, saves it and
     * answers through PlaylistManagerReceiver.
     */
    final void expandPlaylist()
    {
        // The base list has a name, source, modes and owner but no tracks; the manager receives
        // the track arrays as resource ids.
        Playlist base = new PlaylistExpander(this)
                .setName("Audio87515/playlist_515636_530702_87515")
                .setSource(PlaylistSource.AUTOMATIC)
                .setPlayMode(getPlayMode())
                .setRepeatMode(getRepeatMode())
                .setOwner(getClass().getName())
                .build();

        if (base != null)
        {
            // Stored in the manager's static slot before the service starts, which is where the
            // manager reads it from.
            Audio87515_PlaylistManager.setCurrentPlaylist(base);

            Intent expandIntent = new Intent(Audio87515_PlaylistManager.ACTION_EXPAND, null,
                    getApplicationContext(), Audio87515_PlaylistManager.class);
            expandIntent.putExtra(Audio87515_PlaylistManager.PARAM_FILES_RES_ID, R.array.Audio87515_track_files);
            expandIntent.putExtra(Audio87515_PlaylistManager.PARAM_TITLES_RES_ID, R.array.Audio87515_track_titles);
            expandIntent.putExtra(Audio87515_PlaylistManager.PARAM_DESCRIPTIONS_RES_ID, R.array.Audio87515_track_descriptions);
            expandIntent.putExtra(Audio87515_PlaylistManager.PARAM_TRACK_TYPES_RES_ID, R.array.Audio87515_track_types);
            expandIntent.putExtra(Audio87515_PlaylistManager.PARAM_FILENAME, "Audio87515_playlist.json");
            // The manager is asked to save after expanding, which is why the receiver's
            // PLAYLIST_EXPANDED branch does not save.
            expandIntent.putExtra(Audio87515_PlaylistManager.PARAM_SAVE_AFTER_EXPANDING, true);
            startService(expandIntent);

            showRefreshProgress();
        }
        else
        {
            // When no base list can be built, the current list is redrawn unchanged.
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            updateList(getListView());
        }
    }

    final void savePlaylist()
    {
        Intent saveIntent = new Intent(Audio87515_PlaylistManager.ACTION_SAVE, null, this,
                Audio87515_PlaylistManager.class);
        saveIntent.putExtra(Audio87515_PlaylistManager.PARAM_FILENAME, "Audio87515_playlist.json");
        // The playlist travels through the manager's static slot; the intent carries only the file
        // name.
        Audio87515_PlaylistManager.setCurrentPlaylist(playlist);
        startService(saveIntent);
    }

    /**
     * The answer comes as PLAYLIST_LOADED, or PLAYLIST_NOT_LOADED, which expands the playlist.
     */
    private void loadPlaylist(long maxAge)
    {
        Intent loadIntent = new Intent(Audio87515_PlaylistManager.ACTION_LOAD, null, this,
                Audio87515_PlaylistManager.class);
        loadIntent.putExtra(Audio87515_PlaylistManager.PARAM_FILENAME, "Audio87515_playlist.json");
        // The same file that expandPlaylist saves to is read here, within the age limit given by
        // the caller.
        loadIntent.putExtra(Audio87515_PlaylistManager.PARAM_MAX_AGE_MILLISECS, maxAge);
        startService(loadIntent);
    }

    /**
     * Only a telephony manager reporting PHONE_TYPE_NONE counts as no phone.
     */
    private boolean hasPhone()
    {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service counts as having a phone.
        return telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Hands the track to SetRingtoneService, unless there is no external storage, the track is a
     * live stream, or a ringtone is asked for without a phone.
     */
    private void setAsRingtone(int index, int type)
    {
        // Checked in order: external storage, the playlist, the item, live streams, and finally a
        // phone for ringtones. The first failure shows its own toast.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getTypeName(type)),
                    Toast.LENGTH_LONG).show();
        }
        else if (playlist == null)
        {
            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
        }
        else
        {
            // An index out of range gives null and a toast instead of an exception.
            AudioItem audioItem = playlist.isValidIndex(index) ? playlist.getItem(index) : null;

            if (audioItem == null)
            {
                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
            }
            else if (audioItem.getSource().isLiveStream())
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
                Intent ringtoneIntent = new Intent(this, SetRingtoneService.class);
                ringtoneIntent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.AUDIO_ITEM", audioItem);
                ringtoneIntent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                ringtoneIntent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_TYPE", type);
                startService(ringtoneIntent);
            }
        }
    }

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
                // Only the three RingtoneManager types offered in the context menu have names; any
                // other type throws.
                throw new IllegalArgumentException("Invalid type: " + type);
        }
    }

    /**
     * The service's now-playing text, else the playlist's current track, else the app's title.
     */
    private Intent buildShareIntent()
    {
        String share = "";

        if (audioService != null && audioService.hasTrack())
        {
            String nowPlaying = audioService.getNowPlayingText();
            // The no_track text is never shared. Example: "X" gives listening_to("X"), and when
            // the item shares its URI, that URI follows after a space.
            if (nowPlaying != null && nowPlaying.length() > 0 && !nowPlaying.equals(getString(R.string.no_track)))
            {
                share = getString(R.string.listening_to, nowPlaying);
            }

            AudioItem audioItem = audioService.getCurrentItem();
            if (audioItem != null && audioItem.shouldShareUri())
            {
                share += (share.length() > 0 ? " " : "") + audioItem.getUri();
            }
        }
        else if (playlist != null && playlist.getCurrentIndex() != -1)
        {
            // Without a service track, the playlist's current item supplies the text, along with
            // its URI where the item shares it.
            share = buildNowPlayingText(playlist.getCurrentItem());
        }

        if (share.length() == 0)
        {
            // The fallback keeps the shared text from ever being empty.
            share = getString(R.string.listening_to, ActionBarHelper.getAppTitle(this, theme));
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, share);
        return shareIntent;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        // playTrack needs the adapter that updateList set; a tapped row implies that it exists.
        playTrack(position);
        super.onListItemClick(l, v, position, id);
    }

    /**
     * Shows a section's heading, line and text with the value, or hides all three without one.
     */
    private void showInfoSection(int headingId, int lineId, int textId, String value)
    {
        // Null and empty values both hide the section.
        int visibility = (value != null && value.length() > 0) ? View.VISIBLE : View.GONE;

        for (int id : new int[] { headingId, lineId, textId })
        {
            // Needs trackInfoView, which onPrepareDialog checks before calling this method.
            View view = trackInfoView.findViewById(id);
            if (view != null)
            {
                view.setVisibility(visibility);
            }
        }

        // Text is set only on a visible section, so a hidden one keeps its earlier text.
        TextView text = (TextView) trackInfoView.findViewById(textId);
        if (text != null && visibility == View.VISIBLE)
        {
            text.setText(value);
        }
    }

    /**
     * Dialog 2 is filled from the track fields; dialog 3 starts the fetch for trackInfoItem: stream
     * info for a live stream, tags for a bundled or remote file.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        super.onPrepareDialog(id, dialog);

        // showingTrackInfo must be set as well, so a dialog 2 shown without track-info state is
        // not refilled.
        if (id == 2 && showingTrackInfo && trackInfoView != null)
        {
            TextView title = (TextView) trackInfoView.findViewById(R.id.title_text);
            if (title != null)
            {
                // An empty title shows track_has_no_title rather than a blank line.
                title.setText(trackTitle != null && trackTitle.length() > 0 ? trackTitle : getString(R.string.track_has_no_title));
            }

            showInfoSection(R.id.artist_heading, R.id.artist_line, R.id.artist_text, trackArtist);
            showInfoSection(R.id.album_heading, R.id.album_line, R.id.album_text, trackAlbum);
            showInfoSection(R.id.year_heading, R.id.year_line, R.id.year_text, trackYear);
            showInfoSection(R.id.shoutcast_heading, R.id.shoutcast_line, R.id.shoutcast_text, trackShoutcast);
            showInfoSection(R.id.description_heading, R.id.description_line, R.id.description_text, trackDescription);

            ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null && trackDescription != null && trackDescription.length() > 0)
            {
                // Posted so the kept offset applies once the text is laid out.
                scrollView.post(new ScrollToPositionRunnable4(this, scrollView));
            }
        }
        else if (id == 3)
        {
            AudioItem audioItem = trackInfoItem;

            if (audioItem == null)
            {
                // With no item, an error toast is posted to the handler and no fetch starts.
                handler.post(new TrackInfoErrorToast2(this));
            }
            else if (audioItem.getSource().isLiveStream())
            {
                // Every branch stores its task in loadTask before executing it, so onDestroy can
                // cancel it.
                StreamInfoTask task = new StreamInfoTask(new MetadataUpdaterAlt(this, audioItem));
                loadTask = task;
                task.execute(audioItem.getUri());
            }
            else if (audioItem.isAsset())
            {
                MetadataLoadTask task = new MetadataLoadTask(new TrackInfoReadyCallback(this, audioItem));
                loadTask = task;

                try
                {
                    String folder = (playlist != null) ? playlist.getFolder() : null;
                    // Example: folder "f" and uri "a.mp3" open the asset "f/a.mp3"; without a
                    // folder, the uri is the asset path.
                    String filename = (folder != null && folder.length() > 0) ? folder + "/" + audioItem.getUri() : audioItem.getUri();
                    AssetFileDescriptor afd = getAssets().openFd(filename);
                    task.execute(afd);
                }
                catch (IOException e)
                {
                    // Without readable tags the dialog shows the track's own title and description.
                    e.printStackTrace();
                    loadTask = null;
                    trackInfoItem = null;
                    handler.post(new StaticTrackInfoUpdater(this, audioItem));
                }
            }
            else
            {
                // Items that are neither live streams nor assets are read through their URI.
                FileInfoTask task = new FileInfoTask(new TrackInfoReadyCallback(this, audioItem));
                loadTask = task;
                task.execute(audioItem.getUri());
            }
        }
    }

    /**
     * Checks the radio items of the kept modes.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        MenuItem item = menu.findItem(R.id.shuffle_mode);
        SubMenu subMenu = item != null ? item.getSubMenu() : null;
        if (subMenu != null)
        {
            // Radio items need only the chosen entry checked; the rest of the group then shows
            // unchecked.
            MenuItem checked = subMenu.findItem(getPlayMode() == PlayMode.SHUFFLE ? R.id.shuffle_mode_on : R.id.shuffle_mode_off);
            if (checked != null)
            {
                checked.setChecked(true);
            }
        }

        item = menu.findItem(R.id.repeat_mode);
        subMenu = item != null ? item.getSubMenu() : null;
        if (subMenu != null)
        {
            RepeatMode repeatMode = getRepeatMode();
            // OFF is the default, so any mode other than ONE_TRACK or ALL_TRACKS checks the off
            // entry.
            int checkedId = R.id.repeat_mode_off;
            if (repeatMode == RepeatMode.ONE_TRACK)
            {
                checkedId = R.id.repeat_mode_single;
            }
            else if (repeatMode == RepeatMode.ALL_TRACKS)
            {
                checkedId = R.id.repeat_mode_all;
            }

            MenuItem checked = subMenu.findItem(checkedId);
            if (checked != null)
            {
                checked.setChecked(true);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Item ids are the list positions set in onCreateContextMenu; the group picks the action.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item)
    {
        int index = item.getItemId();
        // getItem runs without a bounds check, which relies on onCreateContextMenu adding entries
        // only for valid positions.
        AudioItem audioItem = playlist != null ? playlist.getItem(index) : null;

        switch (item.getGroupId())
        {
            case 1:
            {
                setAsRingtone(index, RingtoneManager.TYPE_RINGTONE);
                return true;
            }
            case 2:
            {
                setAsRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
                return true;
            }
            case 3:
            {
                setAsRingtone(index, RingtoneManager.TYPE_ALARM);
                return true;
            }
            // trackInfoItem is set before showDialog(3), whose onPrepareDialog starts the fetch.
            case 6:
            {
                if (audioItem != null)
                {
                    trackInfoItem = audioItem;
                    showDialog(3);
                }
                return true;
            }
            case 12:
            {
                // Applies the same test the menu used before offering the entry.
                if (audioItem != null && audioItem.isDownloadable() && !audioItem.getSource().isLiveStream())
                {
                    // With a bound cache service, the download is requested directly; otherwise a
                    // DOWNLOAD intent starts the service with the URI and autoplay off.
                    if (cacheService != null)
                    {
                        cacheService.download(audioItem.getUri(), false, false);
                    }
                    else
                    {
                        Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.AudioCache.action.DOWNLOAD",
                                null, getApplicationContext(), AudioCacheService.class);
                        intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.FROM_URI", audioItem.getUri());
                        intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.AUTOPLAY", false);
                        startService(intent);
                    }
                }
                return true;
            }
            default:
            {
                return super.onContextItemSelected(item);
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        ActivityHooks.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);

        // ListView supplies AdapterContextMenuInfo for the list registered in onCreate.
        int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;

        if (playlist != null && playlist.isValidIndex(position))
        {
            AudioItem audioItem = playlist.getItem(position);
            if (audioItem != null)
            {
                menu.setHeaderTitle(audioItem.getTitle());
                // Track info is offered only for a non-null item, because entry 6 needs an item to
                // fetch.
                menu.add(6, position, 0, R.string.audio_context_menu_track_info);
            }
            else
            {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }

            // The ringtone entry needs a phone, as setAsRingtone checks.
            if (hasPhone())
            {
                menu.add(1, position, 0, R.string.audio_context_menu_ringtone);
            }
            // Notification and alarm entries are added for every valid position, with or without
            // an item.
            menu.add(2, position, 0, R.string.audio_context_menu_notification_sound);
            menu.add(3, position, 0, R.string.audio_context_menu_alarm_sound);

            // The same download test that onContextItemSelected repeats.
            if (audioItem != null && audioItem.isDownloadable() && !audioItem.getSource().isLiveStream())
            {
                menu.add(12, position, 0, R.string.audio_context_menu_download);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.play:
            {
                if (audioService != null)
                {
                    // Play hands the activity's playlist to the service even when the service is
                    // on another one, and starts at the list's current index, or 0 when there is
                    // no playlist.
                    audioService.setPlaylist(playlist);
                    audioService.update();

                    Intent playIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                    playIntent.putExtra("com.dalsaDex.Quran.mp3.full.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
                    playIntent.putExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);
                    startService(playIntent);
                }
                break;
            }
            case R.id.pause:
            {
                if (audioService != null)
                {
                    // Pause only sends the action; the buttons change when the Paused state
                    // broadcast arrives.
                    startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
                }
                break;
            }
            case R.id.next:
            case R.id.prev:
            {
                // The service moves when it plays this playlist; otherwise only the selection moves.
                if (isPlayingPlaylist())
                {
                    String action = v.getId() == R.id.next ? audioService.getNextAction() : audioService.getPreviousAction();
                    startService(new Intent(action, null, this, audioService.getClass()));
                }
                else if (playlist != null)
                {
                    if (v.getId() == R.id.next)
                    {
                        // The adapter redraw below shows the moved selection without touching the
                        // service.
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
            {
                // The toggle reads the stored preference rather than the playlist, and setPlayMode
                // writes it back, so the two stay in step.
                if (getPlayMode() == PlayMode.SEQUENTIAL)
                {
                    setPlayMode(PlayMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                }
                else
                {
                    setPlayMode(PlayMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
                break;
            }
            case R.id.indicator_repeat_box:
            {
                // OFF, ONE_TRACK, ALL_TRACKS and back to OFF.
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
    }
}
