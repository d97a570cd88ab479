/*
 * Shows a playlist built from resource arrays and plays it through a bound AudioService, with a
 * seek bar, transport buttons, shuffle and repeat toggles, a per-track context menu and a track
 * info dialog. Loading, expanding and saving go through the Audio87519_PlaylistManager service,
 * whose broadcasts Audio87519$PlaylistManagerReceiver applies. Playback broadcasts reach
 * Audio87519$AudioServiceReceiver, and both receivers write straight into this activity's
 * package-visible fields. onStart binds the playback and cache services and registers the
 * receivers, onStop undoes them, so audioService and cacheService may be null and most uses check
 * first.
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

public class Audio87519 extends SherlockListActivity implements View.OnClickListener {
    private static boolean enabled;
    private static HomeAsUpHelper homeAsUpHelper;
    private Audio87519$PlaylistManagerReceiver playlistReceiver;
    /**
     * Cache task started anew in each onStart and cancelled in onStop.
     */
    private Audio87519CacheTask loadTask;
    private View infoView;
    /**
     * Vertical scroll of the track info dialog's scroll view, captured in onSaveInstanceState
     * while the dialog shows and restored from the bundle in onCreate.
     */
    int trackInfoScrollY;
    String trackTitle;
    String trackAlbum;
    String trackArtist;
    String trackYear;
    String trackShoutcast;
    String trackDescription;
    /**
     * Track whose info is being fetched. The context menu's track info action sets it and
     * onPrepareDialog reads it for dialog 3; it is kept across recreation in the bundle, where a
     * non-null value counts as showing track info.
     */
    AudioItem gettingTrackInfo;
    TrackInfoTask trackInfoTask;
    /**
     * Result of Playlist.isExpandable for the track resource arrays. When true the list is loaded
     * or expanded through the manager, saved in onStop and reloaded in onRestart.
     */
    private boolean playlistExpandable;
    /**
     * When true, updateList plays track 0 if the service is idle, or paused on a different
     * playlist, then clears the flag.
     */
    boolean pendingScroll;
    private boolean retained;
    /**
     * List view state from the bundle, applied once in onResume.
     */
    private Parcelable listState;
    /**
     * Refresh menu item, or null when the menu is not built yet or refresh is not wanted.
     */
    private MenuItem refreshItem;
    /**
     * Set when showRefreshProgress runs before refreshItem exists; onCreateOptionsMenu then shows
     * the spinner.
     */
    private boolean progressPending;
    /**
     * Whether the options menu keeps the refresh item; it follows playlistExpandable.
     */
    private boolean needRefreshAction;
    boolean showingTrackInfo;
    /**
     * Added to adapter positions to get playlist indexes, and subtracted to go back, in the click,
     * context menu and go-to-current-track paths.
     */
    private int listOffset;
    Playlist playlist;
    ExpandTask expandTask;
    SeekBar seekBar;
    TextView timeCurrent;
    private TextView timeTotal;
    private TextView trackTitleView;
    private ImageView frostingView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * Last text passed to setTrackTitle, kept even without a title view, saved in the bundle and
     * compared with no_track by the receivers.
     */
    String statusText;
    /**
     * -1 until onCreate reads the theme style from ActionBarHelper.
     */
    int theme;
    AudioService audioService;
    private Audio87519$AudioServiceReceiver audioServiceReceiver;
    boolean cacheServiceBound;
    AudioCacheService cacheService;
    private Audio87519$SetRingtoneReceiver ringtoneReceiver;
    private Audio87519$AudioCacheServiceReceiver cacheReceiver;
    private PlayerType playerType;
    private Toast toast;
    /**
     * bound and bindRequested guard the playback binding: onStart binds only when both are false,
     * playTrack binds when not bound, and onStop unbinds when either is set, then clears both.
     */
    boolean bound;
    private boolean bindRequested;
    private boolean ringtoneEnabled;
    private boolean notificationEnabled;
    private boolean alarmEnabled;
    private boolean shareEnabled;
    private boolean shareMenuEnabled;
    boolean flag;
    private final Handler handler;
    private int rotation;
    private ServiceConnection playbackConnection;
    private ServiceConnection cacheConnection;
    /**
     * Started only for a paused player; the receivers stop it in other states and reset
     * timeCurrent to VISIBLE afterwards.
     */
    ProgressTicker2 progressTicker;
    /**
     * Posted on the seek bar one second after updateSeekBar while the service is playing.
     */
    Runnable progressUpdater;

    static {
        Audio87519.enabled = true;
        Audio87519.homeAsUpHelper = new HomeAsUpHelper();
    }

    public Audio87519() {
        super();
        this.theme = -1;
        this.playerType = PlayerType.STREAM;
        this.toast = null;
        this.bound = false;
        this.bindRequested = false;
        this.ringtoneEnabled = true;
        this.notificationEnabled = true;
        this.alarmEnabled = true;
        this.shareEnabled = true;
        this.shareMenuEnabled = true;
        this.flag = false;
        this.handler = new Handler();
        this.rotation = -1;
        this.playbackConnection = new PlaybackServiceConnection2(this);
        this.cacheConnection = new CacheServiceConnection9(this);
        this.progressTicker = new ProgressTicker2(new VisibilityBlinker2(this));
        this.progressUpdater = new ProgressUpdater22(this);
    }

    /**
     * Builds the share line for one track. With a title it gives "Title (artist, album, year)"
     * without empty parts: title "T", album "B" and year "2001" give "T (B, 2001)", and no details
     * give just "T". Items marked shouldShareUri get " " plus their URI after that. Without a
     * title the URI is used, or "" when it is empty too; a null item also gives "". The text is
     * then wrapped in the listening_to string.
     */
    private String getNowPlayingText(final AudioItem audioItem) {
        String text;
        if (audioItem != null) {
            text = audioItem.getTitle();
            if (text != null && text.length() > 0) {
                final String artist = audioItem.getArtist();
                final String album = audioItem.getAlbum();
                final String year = audioItem.getYear();
                boolean hasArtist;
                if (artist != null && artist.length() > 0) {
                    hasArtist = true;
                }
                else {
                    hasArtist = false;
                }
                boolean hasAlbum;
                if (album != null && album.length() > 0) {
                    hasAlbum = true;
                }
                else {
                    hasAlbum = false;
                }
                boolean hasYear;
                if (year != null && year.length() > 0) {
                    hasYear = true;
                }
                else {
                    hasYear = false;
                }
                if (hasArtist || hasAlbum || hasYear) {
                    String details = text + " (";
                    if (hasArtist) {
                        details = details + artist;
                        if (hasAlbum) {
                            details = details + ", " + album;
                        }
                        if (hasYear) {
                            details = details + ", " + year;
                        }
                    }
                    else if (hasAlbum) {
                        details = details + album;
                        if (hasYear) {
                            details = details + ", " + year;
                        }
                    }
                    else if (hasYear) {
                        details = details + year;
                    }
                    text = details + ")";
                }
                if (audioItem.shouldShareUri()) {
                    if (text.length() > 0) {
                        text = text + " ";
                    }
                    text = text + audioItem.getUri();
                }
            }
            else {
                final String uri = audioItem.getUri();
                if (uri != null && uri.length() > 0) {
                    text = audioItem.getUri();
                }
                else {
                    text = "";
                }
            }
        }
        else {
            text = "";
        }
        return this.getString(R.string.listening_to, text);
    }

    /**
     * Checks in order: external storage mounted, a playlist, a valid index n, a non-live item, and
     * for type 1 that isPhoneIdle holds; each failure shows a toast, and only when all pass is
     * SetRingtoneService started with the item, the playlist folder and the type. type must be 1,
     * 2 or 4, since getTypeName throws for any other value on the toast paths.
     */
    private void setAsRingtone(final int n, final int type) {
        if ("mounted".equals(Environment.getExternalStorageState())) {
            if (this.playlist != null) {
                AudioItem audioItem = null;
                if (this.playlist.isValidIndex(n)) {
                    audioItem = this.playlist.getItem(n);
                }
                if (audioItem != null) {
                    if (audioItem.getSource().isLiveStream()) {
                        Toast.makeText(this, this.getString(R.string.unable_to_set_live_stream, this.getTypeName(type)), Toast.LENGTH_LONG).show();
                    }
                    else if (!this.isPhoneIdle() && type == 1) {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                    }
                    else {
                        final Intent intent = new Intent(this, SetRingtoneService.class);
                        intent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.AUDIO_ITEM", audioItem);
                        intent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.AUDIO_FOLDER", this.playlist.getFolder());
                        intent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_TYPE", type);
                        this.startService(intent);
                    }
                }
                else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            }
            else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        }
        else {
            Toast.makeText(this, this.getString(R.string.unable_to_set_no_external_storage, this.getTypeName(type)), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the playlist manager to load the saved JSON playlist; n is the MAX_AGE_MILLISECS extra,
     * 0 from onCreate when track info is showing and otherwise 86,400,000, which is 24 hours. The
     * reply is PLAYLIST_LOADED or PLAYLIST_NOT_LOADED.
     */
    private void loadPlaylist(final long n) {
        final Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.Audio87519.PlaylistManager.action.LOAD", null, this, Audio87519_PlaylistManager.class);
        intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", "Audio87519_playlist.json");
        intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.MAX_AGE_MILLISECS", n);
        this.startService(intent);
    }

    /**
     * Shows this.playlist in the list, creating the PlaylistAdapter the first time and otherwise
     * swapping its playlist, then restores the scroll saved by saveListState. A null listView
     * skips everything, the pendingScroll check too.
     */
    void updateList(final ListView listView) {
        if (listView != null) {
            if (this.getListAdapter() == null) {
                this.setListAdapter(new PlaylistAdapter(this, this.playlist, R.layout.audio_list_row_audio87519));
            }
            else {
                final PlaylistAdapter playlistAdapter = (PlaylistAdapter)this.getListAdapter();
                if (playlistAdapter != null) {
                    playlistAdapter.setPlaylist(this.playlist);
                }
            }
            final SharedPreferences preferences = this.getPreferences(MODE_PRIVATE);
            if (preferences != null) {
                // listIndex and listTop are the first visible row and its pixel offset: row 5 at
                // -20 puts the list back partly scrolled into row 5. Both default to 0, the top of
                // the list.
                this.getListView().setSelectionFromTop(preferences.getInt("listIndex", 0), preferences.getInt("listTop", 0));
            }
            if (this.pendingScroll && this.playlist != null && this.audioService != null) {
                final boolean samePlaylist = this.playlist.isSamePlaylist(this.audioService.getPlaylist());
                // Track 0 is auto-played only when the service has nothing to resume on this
                // playlist: idle, or paused on another one. The flag is cleared either way, so
                // this happens at most once per setting.
                if (this.audioService.isIdle() || (this.audioService.isPaused() && !samePlaylist)) {
                    this.playTrack(0);
                }
                this.pendingScroll = false;
            }
        }
    }

    /**
     * Any mode other than SHUFFLE shows the off icon; a missing indicator view is skipped.
     */
    void updateShuffleIndicator(final PlayMode playMode) {
        final ImageView imageView = (ImageView)this.findViewById(R.id.indicator_shuffle);
        if (imageView != null) {
            switch (playMode) {
                case SEQUENTIAL: {
                    imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                }
                case SHUFFLE: {
                    imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;
                }
                default: {
                    imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                }
            }
        }
    }

    /**
     * Applies the mode to the local playlist and the service's, updates the indicator, stores the
     * name under PLAYLIST_MODE for getPlayMode and toasts s when it is non-empty. The menu passes
     * null, so only the indicator toggle toasts.
     */
    private void setShuffleMode(final PlayMode playMode, final String s) {
        if (this.playlist != null) {
            this.playlist.setPlayMode(playMode);
            if (playMode == PlayMode.SHUFFLE) {
                this.playlist.shuffle();
            }
        }
        Playlist servicePlaylist = null;
        if (this.audioService != null) {
            servicePlaylist = this.audioService.getPlaylist();
        }
        if (servicePlaylist != null) {
            servicePlaylist.setPlayMode(playMode);
            // The service's list is shuffled on its own only when there is no local list or its
            // order differs from the local list's after the local shuffle; when the orders already
            // match, no second shuffle is done.
            if (playMode == PlayMode.SHUFFLE && (this.playlist == null || !servicePlaylist.hasSameOrder(this.playlist))) {
                servicePlaylist.shuffle();
            }
        }
        this.updateShuffleIndicator(playMode);
        final SharedPreferences sharedPreferences = this.getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            final SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit != null) {
                edit.putString("PLAYLIST_MODE", playMode.name());
                edit.commit();
            }
        }
        if (s != null && s.length() > 0) {
            this.showToast(s);
        }
    }

    void updateRepeatIndicator(final RepeatMode repeatMode) {
        final ImageView imageView = (ImageView)this.findViewById(R.id.indicator_repeat);
        if (imageView != null) {
            switch (repeatMode) {
                case OFF: {
                    imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                }
                case ONE_TRACK: {
                    imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;
                }
                case ALL_TRACKS: {
                    imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;
                }
                default: {
                    imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                }
            }
        }
    }

    /**
     * Same pattern as setShuffleMode for repeat: service, local playlist, indicator, the
     * REPEAT_MODE preference read by getRepeatMode, then the optional toast.
     */
    private void setRepeatMode(final RepeatMode repeatMode, final String s) {
        if (this.audioService != null) {
            this.audioService.setRepeatMode(repeatMode);
        }
        if (this.playlist != null) {
            this.playlist.setRepeatMode(repeatMode);
        }
        this.updateRepeatIndicator(repeatMode);
        final SharedPreferences sharedPreferences = this.getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            final SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit != null) {
                edit.putString("REPEAT_MODE", repeatMode.name());
                edit.commit();
            }
        }
        if (s != null && s.length() > 0) {
            this.showToast(s);
        }
    }

    /**
     * One Toast is created lazily and reused, its text replaced on each call; null or empty text
     * shows nothing.
     */
    private void showToast(final String text) {
        if (text != null && text.length() > 0) {
            if (this.toast == null) {
                this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (this.toast != null) {
                this.toast.setText(text);
                this.toast.show();
            }
        }
    }

    /**
     * Exactly one of play and pause is visible: pause only when playing is true and this screen's
     * playlist is the service's, so a service playing another list leaves play shown here. Both
     * buttons are looked up lazily.
     */
    void updatePlayPause(final boolean playing) {
        final boolean showPause = playing && this.isPlaylistPlaying();
        if (this.playButton == null) {
            this.playButton = (ImageButton)this.findViewById(R.id.play);
        }
        if (this.playButton != null) {
            if (showPause) {
                this.playButton.setVisibility(View.GONE);
            }
            else {
                this.playButton.setVisibility(View.VISIBLE);
            }
        }
        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton)this.findViewById(R.id.pause);
        }
        if (this.pauseButton != null) {
            if (showPause) {
                this.pauseButton.setVisibility(View.VISIBLE);
            }
            else {
                this.pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True only when the cache service is bound, uri is non-empty and a file exists at the cache
     * service's path for it.
     */
    boolean isCached(final String uri) {
        return this.cacheService != null && uri != null && uri.length() > 0 && new File(this.cacheService.getPath(uri)).exists();
    }

    /**
     * index is a playlist index and the list adapter must already be set. The current index is set
     * before the playlist goes to the service, so the service reads the chosen track.
     */
    void playTrack(final int index) {
        if (this.playlist != null) {
            this.playlist.setCurrentIndex(index);
        }
        if ((AudioItem)this.getListAdapter().getItem(index) != null && this.audioService != null) {
            this.audioService.setPlaylist(this.playlist);
            this.audioService.update();
            this.audioService.setAutoPlay(false);
            final Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
            intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.TRACK_INDEX", index);
            this.startService(intent);
            // Clearing the title view makes the next updateSeekBar look it up again and reset the
            // title from the service's now playing text.
            this.trackTitleView = null;
            // When already bound the seek bar is refreshed at once; otherwise the binding is
            // requested with the play intent.
            if (!this.bound) {
                this.bindRequested = true;
                this.bindService(intent, this.playbackConnection, Context.BIND_AUTO_CREATE);
            }
            else {
                this.updateSeekBar();
            }
        }
    }

    // Hands the newly loaded playlist to the service, keeping its current track where possible.
    void syncServicePlaylist(final Playlist newPlaylist) {
        if (this.audioService != null && newPlaylist != null) {
            final Playlist servicePlaylist = this.audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.prepare();
                // If the service's list does not equal this.playlist, the new list is passed on
                // only when isSamePlaylist matches it; otherwise the method returns and the
                // service keeps its own list.
                if (!servicePlaylist.equals(this.playlist)) {
                    if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    int index = servicePlaylist.getCurrentIndex();
                    // The current track is carried over. The service's index is kept while it
                    // still points at the service's current item; otherwise that item is searched
                    // in the new list, first with indexOf and then by URI. If it now sits at
                    // position 7, index becomes 7; when the result is not a valid index, the new
                    // list keeps its own current index.
                    if (index == -1 || !AudioItem.isSameItem(servicePlaylist.getItem(index), this.audioService.getCurrentItem())) {
                        final AudioItem currentItem = this.audioService.getCurrentItem();
                        if (currentItem != null) {
                            index = newPlaylist.indexOf(currentItem);
                            if (index == -1) {
                                index = newPlaylist.indexOfUri(currentItem.getUri());
                            }
                        }
                        else {
                            index = -1;
                        }
                    }
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                // The service's player state is copied onto the new list whenever the service
                // already had a list, also when the matching step above is skipped.
                newPlaylist.setPlayerState(this.audioService.getState());
            }
            // A service with no list takes the new one directly.
            this.audioService.setPlaylist(newPlaylist);
            this.audioService.update();
        }
    }

    private void setTotalTime(final String text) {
        if (this.timeTotal == null) {
            this.timeTotal = (TextView)this.findViewById(R.id.time_total);
        }
        if (this.timeTotal != null) {
            this.timeTotal.setText(text);
        }
    }

    /**
     * Maps the ringtone type to its label: 1 ringtone, 2 notification sound, 4 alarm sound; any
     * other value throws IllegalArgumentException.
     */
    private String getTypeName(final int n) {
        String string = null;
        switch (n) {
            case 1: {
                string = this.getString(R.string.ringtone);
                break;
            }
            case 2: {
                string = this.getString(R.string.notification_sound);
                break;
            }
            case 4: {
                string = this.getString(R.string.alarm_sound);
                break;
            }
            default: {
                throw new IllegalArgumentException("Invalid type: " + n);
            }
        }
        return string;
    }

    void setCurrentTime(final String text) {
        if (this.timeCurrent == null) {
            this.timeCurrent = (TextView)this.findViewById(R.id.time_current);
        }
        if (this.timeCurrent != null) {
            this.timeCurrent.setText(text);
        }
    }

    /**
     * statusText is stored first, so the text is kept for the bundle and the receivers' no_track
     * checks even when no title view is present. The view is looked up lazily because onStop and
     * playTrack clear it.
     */
    final void setTrackTitle(final String statusText) {
        this.statusText = statusText;
        if (this.trackTitleView == null) {
            this.trackTitleView = (TextView)this.findViewById(R.id.track_title);
        }
        if (this.trackTitleView != null) {
            this.trackTitleView.setText(statusText);
        }
    }

    /**
     * Builds a playlist with name, source, modes and owner but no track arrays, publishes it as
     * the manager's shared playlist, then starts EXPAND with the four track resource array ids,
     * the file name and SAVE_AFTER_EXPANDING set. If build gives null, a toast is shown and the
     * list is redrawn with the current playlist.
     */
    final void expandPlaylist() {
        final Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.Audio87519.PlaylistManager.action.EXPAND", null, this.getApplicationContext(), Audio87519_PlaylistManager.class);
        final Playlist expanded = new PlaylistExpander(this).setName("Audio87519/playlist_515636_530702_87519").setSource(PlaylistSource.AUTOMATIC).setPlayMode(this.getPlayMode()).setRepeatMode(this.getRepeatMode()).setOwner(this.getClass().getName()).build();
        if (expanded != null) {
            Audio87519_PlaylistManager.setSharedPlaylist(expanded);
            intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILES_RES_ID", R.array.Audio87519_track_files);
            intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio87519_track_titles);
            intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio87519_track_descriptions);
            intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio87519_track_types);
            intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", "Audio87519_playlist.json");
            intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            this.startService(intent);
            this.showRefreshProgress();
        }
        else {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            this.updateList(this.getListView());
        }
    }

    /**
     * Reads REPEAT_MODE from the named preferences with OFF as default. Enum.valueOf never returns
     * null, so the fallbacks to the playlist, the service and OFF apply only when
     * getSharedPreferences gives null; a stored name that is not a RepeatMode constant makes
     * valueOf throw.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode repeatMode = null;
        final SharedPreferences sharedPreferences = this.getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            repeatMode = RepeatMode.valueOf(sharedPreferences.getString("REPEAT_MODE", RepeatMode.OFF.name()));
        }
        if (repeatMode == null) {
            if (this.playlist != null) {
                repeatMode = this.playlist.getRepeatMode();
            }
            else if (this.audioService != null) {
                repeatMode = this.audioService.getRepeatMode();
            }
            else {
                repeatMode = RepeatMode.OFF;
            }
        }
        return repeatMode;
    }

    /**
     * Same lookup as getRepeatMode, for PLAYLIST_MODE with SEQUENTIAL as default.
     */
    final PlayMode getPlayMode() {
        PlayMode playMode = null;
        final SharedPreferences sharedPreferences = this.getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            playMode = PlayMode.valueOf(sharedPreferences.getString("PLAYLIST_MODE", PlayMode.SEQUENTIAL.name()));
        }
        if (playMode == null) {
            if (this.playlist != null) {
                playMode = this.playlist.getPlayMode();
            }
            else if (this.audioService != null) {
                playMode = this.audioService.getPlayMode();
            }
            else {
                playMode = PlayMode.SEQUENTIAL;
            }
        }
        return playMode;
    }

    /**
     * Records the first visible row and the pixel top of the first child (0 when the list has no
     * children) for updateList, plus the player state name and current index when a playlist
     * exists; commit writes synchronously.
     */
    private void saveListState() {
        final int firstVisiblePosition = this.getListView().getFirstVisiblePosition();
        final View child = this.getListView().getChildAt(0);
        int top;
        if (child == null) {
            top = 0;
        }
        else {
            top = child.getTop();
        }
        final SharedPreferences preferences = this.getPreferences(Context.MODE_PRIVATE);
        if (preferences != null) {
            final SharedPreferences.Editor edit = preferences.edit();
            if (edit != null) {
                edit.putInt("listIndex", firstVisiblePosition);
                edit.putInt("listTop", top);
                if (this.playlist != null) {
                    edit.putString("playerState", this.playlist.getPlayerState().name());
                    edit.putInt("currentTrack", this.playlist.getCurrentIndex());
                }
                edit.commit();
            }
        }
    }

    /**
     * True only when the service is bound, this screen has a playlist and isSamePlaylist matches
     * it with the service's. The receivers and controls use it to choose between driving the
     * service and acting on the local list.
     */
    final boolean isPlaylistPlaying() {
        return this.audioService != null && this.playlist != null && this.playlist.isSamePlaylist(this.audioService.getPlaylist());
    }

    /**
     * True when there is no telephony service or the phone type is not 0
     * (TelephonyManager.PHONE_TYPE_NONE); when false, setAsRingtone refuses type 1 and the context
     * menu drops the ringtone entry.
     */
    private boolean isPhoneIdle() {
        final TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService("phone");
        return telephonyManager == null || telephonyManager.getPhoneType() != 0;
    }

    /**
     * Picks the share text in order: the service's now playing text wrapped in listening_to
     * (skipped when empty or equal to no_track), plus the current item's URI when shouldShareUri;
     * else the local current item through getNowPlayingText; else listening_to with the app title.
     * Returns a text/plain SEND intent.
     */
    private Intent createShareIntent() {
        String text = "";
        if (this.audioService != null && this.audioService.hasTrack()) {
            final String nowPlaying = this.audioService.getNowPlayingText();
            if (nowPlaying != null && nowPlaying.length() > 0 && !nowPlaying.equals(this.getString(R.string.no_track))) {
                text = this.getString(R.string.listening_to, nowPlaying);
            }
            final AudioItem currentItem = this.audioService.getCurrentItem();
            if (currentItem != null && currentItem.shouldShareUri()) {
                String string = text;
                if (text.length() > 0) {
                    string = text + " ";
                }
                text = string + currentItem.getUri();
            }
        }
        else if (this.playlist != null && this.playlist.getCurrentIndex() != -1) {
            text = this.getNowPlayingText(this.playlist.getCurrentItem());
        }
        String listening_to = text;
        if (text.length() == 0) {
            listening_to = this.getString(R.string.listening_to, ActionBarHelper.getAppTitle(this, this.theme));
        }
        final Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", listening_to);
        return intent;
    }

    private void showRefreshProgress() {
        if (this.refreshItem != null) {
            this.refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
            this.progressPending = false;
        }
        else {
            this.progressPending = true;
        }
    }

    /**
     * Clears progressPending too, so a spinner requested before the menu existed is not shown
     * later.
     */
    final void hideRefreshProgress() {
        if (this.refreshItem != null) {
            this.refreshItem.setActionView(null);
        }
        this.progressPending = false;
    }

    /**
     * Looks the seek bar up on every call, so it works after onStop has cleared the field; without
     * the view nothing happens. The bar is enabled only when isPlaylistPlaying, its max is the
     * service's duration, and -1 from getPosition or getDuration is shown as 0:00.
     */
    final void updateSeekBar() {
        if ((this.seekBar = (SeekBar)this.findViewById(R.id.seekbar)) == null) {
            return;
        }
        if (this.audioService != null && this.isPlaylistPlaying()) {
            this.seekBar.setEnabled(true);
            if (this.audioService.hasTrack()) {
                this.seekBar.setMax(this.audioService.getDuration());
                if (this.trackTitleView == null) {
                    this.setTrackTitle(this.audioService.getNowPlayingText());
                }
                final int position = this.audioService.getPosition();
                if (position != -1) {
                    this.seekBar.setProgress(position);
                    this.setCurrentTime(TimeFormatter.format(position));
                }
                else {
                    this.seekBar.setProgress(0);
                    this.setCurrentTime("0:00");
                }
                final int duration = this.audioService.getDuration();
                if (duration != -1) {
                    this.setTotalTime(TimeFormatter.format(duration));
                }
                else {
                    this.setTotalTime("0:00");
                }
                if (this.audioService.isPlaying()) {
                    this.seekBar.postDelayed(this.progressUpdater, 1000L);
                }
            }
            else {
                this.seekBar.setProgress(0);
            }
            // A new Audio87519SeekBarListener replaces the old one on each call, and the
            // play/pause buttons follow the service's isPlaying.
            this.seekBar.setOnSeekBarChangeListener(new Audio87519SeekBarListener(this));
            this.updatePlayPause(this.audioService.isPlaying());
        }
        else {
            this.seekBar.setEnabled(false);
        }
    }

    /**
     * The manager gets the playlist through the static shared slot, not the intent, which carries
     * only the file name; the slot is set before startService.
     */
    final void savePlaylist() {
        final Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.Audio87519.PlaylistManager.action.SAVE", null, this, Audio87519_PlaylistManager.class);
        intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", "Audio87519_playlist.json");
        Audio87519_PlaylistManager.setSharedPlaylist(this.playlist);
        this.startService(intent);
    }

    @Override
    protected void onActivityResult(final int n, final int n2, final Intent intent) {
        super.onActivityResult(n, n2, intent);
    }

    @Override
    public void onBackPressed() {
        ActivityHooks.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onClick(final View view) {
        if (view != null) {
            final int id = view.getId();
            if (id == R.id.play) {
                if (this.audioService != null) {
                    // Play first pushes this screen's playlist to the service, so pressing play
                    // moves the service to this list, then starts the play action at the
                    // playlist's current index, or 0 without a playlist.
                    this.audioService.setPlaylist(this.playlist);
                    this.audioService.update();
                    final Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
                    int trackIndex;
                    if (this.playlist != null) {
                        trackIndex = this.playlist.getCurrentIndex();
                    }
                    else {
                        trackIndex = 0;
                    }
                    intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.TRACK_INDEX", trackIndex);
                    intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);
                    this.startService(intent);
                }
            }
            else if (id == R.id.pause) {
                if (this.audioService != null) {
                    this.startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
                }
            }
            else if (id == R.id.stop) {
                if (this.audioService != null) {
                    this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                }
            }
            else if (id == R.id.prev) {
                // With the service on this playlist, prev and next go to the service; otherwise
                // only the local current index moves and the rows are redrawn to show it, without
                // playback.
                if (this.isPlaylistPlaying()) {
                    this.startService(new Intent(this.audioService.getPreviousAction(), null, this, this.audioService.getClass()));
                }
                else if (this.playlist != null) {
                    this.playlist.previous();
                    final BaseAdapter baseAdapter = (BaseAdapter)this.getListAdapter();
                    if (baseAdapter != null) {
                        baseAdapter.notifyDataSetChanged();
                    }
                }
                else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            }
            else if (id == R.id.next) {
                if (this.isPlaylistPlaying()) {
                    this.startService(new Intent(this.audioService.getNextAction(), null, this, this.audioService.getClass()));
                }
                else if (this.playlist != null) {
                    this.playlist.next(AdvanceReason.MANUAL);
                    final BaseAdapter baseAdapter2 = (BaseAdapter)this.getListAdapter();
                    if (baseAdapter2 != null) {
                        baseAdapter2.notifyDataSetChanged();
                    }
                }
                else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            }
            else if (id == R.id.indicator_shuffle_box) {
                // The toggle reads the stored mode and flips between SHUFFLE and SEQUENTIAL from
                // it.
                if (this.getPlayMode() == PlayMode.SEQUENTIAL) {
                    this.setShuffleMode(PlayMode.SHUFFLE, this.getString(R.string.audio_shuffle_is_on));
                }
                else {
                    this.setShuffleMode(PlayMode.SEQUENTIAL, this.getString(R.string.audio_shuffle_is_off));
                }
            }
            else if (id == R.id.indicator_repeat_box) {
                // Tapping cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, toasting the new
                // mode.
                final RepeatMode repeatMode = this.getRepeatMode();
                switch (repeatMode) {
                    case OFF: {
                        this.setRepeatMode(RepeatMode.ONE_TRACK, this.getString(R.string.repeating_current_song));
                        break;
                    }
                    case ONE_TRACK: {
                        this.setRepeatMode(RepeatMode.ALL_TRACKS, this.getString(R.string.repeating_all_songs));
                        break;
                    }
                    case ALL_TRACKS: {
                        this.setRepeatMode(RepeatMode.OFF, this.getString(R.string.repeat_is_off));
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
    }

    /**
     * The item id carries the adapter position set in onCreateContextMenu, and listOffset turns it
     * into a playlist index. The group id picks the action. onCreateContextMenu adds only groups 1
     * to 4, 6 and 12; all handled groups return true even when their action is skipped.
     */
    @Override
    public boolean onContextItemSelected(final android.view.MenuItem menuItem) {
        final int itemId = menuItem.getItemId();
        boolean onContextItemSelected;
        // An item id of -1 carries no position and goes straight to the superclass.
        if (itemId != -1) {
            final int listIndex = this.listOffset + itemId;
            switch (menuItem.getGroupId()) {
                case 1: {
                    if (this.ringtoneEnabled) {
                        this.setAsRingtone(listIndex, 1);
                    }
                    break;
                }
                case 2: {
                    if (this.notificationEnabled) {
                        this.setAsRingtone(listIndex, 2);
                    }
                    break;
                }
                case 3: {
                    if (this.alarmEnabled) {
                        this.setAsRingtone(listIndex, 4);
                    }
                    break;
                }
                case 4: {
                    if (this.shareEnabled) {
                        Intent sendIntent;
                        if (this.playlist != null) {
                            // Share builds its text from getNowPlayingText for the chosen row, not
                            // from the service, so any row can be shared.
                            final AudioItem audioItem = this.playlist.getItem(listIndex);
                            if (audioItem != null) {
                                String nowPlayingText = this.getNowPlayingText(audioItem);
                                if (nowPlayingText.length() == 0) {
                                    nowPlayingText = this.getString(R.string.listening_to, ActionBarHelper.getAppTitle(this, this.theme));
                                }
                                sendIntent = new Intent("android.intent.action.SEND");
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra("android.intent.extra.TEXT", nowPlayingText);
                            }
                            else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                                sendIntent = null;
                            }
                        }
                        else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                            sendIntent = null;
                        }
                        if (sendIntent != null) {
                            this.startActivity(sendIntent);
                        }
                    }
                    break;
                }
                case 6: {
                    if (this.playlist != null) {
                        final AudioItem audioItem = this.playlist.getItem(listIndex);
                        if (audioItem != null) {
                            audioItem.getSource().isLiveStream();
                            // The item is stored before showDialog(3) because onPrepareDialog
                            // reads it from gettingTrackInfo to start the fetch.
                            this.gettingTrackInfo = audioItem;
                            this.showDialog(3);
                        }
                    }
                    break;
                }
                case 11: {
                    if (this.playlist != null) {
                        final AudioItem audioItem = this.playlist.getItem(listIndex);
                        // Only downloadable, non-live items are fetched. A bound cache service is
                        // called directly and the break leaves the switch; otherwise
                        // AudioCacheService is started with a DOWNLOAD intent. Group 12 below does
                        // the same with AUTOPLAY false.
                        if (audioItem != null && audioItem.isDownloadable() && !audioItem.getSource().isLiveStream()) {
                            if (this.cacheService != null) {
                                this.cacheService.download(audioItem.getUri(), false, true);
                                break;
                            }
                            final Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.FROM_URI", audioItem.getUri());
                            intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.AUTOPLAY", true);
                            this.startService(intent);
                        }
                    }
                    break;
                }
                case 12: {
                    if (this.playlist != null) {
                        final AudioItem audioItem = this.playlist.getItem(listIndex);
                        if (audioItem != null && audioItem.isDownloadable() && !audioItem.getSource().isLiveStream()) {
                            if (this.cacheService != null) {
                                this.cacheService.download(audioItem.getUri(), false, false);
                                break;
                            }
                            final Intent intent2 = new Intent("com.dalsaDex.Quran.mp3.full.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                            intent2.putExtra("com.dalsaDex.Quran.mp3.full.extra.FROM_URI", audioItem.getUri());
                            intent2.putExtra("com.dalsaDex.Quran.mp3.full.extra.AUTOPLAY", false);
                            this.startService(intent2);
                        }
                    }
                    break;
                }
                case 13: {
                    // Cancel needs the bound cache service; without it nothing happens.
                    if (this.playlist != null && this.cacheService != null) {
                        final AudioItem audioItem = this.playlist.getItem(listIndex);
                        if (audioItem != null) {
                            this.cacheService.cancelDownload(audioItem.getUri());
                        }
                    }
                    break;
                }
                // Groups 14 and 15 both play the chosen track.
                case 14: {
                    this.playTrack(listIndex);
                    break;
                }
                case 15: {
                    this.playTrack(listIndex);
                    break;
                }
                case 16: {
                    // Pause and stop act only when the chosen row is the current track of the
                    // playlist the service holds.
                    if (this.audioService != null && this.playlist != null && this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(listIndex)) {
                        this.audioService.update();
                        this.audioService.setAutoPlay(false);
                        this.startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
                    }
                    break;
                }
                case 17: {
                    if (this.audioService != null && this.playlist != null && this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(listIndex)) {
                        this.audioService.update();
                        this.audioService.setAutoPlay(false);
                        this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                    }
                    break;
                }
                case 18: {
                    if (this.audioService != null && this.playlist != null) {
                        boolean changed;
                        // Restart from zero: the current track of the service's playlist is also
                        // seeked to 0, and for any track the cache service's stored progress is
                        // set to 0 when bound. Rows are redrawn only if one of these happened.
                        if (this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(listIndex)) {
                            this.audioService.update();
                            this.audioService.setAutoPlay(false);
                            this.audioService.seekTo(0);
                            if (this.cacheService != null) {
                                this.cacheService.setProgress(this.playlist.getUriAt(listIndex), 0);
                            }
                            changed = true;
                        }
                        else if (this.cacheService != null) {
                            this.cacheService.setProgress(this.playlist.getUriAt(listIndex), 0);
                            changed = true;
                        }
                        else {
                            changed = false;
                        }
                        if (changed) {
                            final BaseAdapter baseAdapter = (BaseAdapter)this.getListAdapter();
                            if (baseAdapter != null) {
                                baseAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                }
                case 19: {
                    if (this.playlist != null) {
                        final AudioItem audioItem = this.playlist.getItem(listIndex);
                        if (audioItem != null) {
                            // Delete goes to the bound cache service directly, or else through a
                            // DELETE intent to AudioCacheService.
                            if (this.cacheService != null) {
                                this.cacheService.deleteItem(audioItem.getUri());
                                break;
                            }
                            final Intent intent3 = new Intent("com.dalsaDex.Quran.mp3.full.AudioCache.action.DELETE", null, this.getApplicationContext(), AudioCacheService.class);
                            intent3.putExtra("com.dalsaDex.Quran.mp3.full.extra.FROM_URI", audioItem.getUri());
                            this.startService(intent3);
                        }
                    }
                    break;
                }
                default: {
                    // Unknown groups return the superclass result at once instead of the shared
                    // true.
                    return super.onContextItemSelected(menuItem);
                }
            }
            onContextItemSelected = true;
        }
        else {
            onContextItemSelected = super.onContextItemSelected(menuItem);
        }
        return onContextItemSelected;
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.audio_list);
        final ViewStub viewStub = (ViewStub)this.findViewById(R.id.music_controls);
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.music_controls);
            // -1 is View.NO_ID, which leaves the inflated root with the id from its own layout.
            viewStub.setInflatedId(-1);
            final View inflate = viewStub.inflate();
            if (inflate == null) {
                viewStub.setVisibility(View.GONE);
            }
            else {
                final TextView textView = (TextView)inflate.findViewById(R.id.track_title);
                if (textView != null) {
                    // A color the parser rejects leaves the default text color.
                    try {
                        textView.setTextColor(ColorParser.parse("#bebebe"));
                    }
                    catch (IllegalArgumentException ex) {}
                }
            }
        }
        if (this.playButton == null) {
            this.playButton = (ImageButton)this.findViewById(R.id.play);
        }
        if (this.playButton != null) {
            this.playButton.setOnClickListener(this);
        }
        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton)this.findViewById(R.id.pause);
        }
        if (this.pauseButton != null) {
            this.pauseButton.setOnClickListener(this);
        }
        final ImageButton imageButton = (ImageButton)this.findViewById(R.id.prev);
        if (imageButton != null) {
            imageButton.setOnClickListener(this);
        }
        final ImageButton imageButton2 = (ImageButton)this.findViewById(R.id.next);
        if (imageButton2 != null) {
            imageButton2.setOnClickListener(this);
        }
        final View viewById = this.findViewById(R.id.indicator_shuffle_box);
        if (viewById != null) {
            viewById.setOnClickListener(this);
        }
        final View viewById2 = this.findViewById(R.id.indicator_repeat_box);
        if (viewById2 != null) {
            viewById2.setOnClickListener(this);
        }
        // theme is -1 from the constructor, so it is read here on first creation.
        if (this.theme == -1) {
            this.theme = ActionBarHelper.getThemeStyle(this);
        }
        final ActionBar supportActionBar = this.getSupportActionBar();
        if (supportActionBar != null) {
            ActionBarHelper.setupActionBar(supportActionBar, false, Audio87519.homeAsUpHelper.shouldUseHomeAsUp(this, "classic"));
            ActionBarHelper.applyTheme(this, supportActionBar, this.theme);
        }
        final ListView listView = this.getListView();
        this.registerForContextMenu(listView);
        final View viewById3 = this.findViewById(R.id.background_frosting);
        if (viewById3 != null) {
            viewById3.setBackgroundColor(2134061875);
        }
        boolean showingTrackInfo;
        if (bundle != null) {
            // On recreation the dialog and track info state come back from the keys
            // onSaveInstanceState wrote. The local showingTrackInfo also becomes true when a track
            // info fetch was under way, which selects the load age below.
            showingTrackInfo = this.showingTrackInfo = bundle.getBoolean("ShowingTrackInfo");
            this.gettingTrackInfo = (AudioItem)bundle.getParcelable("GettingTrackInfo");
            if (this.gettingTrackInfo != null) {
                showingTrackInfo = true;
            }
            this.trackTitle = bundle.getString("TrackInfoTitle");
            this.trackAlbum = bundle.getString("TrackInfoAlbum");
            this.trackArtist = bundle.getString("TrackInfoArtist");
            this.trackYear = bundle.getString("TrackInfoYear");
            this.trackShoutcast = bundle.getString("TrackInfoShoutcast");
            this.trackDescription = bundle.getString("TrackInfoDescription");
            this.trackInfoScrollY = bundle.getInt("TrackInfoScrollY", 0);
            this.statusText = bundle.getString("StatusText");
            if (this.statusText != null) {
                this.setTrackTitle(this.statusText);
            }
            this.progressPending = bundle.getBoolean("StartProgressWhenActionReady");
            this.needRefreshAction = bundle.getBoolean("NeedRefreshAction");
            this.playlistExpandable = bundle.getBoolean("PlaylistIsExpandable");
        }
        else {
            showingTrackInfo = false;
        }
        this.pendingScroll = false;
        // With the manager idle, an expandable list is loaded from its saved file, with max age 0
        // if track info is or was showing and 24 hours otherwise. A list that is not expandable is
        // built here from the four resource arrays and shown at once.
        if (!Audio87519_PlaylistManager.isLoadingOrExpanding(this)) {
            this.playlistExpandable = Playlist.isExpandable(this, R.array.Audio87519_track_types, R.array.Audio87519_track_files);
            if (this.playlistExpandable) {
                this.needRefreshAction = true;
                long n;
                if (this.showingTrackInfo || showingTrackInfo) {
                    n = 0L;
                }
                else {
                    n = 86400000L;
                }
                this.loadPlaylist(n);
            }
            else {
                this.playlist = new PlaylistExpander(this).setName("Audio87519/playlist_515636_530702_87519").setTracks(this, R.array.Audio87519_track_files, R.array.Audio87519_track_titles, R.array.Audio87519_track_descriptions, R.array.Audio87519_track_types).setSource(PlaylistSource.AUTOMATIC).setPlayMode(this.getPlayMode()).setRepeatMode(this.getRepeatMode()).setOwner(this.getClass().getName()).build();
                this.updateList(listView);
            }
        }
        else {
            // While the manager is loading or expanding, no new request is sent. The flags are
            // recomputed only on a fresh start, as a restored bundle already holds them, and the
            // spinner is shown during an expansion.
            if (bundle == null) {
                this.playlistExpandable = Playlist.isExpandable(this, R.array.Audio87519_track_types, R.array.Audio87519_track_files);
                this.needRefreshAction = this.playlistExpandable;
            }
            if (Audio87519_PlaylistManager.isExpanding(this)) {
                this.showRefreshProgress();
            }
        }
        this.setVolumeControlStream(3);
        ActivityHooks.onCreate(this, (LinearLayout)this.findViewById(R.id.contentLayout));
        ScreenHelper.init(this);
        final Display defaultDisplay = ((WindowManager)this.getSystemService("window")).getDefaultDisplay();
        if (defaultDisplay != null) {
            this.rotation = defaultDisplay.getRotation();
        }
    }

    @Override
    public void onCreateContextMenu(final ContextMenu contextMenu, final View view, final ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        final AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo)contextMenuInfo;
        final int n = adapterContextMenuInfo.position + this.listOffset;
        if (this.playlist != null && this.playlist.isValidIndex(n)) {
            final AudioItem audioItem = this.playlist.getItem(n);
            if (audioItem != null) {
                contextMenu.setHeaderTitle(audioItem.getTitle());
                contextMenu.add(6, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_track_info);
            }
            else {
                contextMenu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if (this.ringtoneEnabled && this.isPhoneIdle()) {
                contextMenu.add(1, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_ringtone);
            }
            if (this.notificationEnabled) {
                contextMenu.add(2, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (this.alarmEnabled) {
                contextMenu.add(3, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (this.shareEnabled) {
                contextMenu.add(4, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_share);
            }
            if (audioItem != null && audioItem.isDownloadable() && !audioItem.getSource().isLiveStream()) {
                contextMenu.add(12, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_download);
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(final int n) {
        Dialog dialog;
        switch (n) {
            case 0: {
                dialog = AboutDialogs.createAboutDialog(this);
                break;
            }
            case 2: {
                this.infoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.track_info_dialog_title).setView(this.infoView)
                        .setPositiveButton(android.R.string.ok, new Audio87519DialogListener(this)).setOnCancelListener(new Audio87519DialogListener(this)).create();
                break;
            }
            case 3: {
                final ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(this.getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new Audio87519DialogCancelListener(this));
                break;
            }
            default: {
                dialog = super.onCreateDialog(n);
                break;
            }
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater supportMenuInflater = this.getSupportMenuInflater();
        supportMenuInflater.inflate(R.menu.audio_list_options_menu, menu);
        if (this.shareMenuEnabled) {
            final MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                final ShareActionProvider shareActionProvider = (ShareActionProvider)shareItem.getActionProvider();
                if (shareActionProvider != null) {
                    shareActionProvider.setShareHistoryFileName("share_history.xml");
                    shareActionProvider.setShareIntent(this.createShareIntent());
                }
            }
        }
        else {
            menu.removeItem(R.id.share);
        }
        supportMenuInflater.inflate(R.menu.default_options_menu, menu);
        // refreshItem is kept only when the refresh action is wanted, and a spinner requested
        // earlier through progressPending is shown now that the item exists.
        if (this.needRefreshAction) {
            this.refreshItem = menu.findItem(R.id.refresh);
            if (this.progressPending) {
                this.showRefreshProgress();
            }
        }
        else {
            this.refreshItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        ActivityHooks.onDestroy(this);
        super.onDestroy();
        progressTicker.stop();
        final AudioService audioService = this.audioService;
        if (this.trackInfoTask != null) {
            this.trackInfoTask.cancel(true);
            this.trackInfoTask = null;
        }
        this.gettingTrackInfo = null;
        this.audioService = null;
        if (this.frostingView != null) {
            this.frostingView.setImageDrawable(null);
            this.frostingView.setBackgroundDrawable(null);
            this.frostingView = null;
        }
    }

    @Override
    protected void onListItemClick(final ListView listView, final View view, final int n, final long n2) {
        final int listIndex = this.listOffset + n;
        if (listIndex >= 0) {
            this.playTrack(listIndex);
        }
        super.onListItemClick(listView, view, n, n2);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        int handled = 0;
        switch (menuItem.getItemId()) {
            case R.id.stop: {
                if (this.audioService != null) {
                    this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                }
                handled = 1;
                break;
            }
            case R.id.refresh:
                this.saveListState();
                this.expandPlaylist();
                handled = 1;
                break;
            case R.id.share:
                this.startActivity(this.createShareIntent());
                handled = 1;
                break;
            case R.id.shuffle_mode_on:
                this.setShuffleMode(PlayMode.SHUFFLE, null);
                break;
            case R.id.shuffle_mode_off:
                this.setShuffleMode(PlayMode.SEQUENTIAL, null);
                break;
            case R.id.repeat_mode_off:
                if (this.playlist != null) {
                    this.setRepeatMode(RepeatMode.OFF, null);
                    handled = 1;
                }
                break;
            case R.id.repeat_mode_single:
                if (this.playlist != null) {
                    this.setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handled = 1;
                }
                break;
            case R.id.repeat_mode_all:
                if (this.playlist != null) {
                    this.setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handled = 1;
                }
                break;
            case R.id.goto_current_track:
                // Scrolls to the current track only when the service holds this playlist and it
                // has a current index; otherwise no_current_track is toasted.
                if (this.playlist != null) {
                    final AudioService audioService = this.audioService;
                    if (audioService != null && this.playlist.isSamePlaylist(audioService.getPlaylist()) && this.playlist.getCurrentIndex() != -1) {
                        // setSelection takes an adapter position, so listOffset is subtracted from
                        // the playlist index.
                        this.getListView().setSelection(this.playlist.getCurrentIndex() - this.listOffset);
                        handled = 1;
                        break;
                    }
                }
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                handled = 1;
                break;
            default:
                break;
        }
        boolean result = true;
        if (handled == 0) {
            result = (ActionBarHelper.handleOptionsItem(this, menuItem) || super.onOptionsItemSelected(menuItem));
        }
        return result;
    }

    @Override
    protected void onPause() {
        ActivityHooks.onPause(this);
        super.onPause();
        // The scroll position is saved on every pause so updateList can restore it later.
        this.saveListState();
        this.retained = false;
    }

    @Override
    protected void onPrepareDialog(final int n, final Dialog dialog) {
        super.onPrepareDialog(n, dialog);
        if (n == 2) {
            // Dialog 2 is filled only while showingTrackInfo is set and the view exists. Each
            // optional field (artist, album, year, shoutcast, description) shows its heading, line
            // and text when non-empty and hides all three otherwise; an empty title shows
            // track_has_no_title.
            if (!this.showingTrackInfo || this.infoView == null) {
                return;
            }
            final TextView textView = (TextView)this.infoView.findViewById(R.id.title_text);
            if (textView != null) {
                if (this.trackTitle != null && this.trackTitle.length() > 0) {
                    textView.setText(this.trackTitle);
                }
                else {
                    textView.setText(this.getString(R.string.track_has_no_title));
                }
            }
            final View viewById = this.infoView.findViewById(R.id.artist_heading);
            final View viewById2 = this.infoView.findViewById(R.id.artist_line);
            final TextView textView2 = (TextView)this.infoView.findViewById(R.id.artist_text);
            if (this.trackArtist != null && this.trackArtist.length() > 0) {
                if (viewById != null) {
                    viewById.setVisibility(View.VISIBLE);
                }
                if (viewById2 != null) {
                    viewById2.setVisibility(View.VISIBLE);
                }
                if (textView2 != null) {
                    textView2.setText(this.trackArtist);
                    textView2.setVisibility(View.VISIBLE);
                }
            }
            else {
                if (viewById != null) {
                    viewById.setVisibility(View.GONE);
                }
                if (viewById2 != null) {
                    viewById2.setVisibility(View.GONE);
                }
                if (textView2 != null) {
                    textView2.setVisibility(View.GONE);
                }
            }
            final View viewById3 = this.infoView.findViewById(R.id.album_heading);
            final View viewById4 = this.infoView.findViewById(R.id.album_line);
            final TextView textView3 = (TextView)this.infoView.findViewById(R.id.album_text);
            if (this.trackAlbum != null && this.trackAlbum.length() > 0) {
                if (viewById3 != null) {
                    viewById3.setVisibility(View.VISIBLE);
                }
                if (viewById4 != null) {
                    viewById4.setVisibility(View.VISIBLE);
                }
                if (textView3 != null) {
                    textView3.setText(this.trackAlbum);
                    textView3.setVisibility(View.VISIBLE);
                }
            }
            else {
                if (viewById3 != null) {
                    viewById3.setVisibility(View.GONE);
                }
                if (viewById4 != null) {
                    viewById4.setVisibility(View.GONE);
                }
                if (textView3 != null) {
                    textView3.setVisibility(View.GONE);
                }
            }
            final View viewById5 = this.infoView.findViewById(R.id.year_heading);
            final View viewById6 = this.infoView.findViewById(R.id.year_line);
            final TextView textView4 = (TextView)this.infoView.findViewById(R.id.year_text);
            if (this.trackYear != null && this.trackYear.length() > 0) {
                if (viewById5 != null) {
                    viewById5.setVisibility(View.VISIBLE);
                }
                if (viewById6 != null) {
                    viewById6.setVisibility(View.VISIBLE);
                }
                if (textView4 != null) {
                    textView4.setText(this.trackYear);
                    textView4.setVisibility(View.VISIBLE);
                }
            }
            else {
                if (viewById5 != null) {
                    viewById5.setVisibility(View.GONE);
                }
                if (viewById6 != null) {
                    viewById6.setVisibility(View.GONE);
                }
                if (textView4 != null) {
                    textView4.setVisibility(View.GONE);
                }
            }
            final View viewById7 = this.infoView.findViewById(R.id.shoutcast_heading);
            final View viewById8 = this.infoView.findViewById(R.id.shoutcast_line);
            final TextView textView5 = (TextView)this.infoView.findViewById(R.id.shoutcast_text);
            if (this.trackShoutcast != null && this.trackShoutcast.length() > 0) {
                if (viewById7 != null) {
                    viewById7.setVisibility(View.VISIBLE);
                }
                if (viewById8 != null) {
                    viewById8.setVisibility(View.VISIBLE);
                }
                if (textView5 != null) {
                    textView5.setText(this.trackShoutcast);
                    textView5.setVisibility(View.VISIBLE);
                }
            }
            else {
                if (viewById7 != null) {
                    viewById7.setVisibility(View.GONE);
                }
                if (viewById8 != null) {
                    viewById8.setVisibility(View.GONE);
                }
                if (textView5 != null) {
                    textView5.setVisibility(View.GONE);
                }
            }
            final View viewById9 = this.infoView.findViewById(R.id.description_heading);
            final View viewById10 = this.infoView.findViewById(R.id.description_line);
            final TextView textView6 = (TextView)this.infoView.findViewById(R.id.description_text);
            if (this.trackDescription != null && this.trackDescription.length() > 0) {
                if (viewById9 != null) {
                    viewById9.setVisibility(View.VISIBLE);
                }
                if (viewById10 != null) {
                    viewById10.setVisibility(View.VISIBLE);
                }
                if (textView6 != null) {
                    textView6.setText(this.trackDescription);
                    textView6.setVisibility(View.VISIBLE);
                    final ScrollView scrollView = (ScrollView)this.infoView.findViewById(R.id.scrollview);
                    if (scrollView == null) {
                        return;
                    }
                    // Once the description is shown, Audio87519ScrollRunnable is posted to the
                    // scroll view; a missing scroll view ends the method.
                    scrollView.post(new Audio87519ScrollRunnable(this, scrollView));
                }
            }
            else {
                if (viewById9 != null) {
                    viewById9.setVisibility(View.GONE);
                }
                if (viewById10 != null) {
                    viewById10.setVisibility(View.GONE);
                }
                if (textView6 != null) {
                    textView6.setVisibility(View.GONE);
                }
            }
        }
        else if (n == 3) {
            // Dialog 3 starts the fetch for gettingTrackInfo and keeps the task in trackInfoTask,
            // which onDestroy cancels: StreamInfoTask for live streams, MetadataLoadTask on an
            // asset file descriptor, and FileInfoTask on the URI for the rest.
            final AudioItem gettingTrackInfo = this.gettingTrackInfo;
            if (gettingTrackInfo != null) {
                if (gettingTrackInfo.getSource().isLiveStream()) {
                    this.gettingTrackInfo = gettingTrackInfo;
                    final StreamInfoTask streamInfoTask = new StreamInfoTask(new StreamMetadataCallback2(this, gettingTrackInfo));
                    this.trackInfoTask = streamInfoTask;
                    streamInfoTask.execute(new String[] { gettingTrackInfo.getUri() });
                }
                else {
                    this.gettingTrackInfo = gettingTrackInfo;
                    final TrackInfoListener listener = new TrackInfoCallback23(this, gettingTrackInfo);
                    if (gettingTrackInfo.isAsset()) {
                        final MetadataLoadTask assetInfoTask = new MetadataLoadTask(listener);
                        this.trackInfoTask = assetInfoTask;
                        try {
                            final String uri = gettingTrackInfo.getUri();
                            final String folder = (this.playlist != null) ? this.playlist.getFolder() : null;
                            // Asset paths join the playlist folder and the URI: folder "audio" and
                            // URI "t1.mp3" give "audio/t1.mp3", and a null or empty folder leaves
                            // the URI as is.
                            String path;
                            if (folder != null && !"".equals(folder)) {
                                path = folder + "/" + uri;
                            }
                            else {
                                path = uri;
                            }
                            assetInfoTask.execute(new AssetFileDescriptor[] { this.getAssets().openFd(path) });
                        }
                        catch (IOException ex) {
                            // If the asset cannot be opened, the task and item are cleared and
                            // Audio87519TrackRunnable is posted on the handler with the item.
                            ex.printStackTrace();
                            this.trackInfoTask = null;
                            this.gettingTrackInfo = null;
                            if (this.handler != null) {
                                this.handler.post(new Audio87519TrackRunnable(this, gettingTrackInfo));
                            }
                        }
                    }
                    else {
                        final FileInfoTask fileInfoTask = new FileInfoTask(listener);
                        this.trackInfoTask = fileInfoTask;
                        fileInfoTask.execute(new String[] { gettingTrackInfo.getUri() });
                    }
                }
            }
            else if (this.handler != null) {
                // With no item to fetch, Audio87519TrackErrorRunnable is posted instead.
                this.handler.post(new Audio87519TrackErrorRunnable(this));
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        final MenuItem item = menu.findItem(R.id.shuffle_mode);
        if (item != null) {
            final SubMenu subMenu = item.getSubMenu();
            if (subMenu != null) {
                final MenuItem item2 = subMenu.findItem((this.getPlayMode() == PlayMode.SEQUENTIAL) ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
                if (item2 != null) {
                    item2.setChecked(true);
                }
            }
        }
        final MenuItem item3 = menu.findItem(R.id.repeat_mode);
        if (item3 != null) {
            final SubMenu subMenu2 = item3.getSubMenu();
            if (subMenu2 != null) {
                MenuItem item4 = null;
                switch (this.getRepeatMode()) {
                    case OFF: {
                        item4 = subMenu2.findItem(R.id.repeat_mode_off);
                        break;
                    }
                    case ONE_TRACK: {
                        item4 = subMenu2.findItem(R.id.repeat_mode_single);
                        break;
                    }
                    case ALL_TRACKS: {
                        item4 = subMenu2.findItem(R.id.repeat_mode_all);
                        break;
                    }
                    default: {
                        item4 = subMenu2.findItem(R.id.repeat_mode_off);
                        break;
                    }
                }
                if (item4 != null) {
                    item4.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (this.playlistExpandable) {
            ActivityHooks.onRestart();
            final PlaylistStatus status = Audio87519_PlaylistManager.readStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                this.expandPlaylist();
            }
            else if (status == PlaylistStatus.SAVED) {
                this.loadPlaylist(86400000L);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(final Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // Only the list scroll state is taken here; onResume applies it.
        this.listState = bundle.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        // The restored list state is applied once, then cleared so later resumes keep the live
        // scroll position.
        super.onResume();
        if (this.listState != null) {
            this.getListView().onRestoreInstanceState(this.listState);
            this.listState = null;
        }
        ActivityHooks.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        this.retained = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        this.listState = this.getListView().onSaveInstanceState();
        bundle.putParcelable("listState", this.listState);
        if (this.gettingTrackInfo != null) {
            bundle.putParcelable("GettingTrackInfo", this.gettingTrackInfo);
        }
        bundle.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
        if (this.showingTrackInfo && this.infoView != null) {
            final View viewById = this.infoView.findViewById(R.id.scrollview);
            if (viewById != null) {
                this.trackInfoScrollY = viewById.getScrollY();
                bundle.putInt("TrackInfoScrollY", this.trackInfoScrollY);
            }
        }
        bundle.putString("TrackInfoTitle", this.trackTitle);
        bundle.putString("TrackInfoAlbum", this.trackAlbum);
        bundle.putString("TrackInfoArtist", this.trackArtist);
        bundle.putString("TrackInfoYear", this.trackYear);
        bundle.putString("TrackInfoShoutcast", this.trackShoutcast);
        bundle.putString("TrackInfoDescription", this.trackDescription);
        bundle.putBoolean("StartProgressWhenActionReady", this.progressPending);
        bundle.putBoolean("NeedRefreshAction", this.needRefreshAction);
        bundle.putBoolean("PlaylistIsExpandable", this.playlistExpandable);
        bundle.putString("StatusText", this.statusText);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityHooks.onStart(this);
        ActionBarHelper.updateActionBar(this.getSupportActionBar(), this.theme);
        this.playerType = PodcastPreferences.getPlayerType(this);
        // The playback service is bound once per start; bindRequested stops a second bind while
        // the first is pending, and onStop clears both flags.
        if (!this.bound && !this.bindRequested) {
            this.bindRequested = true;
            // bindService with BIND_AUTO_CREATE creates the service when it is not running.
            final Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);
            this.bindService(intent, this.playbackConnection, Context.BIND_AUTO_CREATE);
        }
        // Each receiver is created and registered only if its field is null, and onStop
        // unregisters and nulls it, keeping registrations paired.
        if (this.audioServiceReceiver == null) {
            final IntentFilter intentFilter = new IntentFilter("com.dalsaDex.Quran.mp3.full.broadcast.STATE_CHANGED");
            intentFilter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.POSITION_CHANGED");
            intentFilter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.TRACK_CHANGED");
            intentFilter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.ERROR");
            intentFilter.addCategory("android.intent.category.DEFAULT");
            this.audioServiceReceiver = new Audio87519$AudioServiceReceiver(this);
            if (this.audioServiceReceiver != null) {
                this.registerReceiver(this.audioServiceReceiver, intentFilter);
            }
        }
        if (this.ringtoneReceiver == null) {
            final IntentFilter intentFilter2 = new IntentFilter("com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_SET");
            intentFilter2.addAction("com.dalsaDex.Quran.mp3.full.SetRingtoneService.ERROR");
            intentFilter2.addCategory("android.intent.category.DEFAULT");
            this.ringtoneReceiver = new Audio87519$SetRingtoneReceiver(this);
            if (this.ringtoneReceiver != null) {
                this.registerReceiver(this.ringtoneReceiver, intentFilter2);
            }
        }
        if (this.playlistReceiver == null) {
            final IntentFilter intentFilter3 = new IntentFilter("com.dalsaDex.Quran.mp3.full.Audio87519.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentFilter3.addAction("com.dalsaDex.Quran.mp3.full.Audio87519.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentFilter3.addAction("com.dalsaDex.Quran.mp3.full.Audio87519.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentFilter3.addAction("com.dalsaDex.Quran.mp3.full.Audio87519.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter3.addAction("com.dalsaDex.Quran.mp3.full.Audio87519.PlaylistManager.broadcast.ERROR");
            intentFilter3.addCategory("android.intent.category.DEFAULT");
            this.playlistReceiver = new Audio87519$PlaylistManagerReceiver(this);
            if (this.playlistReceiver != null) {
                this.registerReceiver(this.playlistReceiver, intentFilter3);
            }
        }
        if (this.cacheReceiver == null) {
            final IntentFilter intentFilter4 = new IntentFilter("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.STATUS_CHANGE");
            intentFilter4.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DOWNLOADING");
            intentFilter4.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DOWNLOADED");
            intentFilter4.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.ALREADY_IN_CACHE");
            intentFilter4.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DELETED");
            intentFilter4.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.ERROR");
            intentFilter4.addCategory("android.intent.category.DEFAULT");
            this.cacheReceiver = new Audio87519$AudioCacheServiceReceiver();
            this.cacheReceiver.activity = this;
            this.registerReceiver(this.cacheReceiver, intentFilter4);
        }
        // The cache connection loads this screen's cache file; the task then checks the tracks'
        // cache states.
        this.bindService(new Intent(this, AudioCacheService.class), this.cacheConnection, Context.BIND_AUTO_CREATE);
        // Each start begins a new Audio87519CacheTask; onStop cancels it.
        this.loadTask = new Audio87519CacheTask(this);
        this.loadTask.execute();
        // Before the service binds, this only disables the seek bar.
        this.updateSeekBar();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // An expandable playlist is saved unless the manager is already saving or expanding.
        if (this.playlistExpandable && !Audio87519_PlaylistManager.isSavingOrExpanding(this)) {
            this.savePlaylist();
        }
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
        // Unbinds only when a bind was made or requested, since unbindService for a connection
        // that is not bound throws IllegalArgumentException.
        if (this.bound || this.bindRequested) {
            this.unbindService(this.playbackConnection);
            this.bound = false;
            this.bindRequested = false;
        }
        if (this.audioServiceReceiver != null) {
            this.unregisterReceiver(this.audioServiceReceiver);
            this.audioServiceReceiver = null;
        }
        if (this.ringtoneReceiver != null) {
            this.unregisterReceiver(this.ringtoneReceiver);
            this.ringtoneReceiver = null;
        }
        if (this.playlistReceiver != null) {
            this.unregisterReceiver(this.playlistReceiver);
            this.playlistReceiver = null;
        }
        if (this.cacheReceiver != null) {
            this.unregisterReceiver(this.cacheReceiver);
            this.cacheReceiver = null;
        }
        // The cache service is unbound without a check, matching the unconditional bind in
        // onStart.
        this.unbindService(this.cacheConnection);
        // View references are dropped so the lazy lookups in setTrackTitle and updateSeekBar find
        // fresh views on the next start.
        this.trackTitleView = null;
        this.seekBar = null;
        this.hideRefreshProgress();
        ActivityHooks.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
        final AudioService audioService = this.audioService;
    }
}
