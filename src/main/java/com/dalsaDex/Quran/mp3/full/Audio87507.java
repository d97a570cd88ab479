/*
 * Shows one fixed collection of audio tracks as a list and drives playback through a bound
 * AudioService, with AudioCacheService for downloads and Audio87507_PlaylistManager for loading,
 * expanding and saving the playlist. onCreate either builds the playlist straight from resource
 * arrays or, when it is expandable, asks the manager to load it; the manager's answers, like the
 * player's, come back through receivers that onStart registers and onStop removes. activePlaylist
 * is the activity's copy, and isPlaylistActive tells whether the service holds that same playlist,
 * which gates most control updates. Shuffle and repeat choices persist in a preferences file and
 * are reapplied to every new playlist, while the list's context menu sets sounds, shares tracks,
 * shows track details and manages cached downloads.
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

public class Audio87507 extends SherlockListActivity
        implements View.OnClickListener {
    /**
     * Dialog ids passed to showDialog and handled by onCreateDialog and onPrepareDialog.
     */
    static final int DIALOG_TRACK_INFO = 2;
    private static final int DIALOG_ABOUT = 0;
    private static final int DIALOG_GETTING_TRACK_INFO = 3;
    /**
     * Bundle keys written by onSaveInstanceState and read back in onCreate, so the track-info
     * dialog and the refresh state survive recreation.
     */
    private static final String SAVED_GETTING_TRACK_INFO = "GettingTrackInfo";
    private static final String SAVED_SHOWING_TRACK_INFO = "ShowingTrackInfo";
    private static final String SAVED_TRACK_INFO_TITLE = "TrackInfoTitle";
    private static final String SAVED_TRACK_INFO_ALBUM = "TrackInfoAlbum";
    private static final String SAVED_TRACK_INFO_ARTIST = "TrackInfoArtist";
    private static final String SAVED_TRACK_INFO_YEAR = "TrackInfoYear";
    private static final String SAVED_TRACK_INFO_SHOUTCAST = "TrackInfoShoutcast";
    private static final String SAVED_TRACK_INFO_DESCRIPTION = "TrackInfoDescription";
    private static final String SAVED_TRACK_INFO_SCROLL_Y = "TrackInfoScrollY";
    /**
     * Holds the refreshing flag, so a spinner requested before the menu existed is still shown
     * after recreation.
     */
    private static final String SAVED_START_PROGRESS = "StartProgressWhenActionReady";
    private static final String SAVED_REFRESH_ACTION = "NeedRefreshAction";
    private static final String SAVED_EXPANDABLE = "PlaylistIsExpandable";
    private static final String SAVED_LIST_STATE = "listState";
    /**
     * Preferences file and keys holding the play and repeat modes as enum constant names;
     * getPlayMode and getRepeatMode parse them with valueOf.
     */
    private static final String PREF_FILE = "com.dalsaDex.Quran.mp3.full.AudioActivity";
    private static final String PREF_PLAYLIST_MODE = "PLAYLIST_MODE";
    private static final String PREF_REPEAT_MODE = "REPEAT_MODE";
    /**
     * -1 means not yet read; onCreate loads the theme style only while it still holds -1.
     */
    int theme = -1;
    private PlayerType playerType = PlayerType.STREAM;
    private static HomeAsUpHelper homeAsUpHelper = new HomeAsUpHelper();
    /**
     * Mirrors the track title text even when the title view is missing; the service receiver
     * compares it with the no-track string and onSaveInstanceState keeps it.
     */
    String statusText;
    Playlist activePlaylist;
    private Audio87507$PlaylistManagerReceiver playlistManagerReceiver;
    private View trackInfoView;
    private Toast toast = null;
    /**
     * onStart binds only when neither flag is set, and onStop unbinds when either is set, then
     * clears both; bindRequested keeps a second bind from starting while the first is still
     * pending.
     */
    boolean serviceBound = false;
    private boolean bindRequested = false;
    /**
     * When set, updateList may start track 0 once both the playlist and the service are present.
     */
    boolean pendingSelection;
    /**
     * These flags decide which context menu entries are offered and whether a chosen entry acts.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareEnabled = true;
    private boolean shareMenuEnabled = true;
    private static boolean defaultEnabled = true;
    /**
     * True when the playlist goes through the manager service; it enables the refresh action, the
     * reload in onRestart and the save in onStop.
     */
    private boolean expandable;
    /**
     * Decides whether onCreateOptionsMenu keeps the refresh item.
     */
    private boolean needRefreshAction;
    /**
     * Set when a spinner was asked for before refreshItem existed; onCreateOptionsMenu shows the
     * spinner once the item is there.
     */
    private boolean refreshing;
    /**
     * True from onRetainNonConfigurationInstance until the next onPause.
     */
    private boolean retainingInstance;
    boolean dismissingDialog = false;
    /**
     * Created with the activity, so runnables posted to it run on the activity's thread.
     */
    private final Handler handler = new Handler();
    private int rotation = -1;
    SeekBar seekBar;
    TextView timeCurrentView;
    private TextView timeTotalView;
    private TextView trackTitleView;
    private ImageView artworkView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private MenuItem refreshItem;
    /**
     * List scroll state from the saved bundle, applied once in onResume and then cleared.
     */
    private Parcelable listState;
    /**
     * Track detail fields shown by the track-info dialog and carried across recreation through the
     * bundle, along with the dialog's scroll offset.
     */
    boolean showingTrackInfo;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    int trackInfoScrollY;
    /**
     * The item whose details are being fetched; onPrepareDialog starts the fetch for it and clears
     * it when an asset cannot be opened.
     */
    AudioItem gettingTrackInfo;
    /**
     * The running detail fetch, cancelled in onDestroy.
     */
    TrackInfoTask trackTask;
    AudioService audioService;
    /**
     * Connection for the player service, used by playTrack and onStart to bind and by onStop to
     * unbind.
     */
    private ServiceConnection playerServiceConnection = new MainServiceConnection(this);
    private Audio87507$AudioServiceReceiver audioServiceReceiver;
    private Audio87507$SetRingtoneReceiver setRingtoneReceiver;
    private Audio87507$AudioCacheServiceReceiver audioCacheServiceReceiver;
    /**
     * Bound cache service or null; while it is set the context menu calls it directly, otherwise
     * it starts the service with intents.
     */
    AudioCacheService cacheService;
    private ServiceConnection cacheServiceConnection = new CacheServiceConnection2(this);
    private CacheRefreshTask cacheRefreshTask;
    ExpandTask expandTask;
    boolean hasFlag;
    /**
     * Added to a list row position to get a playlist index, and subtracted again when selecting
     * the current track's row.
     */
    private int listOffset;
    /**
     * Started while playback is paused and stopped by showCurrentTime and onDestroy.
     */
    ProgressTicker2 progressTicker = new ProgressTicker2(new BlinkTask(this));
    /**
     * Posted on the seek bar one second out by updateControls while the service plays.
     */
    Runnable progressUpdater = new ProgressUpdater(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);
        final ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
        if (stub != null) {
            stub.setLayoutResource(R.layout.music_controls);
            // With NO_ID the inflated view keeps its own id instead of taking a new one.
            stub.setInflatedId(View.NO_ID);
            final View inflated = stub.inflate();
            // If inflation yields nothing the stub is hidden; otherwise only the title's text
            // color is changed here.
            if (inflated == null) {
                stub.setVisibility(View.GONE);
            } else {
                final TextView trackTitleTextView = (TextView) inflated.findViewById(R.id.track_title);
                if (trackTitleTextView != null) {
                    try {
                        trackTitleTextView.setTextColor(
                                ColorParser
                                        .parse("#bebebe"));
                    } catch (final IllegalArgumentException e) {
                        // keep the layout's text color
                    }
                }
            }
        }
        // Each control may be absent from a layout, so every lookup is null-checked; every click
        // goes to onClick on this activity.
        if (playButton == null) playButton = (ImageButton) findViewById(R.id.play);
        if (playButton != null) playButton.setOnClickListener(this);
        if (pauseButton == null) pauseButton = (ImageButton) findViewById(R.id.pause);
        if (pauseButton != null) pauseButton.setOnClickListener(this);
        final ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
        if (prevButton != null) prevButton.setOnClickListener(this);
        final ImageButton nextButton = (ImageButton) findViewById(R.id.next);
        if (nextButton != null) nextButton.setOnClickListener(this);

        final View shuffleBox = findViewById(R.id.indicator_shuffle_box);
        if (shuffleBox != null) shuffleBox.setOnClickListener(this);
        final View repeatBox = findViewById(R.id.indicator_repeat_box);
        if (repeatBox != null) repeatBox.setOnClickListener(this);
        if (theme == -1) theme = ActionBarHelper.getThemeStyle(this);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.setupActionBar(actionBar, false,
                    homeAsUpHelper.shouldUseHomeAsUp(this, "classic"));
            ActionBarHelper.applyTheme(this, actionBar, theme);
        }
        final ListView listView = getListView();
        // Long presses on rows open the menu built in onCreateContextMenu.
        registerForContextMenu(listView);

        final View frostingView = findViewById(R.id.background_frosting);
        if (frostingView != null) frostingView.setBackgroundColor(
                0x7f333333);
        boolean restoringTrackInfo = false;
        // Restores what onSaveInstanceState wrote; restoringTrackInfo is true when a detail fetch
        // was under way or the dialog was showing, and then the load below asks for maximum age 0
        // instead of the usual limit.
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean(SAVED_SHOWING_TRACK_INFO);
            gettingTrackInfo = savedInstanceState.getParcelable(SAVED_GETTING_TRACK_INFO);
            restoringTrackInfo = gettingTrackInfo != null || showingTrackInfo;
            trackInfoTitle = savedInstanceState.getString(SAVED_TRACK_INFO_TITLE);
            trackInfoAlbum = savedInstanceState.getString(SAVED_TRACK_INFO_ALBUM);
            trackInfoArtist = savedInstanceState.getString(SAVED_TRACK_INFO_ARTIST);
            trackInfoYear = savedInstanceState.getString(SAVED_TRACK_INFO_YEAR);
            trackInfoShoutcast = savedInstanceState.getString(SAVED_TRACK_INFO_SHOUTCAST);
            trackInfoDescription = savedInstanceState.getString(SAVED_TRACK_INFO_DESCRIPTION);
            trackInfoScrollY = savedInstanceState.getInt(SAVED_TRACK_INFO_SCROLL_Y, 0);
            statusText = savedInstanceState.getString("StatusText");
            // The saved title is shown at once, before any service broadcast updates it.
            if (statusText != null) setTrackTitle(statusText);
            refreshing = savedInstanceState.getBoolean(SAVED_START_PROGRESS);
            needRefreshAction = savedInstanceState.getBoolean(SAVED_REFRESH_ACTION);
            expandable = savedInstanceState.getBoolean(SAVED_EXPANDABLE);
        }
        // updateList and the service connection consume and clear this flag.
        pendingSelection = false;

        // While the manager is still loading or expanding, no new request is sent and its
        // broadcast will bring the playlist; the refresh flags are recomputed only on a fresh
        // start, since a recreated activity has them from the bundle.
        if (Audio87507_PlaylistManager.isLoadingOrExpanding(this)) {
            if (savedInstanceState == null) {
                expandable = Playlist.isExpandable(this,
                        R.array.Audio87507_track_types,
                        R.array.Audio87507_track_files);
                needRefreshAction = expandable;
            }
            // Only an expansion shows the refresh spinner; a plain load does not.
            if (Audio87507_PlaylistManager.isExpanding(this)) showRefreshProgress();
        } else {
            // With the manager idle, an expandable playlist is requested from the saved file, and
            // any other is built here from resources.
            expandable = Playlist.isExpandable(this, R.array.Audio87507_track_types, R.array.Audio87507_track_files);
            if (expandable) {
                needRefreshAction = true;
                // a saved playlist may be up to one day old
                requestPlaylistLoad(showingTrackInfo || restoringTrackInfo ? 0L
                        : 86400000L);
            } else {
                // Built from the four resource arrays with the stored modes and this class as
                // owner, then shown at once without a round trip through the manager.
                final PlaylistExpander builder = new PlaylistExpander(
                        this)
                        .setName("Audio87507/playlist_515636_530702_87507");
                activePlaylist = builder
                        .setTracks(this, R.array.Audio87507_track_files,
                                R.array.Audio87507_track_titles,
                                R.array.Audio87507_track_descriptions,
                                R.array.Audio87507_track_types)
                        .setSource(PlaylistSource.AUTOMATIC)
                        .setPlayMode(getPlayMode())
                        .setRepeatMode(getRepeatMode())
                        .setOwner(getClass().getName())
                        .build();
                updateList(listView);
            }
        }
        // The volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ActivityHooks.onCreate(this,
                (LinearLayout) findViewById(R.id.contentLayout));
        ScreenHelper.init(this);
        // rotation keeps the display rotation seen at creation.
        final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        if (display != null) {
            rotation = display.getRotation();
        }
    }

    private String getListeningText( AudioItem item)
    {
        // Starts empty, so a null item puts an empty text into the listening_to string.
        String listeningText = "";
        if (item != null) {
            listeningText = item.getTitle();
            if (listeningText != null && listeningText.length() > 0) {
                boolean haveAlbum = false;
                boolean haveArtist = false;
                boolean haveYear = false;
                final String album = item.getAlbum();
                if (album != null && album.length() > 0) haveAlbum = true;
                final String artist = item.getArtist();
                if (artist != null && artist.length() > 0) haveArtist = true;
                final String year = item.getYear();
                if (year != null && year.length() > 0) haveYear = true;
                // The parenthesised part lists album, artist and year in that order, skipping
                // empty ones; e.g. title T, no album, artist A, year Y gives T (A, Y), and only
                // year Y gives T (Y).
                if (haveAlbum || haveArtist || haveYear) {
                    listeningText += " (";
                    if (haveAlbum) {
                        listeningText += album;
                        if (haveArtist) {
                            listeningText += ", " + artist;
                        }
                        if (haveYear) {
                            listeningText += ", " + year;
                        }
                    } else if (haveArtist) {
                        listeningText += artist;
                        if (haveYear) {
                            listeningText += ", " + year;
                        }
                    } else if (haveYear) {
                        listeningText += year;
                    }
                    listeningText += ")";
                }
                // The URI follows the text, after a space, only when the item asks for it to be
                // shared.
                if (item.shouldShareUri()) {
                    if (listeningText.length() > 0) {
                        listeningText += " ";
                    }
                    listeningText += item.getUri();
                }
            } else {
                // Without a title the URI stands alone, and a null or empty URI becomes the empty
                // string.
                listeningText = item.getUri();
                if (listeningText == null || listeningText.length() <= 0) listeningText = "";
            }
        }
        return this
                .getString(R.string.listening_to, listeningText);
    }

    private void setSound( int position, int soundType) {
        final AudioItem item;
        final String externalStorage = Environment.getExternalStorageState();
        // Setting a sound needs mounted external storage; otherwise the toast names the sound type
        // through getTypeName.
        if (Environment.MEDIA_MOUNTED.equals(externalStorage)) {
            // No playlist, or an index outside it, ends in an error toast instead.
            if (activePlaylist != null) {
                if (activePlaylist.isValidIndex(position)) {
                    item = activePlaylist.getItem(position);
                } else {
                    item = null;
                }
                if (item != null) {
                    // Live streams cannot become sounds; the toast names the sound type that was
                    // refused.
                    if (item.getSource().isLiveStream()) {
                        Toast.makeText(
                                this,
                                this.getString(R.string.unable_to_set_live_stream,
                                        getTypeName(soundType)),
                                Toast.LENGTH_LONG)
                                .show();
                    } else if (hasTelephony() || soundType != RingtoneManager.TYPE_RINGTONE) {
                        // SetRingtoneService receives the item, the playlist folder and the
                        // RingtoneManager type, and its RINGTONE_SET and ERROR actions are what
                        // onStart listens for.
                        final Intent intent = new Intent(this,
                                SetRingtoneService.class);
                        intent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.AUDIO_ITEM", item);
                        intent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.AUDIO_FOLDER",
                                activePlaylist.getFolder());
                        intent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_TYPE", soundType);
                        startService(intent);
                    } else {
                        Toast.makeText(
                                this,
                                R.string.unable_to_set_ringtone_on_wifi,
                                Toast.LENGTH_LONG)
                                .show();
                    }
                } else {
                    Toast.makeText(
                            this,
                            R.string.error_could_not_get_selected_item,
                            Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist,
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(
                    this,
                    this.getString(R.string.unable_to_set_no_external_storage,
                            getTypeName(soundType)),
                    Toast.LENGTH_LONG).show();
        }
    }

    private void requestPlaylistLoad( long age) {
        // Asks the manager to load the saved playlist file with age as its maximum age in
        // milliseconds; PlaylistManagerReceiver handles the loaded and not-loaded answers.
        final Intent intent = new Intent(
                "com.dalsaDex.Quran.mp3.full.Audio87507.PlaylistManager.action.LOAD", null, this,
                Audio87507_PlaylistManager.class);
        intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", "Audio87507_playlist.json");
        intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.MAX_AGE_MILLISECS", age);
        startService(intent);
    }

    /**
     * The first call creates the adapter; later calls swap its playlist. The scroll position saved
     * by savePosition is then restored. A pending selection starts track 0 only if the service is
     * idle, or is paused on another playlist.
     */
    final void updateList( ListView listView) {
        if (listView != null) {
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, activePlaylist,
                        R.layout.audio_list_row_audio87507));
            } else {
                final PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(activePlaylist);
                }
            }
            // Activity-private preferences, separate from PREF_FILE, hold the row index and pixel
            // offset that savePosition wrote; both default to 0, the top of the list.
            final SharedPreferences prefs = this.getPreferences(MODE_PRIVATE);
            if (prefs != null) {
                final int listIndex = prefs.getInt("listIndex", 0);
                final int listTop = prefs.getInt("listTop", 0);
                getListView().setSelectionFromTop(listIndex, listTop);
            }
            if (pendingSelection && activePlaylist != null && audioService != null) {
                final boolean isPlaylistActive = activePlaylist.isSamePlaylist(audioService.getPlaylist());
                if (audioService.isIdle() || audioService.isPaused() && !isPlaylistActive) {
                    playTrack(0);
                }
                // Cleared whether or not playback started, so a pending selection is tried only
                // once.
                pendingSelection = false;
            }
        }
    }

    private void updateShuffleIndicator( PlayMode mode) {
        final ImageView shuffleIndicator = (ImageView) findViewById(R.id.indicator_shuffle);
        if (shuffleIndicator != null) {
            // Any mode other than SHUFFLE shows the off icon.
            switch (mode) {
                case SHUFFLE:
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_shuffle_on));
                    break;
                case SEQUENTIAL:
                default:
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_shuffle_off));
                    break;
            }
        }
    }

    /**
     * The activity's playlist is shuffled first. That lets the hasSameOrder check skip a second
     * shuffle when the service's playlist already has the same order. The mode is written with
     * commit, so the write finishes before this returns.
     */
    private void setPlayMode( PlayMode mode, String message) {
        if (activePlaylist != null) {
            activePlaylist.setPlayMode(mode);
            // The activity's playlist is reshuffled every time SHUFFLE is chosen, even when it was
            // already shuffled.
            if (mode == PlayMode.SHUFFLE) activePlaylist.shuffle();
        }
        Playlist playlist = null;
        if (audioService != null) playlist = audioService.getPlaylist();
        if (playlist != null) {
            playlist.setPlayMode(mode);
            boolean shufflePlaylist = mode == PlayMode.SHUFFLE;
            if (shufflePlaylist && activePlaylist != null) shufflePlaylist = !playlist.hasSameOrder(activePlaylist);
            if (shufflePlaylist) playlist.shuffle();
        }
        updateShuffleIndicator(mode);
        final SharedPreferences prefs = getSharedPreferences(PREF_FILE,
                MODE_PRIVATE);
        if (prefs != null) {
            final SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(PREF_PLAYLIST_MODE, mode.name());
                editor.commit();
            }
        }
        // Menu selections pass null and so change the mode without a toast.
        if (message != null && message.length() > 0) showToast(message);
    }

    private void updateRepeatIndicator( RepeatMode mode) {
        final ImageView repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatIndicator != null) {
            switch (mode) {
                case ONE_TRACK:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_repeat_one));
                    break;
                case ALL_TRACKS:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_repeat_all));
                    break;
                case OFF:
                default:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_repeat_off));
                    break;
            }
        }
    }

    private void setRepeatMode( RepeatMode mode, String message) {
        // Unlike the play mode, repeat goes through the service itself rather than its playlist
        // and needs no reshuffle; the stored name is what getRepeatMode reads back.
        if (audioService != null) audioService.setRepeatMode(mode);
        if (activePlaylist != null) activePlaylist.setRepeatMode(mode);
        updateRepeatIndicator(mode);
        final SharedPreferences prefs = getSharedPreferences(PREF_FILE, MODE_PRIVATE);
        if (prefs != null) {
            final SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(PREF_REPEAT_MODE, mode.name());
                editor.commit();
            }
        }
        if (message != null && message.length() > 0) showToast(message);
    }

    private void showToast( String message) {
        if (message != null && message.length() > 0) {
            // One Toast is created on first use and reused, with its text replaced for each
            // message.
            if (toast == null) toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            if (toast != null) {
                toast.setText(message);
                toast.show();
            }
        }
    }

    final void updatePlayPause( boolean expectServiceActive) {
        // Pause shows only when the caller expects playback and the service holds this playlist;
        // otherwise play shows, so exactly one of the two is visible when both exist. E.g. a
        // playing service on another playlist still shows play here.
        final boolean serviceActive = expectServiceActive && isPlaylistActive();
        if (playButton == null) playButton = (ImageButton) findViewById(R.id.play);
        if (playButton != null) {
            if (serviceActive) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        if (pauseButton == null) pauseButton = (ImageButton) findViewById(R.id.pause);
        if (pauseButton != null) {
            if (serviceActive) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    final boolean isCached( String uri) {
        // True only with a bound cache service, a non-empty URI and an existing file at the path
        // the service maps that URI to.
        return cacheService != null && uri != null && uri.length() > 0
                && new File(cacheService.getPath(uri)).exists();
    }

    final void playTrack( int trackIndex) {
        // The list adapter must already exist, since the item is read from it; with no service
        // bound only the current index changes.
        if (activePlaylist != null) activePlaylist.setCurrentIndex(trackIndex);
        final AudioItem item = (AudioItem) getListAdapter().getItem(trackIndex);
        if (item != null) {
            if (audioService != null) {
                // The service gets this playlist and an update, with autoplay off, before the play
                // intent carries the track index.
                audioService.setPlaylist(activePlaylist);
                audioService.update();
                audioService.setAutoPlay(false);
                final Intent intent = new Intent(audioService.getPlayAction(), null, this,
                        audioService.getClass());
                intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.TRACK_INDEX", trackIndex);
                startService(intent);

                // Clearing the cached title view makes updateControls set the title from the
                // service.
                trackTitleView = null;
                // If not yet bound, the play intent also serves to bind; otherwise the controls
                // refresh now.
                if (!serviceBound) {
                    bindRequested = true;
                    bindService(intent, playerServiceConnection,
                            Context.BIND_AUTO_CREATE);
                } else {
                    updateControls();
                }
            }
        }
    }

    final void syncPlaylist( Playlist playlist) {
        if (audioService != null) {
            if (playlist != null) {
                // Carries the service's position and state over to a new playlist object before
                // the service is given it; a service without a playlist just receives the new one.
                final Playlist currentPlaylist = audioService.getPlaylist();
                if (currentPlaylist != null) {
                    Playlist.prepare();
                    // A service playlist that is neither equal to activePlaylist nor the same
                    // logical playlist makes the method return, and the service keeps its own
                    // playlist.
                    if (!currentPlaylist.equals(activePlaylist)) {
                        if (!currentPlaylist.isSamePlaylist(playlist)) {
                            return;
                        }
                        // The service playlist's index is trusted only if its item there is the
                        // one the service is on; otherwise that item is looked up in the new
                        // playlist, first as an item, then by URI, with -1 for not found. E.g.
                        // index 4 holding the current item gives 4; after a reorder the lookup
                        // finds the item's new position.
                        int pos = currentPlaylist.getCurrentIndex();
                        if (pos == -1 || !AudioItem.isSameItem(
                                currentPlaylist.getItem(pos),
                                audioService.getCurrentItem())) {
                            final AudioItem item = audioService.getCurrentItem();
                            if (item != null) {
                                pos = playlist.indexOf(item);
                                if (pos == -1) pos = playlist.indexOfUri(item.getUri());
                            } else {
                                pos = -1;
                            }
                        }
                        // An index outside the new playlist, such as -1, leaves the new playlist's
                        // current index as it was.
                        if (playlist.isValidIndex(pos)) playlist.setCurrentIndex(pos);
                    }
                    // The service's state is copied on every sync, even when the position was not.
                    playlist.setPlayerState(audioService.getState());
                }
                audioService.setPlaylist(playlist);
                audioService.update();
            }
        }
    }

    private void setTotalTime( String timeText) {
        // Looked up on first use and cached, as setCurrentTime and setTrackTitle do.
        if (timeTotalView == null)
            timeTotalView = (TextView) findViewById(R.id.time_total);
        if (timeTotalView != null) {
            timeTotalView.setText(timeText);
        }
    }

    private String getTypeName( int type) {
        String rtn = null;
        switch (type) {
            case RingtoneManager.TYPE_RINGTONE:
                rtn = getString(R.string.ringtone);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                rtn = getString(R.string.notification_sound);
                break;
            case RingtoneManager.TYPE_ALARM:
                rtn = getString(R.string.alarm_sound);
                break;
            // Only the three RingtoneManager types have names; any other type throws.
            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }
        return rtn;
    }

    final void setCurrentTime( String timeText) {
        if (timeCurrentView == null)
            timeCurrentView = (TextView) findViewById(R.id.time_current);
        if (timeCurrentView != null) {
            timeCurrentView.setText(timeText);
        }
    }

    final void setTrackTitle( String statusText) {
        // statusText is kept even when the view is missing, so the text still reaches the saved
        // bundle.
        this.statusText = statusText;
        if (trackTitleView == null) trackTitleView = (TextView) findViewById(R.id.track_title);
        if (trackTitleView != null) {
            trackTitleView.setText(statusText);
        }
    }

    final void showCurrentTime() {
        // Does nothing until setCurrentTime has cached the time view; after that it stops the
        // pause ticker and makes the time visible.
        if (progressTicker != null && timeCurrentView != null) {
            progressTicker.stop();
            timeCurrentView.setVisibility(View.VISIBLE);
        }
    }

    final void resetProgress() {
        // The seek bar is found again if onStop cleared it; the time resets even when no bar
        // exists.
        if (seekBar == null) seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) seekBar.setProgress(0);
        setCurrentTime("0:00");
    }

    final void pauseProgress() {
        if (progressTicker != null) progressTicker.start();
    }

    final void updateIndicators() {
        updateShuffleIndicator(getPlayMode());
        updateRepeatIndicator(getRepeatMode());
    }

    final void expandPlaylist() {
        final Intent intent = new Intent(
                "com.dalsaDex.Quran.mp3.full.Audio87507.PlaylistManager.action.EXPAND", null,
                getApplicationContext(), Audio87507_PlaylistManager.class);
        // The playlist is built without tracks and published as the manager's current playlist;
        // the EXPAND intent then carries the resource ids of the track arrays, the file to save
        // to, and a request to save once expanded.
        final Playlist playlist = new PlaylistExpander(
                this)
                .setName("Audio87507/playlist_515636_530702_87507")
                .setSource(PlaylistSource.AUTOMATIC).setPlayMode(getPlayMode()).setRepeatMode(getRepeatMode())
                .setOwner(getClass().getName()).build();
        if (playlist != null) {
            Audio87507_PlaylistManager.setCurrentPlaylist(playlist);
            intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Audio87507_track_files);
            intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Audio87507_track_titles);
            intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Audio87507_track_descriptions);
            intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Audio87507_track_types);
            intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", "Audio87507_playlist.json");
            intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
                    true);
            startService(intent);
            // The spinner stays until PlaylistManagerReceiver handles PLAYLIST_EXPANDED or an
            // ERROR_EXPANDING status.
            showRefreshProgress();
        } else {
            // If no playlist could be built, the list is refreshed with the current one.
            Toast.makeText(this, R.string.unable_to_expand_playlist,
                    Toast.LENGTH_LONG).show();
            updateList(getListView());
        }
    }

    final RepeatMode getRepeatMode() {
        RepeatMode mode = null;
        final SharedPreferences prefs = getSharedPreferences(PREF_FILE,
                MODE_PRIVATE);
        if (prefs != null) {
            // valueOf throws if the stored name is not a RepeatMode constant; the fallbacks below
            // run only when getSharedPreferences returns null, since valueOf never returns null.
            mode = RepeatMode.valueOf(prefs.getString(PREF_REPEAT_MODE,
                    RepeatMode.OFF.name()));
        }
        if (mode == null) {
            if (activePlaylist != null) {
                mode = activePlaylist.getRepeatMode();
            } else if (audioService != null) {
                mode = audioService.getRepeatMode();
            } else {
                mode = RepeatMode.OFF;
            }
        }
        return mode;
    }

    final PlayMode getPlayMode() {
        PlayMode mode = null;
        final SharedPreferences prefs = getSharedPreferences(PREF_FILE,
                MODE_PRIVATE);
        if (prefs != null) {
            // Same lookup as getRepeatMode, with SEQUENTIAL as the default when nothing is stored.
            mode = PlayMode.valueOf(prefs.getString(PREF_PLAYLIST_MODE,
                    PlayMode.SEQUENTIAL.name()));
        }
        if (mode == null) {
            if (activePlaylist != null) {
                mode = activePlaylist.getPlayMode();
            } else if (audioService != null) {
                mode = audioService.getPlayMode();
            } else {
                mode = PlayMode.SEQUENTIAL;
            }
        }
        return mode;
    }

    private void savePosition() {
        // Saves the first visible row and the top offset of its view, so setSelectionFromTop in
        // updateList restores the exact scroll; e.g. row 5 scrolled 20 pixels above the list top
        // stores 5 and -20, and an empty list stores offset 0. The playlist's state name and
        // current index are written too when a playlist exists.
        final int index = getListView().getFirstVisiblePosition();
        View v = getListView().getChildAt(0);
        final int top = (v == null) ? 0 : v.getTop();
        final SharedPreferences prefs = this.getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            final SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putInt("listIndex", index);
                editor.putInt("listTop", top);
                if (activePlaylist != null) {
                    editor.putString("playerState", activePlaylist.getPlayerState().name());
                    editor.putInt("currentTrack", activePlaylist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    final boolean isPlaylistActive() {
        // False when either the service or the playlist is missing; otherwise the playlist decides
        // whether the service's playlist is the same one.
        boolean active = audioService != null && activePlaylist != null;
        if (active) {
            active = activePlaylist.isSamePlaylist(audioService.getPlaylist());
        }
        return active;
    }

    private boolean hasTelephony() {
        final TelephonyManager phoneMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // A missing TelephonyManager counts as telephony, so only a device reporting
        // PHONE_TYPE_NONE is treated as lacking it.
        return phoneMgr == null || phoneMgr.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    private Intent createShareIntent() {
        String listeningText = "";
        // A service with a track supplies the text, unless it only shows the no-track string, plus
        // its item's URI when that item shares it; this branch is taken even when the service
        // plays another playlist.
        if (audioService != null && audioService.hasTrack()) {
            final String stream = audioService.getNowPlayingText();
            if (stream != null && stream.length() > 0
                    && !stream.equals(this.getString(R.string.no_track))) {
                listeningText = this.getString(R.string.listening_to,
                        stream);
            }
            final AudioItem item = audioService.getCurrentItem();
            if (item != null && item.shouldShareUri()) {
                if (listeningText.length() > 0) {
                    listeningText += " ";
                }
                listeningText += item.getUri();
            }
        } else if (activePlaylist != null && activePlaylist.getCurrentIndex() != -1) {
            listeningText = getListeningText(activePlaylist.getCurrentItem());
        }
        if (listeningText.length() == 0) {
            listeningText = this.getString(
                    R.string.listening_to,
                    ActionBarHelper.getAppTitle(this, theme));
        }

        // A plain-text ACTION_SEND intent, started directly by the share menu action or handed to
        // the share provider.
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, listeningText);
        return shareIntent;
    }

    private void showRefreshProgress() {
        // Without a menu item yet, the request is remembered in refreshing and replayed by
        // onCreateOptionsMenu.
        if (refreshItem != null) {
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
            refreshing = false;
        } else {
            refreshing = true;
        }
    }

    final void hideRefreshProgress() {
        if (refreshItem != null) refreshItem.setActionView(null);
        refreshing = false;
    }

    final void updateControls() {
        // The seek bar is looked up on every call, since onStop clears it.
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {
            // Controls are live only while the service holds this playlist; otherwise the bar is
            // disabled and its progress left as is.
            if (audioService != null && isPlaylistActive()) {
                seekBar.setEnabled(true);
                if (audioService.hasTrack()) {
                    // The bar's maximum is the duration and the position uses the same units; -1
                    // from the service means unknown and shows as 0 and 0:00.
                    seekBar.setMax(audioService.getDuration());
                    if (trackTitleView == null) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }
                    int pos = audioService.getPosition();
                    if (pos != -1) {
                        seekBar.setProgress(pos);
                        setCurrentTime(TimeFormatter.format(pos));
                    } else {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }
                    pos = audioService.getDuration();
                    if (pos != -1) {
                        setTotalTime(TimeFormatter.format(pos));
                    } else {
                        setTotalTime("0:00");
                    }
                    if (audioService.isPlaying()) {
                        // The progress updater is posted only while playing, one second after this
                        // call.
                        seekBar.postDelayed(progressUpdater, 1000);
                    }
                } else {
                    seekBar.setProgress(0);
                }
                // A new listener is attached on every call, and the play and pause buttons follow
                // isPlaying as checked again by updatePlayPause.
                seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
                updatePlayPause(audioService.isPlaying());
            } else {
                seekBar.setEnabled(false);
            }
        }
    }

    final void savePlaylist() {
        final Intent intent = new Intent(
                "com.dalsaDex.Quran.mp3.full.Audio87507.PlaylistManager.action.SAVE", null, this,
                Audio87507_PlaylistManager.class);
        intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", "Audio87507_playlist.json");
        // The intent carries only the file name; the playlist itself is handed over as the
        // manager's current playlist before the service starts.
        Audio87507_PlaylistManager.setCurrentPlaylist(activePlaylist);
        startService(intent);
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        ActivityHooks.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onClick( View v) {
        if (v != null) {
            final int id = v.getId();
            if (id == R.id.play) {
                if (audioService != null) {
                    // Play hands the activity's playlist to the service and starts at its current
                    // index, or at 0 when there is no playlist.
                    audioService.setPlaylist(activePlaylist);
                    audioService.update();
                    final Intent intent = new Intent(audioService.getPlayAction(), null,
                            this, audioService.getClass());
                    intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.TRACK_INDEX",
                            activePlaylist != null ? activePlaylist.getCurrentIndex() : 0);
                    intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE",
                            0);
                    startService(intent);
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(), null, this, audioService
                            .getClass()));
                }
            } else if (id == R.id.prev) {
                // Previous and next go through the service while it holds this playlist; otherwise
                // only the activity's index moves and the rows redraw.
                if (isPlaylistActive()) {
                    startService(new Intent(audioService.getPreviousAction(), null, this, audioService
                            .getClass()));
                } else if (activePlaylist != null) {
                    activePlaylist.previous();
                    final BaseAdapter listAdapter = (BaseAdapter) getListAdapter();
                    if (listAdapter != null) listAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG)
                            .show();
                }
            } else if (id == R.id.next) {
                if (isPlaylistActive()) {
                    startService(new Intent(audioService.getNextAction(), null, this, audioService
                            .getClass()));
                } else if (activePlaylist != null) {
                    activePlaylist.next(AdvanceReason.MANUAL);
                    final BaseAdapter listAdapter = (BaseAdapter) getListAdapter();
                    if (listAdapter != null) listAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG)
                            .show();
                }
            } else if (id == R.id.indicator_shuffle_box) {
                // The shuffle box toggles between the two modes, with a toast naming the new one.
                final PlayMode oldMode = getPlayMode();
                if (oldMode == PlayMode.SEQUENTIAL) {
                    setPlayMode(PlayMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else {
                    setPlayMode(PlayMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat_box) {
                final RepeatMode oldMode = getRepeatMode();
                // The repeat box cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, each with
                // its own toast.
                switch (oldMode) {
                    case ONE_TRACK:
                        setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
                        break;
                    case ALL_TRACKS:
                        setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
                        break;
                    case OFF:
                        setRepeatMode(RepeatMode.ONE_TRACK,
                                getString(R.string.repeating_current_song));
                        break;
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected( android.view.MenuItem item) {
        AudioItem audioItem = null;
        boolean rtn = true;
        // The item id carries the row position from onCreateContextMenu, turned into a playlist
        // index by adding listOffset; the group id selects the action, and -1 or an unknown group
        // goes to the superclass.
        final int listPosition = item.getItemId();
        if (listPosition != -1) {
            final int position = listOffset + listPosition;
            switch (item.getGroupId()) {
                case 1:
                    // The sound groups map to the three RingtoneManager types and act only while
                    // their flag is on.
                    if (ringtoneEnabled) setSound(position, RingtoneManager.TYPE_RINGTONE);
                    break;
                case 2:
                    if (notificationEnabled)
                        setSound(position, RingtoneManager.TYPE_NOTIFICATION);
                    break;
                case 3:
                    if (alarmEnabled) setSound(position, RingtoneManager.TYPE_ALARM);
                    break;
                case 4:
                    // Sharing describes the chosen row rather than the playing track, and falls
                    // back to the app title when the text is empty.
                    if (shareEnabled) {
                        Intent intent = null;
                        if (activePlaylist != null) {
                            final AudioItem shareItem = activePlaylist.getItem(position);
                            if (shareItem != null) {
                                String listeningText = getListeningText(shareItem);
                                if (listeningText.length() == 0) {
                                    listeningText = this.getString(
                                            R.string.listening_to,
                                            ActionBarHelper.getAppTitle(this, theme));
                                }
                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, listeningText);
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item,
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG)
                                    .show();
                        }
                        if (intent != null) startActivity(intent);
                    }
                    break;
                case 6:
                    if (activePlaylist != null) audioItem = activePlaylist.getItem(position);
                    if (audioItem != null) {
                        audioItem.getSource().isLiveStream();
                        // Remembering the item lets onPrepareDialog start its detail fetch when
                        // the progress dialog appears.
                        gettingTrackInfo = audioItem;
                        showDialog(DIALOG_GETTING_TRACK_INFO);
                    }
                    break;
                case 11:
                    if (activePlaylist != null) audioItem = activePlaylist.getItem(position);
                    // Downloads skip live streams; with the cache service bound it is called
                    // directly, otherwise an intent starts it with the URI and an AUTOPLAY flag,
                    // true for this group.
                    if (audioItem != null && audioItem.isDownloadable()) {
                        if (!audioItem.getSource().isLiveStream()) {
                            if (cacheService != null) {
                                cacheService.download(audioItem.getUri(), false, true);
                            } else {
                                final Intent intent = new Intent(
                                        "com.dalsaDex.Quran.mp3.full.AudioCache.action.DOWNLOAD", null,
                                        getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.FROM_URI", audioItem.getUri());
                                intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.AUTOPLAY", true);
                                startService(intent);
                            }
                        }
                    }
                    break;
                case 12:
                    if (activePlaylist != null) audioItem = activePlaylist.getItem(position);
                    // Same as the group above, with AUTOPLAY false.
                    if (audioItem != null && audioItem.isDownloadable()) {
                        if (!audioItem.getSource().isLiveStream()) {
                            if (cacheService != null) {
                                cacheService.download(audioItem.getUri(), false, false);
                            } else {
                                final Intent intent = new Intent(
                                        "com.dalsaDex.Quran.mp3.full.AudioCache.action.DOWNLOAD", null,
                                        getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.FROM_URI", audioItem.getUri());
                                intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.AUTOPLAY", false);
                                startService(intent);
                            }
                        }
                    }
                    break;
                case 13:
                    // Cancelling needs the bound cache service; without it nothing happens.
                    if (activePlaylist != null && cacheService != null) {
                        audioItem = activePlaylist.getItem(position);
                        if (audioItem != null) {
                            cacheService.cancelDownload(audioItem.getUri());
                        }
                    }
                    break;
                case 14:
                    // Both play groups start the row's track through playTrack.
                    playTrack(position);
                    break;
                case 15:
                    playTrack(position);
                    break;
                case 16:
                    if (audioService != null && activePlaylist != null
                            && activePlaylist.isSamePlaylist(audioService.getPlaylist())) {
                        // Pause and stop reach the service only for the row that is the current
                        // track of the playlist the service holds.
                        boolean play = activePlaylist.isCurrentIndex(position);
                        if (play) {
                            audioService.update();
                            audioService.setAutoPlay(false);
                            startService(new Intent(audioService.getPauseAction(), null, this,
                                    audioService.getClass()));
                        }
                    }
                    break;
                case 17:
                    if (audioService != null && activePlaylist != null
                            && activePlaylist.isSamePlaylist(audioService.getPlaylist())) {
                        boolean stop = activePlaylist.isCurrentIndex(position);
                        if (stop) {
                            audioService.update();
                            audioService.setAutoPlay(false);
                            startService(new Intent(audioService.getStopAction(), null, this,
                                    audioService.getClass()));
                        }
                    }
                    break;
                case 18:
                    if (audioService != null && activePlaylist != null) {
                        boolean resetPreferred;
                        // Restarting the current track seeks the service to 0 and resets its
                        // cached progress; for any other row only the cached progress is reset,
                        // which needs the cache service. The rows redraw only when something was
                        // reset.
                        if (activePlaylist.isSamePlaylist(audioService.getPlaylist())
                                && activePlaylist.isCurrentIndex(position)) {
                            audioService.update();
                            audioService.setAutoPlay(false);
                            audioService.seekTo(0);
                            if (cacheService != null) {
                                cacheService.setProgress(activePlaylist.getUriAt(position), 0);
                            }
                            resetPreferred = true;
                        } else if (cacheService != null) {
                            cacheService.setProgress(activePlaylist.getUriAt(position), 0);
                            resetPreferred = true;
                        } else {
                            resetPreferred = false;
                        }
                        if (resetPreferred) {
                            final BaseAdapter adapter = (BaseAdapter) getListAdapter();
                            if (adapter != null) adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 19:
                    if (activePlaylist != null) audioItem = activePlaylist.getItem(position);
                    if (audioItem != null) {
                        // Deleting the cached copy goes to the bound service or, without it,
                        // through a DELETE intent.
                        if (cacheService != null) {
                            cacheService.deleteItem(audioItem.getUri());
                        } else {
                            final Intent intent = new Intent(
                                    "com.dalsaDex.Quran.mp3.full.AudioCache.action.DELETE", null,
                                    getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.FROM_URI", audioItem.getUri());
                            startService(intent);
                        }
                    }
                    break;
                default:
                    rtn = super.onContextItemSelected(item);
                    break;
            }
        } else {
            rtn = super.onContextItemSelected(item);
        }
        return rtn;
    }

    @Override
    public void onCreateContextMenu( ContextMenu contextMenu, View v,
                                     ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(contextMenu, v, menuInfo);
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // menuInfo is cast to the adapter type, so this menu serves only the registered list view;
        // an index outside the playlist leaves the menu empty.
        final int position = listOffset + info.position;
        if (activePlaylist != null && activePlaylist.isValidIndex(position)) {
            final AudioItem audioItem = activePlaylist.getItem(position);
            if (audioItem != null) {
                contextMenu.setHeaderTitle(audioItem.getTitle());
                // Each entry's item id is the raw row position, which onContextItemSelected
                // offsets again by listOffset.
                contextMenu.add(6, info.position, 0,
                        R.string.audio_context_menu_track_info);
            } else {
                contextMenu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            // The ringtone entry also needs telephony; the download entry needs a downloadable
            // item that is not a live stream.
            if (ringtoneEnabled && hasTelephony()) {
                contextMenu.add(1, info.position, 0,
                        R.string.audio_context_menu_ringtone);
            }
            if (notificationEnabled) contextMenu.add(2, info.position, 0,
                    R.string.audio_context_menu_notification_sound);
            if (alarmEnabled) contextMenu.add(3, info.position, 0,
                    R.string.audio_context_menu_alarm_sound);
            if (shareEnabled) contextMenu.add(4, info.position, 0,
                    R.string.audio_context_menu_share);
            if (audioItem != null && audioItem.isDownloadable() && !audioItem.getSource().isLiveStream())
                contextMenu.add(12, info.position, 0, R.string.audio_context_menu_download);
        }
    }

    @Override
    protected Dialog onCreateDialog( int id) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_ABOUT:
                dialog = AboutDialogs.createAboutDialog(this);
                break;
            case DIALOG_GETTING_TRACK_INFO:
                dialog = new ProgressDialog(this);
                ((ProgressDialog) dialog)
                        .setMessage(getString(R.string.getting_track_info));
                ((ProgressDialog) dialog).setIndeterminate(true);
                // The progress dialog spins without a set length, and cancelling it goes to
                // CancelTaskListener2.
                dialog.setOnCancelListener(new CancelTaskListener2(this));
                break;
            case DIALOG_TRACK_INFO:
                final LayoutInflater inflater = LayoutInflater.from(this);
                // The inflated view is kept so onPrepareDialog can fill it and onSaveInstanceState
                // can read its scroll offset.
                trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new DismissFlagListener(this))
                        .setOnCancelListener(new CancelFlagListener(this)).create();
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu) {
        final MenuInflater appInflater = getSupportMenuInflater();
        appInflater.inflate(R.menu.audio_list_options_menu, menu);
        if (shareMenuEnabled) {
            final MenuItem shareMenuItem = menu.findItem(R.id.share);
            if (shareMenuItem != null) {
                ShareActionProvider provider = (ShareActionProvider) shareMenuItem
                        .getActionProvider();
                if (provider != null) {
                    provider.setShareHistoryFileName("share_history.xml");
                    // The share intent is computed once, when the menu is created.
                    provider.setShareIntent(createShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        appInflater.inflate(R.menu.default_options_menu, menu);
        // The refresh item is kept only when needRefreshAction is set, and a spinner requested
        // earlier is shown on it now.
        if (needRefreshAction) {
            refreshItem = menu.findItem(R.id.refresh);
            if (refreshing) showRefreshProgress();
        } else {
            refreshItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        ActivityHooks.onDestroy(this);
        super.onDestroy();
        // The ticker is stopped and any detail fetch cancelled, then the service and artwork
        // references are dropped.
        progressTicker.stop();
        final AudioService service = audioService;
        if (trackTask != null) {
            trackTask.cancel(true);
            trackTask = null;
        }
        gettingTrackInfo = null;
        audioService = null;
        if (artworkView != null) {
            artworkView.setImageDrawable(null);
            artworkView.setBackgroundDrawable(null);
            artworkView = null;
        }
    }

    @Override
    protected void onListItemClick( ListView l, View v, int position, long id) {
        // Negative playlist indices are ignored, but the superclass still sees the click.
        final int audioPosition = listOffset + position;
        if (audioPosition >= 0) {
            playTrack(audioPosition);
        }
        super.onListItemClick(l, v, position, id);
    }

    @Override
    public boolean onOptionsItemSelected( com.actionbarsherlock.view.MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.refresh:
                // The scroll position is saved before the playlist is rebuilt, so updateList can
                // restore it.
                savePosition();
                expandPlaylist();
                break;
            case R.id.share:
                startActivity(createShareIntent());
                break;
            case R.id.shuffle_mode_on:
                setPlayMode(PlayMode.SHUFFLE, null);
                // handled stays false after changing shuffle, so the item still reaches
                // ActionBarHelper and the superclass.
                handled = false;
                break;
            case R.id.shuffle_mode_off:
                setPlayMode(PlayMode.SEQUENTIAL, null);
                handled = false;
                break;
            case R.id.repeat_mode_off:
                // Repeat items act only with a playlist; without one they pass on to the other
                // handlers.
                if (activePlaylist != null) setRepeatMode(RepeatMode.OFF, null);
                else handled = false;
                break;
            case R.id.repeat_mode_single:
                if (activePlaylist != null) setRepeatMode(RepeatMode.ONE_TRACK, null);
                else handled = false;
                break;
            case R.id.repeat_mode_all:
                if (activePlaylist != null) setRepeatMode(RepeatMode.ALL_TRACKS, null);
                else handled = false;
                break;
            case R.id.stop:
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(), null, this,
                            audioService.getClass()));
                }
                break;
            case R.id.goto_current_track:
                if (activePlaylist != null) {
                    final AudioService service = audioService;
                    if (service != null && activePlaylist.isSamePlaylist(service.getPlaylist())
                            && activePlaylist.getCurrentIndex() != -1) {
                        // The row is the current playlist index minus listOffset; break skips the
                        // toast below.
                        getListView().setSelection(activePlaylist.getCurrentIndex() - listOffset);
                        break;
                    }
                }
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                break;
            default:
                handled = false;
                break;
        }
        // Unhandled items go to ActionBarHelper first, then to the superclass.
        return handled || ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        ActivityHooks.onPause(this);
        super.onPause();
        // The scroll position is stored each time the screen leaves the front.
        savePosition();
        retainingInstance = false;
    }

    @Override
    protected void onPrepareDialog( int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == DIALOG_TRACK_INFO) {
            // Each detail section shows its heading, line and text only when the value is
            // non-empty and hides all three otherwise; a missing title shows the no-title string
            // instead.
            if (showingTrackInfo && trackInfoView != null) {
                TextView textView = (TextView) trackInfoView.findViewById(R.id.title_text);
                if (textView != null) {
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                        textView.setText(trackInfoTitle);
                    } else {
                        textView.setText(this.getString(R.string.track_has_no_title));
                    }
                }
                final View heading = trackInfoView.findViewById(R.id.artist_heading);
                final View line = trackInfoView.findViewById(R.id.artist_line);
                textView = (TextView) trackInfoView.findViewById(R.id.artist_text);
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (heading != null) heading.setVisibility( View.VISIBLE);
                    if (line != null) line.setVisibility(View.VISIBLE);
                    if (textView != null) {
                        textView.setText( trackInfoArtist);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) heading.setVisibility(View.GONE);
                    if (line != null) line.setVisibility(View.GONE);
                    if (textView != null) textView.setVisibility(View.GONE);
                }
                final View heading2 = trackInfoView.findViewById(R.id.album_heading);
                final View line2 = trackInfoView.findViewById(R.id.album_line);
                textView = (TextView) trackInfoView.findViewById(R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (heading2 != null) heading2.setVisibility(View.VISIBLE);
                    if (line2 != null) line2.setVisibility(View.VISIBLE);
                    if (textView != null) {
                        textView.setText( trackInfoAlbum);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading2 != null) heading2.setVisibility(View.GONE);
                    if (line2 != null) line2.setVisibility(View.GONE);
                    if (textView != null) textView.setVisibility(View.GONE);
                }
                final View heading3 = trackInfoView.findViewById(R.id.year_heading);
                final View line3 = trackInfoView.findViewById(R.id.year_line);
                textView = (TextView) trackInfoView.findViewById(R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (heading3 != null) heading3.setVisibility(View.VISIBLE);
                    if (line3 != null) line3.setVisibility(View.VISIBLE);
                    if (textView != null) {
                        textView.setText( trackInfoYear);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading3 != null) heading3.setVisibility(View.GONE);
                    if (line3 != null) line3.setVisibility(View.GONE);
                    if (textView != null) textView.setVisibility(View.GONE);
                }
                final View heading4 = trackInfoView.findViewById(R.id.shoutcast_heading);
                final View line4 = trackInfoView.findViewById(R.id.shoutcast_line);
                textView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    if (heading4 != null) heading4.setVisibility(View.VISIBLE);
                    if (line4 != null) line4.setVisibility(View.VISIBLE);
                    if (textView != null) {
                        textView.setText( trackInfoShoutcast);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading4 != null) heading4.setVisibility(View.GONE);
                    if (line4 != null) line4.setVisibility(View.GONE);
                    if (textView != null) textView.setVisibility(View.GONE);
                }
                final View heading5 = trackInfoView.findViewById(R.id.description_heading);
                final View line5 = trackInfoView.findViewById(R.id.description_line);
                textView = (TextView) trackInfoView.findViewById(R.id.description_text);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    if (heading5 != null) heading5.setVisibility(View.VISIBLE);
                    if (line5 != null) line5.setVisibility(View.VISIBLE);
                    if (textView != null) {
                        textView.setText( trackInfoDescription);
                        textView.setVisibility(View.VISIBLE);
                        final ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            // Restoring the scroll is posted, so it runs after this method returns
                            // rather than during it.
                            scrollView.post(new ScrollToPositionRunnable(
                                    this, scrollView));
                        }
                    }
                } else {
                    if (heading5 != null) heading5.setVisibility(View.GONE);
                    if (line5 != null) line5.setVisibility(View.GONE);
                    if (textView != null) textView.setVisibility(View.GONE);
                }
            }
        } else if (id == DIALOG_GETTING_TRACK_INFO) {
            // Each time the progress dialog is prepared a fetch starts for gettingTrackInfo: live
            // streams query the stream URI, assets are opened from the app's assets, and other
            // items read the file URI.
            final AudioItem item = gettingTrackInfo;
            if (item != null) {
                if (item.getSource().isLiveStream()) {
                    gettingTrackInfo = item;
                    final AudioMetadataHandler metadataHandler = new AudioMetadataHandler(this,
                            item);
                    final StreamInfoTask streamTask = new StreamInfoTask(metadataHandler);
                    trackTask = streamTask;
                    streamTask.execute(new String[]{item.getUri()});
                } else {
                    gettingTrackInfo = item;
                    final TrackInfoHandler infoHandler = new TrackInfoHandler(this, item);
                    if (item.isAsset()) {
                        final MetadataLoadTask metadataTask = new MetadataLoadTask(infoHandler);
                        trackTask = metadataTask;
                        try {
                            final String fileName = item.getUri();
                            final String folder = (activePlaylist != null) ? activePlaylist.getFolder() : null;
                            // The asset path joins the playlist folder and URI; e.g. folder a and
                            // URI b.mp3 give a/b.mp3, and a null or empty folder gives b.mp3.
                            final String filePath = folder == null || "".equals(folder) ?
                                    fileName :
                                    (folder + "/" +
                                            fileName);
                            final AssetFileDescriptor fd = getAssets()
                                    .openFd(filePath);
                            metadataTask.execute(new AssetFileDescriptor[]{fd});
                        } catch (final IOException e) {
                            // If the asset cannot be opened the fetch is dropped and
                            // PlayTrackRunnable is posted for the item.
                            e.printStackTrace();
                            trackTask = null;
                            gettingTrackInfo = null;
                            if (handler != null) {
                                handler.post(new PlayTrackRunnable(this, item));
                            }
                        }
                    } else {
                        final FileInfoTask fileTask = new FileInfoTask(infoHandler);
                        trackTask = fileTask;
                        fileTask.execute(new String[]{item.getUri()});
                    }
                }
            } else {
                // Without an item, an error toast is posted instead.
                if (handler != null) handler.post(new TrackInfoErrorToast(this));
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu( Menu menu) {
        final MenuItem shuffleMenu = menu.findItem(R.id.shuffle_mode);
        if (shuffleMenu != null) {
            final SubMenu shuffleMenu2 = shuffleMenu.getSubMenu();
            if (shuffleMenu2 != null) {
                // The submenus' check marks follow the stored modes, with any repeat mode other
                // than the two named ones checked as off.
                final MenuItem selectedShuffleMenuItem = shuffleMenu2
                        .findItem(getPlayMode() == PlayMode.SEQUENTIAL ?
                                R.id.shuffle_mode_off
                                : R.id.shuffle_mode_on);
                if (selectedShuffleMenuItem != null) {
                    selectedShuffleMenuItem.setChecked(true);
                }
            }
        }
        final MenuItem repeatMenu = menu.findItem(R.id.repeat_mode);
        if (repeatMenu != null) {
            final SubMenu repeatMenu2 = repeatMenu.getSubMenu();
            if (repeatMenu2 != null) {
                int id;
                final RepeatMode mode = getRepeatMode();
                switch (mode) {
                    case ONE_TRACK:
                        id = R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        id = R.id.repeat_mode_all;
                        break;
                    case OFF:
                    default:
                        id = R.id.repeat_mode_off;
                        break;
                }
                final MenuItem selectedRepeatMenuItem = repeatMenu2.findItem(id);
                if (selectedRepeatMenuItem != null) {
                    selectedRepeatMenuItem.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only expandable playlists are refreshed: an EXPANDED status starts a new expansion and
        // SAVED reloads the file with the one-day maximum age; other statuses leave the playlist
        // alone.
        if (expandable) {
            ActivityHooks.onRestart();
            final PlaylistStatus status = Audio87507_PlaylistManager.readStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                requestPlaylistLoad(86400000L);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState( Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Kept until onResume applies it to the list.
        listState = savedInstanceState.getParcelable(SAVED_LIST_STATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (listState != null) {
            // Applied once and cleared, so a later resume does not jump back to the old scroll.
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        ActivityHooks.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        retainingInstance = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState( Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list state is written to the bundle and also kept in the field.
        listState = getListView().onSaveInstanceState();
        outState.putParcelable(SAVED_LIST_STATE, listState);
        if (gettingTrackInfo != null) {
            outState.putParcelable(SAVED_GETTING_TRACK_INFO, gettingTrackInfo);
        }
        outState.putBoolean(SAVED_SHOWING_TRACK_INFO, showingTrackInfo);
        // The dialog's scroll offset is read only while the track-info dialog is showing;
        // otherwise the last value stays in the field and is not written.
        if (showingTrackInfo && trackInfoView != null) {
            final View scrollView = trackInfoView
                    .findViewById(R.id.scrollview);
            if (scrollView != null) {
                trackInfoScrollY = scrollView.getScrollY();
                outState.putInt(SAVED_TRACK_INFO_SCROLL_Y, trackInfoScrollY);
            }
        }
        outState.putString(SAVED_TRACK_INFO_TITLE, trackInfoTitle);
        outState.putString(SAVED_TRACK_INFO_ALBUM, trackInfoAlbum);
        outState.putString(SAVED_TRACK_INFO_ARTIST, trackInfoArtist);
        outState.putString(SAVED_TRACK_INFO_YEAR, trackInfoYear);
        outState.putString(SAVED_TRACK_INFO_SHOUTCAST, trackInfoShoutcast);
        outState.putString(SAVED_TRACK_INFO_DESCRIPTION, trackInfoDescription);
        outState.putBoolean(SAVED_START_PROGRESS, refreshing);
        outState.putBoolean(SAVED_REFRESH_ACTION, needRefreshAction);
        outState.putBoolean(SAVED_EXPANDABLE, expandable);
        outState.putString("StatusText", statusText);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityHooks.onStart(this);
        ActionBarHelper.updateActionBar(getSupportActionBar(), theme);
        // The player type is refreshed from preferences on every start.
        playerType = PodcastPreferences.getPlayerType(this);
        // Binds with the START action only when no binding exists or is pending.
        if (!serviceBound && !bindRequested) {
            bindRequested = true;
            Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.audio.action.START", null, this,
                    AudioService.class);
            intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);
            bindService(intent, playerServiceConnection, Context.BIND_AUTO_CREATE);
        }
        // Each receiver is created and registered only while its field is null; onStop unregisters
        // it and clears the field, so every start pairs with one stop.
        if (audioServiceReceiver == null) {
            final IntentFilter audioFilter = new IntentFilter(
                    "com.dalsaDex.Quran.mp3.full.broadcast.STATE_CHANGED");
            audioFilter
                    .addAction("com.dalsaDex.Quran.mp3.full.broadcast.NOW_PLAYING_TEXT_CHANGED");
            audioFilter
                    .addAction("com.dalsaDex.Quran.mp3.full.broadcast.POSITION_CHANGED");
            audioFilter
                    .addAction("com.dalsaDex.Quran.mp3.full.broadcast.TRACK_CHANGED");
            audioFilter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.ERROR");
            audioFilter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Audio87507$AudioServiceReceiver(this);
            if (audioServiceReceiver != null)
                registerReceiver(audioServiceReceiver, audioFilter);
        }
        if (setRingtoneReceiver == null) {
            final IntentFilter ringtoneFilter = new IntentFilter(
                    "com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_SET");
            ringtoneFilter.addAction("com.dalsaDex.Quran.mp3.full.SetRingtoneService.ERROR");
            ringtoneFilter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new Audio87507$SetRingtoneReceiver(this);
            if (setRingtoneReceiver != null)
                registerReceiver(setRingtoneReceiver, ringtoneFilter);
        }
        if (playlistManagerReceiver == null) {
            final IntentFilter filter = new IntentFilter(
                    "com.dalsaDex.Quran.mp3.full.Audio87507.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.dalsaDex.Quran.mp3.full.Audio87507.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.dalsaDex.Quran.mp3.full.Audio87507.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.dalsaDex.Quran.mp3.full.Audio87507.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.dalsaDex.Quran.mp3.full.Audio87507.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new Audio87507$PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null)
                registerReceiver(playlistManagerReceiver, filter);
        }
        if (audioCacheServiceReceiver == null) {
            final IntentFilter cacheFilter = new IntentFilter("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.STATUS_CHANGE");
            cacheFilter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DOWNLOADING");
            cacheFilter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DOWNLOADED");
            cacheFilter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.ALREADY_IN_CACHE");
            cacheFilter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DELETED");
            cacheFilter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.ERROR");
            cacheFilter.addCategory(Intent.CATEGORY_DEFAULT);
            // This receiver takes no constructor argument, so its activity is set before
            // registering.
            audioCacheServiceReceiver = new Audio87507$AudioCacheServiceReceiver();
            audioCacheServiceReceiver.activity = this;
            registerReceiver(audioCacheServiceReceiver, cacheFilter);
        }
        // The cache connection loads this screen's cache file; the task checks the tracks' cache
        // states.
        bindService(new Intent(this, AudioCacheService.class), cacheServiceConnection, Context.BIND_AUTO_CREATE);
        // A new refresh task runs on every start, and onStop cancels it.
        cacheRefreshTask = new CacheRefreshTask();
        cacheRefreshTask.audio = this;
        cacheRefreshTask.execute();
        // Controls are updated at once, using the service reference that onStop keeps and
        // onDestroy clears.
        updateControls();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (expandable) {
            // An expandable playlist is saved unless the manager is already saving or expanding.
            if (!Audio87507_PlaylistManager.isSavingOrExpanding(this)) savePlaylist();
        }
        if (cacheRefreshTask != null) {
            cacheRefreshTask.cancel(true);
            cacheRefreshTask = null;
        }
        // Unbinding runs when a bind is active or only pending, so a pending bind is released too.
        if (serviceBound || bindRequested) {
            unbindService(playerServiceConnection);
            serviceBound = false;
            bindRequested = false;
        }
        if (audioServiceReceiver != null) {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }
        if (setRingtoneReceiver != null) {
            unregisterReceiver(setRingtoneReceiver);
            setRingtoneReceiver = null;
        }
        if (playlistManagerReceiver != null) {
            unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }
        if (audioCacheServiceReceiver != null) {
            unregisterReceiver(audioCacheServiceReceiver);
            audioCacheServiceReceiver = null;
        }
        // The cache service is unbound on every stop, matching the bind in every onStart.
        unbindService(cacheServiceConnection);
        // Cached views are cleared so the next start looks them up again, and the refresh spinner
        // is hidden.
        trackTitleView = null;
        seekBar = null;
        hideRefreshProgress();
        ActivityHooks.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
        final AudioService service = audioService;
    }
}
