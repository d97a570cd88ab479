/*
 * Shows a list of audio tracks with play, pause, next, previous, shuffle and repeat controls, and
 * forwards the user's choices to AudioService as start intents built from the service's own action
 * strings. Shuffle and repeat modes are stored in the AudioActivity shared preferences and pushed
 * both to the activity's playlist and to the playlist the service holds. State flows back through
 * the receivers, which call package-private methods such as setTrackTitle, updatePlayPause,
 * startTicker and updateSeekBar. The long-press menu offers ringtone, notification and alarm
 * sounds, sharing, track info and downloading, keyed by menu group id. The list's scroll position
 * and current track are stored in the activity's own preferences on pause and reapplied by
 * updateList.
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
 * Playlist screen for the Audio87504 tracks. onStart binds AudioService and AudioCacheService and
 * registers the service, ringtone, playlist-manager and cache receivers, and onStop undoes them.
 * audioService can be null in any callback, so every use below checks it first, either directly or
 * through isPlayingPlaylist. The playlist is either built straight from the resource arrays or,
 * when it is expandable, arrives later through Audio87504_PlaylistManager broadcasts.
 */
public class Audio87504 extends SherlockListActivity implements View.OnClickListener
{
    static boolean defaultFlag = true;

    /**
     * Static, so every instance of this screen asks the same helper whether to show the home-as-up
     * affordance for the classic style.
     */
    private static HomeAsUpHelper homeAsUpHelper = new HomeAsUpHelper();

    /**
     * -1 means no theme has been chosen yet; onCreate then fills it from
     * ActionBarHelper.getThemeStyle, and onStart, the share label and the context menu reuse it.
     */
    int theme = -1;
    /**
     * Refreshed from PodcastPreferences on every onStart.
     */
    private PlayerType playerType = PlayerType.STREAM;
    /**
     * Created once by showToast and reused, so each new message replaces the text of the same
     * Toast.
     */
    private Toast toast = null;
    /**
     * Checked before binding and unbinding. onStop unbinds while this or bindRequested is true,
     * then clears both.
     */
    boolean serviceBound = false;
    private boolean bindRequested = false;

    /**
     * The four enabled flags gate both the building of the long-press menu entries and their
     * handling in onContextItemSelected.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareEnabled = true;
    private boolean shareActionEnabled = true;
    /**
     * Added to a list position to get a playlist index in item clicks and the context menu, and
     * subtracted when scrolling to the current track.
     */
    private int indexOffset;

    /**
     * The playlist the list adapter shows. PlaylistManagerReceiver replaces it when a load or
     * expansion finishes, and isPlayingPlaylist compares it with the service's playlist through
     * isSamePlaylist.
     */
    Playlist playlist;
    /**
     * Decides in onCreate between loading through Audio87504_PlaylistManager and building the
     * playlist directly; onStop saves and onRestart reloads only when it is true. It is kept in
     * the saved state.
     */
    private boolean playlistExpandable;

    /**
     * Not read or written by the methods of this class.
     */
    ExpandTask expandTask;

    private RefreshCacheStatusTask refreshTask;

    boolean enabledFlag = false;

    /**
     * onDestroy clears it; every method that uses it checks for null first.
     */
    AudioService audioService;
    private ServiceConnection serviceConnection = new Audio87504ServiceConnection(this);

    /**
     * When null, downloads and deletes are sent as intents to AudioCacheService instead of direct
     * calls, cancel and progress reset are skipped, and isCached returns false.
     */
    AudioCacheService audioCacheService;
    private ServiceConnection cacheConnection = new Audio87504CacheConnection(this);

    /**
     * Runs Audio87504BlinkRunnable. startTicker, stopTicker and onDestroy call its start and stop;
     * only onDestroy stops it regardless of the views.
     */
    ProgressTicker2 progressTicker = new ProgressTicker2(new Audio87504BlinkRunnable(this));

    /**
     * The last text given to setTrackTitle. It is saved in the instance state and compared with
     * the no_track string by the service receiver.
     */
    String statusText;

    /**
     * Created with the activity, so runnables posted from onPrepareDialog run later on the same
     * thread rather than inside the dialog callback.
     */
    private final Handler handler = new Handler();

    /**
     * Display rotation read at the end of onCreate; stays -1 when no display is returned.
     */
    private int rotation = -1;

    boolean pendingPlay;

    /**
     * Set in onRetainNonConfigurationInstance and cleared in onPause.
     */
    private boolean retainingInstance;

    /**
     * Whether the options menu keeps its refresh item. It is true for expandable playlists, set in
     * onCreate and kept across recreation.
     */
    private boolean needRefreshAction;

    /**
     * The list's scroll state, from onSaveInstanceState or onRestoreInstanceState, applied once in
     * onResume and then cleared.
     */
    private Parcelable listState;

    /**
     * Content of the track info dialog (id 2). onCreateDialog inflates it, onPrepareDialog fills
     * it and onSaveInstanceState reads its scroll offset.
     */
    private View trackInfoView;

    /**
     * Title view cached by setTrackTitle. playTrack and onStop set it to null so the next call
     * looks it up again, and updateSeekBar treats null as the sign to reload the title from the
     * service.
     */
    private TextView trackTitleView;

    /**
     * The menu's refresh item, or null when no menu exists yet or needRefreshAction is false.
     * While it is null, showRefreshProgress only records the request.
     */
    private MenuItem refreshItem;

    private ImageView frostingView;

    /**
     * The play and pause buttons are looked up on first use by onCreate and updatePlayPause and
     * then kept.
     */
    private ImageButton playButton;

    private ImageButton pauseButton;

    private Audio87504$PlaylistManagerReceiver playlistManagerReceiver;

    private Audio87504$SetRingtoneReceiver setRingtoneReceiver;

    private Audio87504$AudioServiceReceiver audioServiceReceiver;

    private Audio87504$AudioCacheServiceReceiver audioCacheServiceReceiver;

    private TextView timeTotal;

    /**
     * A refresh spinner requested before refreshItem existed. onCreateOptionsMenu shows it once
     * the item is found; hideRefreshProgress clears it.
     */
    private boolean startProgressWhenReady;

    /**
     * Posted by updateSeekBar to run 1000 ms later while the service is playing.
     */
    Runnable progressRunnable = new Audio87504ProgressRunnable(this);

    TextView timeCurrent;

    /**
     * updateSeekBar looks it up again on every call and onStop sets it to null, so the receivers
     * check it for null before use.
     */
    SeekBar seekBar;

    /**
     * Whether the track info dialog is showing. It is saved with the instance state, it makes
     * onCreate load the playlist with age limit 0, and onPrepareDialog fills dialog 2 only while
     * it holds.
     */
    boolean showingTrackInfo;

    /**
     * Scroll offset of the track info text. onSaveInstanceState reads it from the dialog's scroll
     * view, and onCreate restores it from the bundle with 0 as default.
     */
    int trackInfoScrollY;

    /**
     * Metadata shown by dialog 2, from here through trackInfoDescription. An empty title shows
     * track_has_no_title, and each other empty field hides its heading, line and text.
     */
    String trackInfoTitle;

    String trackInfoAlbum;

    String trackInfoArtist;

    String trackInfoYear;

    String trackInfoShoutcast;

    String trackInfoDescription;

    /**
     * The item whose info is requested. The context menu sets it before showDialog(3), it is saved
     * as GettingTrackInfo, and onDestroy or a failed asset open clear it.
     */
    AudioItem trackInfoItem;

    /**
     * The running info loader; onDestroy cancels it.
     */
    TrackInfoTask trackInfoTask;

    /**
     * When set, the next updateList may start track 0. onCreate sets it to false and updateList
     * clears it after checking.
     */
    boolean restoreScroll;

    /**
     * Builds the text for one item through R.string.listening_to. Example: with title "T", album
     * "A", no artist and year "Y", the label is "T (A, Y)". With an empty title, the label is the
     * URI, or empty when the URI is null or empty. A null item also gives an empty label.
     */
    private String buildNowPlayingText(AudioItem audioItem)
    {
        String taskLabel;

        if (audioItem != null)
        {
            taskLabel = audioItem.getTitle();

            boolean hasTaskLabel = taskLabel != null && taskLabel.length() > 0;

            if (hasTaskLabel)
            {
                String album = audioItem.getAlbum();
                String artist = audioItem.getArtist();
                String year = audioItem.getYear();

                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasYear = year != null && year.length() > 0;

                if (hasAlbum || hasArtist || hasYear)
                {
                    taskLabel += " (";

                    if (hasAlbum)
                    {
                        taskLabel += album;

                        if (hasArtist)
                        {
                            taskLabel += ", " + artist;
                        }

                        if (hasYear)
                        {
                            taskLabel += ", " + year;
                        }
                    }
                    else if (hasArtist)
                    {
                        taskLabel += artist;

                        if (hasYear)
                        {
                            taskLabel += ", " + year;
                        }
                    }
                    else if (hasYear)
                    {
                        taskLabel += year;
                    }

                    taskLabel += ")";
                }

                // Only reached when the title is non-empty. When shouldShareUri() holds, the URI
                // follows the label after one space.
                if (audioItem.shouldShareUri())
                {
                    if (taskLabel.length() > 0)
                    {
                        taskLabel += " ";
                    }

                    taskLabel += audioItem.getUri();
                }
            }
            else
            {
                // An empty title falls back to the URI, and a missing URI gives an empty label.
                taskLabel = audioItem.getUri();

                if (taskLabel != null && taskLabel.length() > 0)
                {
                    taskLabel = audioItem.getUri();
                }
                else
                {
                    taskLabel = "";
                }
            }
        }
        else
        {
            taskLabel = "";
        }

        // The label is always wrapped by R.string.listening_to, so even an empty label gives a
        // non-empty text.
        return getString(R.string.listening_to, taskLabel);
    }

    /**
     * Acts only after timeCurrent has been looked up, by setTimeCurrent or a receiver; otherwise
     * it leaves the ticker and the view untouched.
     */
    void startTicker()
    {
        if (progressTicker != null && timeCurrent != null)
        {
            progressTicker.stop();
            timeCurrent.setVisibility(View.VISIBLE);
        }
    }

    void stopTicker()
    {
        if (progressTicker != null)
        {
            progressTicker.start();
        }
    }

    /**
     * Both icons follow getPlayMode and getRepeatMode, which read the shared preferences before
     * the playlist.
     */
    void updateIndicators()
    {
        updateShuffleIndicator(getPlayMode());
        updateRepeatIndicator(getRepeatMode());
    }

    /**
     * False without a bound cache service or with a null or empty uri. Otherwise it is true only
     * if a file exists at the path that getPath(uri) returns.
     */
    boolean isCached(String uri)
    {
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getPath(uri)).exists();
    }

    // Carries the service's current track and state over to a freshly loaded playlist
    void mergePlaylist(Playlist newPlaylist)
    {
        if (audioService != null && newPlaylist != null)
        {
            Playlist current = audioService.getPlaylist();
            if (current != null)
            {
                // Called once before the comparisons below, only when the service already holds a
                // playlist.
                Playlist.prepare();

                // When the service holds another playlist object, newPlaylist must also pass
                // current.isSamePlaylist(newPlaylist). If it does not, the method returns without
                // touching the service.
                if (!current.equals((Object) playlist))
                {
                    if (!current.isSamePlaylist(newPlaylist))
                    {
                        return;
                    }

                    int index = current.getCurrentIndex();
                    // Falls back to finding the service's current item in newPlaylist, first by the
                    // item itself and then by its URI. The index stays -1 when neither matches or
                    // when there is no current item.
                    if (index == -1 || !AudioItem.isSameItem(current.getItem(index), audioService.getCurrentItem()))
                    {
                        AudioItem currentItem = audioService.getCurrentItem();
                        if (currentItem != null)
                        {
                            // Example: the service's index says 3 but its current item is the
                            // track at index 5 of newPlaylist; indexOf gives 5, isValidIndex
                            // accepts it and newPlaylist's current index becomes 5.
                            index = newPlaylist.indexOf(currentItem);
                            if (index == -1)
                            {
                                index = newPlaylist.indexOfUri(currentItem.getUri());
                            }
                        }
                        else
                        {
                            index = -1;
                        }
                    }

                    // Only an index that newPlaylist.isValidIndex() accepts is passed to
                    // setCurrentIndex().
                    if (newPlaylist.isValidIndex(index))
                    {
                        newPlaylist.setCurrentIndex(index);
                    }
                }

                // The service's PlayerState is copied to newPlaylist even when the track index was
                // not carried over.
                newPlaylist.setPlayerState(audioService.getState());
            }

            // Reached whenever the method did not return early, including when the service had no
            // playlist yet, so a connected service always ends up holding newPlaylist.
            audioService.setPlaylist(newPlaylist);
            audioService.update();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.audio_list);

        View controlsView;
        // The controls layout is inflated through a stub; setInflatedId(-1) keeps the inflated
        // root's own id instead of giving it the stub's.
        ViewStub controlsStub = (ViewStub) findViewById(R.id.music_controls);
        if (controlsStub != null)
        {
            controlsStub.setLayoutResource(R.layout.music_controls);
            controlsStub.setInflatedId(-1);
            controlsView = controlsStub.inflate();

            if (controlsView == null)
            {
                controlsStub.setVisibility(View.GONE);
            }
            else
            {
                TextView textView = (TextView) controlsView.findViewById(R.id.track_title);
                if (textView != null)
                {
                    try
                    {
                        // The parsed colour is set on the controls' title view only when that view
                        // exists.
                        textView.setTextColor(ColorParser.parse("#bebebe"));
                    }
                    catch (IllegalArgumentException e)
                    {
                        // an unparsable colour keeps the default
                    }
                }
            }
        }

        if (playButton == null)
        {
            playButton = (ImageButton) findViewById(R.id.play);
        }

        if (playButton != null)
        {
            playButton.setOnClickListener(this);
        }

        if (pauseButton == null)
        {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }

        if (pauseButton != null)
        {
            pauseButton.setOnClickListener(this);
        }

        ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
        if (prevButton != null)
        {
            prevButton.setOnClickListener(this);
        }

        ImageButton nextButton = (ImageButton) findViewById(R.id.next);
        if (nextButton != null)
        {
            nextButton.setOnClickListener(this);
        }

        View shuffleBox = findViewById(R.id.indicator_shuffle_box);
        if (shuffleBox != null)
        {
            shuffleBox.setOnClickListener(this);
        }

        View repeatBox = findViewById(R.id.indicator_repeat_box);
        if (repeatBox != null)
        {
            repeatBox.setOnClickListener(this);
        }

        // Only the unset value -1 triggers the lookup, so a theme chosen earlier is kept.
        if (theme == -1)
        {
            theme = ActionBarHelper.getThemeStyle(this);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            ActionBarHelper.setupActionBar(actionBar, false,
                    homeAsUpHelper.shouldUseHomeAsUp(this, "classic"));

            ActionBarHelper.applyTheme(this, actionBar, theme);
        }

        ListView list = getListView();
        // The long-press menu for rows is built by onCreateContextMenu and handled by
        // onContextItemSelected.
        registerForContextMenu(list);

        controlsView = findViewById(R.id.background_frosting);
        if (controlsView != null)
        {
            controlsView.setBackgroundColor(0x7F333333);
        }

        // Becomes true when the saved state holds an item whose info was being requested; with
        // showingTrackInfo it switches the playlist's age limit to 0 below.
        boolean isInfoVisible = false;

        // Restores what onSaveInstanceState wrote; the list's scroll state is read separately by
        // onRestoreInstanceState.
        if (savedInstanceState != null)
        {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");

            trackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            if (trackInfoItem != null)
            {
                isInfoVisible = true;
            }

            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null)
            {
                // Shows the saved title at once; setTrackTitle also writes it back into
                // statusText.
                setTrackTitle(statusText);
            }

            startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        restoreScroll = false;

        // When Audio87504_PlaylistManager.isLoadingOrExpanding(this) holds, no playlist is loaded
        // or built here. Only the flags are set, and refresh progress is shown when
        // isExpanding(this) holds.
        if (Audio87504_PlaylistManager.isLoadingOrExpanding(this))
        {
            // Only a fresh start recomputes the expandable and refresh flags; a recreated activity
            // keeps the saved values.
            if (savedInstanceState == null)
            {
                playlistExpandable = Playlist.isExpandable(this, R.array.Audio87504_track_types,
                        R.array.Audio87504_track_files);

                needRefreshAction = playlistExpandable;
            }

            if (Audio87504_PlaylistManager.isExpanding(this))
            {
                showRefreshProgress();
            }
        }
        else
        {
            playlistExpandable = Playlist.isExpandable(this, R.array.Audio87504_track_types,
                    R.array.Audio87504_track_files);

            if (playlistExpandable)
            {
                needRefreshAction = true;

                // Age limit in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000, one day. 0 is
                // passed instead when track info was showing or being requested.
                long ttl = (showingTrackInfo || isInfoVisible) ? 0 : 24 * 60 * 60 * 1000;
                loadPlaylist(ttl);
            }
            else
            {
                // A non-expandable playlist is built at once from the four resource arrays, with
                // the stored play and repeat modes, and shown without going through the manager.
                playlist = new PlaylistExpander(this)
                        .setName("Audio87504/playlist_515636_530702_87504")
                        .setTracks(this, R.array.Audio87504_track_files,
                                R.array.Audio87504_track_titles,
                                R.array.Audio87504_track_descriptions,
                                R.array.Audio87504_track_types)
                        .setSource(PlaylistSource.AUTOMATIC)
                        .setPlayMode(getPlayMode())
                        .setRepeatMode(getRepeatMode())
                        .setOwner(getClass().getName())
                        .build();

                updateList(list);
            }
        }

        // While this screen is in front, the volume keys adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        ActivityHooks.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));

        ScreenHelper.init(this);
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null)
        {
            // Stays -1 when getDefaultDisplay returns null.
            rotation = display.getRotation();
        }
    }

    @Override
    protected void onDestroy()
    {
        // ActivityHooks.onDestroy runs before super.onDestroy.
        ActivityHooks.onDestroy(this);
        super.onDestroy();
        // The ticker is stopped here whatever the state of the views.
        progressTicker.stop();

        AudioService service = audioService;

        if (trackInfoTask != null)
        {
            // Any running info loader is cancelled with cancel(true) and dropped before its item
            // is cleared.
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }

        trackInfoItem = null;
        // Later callbacks on this instance see no service and skip every service call.
        audioService = null;

        if (frostingView != null)
        {
            // Releases the image and background drawables held by the frosting view before
            // dropping it.
            frostingView.setImageDrawable(null);
            frostingView.setBackgroundDrawable(null);
            frostingView = null;
        }
    }

    @Override
    protected void onPause()
    {
        ActivityHooks.onPause(this);
        super.onPause();
        // Stores the list position, player state and current track so updateList can restore the
        // scroll when the screen comes back.
        savePosition();
        // Cleared on each pause; onRetainNonConfigurationInstance sets it again when the activity
        // is kept through a configuration change.
        retainingInstance = false;
    }

    /**
     * position is used both as the playlist index and as the adapter position; the adapter item
     * must exist and the service must be connected, or nothing is sent.
     */
    void playTrack(int position)
    {
        if (playlist != null)
        {
            // The playlist's current index is set first, so the playlist handed to the service
            // already points at the chosen track.
            playlist.setCurrentIndex(position);
        }

        AudioItem audioItem = (AudioItem) getListAdapter().getItem(position);
        if (audioItem != null && audioService != null)
        {
            audioService.setPlaylist(playlist);
            audioService.update();
            // The service gets the playlist, update() and autoplay off before the play intent
            // starts.
            audioService.setAutoPlay(false);

            // The track index travels as an extra on the service's play action; startService
            // delivers it whether or not the activity is bound.
            Intent playIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            playIntent.putExtra("com.dalsaDex.Quran.mp3.full.extra.TRACK_INDEX", position);
            startService(playIntent);

            // Forces setTrackTitle and updateSeekBar to look up the title view again on their next
            // call.
            trackTitleView = null;

            // Without a bound service it binds with the same intent and marks the bind as
            // requested, so onStop unbinds it; with one, the seek bar is refreshed at once.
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
     * Creates the adapter on first use and otherwise swaps its playlist, then restores the scroll
     * saved by savePosition. A null list skips all of it.
     */
    void updateList(ListView list)
    {
        if (list != null)
        {
            ListAdapter listAdapter = getListAdapter();
            if (listAdapter == null)
            {
                PlaylistAdapter playlistAdapter = new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio87504);
                setListAdapter(playlistAdapter);
            }
            else
            {
                // The cast assumes the adapter was created by the branch above as a
                // PlaylistAdapter.
                PlaylistAdapter playlistAdapter = (PlaylistAdapter) listAdapter;
                if (playlistAdapter != null)
                {
                    playlistAdapter.setPlaylist(playlist);
                }
            }

            SharedPreferences preferences = getPreferences(MODE_PRIVATE);

            if (preferences != null)
            {
                // listIndex and listTop are written by savePosition; when nothing was saved, 0 and
                // 0 scroll to the top.
                int index = preferences.getInt("listIndex", 0);
                int top = preferences.getInt("listTop", 0);

                // The list is fetched again here, so the argument only decides whether anything
                // happens.
                list = getListView();
                list.setSelectionFromTop(index, top);
            }

            // Auto-starts track 0 only when restoreScroll is set and either the service is idle,
            // or paused while it is on another playlist. restoreScroll is then cleared.
            if (restoreScroll && playlist != null && audioService != null)
            {
                boolean isPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
                if (audioService.isIdle() || (audioService.isPaused() && !isPlaylist))
                {
                    playTrack(0);
                }

                restoreScroll = false;
            }
        }
    }

    /**
     * Any mode other than SHUFFLE shows the shuffle-off icon.
     */
    private void updateShuffleIndicator(PlayMode playMode)
    {
        ImageView indicator = (ImageView) findViewById(R.id.indicator_shuffle);
        if (indicator != null)
        {
            switch (playMode)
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
     * Applies the mode to the activity's playlist and to the service's, updates the icon, stores
     * the mode under PLAYLIST_MODE and shows the message when it is non-empty.
     */
    private void setPlayMode(PlayMode playMode, String message)
    {
        if (playlist != null)
        {
            playlist.setPlayMode(playMode);
            // shuffle() runs on every switch to SHUFFLE, including when shuffle is already on.
            if (playMode == PlayMode.SHUFFLE)
            {
                playlist.shuffle();
            }
        }

        Playlist temp = null;
        if (audioService != null)
        {
            temp = audioService.getPlaylist();
        }

        // A service without a playlist only misses this step; the icon and the stored mode still
        // change.
        if (temp != null)
        {
            temp.setPlayMode(playMode);

            // The service's playlist gets shuffle() only when temp.hasSameOrder(playlist) is false.
            // With no activity playlist it always gets it.
            if (playMode == PlayMode.SHUFFLE)
            {
                boolean shuffle = true;

                if (playlist != null)
                {
                    shuffle = !temp.hasSameOrder(playlist);
                }

                if (shuffle)
                {
                    temp.shuffle();
                }
            }
        }

        updateShuffleIndicator(playMode);

        SharedPreferences settings = getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", MODE_PRIVATE);
        if (settings != null)
        {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null)
            {
                editor.putString("PLAYLIST_MODE", playMode.name());
                // commit() writes before returning, so a following getPlayMode already reads the
                // new mode.
                editor.commit();
            }
        }

        if (message != null && message.length() > 0)
        {
            showToast(message);
        }
    }

    /**
     * OFF and any value not listed show the repeat-off icon.
     */
    private void updateRepeatIndicator(RepeatMode repeatMode)
    {
        ImageView indicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (indicator != null)
        {
            switch (repeatMode)
            {
                case OFF:
                {
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                }
                case ONE_TRACK:
                {
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;
                }
                case ALL_TRACKS:
                {
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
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
     * Unlike setPlayMode, the service gets the mode through its own setRepeatMode rather than
     * through its playlist; the mode is then stored under REPEAT_MODE.
     */
    private void setRepeatMode(RepeatMode repeatMode, String message)
    {
        if (audioService != null)
        {
            audioService.setRepeatMode(repeatMode);
        }

        if (playlist != null)
        {
            playlist.setRepeatMode(repeatMode);
        }

        updateRepeatIndicator(repeatMode);

        SharedPreferences settings = getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", MODE_PRIVATE);
        if (settings != null)
        {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null)
            {
                editor.putString("REPEAT_MODE", repeatMode.name());
                editor.commit();
            }
        }

        if (message != null && message.length() > 0)
        {
            showToast(message);
        }
    }

    /**
     * A null or empty message shows nothing.
     */
    private void showToast(String message)
    {
        if (message != null && message.length() > 0)
        {
            if (toast == null)
            {
                // Created once with empty text; later calls only change the text, so a new message
                // replaces one still on screen instead of queuing another toast.
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }

            if (toast != null)
            {
                toast.setText(message);
                toast.show();
            }
        }
    }

    void updatePlayPause(boolean isPlaying)
    {
        // A playing flag for another playlist counts as not playing here. Example: true while the
        // service holds another playlist gives false, which shows play and hides pause.
        isPlaying = isPlaying && isPlayingPlaylist();

        if (playButton == null)
        {
            playButton = (ImageButton) findViewById(R.id.play);
        }

        // When both buttons exist, exactly one of them is visible after this call.
        if (playButton != null)
        {
            if (isPlaying)
            {
                playButton.setVisibility(View.GONE);
            }
            else
            {
                playButton.setVisibility(View.VISIBLE);
            }
        }

        if (pauseButton == null)
        {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }

        if (pauseButton != null)
        {
            if (isPlaying)
            {
                pauseButton.setVisibility(View.VISIBLE);
            }
            else
            {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();

        // Only expandable playlists are refreshed on restart, using the status the manager
        // reports.
        if (playlistExpandable)
        {
            ActivityHooks.onRestart();

            PlaylistStatus status = Audio87504_PlaylistManager.readStatus(this);

            // EXPANDED starts a new expansion and SAVED reloads with a one-day age limit
            // (86,400,000 ms); any other status does nothing.
            if (status == PlaylistStatus.EXPANDED)
            {
                expandPlaylist();
            }
            else if (status == PlaylistStatus.SAVED)
            {
                loadPlaylist(24 * 60 * 60 * 1000);
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Applies the saved scroll once; clearing it keeps a later resume from jumping back to
        // that position.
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
        retainingInstance = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        View v = null;

        // Also kept in listState, so onResume reapplies it when the activity is resumed without
        // being recreated.
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);

        // Only an item whose info is being requested is saved; onCreate treats its presence as
        // info being visible.
        if (trackInfoItem != null)
        {
            outState.putParcelable("GettingTrackInfo", trackInfoItem);
        }

        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The offset is read only while the info dialog is showing; otherwise no TrackInfoScrollY
        // is written and onCreate falls back to 0.
        if (showingTrackInfo && trackInfoView != null)
        {
            v = trackInfoView.findViewById(R.id.scrollview);
            if (v != null)
            {
                trackInfoScrollY = v.getScrollY();
                outState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }

        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);

        outState.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        // The title text is saved last and shown again by onCreate through setTrackTitle.
        outState.putString("StatusText", statusText);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        ActivityHooks.onStart(this);

        ActionBarHelper.updateActionBar(getSupportActionBar(), theme);

        // Refreshed on each start.
        playerType = PodcastPreferences.getPlayerType(this);

        // One bind is requested per start; bindRequested keeps playTrack or a second pass from
        // binding again before onStop clears both flags.
        if (!serviceBound)
        {
            if (!bindRequested)
            {
                bindRequested = true;

                Intent playIntent = new Intent("com.dalsaDex.Quran.mp3.full.audio.action.START", null, this,
                        AudioService.class);
                // PLAYER_TYPE is 0 here, as in the play button's intent.
                playIntent.putExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);
                bindService(playIntent, serviceConnection, BIND_AUTO_CREATE);
            }
        }

        // Each receiver is created and registered only while its field is null, and onStop
        // unregisters and nulls it, so each registration is matched by one unregistration.
        if (audioServiceReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.dalsaDex.Quran.mp3.full.broadcast.STATE_CHANGED");
            filter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.POSITION_CHANGED");
            filter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.TRACK_CHANGED");
            filter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            audioServiceReceiver = new Audio87504$AudioServiceReceiver(this);
            if (audioServiceReceiver != null)
            {
                registerReceiver(audioServiceReceiver, filter);
            }
        }

        if (setRingtoneReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.dalsaDex.Quran.mp3.full.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            setRingtoneReceiver = new Audio87504$SetRingtoneReceiver(this);
            if (setRingtoneReceiver != null)
            {
                registerReceiver(setRingtoneReceiver, filter);
            }
        }

        if (playlistManagerReceiver == null)
        {
            IntentFilter filter = new IntentFilter(
                    "com.dalsaDex.Quran.mp3.full.Audio87504.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.dalsaDex.Quran.mp3.full.Audio87504.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.dalsaDex.Quran.mp3.full.Audio87504.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.dalsaDex.Quran.mp3.full.Audio87504.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.dalsaDex.Quran.mp3.full.Audio87504.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            playlistManagerReceiver = new Audio87504$PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null)
            {
                registerReceiver(playlistManagerReceiver, filter);
            }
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

            // This receiver is built with its default constructor and given the activity through
            // its field before registering.
            audioCacheServiceReceiver = new Audio87504$AudioCacheServiceReceiver();
            audioCacheServiceReceiver.activity = this;
            registerReceiver(audioCacheServiceReceiver, filter);
        }

        // The cache connection loads this screen's cache file; the task then checks the tracks'
        // cache states.
        bindService(new Intent(this, AudioCacheService.class), cacheConnection, BIND_AUTO_CREATE);
        // A new task on every start, owned by this activity; onStop cancels it.
        refreshTask = new RefreshCacheStatusTask();
        refreshTask.owner = this;
        refreshTask.execute();

        // Refreshes the bar at once; with no service connected yet it only disables the bar.
        updateSeekBar();
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        // Expandable playlists are handed to the manager for saving unless
        // Audio87504_PlaylistManager.isSavingOrExpanding(this) holds.
        if (playlistExpandable && !Audio87504_PlaylistManager.isSavingOrExpanding(this))
        {
            // The current playlist is handed to the manager with action SAVE under
            // Audio87504_playlist.json.
            savePlaylist();
        }

        if (refreshTask != null)
        {
            // Cancelled with cancel(true) so the next start creates a new one.
            refreshTask.cancel(true);
            refreshTask = null;
        }

        // An established or pending connection is unbound: a bind still waiting for its connection
        // is bound as well, and stays bound after the activity otherwise.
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

        // Unbound on every stop, matching the bindService call that onStart makes on every start.
        unbindService(cacheConnection);

        // Clearing both makes the next start look the views up again.
        trackTitleView = null;
        seekBar = null;
        // Removes any refresh spinner and clears a pending spinner request.
        hideRefreshProgress();
        ActivityHooks.onStop(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle outState)
    {
        super.onRestoreInstanceState(outState);
        // Read into listState for onResume, which applies it to the list.
        listState = outState.getParcelable("listState");
    }

    @Override
    protected void onUserLeaveHint()
    {
        AudioService service = audioService;
    }

    /**
     * Dialog ids: 0 builds the about dialog, 2 the track info dialog and 3 the progress shown
     * while info loads; other ids go to the superclass.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        switch (id)
        {
            case 0:
            {
                dialog = AboutDialogs.createAboutDialog(this);
                break;
            }
            case 2:
            {
                // Kept in trackInfoView so onPrepareDialog and onSaveInstanceState can reach its
                // text views and scroll view.
                trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);

                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.track_info_dialog_title)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new Audio87504ClickListener(this))
                        .setOnCancelListener(new Audio87504CancelListener(this))
                        .create();

                break;
            }
            case 3:
            {
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;

                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                // Cancelling the progress dialog calls CancelTaskListener with this activity.
                progressDialog.setOnCancelListener(new CancelTaskListener(this));
                break;
            }
            default:
            {
                dialog = super.onCreateDialog(id);
            }
        }

        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu_)
    {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu_);

        if (shareActionEnabled)
        {
            MenuItem item = menu_.findItem(R.id.share);
            if (item != null)
            {
                ShareActionProvider shareActionProvider = (ShareActionProvider) item.getActionProvider();
                if (shareActionProvider != null)
                {
                    // The provider keeps its share history in share_history.xml. The share intent
                    // is built once when the menu is created, so its text reflects the track at
                    // that moment.
                    shareActionProvider.setShareHistoryFileName("share_history.xml");
                    Intent shareIntent = buildShareIntent();
                    shareActionProvider.setShareIntent(shareIntent);
                }
            }
        }
        else
        {
            // Without the share action, the share item is removed from the menu.
            menu_.removeItem(R.id.share);
        }

        // The default menu is appended after the screen's own items.
        inflater.inflate(R.menu.default_options_menu, menu_);

        // refreshItem is kept only when the refresh action is needed; a spinner requested earlier
        // through showRefreshProgress appears now.
        if (needRefreshAction)
        {
            refreshItem = menu_.findItem(R.id.refresh);

            if (startProgressWhenReady)
            {
                showRefreshProgress();
            }
        }
        else
        {
            refreshItem = null;
            menu_.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu_);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = false;

        int itemId = item.getItemId();
        switch (itemId)
        {
            // Sends the service's stop action, the same one the stop button uses in onClick.
            case R.id.stop:
            {
                handled = true;
                if (audioService != null)
                {
                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }

                break;
            }
            case R.id.refresh:
            {
                handled = true;
                // The scroll position is saved before expanding so updateList can restore it when
                // the new playlist arrives.
                savePosition();
                expandPlaylist();
                break;
            }
            case R.id.share:
            {
                handled = true;
                startActivity(buildShareIntent());
                break;
            }
            case R.id.shuffle_mode_on:
            {
                // Shuffle items leave handled false, so the item is also passed on to
                // ActionBarHelper and then to the superclass.
                setPlayMode(PlayMode.SHUFFLE, null);
                break;
            }
            case R.id.shuffle_mode_off:
            {
                setPlayMode(PlayMode.SEQUENTIAL, null);
                break;
            }
            case R.id.repeat_mode_off:
            {
                // Repeat items are handled only with a playlist; without one the item falls
                // through to ActionBarHelper and the superclass.
                if (playlist != null)
                {
                    handled = true;
                    setRepeatMode(RepeatMode.OFF, null);
                }
                break;
            }
            case R.id.repeat_mode_single:
            {
                if (playlist != null)
                {
                    handled = true;
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                }
                break;
            }
            case R.id.repeat_mode_all:
            {
                if (playlist != null)
                {
                    handled = true;
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                }
                break;
            }
            case R.id.goto_current_track:
            {
                if (playlist != null)
                {
                    AudioService service = audioService;
                    if (service != null && playlist.isSamePlaylist(service.getPlaylist()) && playlist.getCurrentIndex() != -1)
                    {
                        // Playlist index minus indexOffset gives the list row. Example: index 7
                        // with offset 0 selects row 7.
                        getListView().setSelection(playlist.getCurrentIndex() - indexOffset);
                        handled = true;
                        break;
                    }
                }

                // Reached when there is no playlist, no service, another playlist in the service,
                // or no current index (-1).
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();

                handled = true;
                break;
            }
        }

        // Order: this method's own handling, then ActionBarHelper, then the superclass; the first
        // that returns true ends the chain.
        if (handled || ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item))
        {
            return true;
        }

        return false;
    }

    /**
     * REPEAT_MODE holds an enum name written by setRepeatMode, with OFF when absent. valueOf never
     * returns null, so the playlist and service fallbacks run only when settings is null; a stored
     * name matching no constant throws.
     */
    final RepeatMode getRepeatMode()
    {
        RepeatMode result = null;

        SharedPreferences settings = getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", MODE_PRIVATE);
        if (settings != null)
        {
            result = RepeatMode.valueOf(settings.getString("REPEAT_MODE", RepeatMode.OFF.name()));
        }

        if (result == null)
        {
            if (playlist != null)
            {
                result = playlist.getRepeatMode();
            }
            else
            {
                if (audioService != null)
                {
                    result = audioService.getRepeatMode();
                }
                else
                {
                    result = RepeatMode.OFF;
                }
            }
        }

        return result;
    }

    /**
     * Same lookup order as getRepeatMode, using PLAYLIST_MODE with SEQUENTIAL as default.
     */
    final PlayMode getPlayMode()
    {
        PlayMode result = null;

        SharedPreferences settings = getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", MODE_PRIVATE);
        if (settings != null)
        {
            result = PlayMode.valueOf(settings.getString("PLAYLIST_MODE", PlayMode.SEQUENTIAL.name()));
        }

        if (result == null)
        {
            if (playlist != null)
            {
                result = playlist.getPlayMode();
            }
            else
            {
                if (audioService != null)
                {
                    result = audioService.getPlayMode();
                }
                else
                {
                    result = PlayMode.SEQUENTIAL;
                }
            }
        }

        return result;
    }

    /**
     * Records the first visible row and its pixel top so setSelectionFromTop in updateList
     * restores the exact offset. Example: row 12 scrolled 30 px up stores listIndex 12 and listTop
     * -30; an empty list stores top 0.
     */
    private void savePosition()
    {
        int position = getListView().getFirstVisiblePosition();
        View v = getListView().getChildAt(0);

        int top = (v == null) ? 0 : v.getTop();

        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        if (preferences != null)
        {
            SharedPreferences.Editor editor = preferences.edit();

            if (editor != null)
            {
                editor.putInt("listIndex", position);
                editor.putInt("listTop", top);

                if (playlist != null)
                {
                    // The player state is stored by enum name next to the current index.
                    editor.putString("playerState", playlist.getPlayerState().name());
                    // getCurrentIndex() can be -1, as buildShareIntent checks; that value is stored
                    // unchanged.
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }

                editor.commit();
            }
        }
    }

    /**
     * Without a menu item yet, the request is kept in startProgressWhenReady and
     * onCreateOptionsMenu replays it.
     */
    private void showRefreshProgress()
    {
        if (refreshItem != null)
        {
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
            startProgressWhenReady = false;
        }
        else
        {
            startProgressWhenReady = true;
        }
    }

    /**
     * Looks the bar up when needed, empties it and shows 0:00 as the elapsed time.
     */
    void resetProgress()
    {
        if (seekBar == null)
        {
            seekBar = (SeekBar) findViewById(R.id.seekbar);
        }
        if (seekBar != null)
        {
            seekBar.setProgress(0);
        }

        setTimeCurrent("0:00");
    }

    /**
     * The view is looked up once and kept; without it the text is dropped.
     */
    void setTimeCurrent(String text)
    {
        if (timeCurrent == null)
        {
            timeCurrent = (TextView) findViewById(R.id.time_current);
        }

        if (timeCurrent != null)
        {
            timeCurrent.setText(text);
        }
    }

    /**
     * Also clears a pending request, so a menu created later shows no spinner.
     */
    final void hideRefreshProgress()
    {
        if (refreshItem != null)
        {
            refreshItem.setActionView(null);
        }

        startProgressWhenReady = false;
    }

    /**
     * statusText is stored even when no view is found, so the text still reaches the saved
     * instance state.
     */
    final void setTrackTitle(String text)
    {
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

    /**
     * The view is looked up once and kept; without it the text is dropped.
     */
    private void setTimeTotal(String text)
    {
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
     * The gate used by play/pause, the seek bar, next/prev and the service receiver. It is true
     * only with a connected service and a playlist for which
     * playlist.isSamePlaylist(audioService.getPlaylist()) holds.
     */
    final boolean isPlayingPlaylist()
    {
        boolean isPlaylist = false;

        if (audioService != null && playlist != null)
        {
            isPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
        }

        return isPlaylist;
    }

    /**
     * Looks the seek bar up on every call. The bar is enabled only while the service is on this
     * playlist, and hasTrack() decides whether duration and position are read at all.
     */
    final void updateSeekBar()
    {
        seekBar = (SeekBar) findViewById(R.id.seekbar);

        if (seekBar != null)
        {
            if (audioService != null && isPlayingPlaylist())
            {
                int duration = 0;
                int position = 0;

                seekBar.setEnabled(true);

                if (audioService.hasTrack())
                {
                    duration = audioService.getDuration();
                    // getDuration() becomes the seek bar maximum, so getPosition() positions are in
                    // the same units. Both are formatted with TimeFormatter.format.
                    seekBar.setMax(duration);

                    if (trackTitleView == null)
                    {
                        // The title is reloaded from the service only after the view has been
                        // dropped, by playTrack or onStop.
                        setTrackTitle(audioService.getNowPlayingText());
                    }

                    position = audioService.getPosition();
                    // A -1 from getPosition() shows 0:00 and an empty bar.
                    if (position != -1)
                    {
                        seekBar.setProgress(position);
                        setTimeCurrent(TimeFormatter.format(position));
                    }
                    else
                    {
                        seekBar.setProgress(0);
                        setTimeCurrent("0:00");
                    }

                    duration = audioService.getDuration();
                    // A -1 from getDuration() shows 0:00 as the total.
                    if (duration != -1)
                    {
                        setTimeTotal(TimeFormatter.format(duration));
                    }
                    else
                    {
                        setTimeTotal("0:00");
                    }

                    // isPlaying() is the same playing flag passed to updatePlayPause below. While
                    // it holds, progressRunnable is posted to run in 1000 ms.
                    if (audioService.isPlaying())
                    {
                        seekBar.postDelayed(progressRunnable, 1000);
                    }
                }
                else
                {
                    // A service on this playlist without a track shows an empty bar.
                    seekBar.setProgress(0);
                }

                // A new listener is attached on every call.
                seekBar.setOnSeekBarChangeListener(new ServiceSeekBarListener(this));

                // The buttons follow the service's playing flag, through the same playlist check.
                updatePlayPause(audioService.isPlaying());
            }
            else
            {
                // With no service, or the service on another playlist, the bar stays visible but
                // disabled.
                seekBar.setEnabled(false);
            }
        }
    }

    /**
     * The base playlist goes to the manager through
     * Audio87504_PlaylistManager.setCurrentPlaylist(temp) before the service starts. The service
     * gets the resource array ids and SAVE_AFTER_EXPANDING, and its result arrives through
     * PlaylistManagerReceiver.
     */
    final void expandPlaylist()
    {
        Intent refreshIntent = new Intent("com.dalsaDex.Quran.mp3.full.Audio87504.PlaylistManager.action.EXPAND",
                null, getApplicationContext(), Audio87504_PlaylistManager.class);

        // The expander gets no tracks here, unlike onCreate's direct build; the track arrays go to
        // the manager as resource ids in the intent.
        PlaylistExpander expander = new PlaylistExpander(this)
                .setName("Audio87504/playlist_515636_530702_87504")
                .setSource(PlaylistSource.AUTOMATIC)
                .setPlayMode(getPlayMode())
                .setRepeatMode(getRepeatMode())
                .setOwner(getClass().getName());

        Playlist temp = expander.build();
        if (temp != null)
        {
            Audio87504_PlaylistManager.setCurrentPlaylist(temp);

            refreshIntent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Audio87504_track_files);
            refreshIntent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Audio87504_track_titles);
            refreshIntent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Audio87504_track_descriptions);
            refreshIntent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Audio87504_track_types);
            refreshIntent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME",
                    "Audio87504_playlist.json");
            // SAVE_AFTER_EXPANDING is true, with Audio87504_playlist.json as FILENAME.
            refreshIntent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);

            startService(refreshIntent);

            showRefreshProgress();
        }
        else
        {
            // When no base playlist can be built, no service is started and the list is redrawn
            // with the current playlist.
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            updateList(getListView());
        }
    }

    final void savePlaylist()
    {
        Intent saveIntent = new Intent("com.dalsaDex.Quran.mp3.full.Audio87504.PlaylistManager.action.SAVE", null,
                this, Audio87504_PlaylistManager.class);

        saveIntent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", "Audio87504_playlist.json");
        // The playlist travels through the manager's static current playlist, not through the
        // intent, and is set before the service starts.
        Audio87504_PlaylistManager.setCurrentPlaylist(playlist);
        startService(saveIntent);
    }

    /**
     * maxAge is in milliseconds: onCreate passes one day or 0, onRestart one day.
     * PlaylistManagerReceiver handles the PLAYLIST_LOADED and PLAYLIST_NOT_LOADED answers.
     */
    private void loadPlaylist(long maxAge)
    {
        Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.Audio87504.PlaylistManager.action.LOAD", null,
                this, Audio87504_PlaylistManager.class);

        intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", "Audio87504_playlist.json");
        intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
        startService(intent);
    }

    private boolean hasPhone()
    {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // A device with no TelephonyManager counts as having a phone; only PHONE_TYPE_NONE means
        // none.
        return telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * menuItemIndex is a playlist index. Checks run in order: external storage mounted, playlist
     * present, index accepted by isValidIndex(), not a live stream, and a phone present for
     * TYPE_RINGTONE. The work itself is done by SetRingtoneService.
     */
    private void setAsRingtone(int menuItemIndex, int type)
    {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            if (playlist != null)
            {
                AudioItem audioItem = null;
                if (playlist.isValidIndex(menuItemIndex))
                {
                    audioItem = playlist.getItem(menuItemIndex);
                }

                if (audioItem != null)
                {
                    if (audioItem.getSource().isLiveStream())
                    {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream,
                                getTypeName(type)), Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        boolean hasPhone = hasPhone();
                        // Notification and alarm sounds are allowed without a phone; only the
                        // ringtone type is refused.
                        if (!hasPhone && type == RingtoneManager.TYPE_RINGTONE)
                        {
                            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi,
                                    Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            // The service gets the item, the playlist's folder and the
                            // RingtoneManager type.
                            Intent ringtoneIntent = new Intent(this, SetRingtoneService.class);
                            ringtoneIntent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.AUDIO_ITEM",
                                    audioItem);
                            ringtoneIntent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.AUDIO_FOLDER",
                                    playlist.getFolder());
                            ringtoneIntent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_TYPE",
                                    type);
                            startService(ringtoneIntent);
                        }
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
                Toast.makeText(this, R.string.error_no_playlist,
                        Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage,
                    getTypeName(type)), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only the three RingtoneManager types are accepted; any other value throws
     * IllegalArgumentException, also when setAsRingtone builds its error toasts.
     */
    private String getTypeName(int type)
    {
        String typeName = "";

        switch (type)
        {
            case RingtoneManager.TYPE_RINGTONE:
            {
                typeName = getString(R.string.ringtone);
                break;
            }
            case RingtoneManager.TYPE_NOTIFICATION:
            {
                typeName = getString(R.string.notification_sound);
                break;
            }
            case RingtoneManager.TYPE_ALARM:
            {
                typeName = getString(R.string.alarm_sound);
                break;
            }
            default:
            {
                throw new IllegalArgumentException("Invalid type: " + type);
            }
        }

        return typeName;
    }

    /**
     * Text sources in order: the service's now-playing title when hasTrack() holds, ignoring empty
     * and no_track titles, plus the URI when shouldShareUri() holds; otherwise the playlist's
     * current item; otherwise the label from ActionBarHelper.
     */
    private Intent buildShareIntent()
    {
        String share = "";

        if (audioService != null && audioService.hasTrack())
        {
            String trackTitle = audioService.getNowPlayingText();
            if (trackTitle != null && trackTitle.length() > 0 &&
                    !trackTitle.equals(getString(R.string.no_track)))
            {
                share = getString(R.string.listening_to, trackTitle);
            }

            AudioItem audioItem = audioService.getCurrentItem();
            if (audioItem != null && audioItem.shouldShareUri())
            {
                // A space separates the title from the URI only when a title was added.
                if (share.length() > 0)
                {
                    share += " ";
                }

                share += audioItem.getUri();
            }
        }
        else if (playlist != null && playlist.getCurrentIndex() != -1)
        {
            // Guarded by getCurrentIndex() != -1, so getCurrentItem() is asked only when a track is
            // current.
            share = buildNowPlayingText(playlist.getCurrentItem());
        }

        // Also reached when the service has a track but neither a usable title nor a shared URI.
        if (share.length() == 0)
        {
            String label = ActionBarHelper.getAppTitle(this, theme);
            share = getString(R.string.listening_to, label);
        }

        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, share);

        return shareIntent;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        // List position plus indexOffset gives the playlist index; a negative result plays
        // nothing.
        int trackIndex = indexOffset + position;
        if (trackIndex >= 0)
        {
            playTrack(trackIndex);
        }

        super.onListItemClick(l, v, position, id);
    }

    @Override
    protected void onPrepareDialog(int messageId, Dialog dialog)
    {
        super.onPrepareDialog(messageId, dialog);

        switch (messageId)
        {
            case 2:
            {
                // Fields are filled only while showingTrackInfo is set; otherwise the dialog keeps
                // what it showed before.
                if (showingTrackInfo && trackInfoView != null)
                {
                    TextView text = (TextView) trackInfoView.findViewById(R.id.title_text);
                    if (text != null)
                    {
                        if (trackInfoTitle != null && trackInfoTitle.length() > 0)
                        {
                            text.setText(trackInfoTitle);
                        }
                        else
                        {
                            text.setText(getString(R.string.track_has_no_title));
                        }
                    }

                    // Artist, album, year, shoutcast and description follow one pattern: a
                    // non-empty value shows its heading, separator line and text, and an empty one
                    // hides all three.
                    View heading = trackInfoView.findViewById(R.id.artist_heading);
                    View line = trackInfoView.findViewById(R.id.artist_line);
                    TextView value = (TextView) trackInfoView.findViewById(R.id.artist_text);

                    if (trackInfoArtist != null && trackInfoArtist.length() > 0)
                    {
                        if (heading != null)
                        {
                            heading.setVisibility(View.VISIBLE);
                        }

                        if (line != null)
                        {
                            line.setVisibility(View.VISIBLE);
                        }

                        if (value != null)
                        {
                            value.setText(trackInfoArtist);
                            value.setVisibility(View.VISIBLE);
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

                        if (value != null)
                        {
                            value.setVisibility(View.GONE);
                        }
                    }

                    heading = trackInfoView.findViewById(R.id.album_heading);
                    line = trackInfoView.findViewById(R.id.album_line);
                    value = (TextView) trackInfoView.findViewById(R.id.album_text);

                    if (trackInfoAlbum != null && trackInfoAlbum.length() > 0)
                    {
                        if (heading != null)
                        {
                            heading.setVisibility(View.VISIBLE);
                        }

                        if (line != null)
                        {
                            line.setVisibility(View.VISIBLE);
                        }

                        if (value != null)
                        {
                            value.setText(trackInfoAlbum);
                            value.setVisibility(View.VISIBLE);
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

                        if (value != null)
                        {
                            value.setVisibility(View.GONE);
                        }
                    }

                    heading = trackInfoView.findViewById(R.id.year_heading);
                    line = trackInfoView.findViewById(R.id.year_line);
                    value = (TextView) trackInfoView.findViewById(R.id.year_text);

                    if (trackInfoYear != null && trackInfoYear.length() > 0)
                    {
                        if (heading != null)
                        {
                            heading.setVisibility(View.VISIBLE);
                        }

                        if (line != null)
                        {
                            line.setVisibility(View.VISIBLE);
                        }

                        if (value != null)
                        {
                            value.setText(trackInfoYear);
                            value.setVisibility(View.VISIBLE);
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

                        if (value != null)
                        {
                            value.setVisibility(View.GONE);
                        }
                    }

                    heading = trackInfoView.findViewById(R.id.shoutcast_heading);
                    line = trackInfoView.findViewById(R.id.shoutcast_line);
                    value = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);

                    if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0)
                    {
                        if (heading != null)
                        {
                            heading.setVisibility(View.VISIBLE);
                        }

                        if (line != null)
                        {
                            line.setVisibility(View.VISIBLE);
                        }

                        if (value != null)
                        {
                            value.setText(trackInfoShoutcast);
                            value.setVisibility(View.VISIBLE);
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

                        if (value != null)
                        {
                            value.setVisibility(View.GONE);
                        }
                    }

                    heading = trackInfoView.findViewById(R.id.description_heading);
                    line = trackInfoView.findViewById(R.id.description_line);
                    value = (TextView) trackInfoView.findViewById(R.id.description_text);

                    if (trackInfoDescription != null && trackInfoDescription.length() > 0)
                    {
                        if (heading != null)
                        {
                            heading.setVisibility(View.VISIBLE);
                        }

                        if (line != null)
                        {
                            line.setVisibility(View.VISIBLE);
                        }

                        if (value != null)
                        {
                            value.setText(trackInfoDescription);
                            value.setVisibility(View.VISIBLE);

                            ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                            if (scrollView != null)
                            {
                                // Posted to the scroll view rather than run now, so it runs after
                                // this method has returned.
                                scrollView.post(new ScrollViewPositionTask(this, scrollView));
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

                        if (value != null)
                        {
                            value.setVisibility(View.GONE);
                        }
                    }
                }

                break;
            }
            case 3:
            {
                // Three loaders: StreamInfoTask for a live stream, MetadataLoadTask when isAsset()
                // holds, and FileInfoTask otherwise. Each is stored in trackInfoTask so onDestroy
                // can cancel it.
                AudioItem audioItem = trackInfoItem;

                if (audioItem != null)
                {
                    if (audioItem.getSource().isLiveStream())
                    {
                        trackInfoItem = audioItem;
                        Audio87504MetadataCallback callback = new Audio87504MetadataCallback(this, audioItem);
                        StreamInfoTask task = new StreamInfoTask(callback);
                        trackInfoTask = task;
                        task.execute(audioItem.getUri());
                    }
                    else
                    {
                        trackInfoItem = audioItem;
                        Audio87504TrackCallback callback = new Audio87504TrackCallback(this, audioItem);

                        if (audioItem.isAsset())
                        {
                            MetadataLoadTask task = new MetadataLoadTask(callback);
                            trackInfoTask = task;

                            try
                            {
                                String filename = audioItem.getUri();
                                String folder = (playlist != null) ? playlist.getFolder() : null;
                                // With a non-empty playlist folder the asset path is folder/uri.
                                // Example: folder audio and uri a.mp3 open audio/a.mp3.
                                if (folder != null && !"".equals(folder))
                                {
                                    filename = folder + "/" + filename;
                                }

                                AssetFileDescriptor afd = getAssets().openFd(filename);
                                task.execute(afd);
                            }
                            catch (IOException e)
                            {
                                // A missing asset clears the task and the item and posts
                                // Audio87504TrackRunnable instead of loading.
                                e.printStackTrace();
                                trackInfoTask = null;
                                trackInfoItem = null;
                                if (handler != null)
                                {
                                    handler.post(new Audio87504TrackRunnable(this, audioItem));
                                }
                            }
                        }
                        else
                        {
                            FileInfoTask task = new FileInfoTask(callback);
                            trackInfoTask = task;
                            task.execute(audioItem.getUri());
                        }
                    }
                }
                else if (handler != null)
                {
                    // With no item to load, an error runnable is posted instead.
                    handler.post(new Audio87504TrackErrorRunnable(this));
                }

                break;
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        MenuItem item = menu.findItem(R.id.shuffle_mode);
        if (item != null)
        {
            SubMenu subMenu = item.getSubMenu();
            if (subMenu != null)
            {
                PlayMode playMode = getPlayMode();
                // Any play mode other than SEQUENTIAL checks the shuffle-on entry.
                int itemId = playMode == PlayMode.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on;

                MenuItem subItem = subMenu.findItem(itemId);
                if (subItem != null)
                {
                    subItem.setChecked(true);
                }
            }
        }

        item = menu.findItem(R.id.repeat_mode);
        if (item != null)
        {
            SubMenu subMenu = item.getSubMenu();
            if (subMenu != null)
            {
                RepeatMode repeatMode = getRepeatMode();
                int itemId;

                // OFF and any value not listed check the repeat-off entry.
                switch (repeatMode)
                {
                    case OFF:
                    {
                        itemId = R.id.repeat_mode_off;
                        break;
                    }
                    case ONE_TRACK:
                    {
                        itemId = R.id.repeat_mode_single;
                        break;
                    }
                    case ALL_TRACKS:
                    {
                        itemId = R.id.repeat_mode_all;
                        break;
                    }
                    default:
                    {
                        itemId = R.id.repeat_mode_off;
                        break;
                    }
                }

                MenuItem subItem = subMenu.findItem(itemId);
                if (subItem != null)
                {
                    subItem.setChecked(true);
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Item ids are list positions set by onCreateContextMenu; adding indexOffset turns them into
     * playlist indices, and the group id picks the action.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item)
    {
        boolean handled = false;
        int itemId = item.getItemId();

        // An id of -1 is passed straight to the superclass.
        if (itemId != -1)
        {
            handled = true;
            itemId += indexOffset;

            switch (item.getGroupId())
            {
                case 1:
                {
                    if (ringtoneEnabled)
                    {
                        // Groups 1 to 3 call setAsRingtone, which checks storage, the index and
                        // the item before starting the ringtone service.
                        setAsRingtone(itemId, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;
                }
                case 2:
                {
                    if (notificationEnabled)
                    {
                        setAsRingtone(itemId, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;
                }
                case 3:
                {
                    if (alarmEnabled)
                    {
                        setAsRingtone(itemId, RingtoneManager.TYPE_ALARM);
                    }
                    break;
                }
                case 4:
                {
                    if (shareEnabled)
                    {
                        Intent shareIntent = null;

                        if (playlist != null)
                        {
                            AudioItem itemToShare = playlist.getItem(itemId);
                            if (itemToShare != null)
                            {
                                String share = buildNowPlayingText(itemToShare);
                                // An empty label falls back to the app title, as in
                                // buildShareIntent.
                                if (share.length() == 0)
                                {
                                    String label = ActionBarHelper.getAppTitle(this, theme);
                                    share = getString(R.string.listening_to, label);
                                }
                                shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, share);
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

                        if (shareIntent != null)
                        {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                }
                case 6:
                {
                    if (playlist != null)
                    {
                        AudioItem selectedItem = playlist.getItem(itemId);
                        if (selectedItem != null)
                        {
                            selectedItem.getSource().isLiveStream();
                            // The item is stored before showDialog(3), because onPrepareDialog
                            // reads trackInfoItem to choose a loader.
                            trackInfoItem = selectedItem;
                            showDialog(3);
                        }
                    }

                    break;
                }
                // Groups 11 and 12 download the item with AUTOPLAY true and false respectively,
                // only for items where isDownloadable() holds and that are not live streams.
                // Without a bound cache service the request is sent by intent.
                case 11:
                {
                    if (playlist != null)
                    {
                        AudioItem audioItem = playlist.getItem(itemId);
                        if (audioItem != null)
                        {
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
                                        Intent intent = new Intent(
                                                "com.dalsaDex.Quran.mp3.full.AudioCache.action.DOWNLOAD",
                                                null, getApplicationContext(), AudioCacheService.class);

                                        intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.FROM_URI", audioItem.getUri());
                                        intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.AUTOPLAY", true);
                                        startService(intent);
                                    }
                                }
                            }
                        }
                    }

                    break;
                }
                case 12:
                {
                    if (playlist != null)
                    {
                        AudioItem audioItem = playlist.getItem(itemId);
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
                                        Intent intent = new Intent(
                                                "com.dalsaDex.Quran.mp3.full.AudioCache.action.DOWNLOAD",
                                                null, getApplicationContext(), AudioCacheService.class);

                                        intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.FROM_URI", audioItem.getUri());
                                        intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.AUTOPLAY", false);
                                        startService(intent);
                                    }
                                }
                            }
                        }
                    }

                    break;
                }
                case 13:
                {
                    if (playlist != null && audioCacheService != null)
                    {
                        AudioItem audioItem = playlist.getItem(itemId);
                        if (audioItem != null)
                        {
                            // Cancelling needs both a playlist and a bound cache service.
                            audioCacheService.cancelDownload(audioItem.getUri());
                        }
                    }
                    break;
                }
                case 14:
                {
                    // Groups 14 and 15 both play the item through playTrack.
                    playTrack(itemId);
                    break;
                }
                case 15:
                {
                    playTrack(itemId);
                    break;
                }
                // Groups 16 and 17 act only when the service is on this playlist and
                // isCurrentIndex(itemId) holds. Group 16 sends the pause button's action and group
                // 17 the stop button's action.
                case 16:
                {
                    if (audioService != null && playlist != null)
                    {
                        boolean isSelected = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(itemId);
                        if (isSelected)
                        {
                            audioService.update();
                            audioService.setAutoPlay(false);
                            startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
                        }
                    }

                    break;
                }
                case 17:
                {
                    if (audioService != null && playlist != null)
                    {
                        boolean isSelected = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(itemId);
                        if (isSelected)
                        {
                            audioService.update();
                            audioService.setAutoPlay(false);
                            startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                        }
                    }

                    break;
                }
                case 18:
                {
                    if (audioService != null && playlist != null)
                    {
                        // Group 18 resets the stored progress to 0. The item the service is
                        // playing from this playlist is also seeked to 0; any other item only has
                        // its cache progress cleared, and only with a bound cache service. The
                        // list is redrawn only when something changed.
                        boolean isSelected = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(itemId);
                        boolean makeChanges = false;
                        if (isSelected)
                        {
                            makeChanges = true;
                            audioService.update();
                            audioService.setAutoPlay(false);
                            audioService.seekTo(0);
                            if (audioCacheService != null)
                            {
                                audioCacheService.setProgress(playlist.getUriAt(itemId), 0);
                            }
                        }
                        else if (audioCacheService != null)
                        {
                            makeChanges = true;
                            audioCacheService.setProgress(playlist.getUriAt(itemId), 0);
                        }

                        if (makeChanges)
                        {
                            BaseAdapter adapter = (BaseAdapter) getListAdapter();
                            if (adapter != null)
                            {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    break;
                }
                // Group 19 goes to the cache service's deleteItem(), or sends a DELETE intent when
                // no cache service is bound.
                case 19:
                {
                    if (playlist != null)
                    {
                        AudioItem audioItem = playlist.getItem(itemId);
                        if (audioItem != null)
                        {
                            if (audioCacheService != null)
                            {
                                audioCacheService.deleteItem(audioItem.getUri());
                            }
                            else
                            {
                                Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.AudioCache.action.DELETE",
                                        null, getApplicationContext(), AudioCacheService.class);

                                intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.FROM_URI", audioItem.getUri());
                                startService(intent);
                            }
                        }
                    }

                    break;
                }
                default:
                {
                    // Any other group skips the handled check below and goes straight to the
                    // superclass.
                    return super.onContextItemSelected(item);
                }
            }
        }

        if (handled)
        {
            return handled;
        }

        return super.onContextItemSelected(item);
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

        // The cast holds for rows of the list registered in onCreate, whose menu info is an
        // AdapterContextMenuInfo.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        int position = info.position + indexOffset;
        boolean canSetRingtone = false;

        // Without a playlist entry that isValidIndex() accepts at this position, the menu gets no
        // items.
        if (playlist != null && playlist.isValidIndex(position))
        {
            canSetRingtone = true;

            AudioItem item = playlist.getItem(position);
            if (item != null)
            {
                menu.setHeaderTitle(item.getTitle());
                // Each entry uses the list position as its id; onContextItemSelected adds
                // indexOffset back.
                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
            }
            else
            {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
        }

        if (canSetRingtone)
        {
            // The ringtone entry also needs a phone; notification, alarm and share need only their
            // enabled flags.
            if (ringtoneEnabled && hasPhone())
            {
                menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
            }

            if (notificationEnabled)
            {
                menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
            }

            if (alarmEnabled)
            {
                menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
            }

            if (shareEnabled)
            {
                menu.add(4, info.position, 0, R.string.audio_context_menu_share);
            }

            AudioItem item = playlist.getItem(position);
            if (item != null && item.isDownloadable() && !item.getSource().isLiveStream())
            {
                // Only group 12, download without autoplay, is offered, and only for downloadable
                // items that are not live streams.
                menu.add(12, info.position, 0, R.string.audio_context_menu_download);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v == null)
            return;

        switch (v.getId())
        {
            case R.id.play:
            {
                if (audioService != null)
                {
                    // Play hands this playlist to the service before starting, so pressing play
                    // switches the service to this list.
                    audioService.setPlaylist(playlist);
                    audioService.update();

                    Intent playIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                    // Starts from the playlist's getCurrentIndex(), or from 0 when there is no
                    // playlist.
                    int index = playlist != null ? playlist.getCurrentIndex() : 0;

                    playIntent.putExtra("com.dalsaDex.Quran.mp3.full.extra.TRACK_INDEX", index);
                    playIntent.putExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);

                    startService(playIntent);
                }

                break;
            }
            case R.id.pause:
            {
                if (audioService != null)
                {
                    startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
                }

                break;
            }
            case R.id.next:
            {
                // Next and previous go to the service only while it plays this playlist; otherwise
                // they move the playlist's own current index and redraw the rows.
                if (isPlayingPlaylist())
                {
                    startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
                }
                else if (playlist != null)
                {
                    playlist.next(AdvanceReason.MANUAL);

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
            }
            case R.id.prev:
            {
                if (isPlayingPlaylist())
                {
                    startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
                }
                else if (playlist != null)
                {
                    playlist.previous();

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
            }
            case R.id.indicator_shuffle_box:
            {
                // Toggles: SEQUENTIAL becomes SHUFFLE and any other mode becomes SEQUENTIAL, each
                // with its own toast.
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
                RepeatMode repeatMode = getRepeatMode();

                // Cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, each step with its own
                // toast.
                switch (repeatMode)
                {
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
                    case ALL_TRACKS:
                    {
                        setRepeatMode(RepeatMode.OFF,
                                getString(R.string.repeat_is_off));
                        break;
                    }
                }

                break;
            }
            case R.id.stop:
            {
                if (audioService != null)
                {
                    // Sends the service's stop action, as the stop menu item does.
                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }

                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
