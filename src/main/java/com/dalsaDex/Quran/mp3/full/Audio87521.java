/*
 * Runs one list screen that shows a fixed set of tracks and sends playback commands to
 * AudioService. In onCreate the playlist is either built from four resource arrays or requested
 * from Audio87521_PlaylistManager through LOAD, EXPAND and SAVE intents. Their results return as
 * broadcasts to the playlist receiver, which installs the list with syncServicePlaylist,
 * restoreList and updateIndicators. Buttons and context entries start the service's play, pause,
 * stop, next and previous actions, and the service receiver answers state changes through static
 * bridges such as showPlaying, setCurrentTime and startTimeBlink. The playlist field, service
 * references, cached views and the shared AudioActivity preferences tie these paths together.
 * isServicePlayingPlaylist decides whether a command goes to the service or only to the local
 * list.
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

/**
 * List activity for one playlist of tracks. It binds AudioService and registers four broadcast
 * receivers in onStart, then unbinds and unregisters them in onStop. Shuffle and repeat modes are
 * stored in the shared "AudioActivity" preferences. List scroll position is stored in the
 * activity's own preferences.
 */
public class Audio87521 extends SherlockListActivity implements View.OnClickListener {
    /**
     * Created and registered in onStart only while null, and unregistered and set to null in
     * onStop. The other three receiver fields follow the same rule, so a second onStart without an
     * onStop never registers twice.
     */
    private Audio87521$PlaylistManagerReceiver playlistManagerReceiver;
    /**
     * Used for AudioService. It is bound in onStart or playTrack and unbound in onStop only when
     * serviceConnected or serviceBindRequested is set.
     */
    private ServiceConnection serviceConnection = new PlaylistServiceConnection(this);
    /**
     * Bound on every onStart and unbound on every onStop without any guard, so those two calls
     * must stay paired.
     */
    private ServiceConnection cacheServiceConnection = new PlaylistCacheServiceConnection(this);
    /**
     * Started by startTimeBlink when the service is paused on this playlist. It is stopped by
     * stopTimeBlink on Preparing, Stopped and Playing, and again in onDestroy.
     */
    ProgressTicker2 frostingHelper = new ProgressTicker2(new PlaylistBlinkRunnable(this));
    /**
     * Posted on the seek bar 1000 ms after updateSeekBar runs, but only while the service reports
     * that it is playing.
     */
    Runnable progressUpdater = new PlaylistProgressUpdater(this);
    /**
     * Holds -1 until onCreate reads the theme style from ActionBarHelper. The same value is passed
     * to the action bar theme calls and to getAppTitle for the fallback share text.
     */
    int listeningIndex = -1;
    /**
     * A PlaylistLoaderTask started on each onStart and cancelled in onStop, so at most one runs
     * per visible period.
     */
    private PlaylistLoaderTask trackInfoTask;
    TextView timeCurrentView;
    SeekBar seekBar;
    /**
     * The item whose details dialog 3 is loading. It is saved as GettingTrackInfo, so a recreated
     * activity knows a lookup was under way.
     */
    AudioItem trackInfoItem;
    /**
     * The background task of the current details lookup. onDestroy cancels it with interruption
     * allowed.
     */
    TrackInfoTask trackInfoLoader;
    private View trackInfoView;
    /**
     * Scroll offset of the details dialog. onSaveInstanceState captures it only while the dialog
     * is showing, and onCreate reads it back with 0 as the default.
     */
    int trackInfoScrollY;
    /**
     * The details shown by dialog 2 and saved across recreation. In onPrepareDialog an empty or
     * null field hides its heading, line and text together.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * True when the resource track list must go through the playlist manager instead of being
     * built in place. It decides whether onStop saves and whether onRestart reloads.
     */
    private boolean playlistExpandable;
    boolean showingTrackInfo;
    /**
     * Reset to false in onCreate. restoreListAdapter acts on it once and clears it.
     */
    boolean playlistNeedsSync;
    /**
     * Added to list positions to get playlist indexes in the click, context-menu and goto
     * handlers. With offset 0, row 3 is track 3, and goto_current_track subtracts it again.
     */
    private int playlistOffset;
    ExpandTask playlistLoader;
    /**
     * The list view state held between onRestoreInstanceState and onResume. It is cleared after
     * use so it is applied only once.
     */
    private Parcelable listState;
    /**
     * Set true in onRetainNonConfigurationInstance and false again in onPause.
     */
    private boolean retainingConfig;
    private static boolean useDefaultIcons = true;
    private static HomeAsUpHelper homeAsUpHelper = new HomeAsUpHelper();
    private ImageButton pauseButton;
    private ImageButton playButton;
    private TextView timeTotalView;
    private TextView trackTitleView;
    private ImageView backgroundView;
    /**
     * Starts as STREAM and is refreshed from PodcastPreferences on each onStart.
     */
    private PlayerType playerType = PlayerType.STREAM;
    private Audio87521$AudioServiceReceiver audioServiceReceiver;
    /**
     * The last text passed to setTrackTitle. It is saved as StatusText, and the service receiver
     * compares it with the no_track string to decide whether to blank the title.
     */
    String statusText;
    private MenuItem refreshMenuItem;
    /**
     * Set when a spinner was requested before the refresh menu item existed. onCreateOptionsMenu
     * applies it later, and it survives recreation as StartProgressWhenActionReady.
     */
    private boolean refreshProgressPending;
    /**
     * Decides whether the options menu keeps the refresh item. It is set whenever the playlist is
     * expandable.
     */
    private boolean needRefreshAction;
    /**
     * A single Toast made on first use by showToast. Each later message replaces the text of that
     * same toast.
     */
    private Toast toast = null;
    AudioService audioService;
    boolean serviceBound;
    /**
     * serviceConnected chooses, in playTrack, between binding and refreshing the seek bar.
     * serviceBindRequested marks a bind that was issued but may not have connected yet, so onStart
     * does not bind a second time. onStop clears both after unbinding.
     */
    boolean serviceConnected = false;
    private boolean serviceBindRequested = false;
    AudioCacheService audioCacheService;
    private Audio87521$SetRingtoneReceiver setRingtoneReceiver;
    private Audio87521$AudioCacheServiceReceiver audioCacheServiceReceiver;
    /**
     * These flags gate both the context menu entries and their handling in onContextItemSelected.
     * shareMenuEnabled decides whether the options menu keeps its share item.
     */
    private boolean ringtoneAllowed = true;
    private boolean notificationAllowed = true;
    private boolean alarmAllowed = true;
    private boolean shareAllowed = true;
    private boolean shareMenuEnabled = true;
    boolean playerStarted = false;
    /**
     * Created with the activity on the main thread. onPrepareDialog uses it to post the details
     * fallback and the no-item toast.
     */
    private final Handler uiHandler = new Handler();
    /**
     * Holds -1 until onCreate reads the default display's rotation.
     */
    private int displayRotationValue = -1;
    /**
     * The list shown on this screen. The playlist receiver replaces it after a load or expand, and
     * isServicePlayingPlaylist compares it with the service's list to route commands.
     */
    Playlist playlist;

    static String formatTime(int time) {
        return TimeFormatter.format(time);
    }

    /**
     * Builds the listening_to string for one item. A non-empty title gets a parenthesised,
     * comma-separated list of whichever of artist, album and year are non-empty, in that order.
     * For title "T", artist "A", no album and year "Y", the text is "T (A, Y)". When the item asks
     * to share its URI, a space and the URI follow. With an empty title the URI alone is used, and
     * with no item or no URI an empty string goes into the format.
     */
    private String buildNowPlayingText(AudioItem audioItem) {
        String text;
        if (audioItem != null) {
            text = audioItem.getTitle();
            if (text != null && text.length() > 0) {
                String artist = audioItem.getArtist();
                String album = audioItem.getAlbum();
                String year = audioItem.getYear();
                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasYear = year != null && year.length() > 0;
                if (hasArtist || hasAlbum || hasYear) {
                    String details = text + " (";
                    if (hasArtist) {
                        details = details + artist;
                        if (hasAlbum)
                            details = details + ", " + album;
                        if (hasYear)
                            details = details + ", " + year;
                    } else if (hasAlbum) {
                        details = details + album;
                        if (hasYear)
                            details = details + ", " + year;
                    } else if (hasYear) {
                        details = details + year;
                    }
                    text = details + ")";
                }
                // The URI is appended only after a non-empty title, because a title-less item
                // already shows its URI in place of the title.
                if (audioItem.shouldShareUri()) {
                    if (text.length() > 0)
                        text = text + " ";
                    text = text + audioItem.getUri();
                }
            } else {
                String uri = audioItem.getUri();
                if (uri != null && uri.length() > 0) {
                    text = audioItem.getUri();
                } else {
                    text = "";
                }
            }
        } else {
            text = "";
        }
        return getString(R.string.listening_to, new Object[] { text });
    }

    /**
     * Checks, in order, that external storage is mounted, a playlist is loaded, the index is
     * valid, the item is not a live stream, and that type 1 is not requested on a device without
     * telephony. Each failed check shows its own toast. Only when all pass is SetRingtoneService
     * started with the item, the playlist folder and the type.
     */
    private void setAsRingtone(int position, int ringtoneType) {
        if ("mounted".equals(Environment.getExternalStorageState())) {
            if (this.playlist != null) {
                AudioItem audioItem;
                if (this.playlist.isValidIndex(position)) {
                    audioItem = this.playlist.getItem(position);
                } else {
                    audioItem = null;
                }
                if (audioItem != null) {
                    if (audioItem.getSource().isLiveStream()) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, new Object[] { getRingtoneTypeName(ringtoneType) }), Toast.LENGTH_LONG).show();
                    } else if (!isTelephonyAvailable() && ringtoneType == 1) {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(this, SetRingtoneService.class);
                        intent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.AUDIO_ITEM", audioItem);
                        intent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.AUDIO_FOLDER", this.playlist.getFolder());
                        intent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                        startService(intent);
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, new Object[] { getRingtoneTypeName(ringtoneType) }), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the playlist manager to load the saved JSON file no older than maxAgeMillis. The answer
     * reaches the playlist receiver as PLAYLIST_LOADED, or as PLAYLIST_NOT_LOADED, which triggers
     * expandPlaylist.
     */
    private void loadPlaylist(long maxAgeMillis) {
        Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.Audio87521.PlaylistManager.action.LOAD", null, this, Audio87521_PlaylistManager.class);
        intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", "Audio87521_playlist.json");
        intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(intent);
    }

    /**
     * Creates the adapter on first use; later calls give the existing adapter the current
     * playlist. It then restores the position that savePlaylistPosition stored as listIndex and
     * listTop, which default to 0 and 0. Nothing happens when listView is null.
     */
    private void restoreListAdapter(ListView listView) {
        if (listView != null) {
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, this.playlist, R.layout.audio_list_row_audio87521));
            } else {
                PlaylistAdapter audioListAdapter = (PlaylistAdapter)getListAdapter();
                if (audioListAdapter != null)
                    audioListAdapter.setPlaylist(this.playlist);
            }
            SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                int index = sharedPreferences.getInt("listIndex", 0);
                int top = sharedPreferences.getInt("listTop", 0);
                // setSelectionFromTop places row listIndex listTop pixels below the list top. A
                // saved top of -20 shows that row partly scrolled off, as it was when saved.
                getListView().setSelectionFromTop(index, top);
            }
            // A pending sync starts track 0 if the service is idle, or if it is paused on a
            // different playlist, as on the other screens. The flag is cleared either way, so this
            // happens at most once per request.
            if (this.playlistNeedsSync && this.playlist != null && this.audioService != null) {
                boolean samePlaylist = this.playlist.isSamePlaylist(this.audioService.getPlaylist());
                if (this.audioService.isIdle() || (this.audioService.isPaused() && !samePlaylist))
                    playTrack(0);
                this.playlistNeedsSync = false;
            }
        }
    }

    /**
     * Static bridge that lets the playlist receiver redraw the list after it swaps playlists.
     */
    static void restoreList(Audio87521 audio, ListView listView) {
        audio.restoreListAdapter(listView);
    }

    /**
     * Only SHUFFLE shows the "on" drawable. SEQUENTIAL and any other mode show "off".
     */
    private void updateShuffleIndicator(PlayMode playlistMode) {
        ImageView imageView = (ImageView)findViewById(R.id.indicator_shuffle);
        if (imageView != null)
            switch (playlistMode) {
                default:
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                case SHUFFLE:
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;
                case SEQUENTIAL:
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
            }
    }

    /**
     * Applies the mode to the activity's playlist and, separately, to the service's playlist. It
     * then updates the indicator, stores the mode name under PLAYLIST_MODE in the shared
     * AudioActivity preferences, and shows the message when non-empty. Menu callers pass null to
     * skip the toast.
     */
    private void setPlaylistMode(PlayMode playlistMode, String message) {
        if (this.playlist != null) {
            this.playlist.setPlayMode(playlistMode);
            if (playlistMode == PlayMode.SHUFFLE)
                this.playlist.shuffle();
        }
        Playlist playlist = null;
        if (this.audioService != null)
            playlist = this.audioService.getPlaylist();
        if (playlist != null) {
            playlist.setPlayMode(playlistMode);
            // The service list is shuffled only when there is no activity list or hasSameOrder
            // reports that its order differs from the freshly shuffled activity list. This avoids
            // reshuffling a list that already matches.
            if (playlistMode == PlayMode.SHUFFLE && (this.playlist == null || !playlist.hasSameOrder(this.playlist)))
                playlist.shuffle();
        }
        updateShuffleIndicator(playlistMode);
        SharedPreferences sharedPreferences = getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                // The mode is stored by enum name, and getPlaylistMode reads it back with valueOf,
                // so PlayMode constant names must stay stable.
                editor.putString("PLAYLIST_MODE", playlistMode.name());
                editor.commit();
            }
        }
        if (message != null && message.length() > 0)
            showToast(message);
    }

    private void updateRepeatIndicator(RepeatMode repeatMode) {
        ImageView imageView = (ImageView)findViewById(R.id.indicator_repeat);
        if (imageView != null)
            switch (repeatMode) {
                default:
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                case OFF:
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                case ONE_TRACK:
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;
                case ALL_TRACKS:
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;
            }
    }

    /**
     * Sets the mode on the service and on the activity playlist, redraws the indicator, and stores
     * the name under REPEAT_MODE for getRepeatMode. The message is toasted only when non-empty.
     */
    private void setRepeatMode(RepeatMode repeatMode, String message) {
        if (this.audioService != null)
            this.audioService.setRepeatMode(repeatMode);
        if (this.playlist != null)
            this.playlist.setRepeatMode(repeatMode);
        updateRepeatIndicator(repeatMode);
        SharedPreferences sharedPreferences = getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", repeatMode.name());
                editor.commit();
            }
        }
        if (message != null && message.length() > 0)
            showToast(message);
    }

    private void showToast(String message) {
        if (message != null && message.length() > 0) {
            if (this.toast == null)
                this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            if (this.toast != null) {
                this.toast.setText(message);
                this.toast.show();
            }
        }
    }

    /**
     * Exactly one of play and pause is visible. Pause shows only when playing is true and the
     * service holds this playlist, so a service playing another list still shows play here. Each
     * button is looked up once and then cached.
     */
    private void updatePlayPauseButtons(boolean playing) {
        boolean showPause = (playing && isServicePlayingPlaylist()) ? true : false;
        if (this.playButton == null)
            this.playButton = (ImageButton)findViewById(R.id.play);
        if (this.playButton != null)
            if (showPause) {
                this.playButton.setVisibility(View.GONE);
            } else {
                this.playButton.setVisibility(View.VISIBLE);
            }
        if (this.pauseButton == null)
            this.pauseButton = (ImageButton)findViewById(R.id.pause);
        if (this.pauseButton != null)
            if (showPause) {
                this.pauseButton.setVisibility(View.VISIBLE);
            } else {
                this.pauseButton.setVisibility(View.GONE);
            }
    }

    // Flag bridges read by the receivers; their values are fixed.
    static boolean playingFlag() {
        return true;
    }

    /**
     * True only when the cache service is bound, the URI is non-empty and the file at the
     * service's path for that URI exists. With no bound service it is false.
     */
    static boolean isCached(Audio87521 audio, String uri) {
        return audio.audioCacheService != null && uri != null && uri.length() > 0 && new File(audio.audioCacheService.getPath(uri)).exists();
    }

    /**
     * Makes position current, hands the playlist to the service, turns auto-play off and starts
     * the service's play action with TRACK_INDEX. Clearing trackTitleView makes the next
     * updateSeekBar fetch the title from the service, since it only does so while that view is
     * null. Without a connection the same intent is used to bind; otherwise the seek bar is
     * refreshed at once.
     */
    private void playTrack(int position) {
        if (this.playlist != null)
            this.playlist.setCurrentIndex(position);
        // The item is read from the list adapter, so the adapter must already be set. Here
        // position is a playlist index.
        AudioItem audioItem = (AudioItem)getListAdapter().getItem(position);
        if (audioItem != null && this.audioService != null) {
            this.audioService.setPlaylist(this.playlist);
            this.audioService.update();
            this.audioService.setAutoPlay(false);
            Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
            intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.TRACK_INDEX", position);
            startService(intent);
            this.trackTitleView = null;
            if (!this.serviceConnected) {
                this.serviceBindRequested = true;
                bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
            } else {
                updateSeekBar();
            }
        }
    }

    // Hands a freshly loaded playlist to the service, keeping its current track where the playlists match.
    static void syncServicePlaylist(Audio87521 audio, Playlist playlist) {
        if (audio.audioService != null && playlist != null) {
            Playlist servicePlaylist = audio.audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.prepare();
                // When the service already holds a list equal to the activity's, only the state
                // copy and hand-over below run. A different list that isSamePlaylist does not
                // match stays with the service, and the method returns early.
                if (!servicePlaylist.equals((Object) audio.playlist)) {
                    if (!servicePlaylist.isSamePlaylist(playlist))
                        return;
                    // The service's index is trusted only if the item at that index is still the
                    // service's current item. Otherwise the current item is searched for in the
                    // new list, first as an item and then by URI. If the service plays a track
                    // found at index 5 of the new list, index becomes 5. If it is not found, index
                    // is -1 and the current index is left alone.
                    int index = servicePlaylist.getCurrentIndex();
                    if (index == -1 || !AudioItem.isSameItem(servicePlaylist.getItem(index), audio.audioService.getCurrentItem())) {
                        AudioItem audioItem = audio.audioService.getCurrentItem();
                        if (audioItem != null) {
                            index = playlist.indexOf(audioItem);
                            if (index == -1)
                                index = playlist.indexOfUri(audioItem.getUri());
                        } else {
                            index = -1;
                        }
                    }
                    if (playlist.isValidIndex(index))
                        playlist.setCurrentIndex(index);
                }
                // The new list takes the service's player state before it is handed over. When the
                // service holds no list, the new one is handed over directly.
                playlist.setPlayerState(audio.audioService.getState());
            }
            audio.audioService.setPlaylist(playlist);
            audio.audioService.update();
        }
    }

    static void showPlaying(Audio87521 audio, boolean playing) {
        audio.updatePlayPauseButtons(playing);
    }

    private void setTotalTimeText(String text) {
        if (this.timeTotalView == null)
            this.timeTotalView = (TextView)findViewById(R.id.time_total);
        if (this.timeTotalView != null)
            this.timeTotalView.setText(text);
    }

    static boolean positionFlag() {
        return false;
    }

    /**
     * Maps the three types passed by onContextItemSelected, 1, 2 and 4, to their display names.
     * Any other value throws IllegalArgumentException.
     */
    private String getRingtoneTypeName(int ringtoneType) {
        String name;
        switch (ringtoneType) {
            default:
                throw new IllegalArgumentException("Invalid type: " + ringtoneType);
            case 1:
                name = getString(R.string.ringtone);
                break;
            case 2:
                name = getString(R.string.notification_sound);
                break;
            case 4:
                name = getString(R.string.alarm_sound);
                break;
        }
        return name;
    }

    private void setCurrentTimeText(String text) {
        if (this.timeCurrentView == null)
            this.timeCurrentView = (TextView)findViewById(R.id.time_current);
        if (this.timeCurrentView != null)
            this.timeCurrentView.setText(text);
    }

    static boolean nowPlayingFlag() {
        return true;
    }

    static AudioItem clearTrackInfoItem(Audio87521 audio) {
        audio.trackInfoItem = null;
        return null;
    }

    /**
     * Records the text in statusText even when the view is missing, so it can still be saved and
     * restored. The view is found once and cached until playTrack or onStop clears it.
     */
    final void setTrackTitle(String title) {
        this.statusText = title;
        if (this.trackTitleView == null)
            this.trackTitleView = (TextView)findViewById(R.id.track_title);
        if (this.trackTitleView != null)
            this.trackTitleView.setText(title);
    }

    static boolean cacheFlag() {
        return false;
    }

    static int resetTrackInfoScroll(Audio87521 audio) {
        audio.trackInfoScrollY = 0;
        return 0;
    }

    /**
     * Builds a playlist with this name, the stored modes and this class as owner; no tracks are
     * set here. It publishes the list as the manager's current playlist and asks the manager to
     * fill it from the four resource arrays and save it afterwards. The spinner stays until the
     * playlist receiver handles PLAYLIST_EXPANDED or an ERROR_EXPANDING status. If the builder
     * returns null, a toast appears and the list is redrawn with the playlist already held.
     */
    final void expandPlaylist() {
        Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.Audio87521.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio87521_PlaylistManager.class);
        PlaylistExpander audioListPlaylistBuilder = new PlaylistExpander(this);
        Playlist playlist = audioListPlaylistBuilder.setName("Audio87521/playlist_515636_530702_87521").setSource(PlaylistSource.AUTOMATIC).setPlayMode(getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();
        if (playlist != null) {
            Audio87521_PlaylistManager.setCurrentPlaylist(playlist);
            intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILES_RES_ID", R.array.Audio87521_track_files);
            intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio87521_track_titles);
            intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio87521_track_descriptions);
            intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio87521_track_types);
            intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", "Audio87521_playlist.json");
            intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            showRefreshProgress();
        } else {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            restoreListAdapter(getListView());
        }
    }

    static TrackInfoTask clearTrackInfoLoader(Audio87521 audio) {
        audio.trackInfoLoader = null;
        return null;
    }

    /**
     * Reads the stored name, with OFF as the default when nothing is stored. The stored value
     * therefore wins over the playlist's and the service's own repeat modes.
     */
    final RepeatMode getRepeatMode() {
        SharedPreferences sharedPreferences = getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", Context.MODE_PRIVATE);
        RepeatMode repeatMode = null;
        if (sharedPreferences != null)
            repeatMode = RepeatMode.valueOf(sharedPreferences.getString("REPEAT_MODE", RepeatMode.OFF.name()));
        if (repeatMode == null)
            if (this.playlist != null) {
                repeatMode = this.playlist.getRepeatMode();
            } else if (this.audioService != null) {
                repeatMode = this.audioService.getRepeatMode();
            } else {
                repeatMode = RepeatMode.OFF;
            }
        return repeatMode;
    }

    /**
     * Same scheme for the play mode, with SEQUENTIAL as the default under PLAYLIST_MODE.
     */
    final PlayMode getPlaylistMode() {
        SharedPreferences sharedPreferences = getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", Context.MODE_PRIVATE);
        PlayMode playlistMode = null;
        if (sharedPreferences != null)
            playlistMode = PlayMode.valueOf(sharedPreferences.getString("PLAYLIST_MODE", PlayMode.SEQUENTIAL.name()));
        if (playlistMode == null)
            if (this.playlist != null) {
                playlistMode = this.playlist.getPlayMode();
            } else if (this.audioService != null) {
                playlistMode = this.audioService.getPlayMode();
            } else {
                playlistMode = PlayMode.SEQUENTIAL;
            }
        return playlistMode;
    }

    /**
     * Stores the first visible row and its top offset in pixels for restoreListAdapter; the offset
     * is 0 when the list has no children. With a playlist loaded it also stores the player state
     * name and the current index. onPause calls it, and the refresh action calls it before
     * expanding.
     */
    private void savePlaylistPosition() {
        int firstVisible = getListView().getFirstVisiblePosition();
        View view = getListView().getChildAt(0);
        int top = (view == null) ? 0 : view.getTop();
        SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                editor.putInt("listIndex", firstVisible);
                editor.putInt("listTop", top);
                if (this.playlist != null) {
                    editor.putString("playerState", this.playlist.getPlayerState().name());
                    editor.putInt("currentTrack", this.playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    static void setCurrentTime(Audio87521 audio, String text) {
        audio.setCurrentTimeText(text);
    }

    /**
     * True when the service holds a playlist that isSamePlaylist matches with this one, whether or
     * not anything is playing. The prev and next buttons, the seek bar, the play and pause buttons
     * and the service receiver all check it before acting.
     */
    final boolean isServicePlayingPlaylist() {
        return (this.audioService != null && this.playlist != null && this.playlist.isSamePlaylist(this.audioService.getPlaylist()));
    }

    /**
     * Does nothing until timeCurrentView has been found. After stopping the ticker it forces the
     * current-time view visible.
     */
    static void stopTimeBlink(Audio87521 audio) {
        if (audio.frostingHelper != null && audio.timeCurrentView != null) {
            audio.frostingHelper.stop();
            audio.timeCurrentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Treats the device as having telephony when no TelephonyManager is returned or its phone type
     * is anything other than 0. This check gates both the ringtone menu entry and type-1 requests.
     */
    private boolean isTelephonyAvailable() {
        boolean available = false;
        TelephonyManager telephonyManager = (TelephonyManager)getSystemService("phone");
        if (telephonyManager == null || telephonyManager.getPhoneType() != 0)
            available = true;
        return available;
    }

    /**
     * Prefers the service's track: its now-playing text wrapped in listening_to, unless that text
     * is empty or equals no_track, followed by the URI when the item asks to share it. Without a
     * service track it uses the activity playlist's current item through buildNowPlayingText. If
     * the result is still empty, the app title for listeningIndex is used.
     */
    private Intent buildShareIntent() {
        String nowPlaying = "";
        if (this.audioService != null && this.audioService.hasTrack()) {
            String serviceText = this.audioService.getNowPlayingText();
            if (serviceText != null && serviceText.length() > 0 && !serviceText.equals(getString(R.string.no_track)))
                nowPlaying = getString(R.string.listening_to, new Object[] { serviceText });
            AudioItem audioItem = this.audioService.getCurrentItem();
            if (audioItem != null && audioItem.shouldShareUri()) {
                if (nowPlaying.length() > 0)
                    nowPlaying = nowPlaying + " ";
                nowPlaying = nowPlaying + audioItem.getUri();
            }
        } else if (this.playlist != null && this.playlist.getCurrentIndex() != -1) {
            nowPlaying = buildNowPlayingText(this.playlist.getCurrentItem());
        }
        String shareText = (nowPlaying.length() == 0) ? getString(R.string.listening_to, new Object[] { ActionBarHelper.getAppTitle(this, this.listeningIndex) }) : nowPlaying;
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", shareText);
        return intent;
    }

    /**
     * Replaces the refresh item with an indeterminate progress view. Before the menu exists it
     * only records the request, for onCreateOptionsMenu to apply.
     */
    private void showRefreshProgress() {
        if (this.refreshMenuItem != null) {
            this.refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            this.refreshProgressPending = false;
        } else {
            this.refreshProgressPending = true;
        }
    }

    /**
     * Used on Stopped. It zeroes the seek bar, looking it up if needed, and sets the current time
     * to 0:00 even when no bar is found.
     */
    static void resetProgress(Audio87521 audio) {
        if (audio.seekBar == null)
            audio.seekBar = (SeekBar)audio.findViewById(R.id.seekbar);
        if (audio.seekBar != null)
            audio.seekBar.setProgress(0);
        audio.setCurrentTimeText("0:00");
    }

    /**
     * Clears both the action view and any pending request, so a spinner asked for before the menu
     * existed does not appear later.
     */
    final void hideRefreshProgress() {
        if (this.refreshMenuItem != null)
            this.refreshMenuItem.setActionView(null);
        this.refreshProgressPending = false;
    }

    /**
     * Looks the bar up again on every call, because onStop sets it to null. When the service holds
     * this playlist and has a track, the maximum comes from the duration and the progress from the
     * position. A position of -1 shows 0 and 0:00, and a duration of -1 shows a total of 0:00. The
     * updater is posted only while playing. For any other list the bar is disabled.
     */
    final void updateSeekBar() {
        this.seekBar = (SeekBar)findViewById(R.id.seekbar);
        if (this.seekBar != null)
            if (this.audioService != null && isServicePlayingPlaylist()) {
                this.seekBar.setEnabled(true);
                if (this.audioService.hasTrack()) {
                    this.seekBar.setMax(this.audioService.getDuration());
                    if (this.trackTitleView == null)
                        setTrackTitle(this.audioService.getNowPlayingText());
                    int position = this.audioService.getPosition();
                    if (position != -1) {
                        this.seekBar.setProgress(position);
                        setCurrentTimeText(TimeFormatter.format(position));
                    } else {
                        this.seekBar.setProgress(0);
                        setCurrentTimeText("0:00");
                    }
                    int duration = this.audioService.getDuration();
                    if (duration != -1) {
                        setTotalTimeText(TimeFormatter.format(duration));
                    } else {
                        setTotalTimeText("0:00");
                    }
                    if (this.audioService.isPlaying())
                        this.seekBar.postDelayed(this.progressUpdater, 1000L);
                } else {
                    this.seekBar.setProgress(0);
                }
                this.seekBar.setOnSeekBarChangeListener(new PlaylistSeekBarListener(this));
                updatePlayPauseButtons(this.audioService.isPlaying());
            } else {
                this.seekBar.setEnabled(false);
            }
    }

    /**
     * Publishes the current playlist to the manager and asks it to write the JSON file. Completion
     * arrives as PLAYLIST_SAVED, which the playlist receiver does not act on.
     */
    final void savePlaylist() {
        Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.Audio87521.PlaylistManager.action.SAVE", null, this, Audio87521_PlaylistManager.class);
        intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", "Audio87521_playlist.json");
        Audio87521_PlaylistManager.setCurrentPlaylist(this.playlist);
        startService(intent);
    }

    static void startTimeBlink(Audio87521 audio) {
        if (audio.frostingHelper != null)
            audio.frostingHelper.start();
    }

    /**
     * Both indicators follow the stored preferences, not the playlist's own fields.
     */
    static void updateIndicators(Audio87521 audio) {
        audio.updateShuffleIndicator(audio.getPlaylistMode());
        audio.updateRepeatIndicator(audio.getRepeatMode());
    }

    static void playFirstTrack(Audio87521 audio) {
        audio.playTrack(0);
    }

    static boolean clearPlaylistNeedsSync(Audio87521 audio) {
        audio.playlistNeedsSync = false;
        return false;
    }

    static ExpandTask clearPlaylistLoader(Audio87521 audio) {
        audio.playlistLoader = null;
        return null;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        ActivityHooks.onBackPressed(this);
        super.onBackPressed();
    }

    public void onClick(View view) {
        if (view != null) {
            int id = view.getId();
            // The playlist is handed over first so the service plays this list. Playback starts at
            // the playlist's current index, or 0 with no playlist, and an index of -1 is passed on
            // unchanged.
            if (id == R.id.play) {
                if (this.audioService != null) {
                    this.audioService.setPlaylist(this.playlist);
                    this.audioService.update();
                    Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
                    int trackIndex = 0;
                    if (this.playlist != null)
                        trackIndex = this.playlist.getCurrentIndex();
                    intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.TRACK_INDEX", trackIndex);
                    intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);
                    startService(intent);
                }
            } else if (id == R.id.pause) {
                if (this.audioService != null)
                    startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
            } else if (id == R.id.stop) {
                if (this.audioService != null)
                    startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
            } else if (id == R.id.prev) {
                // When the service holds this playlist, the step goes to the service. Otherwise
                // only the local current index moves and the rows are redrawn, so the next play
                // starts from the new track.
                if (isServicePlayingPlaylist()) {
                    startService(new Intent(this.audioService.getPreviousAction(), null, this, this.audioService.getClass()));
                } else if (this.playlist != null) {
                    this.playlist.previous();
                    BaseAdapter baseAdapter = (BaseAdapter)getListAdapter();
                    if (baseAdapter != null)
                        baseAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.next) {
                if (isServicePlayingPlaylist()) {
                    startService(new Intent(this.audioService.getNextAction(), null, this, this.audioService.getClass()));
                } else if (this.playlist != null) {
                    this.playlist.next(AdvanceReason.MANUAL);
                    BaseAdapter baseAdapter = (BaseAdapter)getListAdapter();
                    if (baseAdapter != null)
                        baseAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.indicator_shuffle_box) {
                // Any mode other than SEQUENTIAL toggles back to SEQUENTIAL.
                if (getPlaylistMode() == PlayMode.SEQUENTIAL) {
                    setPlaylistMode(PlayMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else {
                    setPlaylistMode(PlayMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat_box) {
                // Each tap cycles OFF to ONE_TRACK, then ALL_TRACKS, then back to OFF, with a
                // toast for each step.
                RepeatMode repeatMode = getRepeatMode();
                switch (repeatMode) {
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
    }

    /**
     * The item id is the row's adapter position, as set in onCreateContextMenu, so adding
     * playlistOffset gives the playlist index. An id of -1 and any unknown group go to the
     * superclass. Every listed group returns true, even when its checks stop it from acting.
     * Groups 1 to 3 request types 1, 2 and 4, each still gated by its allowed flag.
     */
    public boolean onContextItemSelected(android.view.MenuItem menuItem) {
        boolean handled;
        int itemId = menuItem.getItemId();
        if (itemId != -1) {
            BaseAdapter baseAdapter;
            AudioItem audioItem;
            Intent intent;
            boolean changed;
            int position = this.playlistOffset + itemId;
            switch (menuItem.getGroupId()) {
                case 1:
                    if (this.ringtoneAllowed)
                        setAsRingtone(position, 1);
                    break;
                case 2:
                    if (this.notificationAllowed)
                        setAsRingtone(position, 2);
                    break;
                case 3:
                    if (this.alarmAllowed)
                        setAsRingtone(position, 4);
                    break;
                // Shares the chosen row's text from buildNowPlayingText through a plain-text SEND
                // intent. A missing playlist or item shows a toast, and no activity is started.
                case 4:
                    if (this.shareAllowed) {
                        if (this.playlist != null) {
                            audioItem = this.playlist.getItem(position);
                            if (audioItem != null) {
                                String nowPlaying = buildNowPlayingText(audioItem);
                                String shareText = nowPlaying;
                                if (nowPlaying.length() == 0)
                                    shareText = getString(R.string.listening_to, new Object[] { ActionBarHelper.getAppTitle(this, this.listeningIndex) });
                                intent = new Intent("android.intent.action.SEND");
                                intent.setType("text/plain");
                                intent.putExtra("android.intent.extra.TEXT", shareText);
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                                intent = null;
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                            intent = null;
                        }
                        if (intent != null)
                            startActivity(intent);
                    }
                    break;
                // Remembers the item and opens dialog 3, whose onPrepareDialog starts the details
                // lookup.
                case 6:
                    if (this.playlist != null) {
                        audioItem = this.playlist.getItem(position);
                        if (audioItem != null) {
                            audioItem.getSource().isLiveStream();
                            this.trackInfoItem = audioItem;
                            showDialog(3);
                        }
                    }
                    break;
                // Groups 11 and 12 download the item unless it is missing, not downloadable or a
                // live stream. With the cache service bound the call is direct; otherwise an
                // intent starts AudioCacheService. Group 11 asks for auto-play and group 12 does
                // not.
                case 11:
                    if (this.playlist != null) {
                        audioItem = this.playlist.getItem(position);
                        if (audioItem == null || !audioItem.isDownloadable() || audioItem.getSource().isLiveStream())
                            break;
                        if (this.audioCacheService != null) {
                            this.audioCacheService.download(audioItem.getUri(), false, true);
                            break;
                        }
                        intent = new Intent("com.dalsaDex.Quran.mp3.full.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                        intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.FROM_URI", audioItem.getUri());
                        intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.AUTOPLAY", true);
                        startService(intent);
                    }
                    break;
                case 12:
                    if (this.playlist == null)
                        break;
                    audioItem = this.playlist.getItem(position);
                    if (audioItem == null || !audioItem.isDownloadable() || audioItem.getSource().isLiveStream())
                        break;
                    if (this.audioCacheService != null) {
                        this.audioCacheService.download(audioItem.getUri(), false, false);
                        break;
                    }
                    intent = new Intent("com.dalsaDex.Quran.mp3.full.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                    intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.FROM_URI", audioItem.getUri());
                    intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.AUTOPLAY", false);
                    startService(intent);
                    break;
                // Cancelling needs a bound cache service. Without one the entry does nothing.
                case 13:
                    if (this.playlist != null && this.audioCacheService != null) {
                        audioItem = this.playlist.getItem(position);
                        if (audioItem != null)
                            this.audioCacheService.cancelDownload(audioItem.getUri());
                    }
                    break;
                case 14:
                    playTrack(position);
                    break;
                case 15:
                    playTrack(position);
                    break;
                // Groups 16 and 17 pause or stop only when the row is the current track of the
                // list the service holds. Any other row is ignored.
                case 16:
                    if (this.audioService == null || this.playlist == null)
                        break;
                    if (this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(position)) {
                        this.audioService.update();
                        this.audioService.setAutoPlay(false);
                        startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
                    }
                    break;
                case 17:
                    if (this.audioService == null || this.playlist == null)
                        break;
                    if (this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(position)) {
                        this.audioService.update();
                        this.audioService.setAutoPlay(false);
                        startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                    }
                    break;
                // On the service's current track this seeks to 0 and resets the cached progress.
                // On any other row only the cached progress is reset, which needs the cache
                // service. The rows are redrawn only when something changed.
                case 18:
                    if (this.audioService == null || this.playlist == null)
                        break;
                    if (this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(position)) {
                        this.audioService.update();
                        this.audioService.setAutoPlay(false);
                        this.audioService.seekTo(0);
                        if (this.audioCacheService != null)
                            this.audioCacheService.setProgress(this.playlist.getUriAt(position), 0);
                        changed = true;
                    } else if (this.audioCacheService != null) {
                        this.audioCacheService.setProgress(this.playlist.getUriAt(position), 0);
                        changed = true;
                    } else {
                        changed = false;
                    }
                    if (changed) {
                        baseAdapter = (BaseAdapter)getListAdapter();
                        if (baseAdapter != null)
                            baseAdapter.notifyDataSetChanged();
                    }
                    break;
                // Deletes the item's cached copy, directly through the bound service or through a
                // DELETE intent.
                case 19:
                    if (this.playlist != null) {
                        audioItem = this.playlist.getItem(position);
                        if (audioItem != null) {
                            if (this.audioCacheService != null) {
                                this.audioCacheService.deleteItem(audioItem.getUri());
                                break;
                            }
                            intent = new Intent("com.dalsaDex.Quran.mp3.full.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.FROM_URI", audioItem.getUri());
                            startService(intent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(menuItem);
            }
            handled = true;
        } else {
            handled = super.onContextItemSelected(menuItem);
        }
        return handled;
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.audio_list);
        // The controls stub is inflated into the layout, and the stub is hidden if inflation
        // yields no view. The title colour is parsed at run time, and a parse failure keeps the
        // default colour.
        ViewStub viewStub = (ViewStub)findViewById(R.id.music_controls);
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.music_controls);
            viewStub.setInflatedId(-1);
            View view = viewStub.inflate();
            if (view == null) {
                viewStub.setVisibility(View.GONE);
            } else {
                TextView textView = (TextView)view.findViewById(R.id.track_title);
                if (textView != null)
                    try {
                        textView.setTextColor(ColorParser.parse("#bebebe"));
                    } catch (IllegalArgumentException illegalArgumentException) {
                    }
            }
        }
        if (this.playButton == null)
            this.playButton = (ImageButton)findViewById(R.id.play);
        if (this.playButton != null)
            this.playButton.setOnClickListener(this);
        if (this.pauseButton == null)
            this.pauseButton = (ImageButton)findViewById(R.id.pause);
        if (this.pauseButton != null)
            this.pauseButton.setOnClickListener(this);
        ImageButton imageButton = (ImageButton)findViewById(R.id.prev);
        if (imageButton != null)
            imageButton.setOnClickListener(this);
        imageButton = (ImageButton)findViewById(R.id.next);
        if (imageButton != null)
            imageButton.setOnClickListener(this);
        View view1 = findViewById(R.id.indicator_shuffle_box);
        if (view1 != null)
            view1.setOnClickListener(this);
        view1 = findViewById(R.id.indicator_repeat_box);
        if (view1 != null)
            view1.setOnClickListener(this);
        if (this.listeningIndex == -1)
            this.listeningIndex = ActionBarHelper.getThemeStyle(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.setupActionBar(actionBar, false, homeAsUpHelper.shouldUseHomeAsUp(this, "classic"));
            ActionBarHelper.applyTheme(this, actionBar, this.listeningIndex);
        }
        ListView listView = getListView();
        registerForContextMenu(listView);
        View view2 = findViewById(R.id.background_frosting);
        if (view2 != null)
            view2.setBackgroundColor(2134061875);
        // restoringTrackInfo is true when a details lookup or the details dialog was active before
        // recreation. In that case the playlist load below passes a max age of 0 instead of one
        // day.
        boolean restoringTrackInfo;
        if (bundle != null) {
            boolean showing = this.showingTrackInfo = bundle.getBoolean("ShowingTrackInfo");
            this.trackInfoItem = (AudioItem)bundle.getParcelable("GettingTrackInfo");
            restoringTrackInfo = (this.trackInfoItem != null) ? true : showing;
            this.trackInfoTitle = bundle.getString("TrackInfoTitle");
            this.trackInfoAlbum = bundle.getString("TrackInfoAlbum");
            this.trackInfoArtist = bundle.getString("TrackInfoArtist");
            this.trackInfoYear = bundle.getString("TrackInfoYear");
            this.trackInfoShoutcast = bundle.getString("TrackInfoShoutcast");
            this.trackInfoDescription = bundle.getString("TrackInfoDescription");
            this.trackInfoScrollY = bundle.getInt("TrackInfoScrollY", 0);
            this.statusText = bundle.getString("StatusText");
            String text = this.statusText;
            if (text != null)
                setTrackTitle(text);
            this.refreshProgressPending = bundle.getBoolean("StartProgressWhenActionReady");
            this.needRefreshAction = bundle.getBoolean("NeedRefreshAction");
            this.playlistExpandable = bundle.getBoolean("PlaylistIsExpandable");
        } else {
            restoringTrackInfo = false;
        }
        // playlistNeedsSync starts false, so the first restoreListAdapter does not start playback.
        this.playlistNeedsSync = false;
        // When the manager is not already loading or expanding for this screen, the list is either
        // loaded or built here. Otherwise no new request is made: the flags are computed on a
        // fresh start, and the spinner is shown while an expansion runs.
        if (!Audio87521_PlaylistManager.isLoadingOrExpanding(this)) {
            this.playlistExpandable = Playlist.isExpandable(this, R.array.Audio87521_track_types, R.array.Audio87521_track_files);
            if (this.playlistExpandable) {
                this.needRefreshAction = true;
                long maxAge;
                if (!this.showingTrackInfo && !restoringTrackInfo) {
                    // 86400000 ms is one day.
                    maxAge = 86400000L;
                } else {
                    maxAge = 0L;
                }
                loadPlaylist(maxAge);
            } else {
                PlaylistExpander audioListPlaylistBuilder = new PlaylistExpander(this);
                // A non-expandable list is built straight from the four resource arrays with the
                // stored modes and shown at once.
                this.playlist = audioListPlaylistBuilder.setName("Audio87521/playlist_515636_530702_87521").setTracks(this, R.array.Audio87521_track_files, R.array.Audio87521_track_titles, R.array.Audio87521_track_descriptions, R.array.Audio87521_track_types).setSource(PlaylistSource.AUTOMATIC).setPlayMode(getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();
                restoreListAdapter(listView);
            }
        } else {
            // On recreation the flags keep the values read from the bundle above.
            if (bundle == null)
                this.playlistExpandable = this.needRefreshAction = Playlist.isExpandable(this, R.array.Audio87521_track_types, R.array.Audio87521_track_files);
            if (Audio87521_PlaylistManager.isExpanding(this))
                showRefreshProgress();
        }
        setVolumeControlStream(3);
        ActivityHooks.onCreate(this, (LinearLayout)findViewById(R.id.contentLayout));
        ScreenHelper.init(this);
        WindowManager windowManager = (WindowManager)getSystemService("window");
        Display display = windowManager.getDefaultDisplay();
        if (display != null)
            this.displayRotationValue = display.getRotation();
    }

    /**
     * Each entry uses the row's adapter position as its item id, which onContextItemSelected turns
     * back into a playlist index. Nothing is added for an invalid index. The details entry needs
     * an item, the ringtone entry also needs telephony, and download needs a downloadable item
     * that is not a live stream. A null item gets a generic header.
     */
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(contextMenu, view, menuInfo);
        AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo)menuInfo;
        int position = adapterContextMenuInfo.position + this.playlistOffset;
        if (this.playlist != null && this.playlist.isValidIndex(position)) {
            AudioItem audioItem = this.playlist.getItem(position);
            if (audioItem != null) {
                contextMenu.setHeaderTitle(audioItem.getTitle());
                contextMenu.add(6, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_track_info);
            } else {
                contextMenu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if (this.ringtoneAllowed && isTelephonyAvailable())
                contextMenu.add(1, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_ringtone);
            if (this.notificationAllowed)
                contextMenu.add(2, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_notification_sound);
            if (this.alarmAllowed)
                contextMenu.add(3, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_alarm_sound);
            if (this.shareAllowed)
                contextMenu.add(4, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_share);
            if (audioItem != null && audioItem.isDownloadable() && !audioItem.getSource().isLiveStream())
                contextMenu.add(12, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_download);
        }
    }

    /**
     * Dialog ids: 0 is the about dialog, 2 the track details built around trackInfoView, and 3 an
     * indeterminate progress shown while details load. Any other id goes to the superclass.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            default:
                dialog = super.onCreateDialog(id);
                break;
            case 0:
                dialog = AboutDialogs.createAboutDialog(this);
                break;
            case 2:
                this.trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                dialog = (new AlertDialog.Builder(this)).setTitle(R.string.track_info_dialog_title).setView(this.trackInfoView).setPositiveButton(android.R.string.ok, new PlaylistClickListener(this)).setOnCancelListener(new PlaylistCancelListener(this)).create();
                break;
            case 3: {
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new PlaylistTrackInfoCancelListener(this));
                break;
            }
        }
        return dialog;
    }

    /**
     * The share provider receives the intent built now, so its text reflects the track at the time
     * the menu was created. The refresh item is kept only when needRefreshAction is set, and a
     * spinner requested earlier is applied here.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getSupportMenuInflater();
        menuInflater.inflate(R.menu.audio_list_options_menu, menu);
        if (this.shareMenuEnabled) {
            MenuItem menuItem = menu.findItem(R.id.share);
            if (menuItem != null) {
                ShareActionProvider shareActionProvider = (ShareActionProvider)menuItem.getActionProvider();
                if (shareActionProvider != null) {
                    shareActionProvider.setShareHistoryFileName("share_history.xml");
                    shareActionProvider.setShareIntent(buildShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        menuInflater.inflate(R.menu.default_options_menu, menu);
        if (this.needRefreshAction) {
            this.refreshMenuItem = menu.findItem(R.id.refresh);
            if (this.refreshProgressPending)
                showRefreshProgress();
        } else {
            this.refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The hooks and super run first. Then the ticker is stopped, a running details task is
     * cancelled, and the service and background image references are dropped.
     */
    protected void onDestroy() {
        ActivityHooks.onDestroy(this);
        super.onDestroy();
        frostingHelper.stop();
        AudioService audioService = this.audioService;
        if (this.trackInfoLoader != null) {
            this.trackInfoLoader.cancel(true);
            this.trackInfoLoader = null;
        }
        this.trackInfoItem = null;
        this.audioService = null;
        if (this.backgroundView != null) {
            this.backgroundView.setImageDrawable(null);
            this.backgroundView.setBackgroundDrawable(null);
            this.backgroundView = null;
        }
    }

    /**
     * A tap on any row plays that track. A negative index is ignored, and the superclass still
     * sees the click.
     */
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        int trackIndex = this.playlistOffset + position;
        if (trackIndex >= 0)
            playTrack(trackIndex);
        super.onListItemClick(listView, view, position, id);
    }

    /**
     * Shuffle items set the mode without a toast but leave handled false, so ActionBarHelper and
     * the superclass still see them. Repeat items count as handled only with a loaded playlist.
     * goto_current_track scrolls to the current row when the service holds this playlist and
     * otherwise shows a toast.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled = true;
        switch (menuItem.getItemId()) {
            default:
                handled = false;
                break;
            case R.id.stop:
                if (this.audioService != null)
                    startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                break;
            case R.id.refresh:
                // The scroll position is saved first so restoreListAdapter can return to it after
                // the expansion.
                savePlaylistPosition();
                expandPlaylist();
                break;
            case R.id.share:
                startActivity(buildShareIntent());
                break;
            case R.id.shuffle_mode_on:
                setPlaylistMode(PlayMode.SHUFFLE, null);
                handled = false;
                break;
            case R.id.shuffle_mode_off:
                setPlaylistMode(PlayMode.SEQUENTIAL, null);
                handled = false;
                break;
            case R.id.repeat_mode_off:
                if (this.playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    break;
                }
                handled = false;
                break;
            case R.id.repeat_mode_single:
                if (this.playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    break;
                }
                handled = false;
                break;
            case R.id.repeat_mode_all:
                if (this.playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    break;
                }
                handled = false;
                break;
            case R.id.goto_current_track:
                if (this.playlist != null) {
                    AudioService currentService = this.audioService;
                    if (currentService != null && this.playlist.isSamePlaylist(currentService.getPlaylist()) && this.playlist.getCurrentIndex() != -1) {
                        // With offset 0 and current index 7, row 7 is selected.
                        getListView().setSelection(this.playlist.getCurrentIndex() - this.playlistOffset);
                        break;
                    }
                }
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                break;
        }
        if (!handled)
            handled = ActionBarHelper.handleOptionsItem(this, menuItem) || super.onOptionsItemSelected(menuItem);
        return handled;
    }

    /**
     * Saves the list position each time the screen is paused, and marks that no configuration
     * retain is under way.
     */
    protected void onPause() {
        ActivityHooks.onPause(this);
        super.onPause();
        savePlaylistPosition();
        this.retainingConfig = false;
    }

    protected void onPrepareDialog(int id, Dialog dialog) {
        AudioItem audioItem;
        super.onPrepareDialog(id, dialog);
        if (id == 2) {
            // The view is filled only while showingTrackInfo is set and onCreateDialog has built
            // the view.
            if (this.showingTrackInfo && this.trackInfoView != null) {
                TextView textView = (TextView)this.trackInfoView.findViewById(R.id.title_text);
                if (textView != null)
                    if (this.trackInfoTitle != null && this.trackInfoTitle.length() > 0) {
                        textView.setText(this.trackInfoTitle);
                    } else {
                        textView.setText(getString(R.string.track_has_no_title));
                    }
                // Artist, album, year, shoutcast and description follow one pattern. Heading, line
                // and text are shown together when the value is non-empty and hidden together
                // otherwise.
                View view1 = this.trackInfoView.findViewById(R.id.artist_heading);
                View view2 = this.trackInfoView.findViewById(R.id.artist_line);
                textView = (TextView)this.trackInfoView.findViewById(R.id.artist_text);
                if (this.trackInfoArtist != null && this.trackInfoArtist.length() > 0) {
                    if (view1 != null)
                        view1.setVisibility(View.VISIBLE);
                    if (view2 != null)
                        view2.setVisibility(View.VISIBLE);
                    if (textView != null) {
                        textView.setText(this.trackInfoArtist);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (view1 != null)
                        view1.setVisibility(View.GONE);
                    if (view2 != null)
                        view2.setVisibility(View.GONE);
                    if (textView != null)
                        textView.setVisibility(View.GONE);
                }
                view1 = this.trackInfoView.findViewById(R.id.album_heading);
                view2 = this.trackInfoView.findViewById(R.id.album_line);
                textView = (TextView)this.trackInfoView.findViewById(R.id.album_text);
                if (this.trackInfoAlbum != null && this.trackInfoAlbum.length() > 0) {
                    if (view1 != null)
                        view1.setVisibility(View.VISIBLE);
                    if (view2 != null)
                        view2.setVisibility(View.VISIBLE);
                    if (textView != null) {
                        textView.setText(this.trackInfoAlbum);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (view1 != null)
                        view1.setVisibility(View.GONE);
                    if (view2 != null)
                        view2.setVisibility(View.GONE);
                    if (textView != null)
                        textView.setVisibility(View.GONE);
                }
                view1 = this.trackInfoView.findViewById(R.id.year_heading);
                view2 = this.trackInfoView.findViewById(R.id.year_line);
                textView = (TextView)this.trackInfoView.findViewById(R.id.year_text);
                if (this.trackInfoYear != null && this.trackInfoYear.length() > 0) {
                    if (view1 != null)
                        view1.setVisibility(View.VISIBLE);
                    if (view2 != null)
                        view2.setVisibility(View.VISIBLE);
                    if (textView != null) {
                        textView.setText(this.trackInfoYear);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (view1 != null)
                        view1.setVisibility(View.GONE);
                    if (view2 != null)
                        view2.setVisibility(View.GONE);
                    if (textView != null)
                        textView.setVisibility(View.GONE);
                }
                view1 = this.trackInfoView.findViewById(R.id.shoutcast_heading);
                view2 = this.trackInfoView.findViewById(R.id.shoutcast_line);
                textView = (TextView)this.trackInfoView.findViewById(R.id.shoutcast_text);
                if (this.trackInfoShoutcast != null && this.trackInfoShoutcast.length() > 0) {
                    if (view1 != null)
                        view1.setVisibility(View.VISIBLE);
                    if (view2 != null)
                        view2.setVisibility(View.VISIBLE);
                    if (textView != null) {
                        textView.setText(this.trackInfoShoutcast);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (view1 != null)
                        view1.setVisibility(View.GONE);
                    if (view2 != null)
                        view2.setVisibility(View.GONE);
                    if (textView != null)
                        textView.setVisibility(View.GONE);
                }
                view1 = this.trackInfoView.findViewById(R.id.description_heading);
                view2 = this.trackInfoView.findViewById(R.id.description_line);
                textView = (TextView)this.trackInfoView.findViewById(R.id.description_text);
                if (this.trackInfoDescription != null && this.trackInfoDescription.length() > 0) {
                    if (view1 != null)
                        view1.setVisibility(View.VISIBLE);
                    if (view2 != null)
                        view2.setVisibility(View.VISIBLE);
                    if (textView != null) {
                        textView.setText(this.trackInfoDescription);
                        textView.setVisibility(View.VISIBLE);
                        ScrollView scrollView = (ScrollView)this.trackInfoView.findViewById(R.id.scrollview);
                        // The runnable is posted to the scroll view's queue, so it runs after this
                        // setup instead of during it.
                        if (scrollView != null)
                            scrollView.post(new PlaylistScrollRunnable(this, scrollView));
                    }
                } else {
                    if (view1 != null)
                        view1.setVisibility(View.GONE);
                    if (view2 != null)
                        view2.setVisibility(View.GONE);
                    if (textView != null)
                        textView.setVisibility(View.GONE);
                }
            }
        } else if (id == 3) {
            // The loader is chosen by source. Live streams query the stream URI, assets open a
            // file descriptor from the app's assets, and other items pass the URI to a file
            // reader. Each task is kept in trackInfoLoader so onDestroy can cancel it.
            audioItem = this.trackInfoItem;
            if (audioItem != null) {
                if (audioItem.getSource().isLiveStream()) {
                    this.trackInfoItem = audioItem;
                    PlaylistMetadataListener streamInfoListener = new PlaylistMetadataListener(this, audioItem);
                    StreamInfoTask streamInfoTask = new StreamInfoTask(streamInfoListener);
                    this.trackInfoLoader = streamInfoTask;
                    streamInfoTask.execute(new String[] { audioItem.getUri() });
                } else {
                    this.trackInfoItem = audioItem;
                    PlaylistTrackInfoListener fileInfoListener = new PlaylistTrackInfoListener(this, audioItem);
                    if (audioItem.isAsset()) {
                        MetadataLoadTask assetInfoTask = new MetadataLoadTask(fileInfoListener);
                        this.trackInfoLoader = assetInfoTask;
                        try {
                            String path = audioItem.getUri();
                            // Asset paths are relative to the playlist folder when one is set. For
                            // example, folder "f" and URI "a.mp3" open "f/a.mp3". Without a loaded
                            // playlist the URI is used alone.
                            String folder = (this.playlist != null) ? this.playlist.getFolder() : null;
                            if (folder != null && !"".equals(folder))
                                path = folder + "/" + path;
                            assetInfoTask.execute(new AssetFileDescriptor[] { getAssets().openFd(path) });
                        } catch (IOException iOException) {
                            iOException.printStackTrace();
                            this.trackInfoLoader = null;
                            this.trackInfoItem = null;
                            if (this.uiHandler != null)
                                this.uiHandler.post(new PlaylistTrackInfoFallback(this, audioItem));
                        }
                    } else {
                        FileInfoTask fileInfoTask = new FileInfoTask(fileInfoListener);
                        this.trackInfoLoader = fileInfoTask;
                        fileInfoTask.execute(new String[] { audioItem.getUri() });
                    }
                }
            } else if (this.uiHandler != null) {
                this.uiHandler.post(new PlaylistToastRunnable(this));
            }
        }
    }

    /**
     * Each time the menu opens, the submenu entries matching the stored modes are checked. Any
     * mode other than SEQUENTIAL checks the shuffle "on" entry.
     */
    public boolean onPrepareOptionsMenu(Menu menu) {
        RepeatMode repeatMode;
        PlayMode playlistMode;
        int repeatItemId;
        MenuItem menuItem = menu.findItem(R.id.shuffle_mode);
        if (menuItem != null) {
            SubMenu subMenu = menuItem.getSubMenu();
            if (subMenu != null) {
                playlistMode = getPlaylistMode();
                int shuffleItemId = (playlistMode == PlayMode.SEQUENTIAL) ? R.id.shuffle_mode_off : R.id.shuffle_mode_on;
                MenuItem checkedItem = subMenu.findItem(shuffleItemId);
                if (checkedItem != null)
                    checkedItem.setChecked(true);
            }
        }
        menuItem = menu.findItem(R.id.repeat_mode);
        if (menuItem != null) {
            SubMenu subMenu = menuItem.getSubMenu();
            if (subMenu != null) {
                repeatMode = getRepeatMode();
                switch (repeatMode) {
                    default:
                        repeatItemId = R.id.repeat_mode_off;
                        break;
                    case ONE_TRACK:
                        repeatItemId = R.id.repeat_mode_single;
                        break;
                    case OFF:
                        repeatItemId = R.id.repeat_mode_off;
                        break;
                    case ALL_TRACKS:
                        repeatItemId = R.id.repeat_mode_all;
                        break;
                }
                MenuItem checkedItem = subMenu.findItem(repeatItemId);
                if (checkedItem != null)
                    checkedItem.setChecked(true);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * For expandable lists the manager's stored status decides: EXPANDED expands again, and SAVED
     * reloads with a one-day max age. Any other status leaves the list as it is.
     */
    protected void onRestart() {
        super.onRestart();
        if (this.playlistExpandable) {
            ActivityHooks.onRestart();
            PlaylistStatus playlistStatus = Audio87521_PlaylistManager.getStoredStatus(this);
            if (playlistStatus == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (playlistStatus == PlaylistStatus.SAVED) {
                loadPlaylist(86400000L);
            }
        }
    }

    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // The state read here is applied in onResume and then cleared.
        this.listState = bundle.getParcelable("listState");
    }

    protected void onResume() {
        super.onResume();
        if (this.listState != null) {
            getListView().onRestoreInstanceState(this.listState);
            this.listState = null;
        }
        ActivityHooks.onResume(this);
    }

    public Object onRetainNonConfigurationInstance() {
        this.retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Saves the list state, all details fields, and the flags that onCreate reads back.
     * TrackInfoScrollY is written only while the details dialog is showing.
     */
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        this.listState = getListView().onSaveInstanceState();
        bundle.putParcelable("listState", this.listState);
        if (this.trackInfoItem != null)
            bundle.putParcelable("GettingTrackInfo", this.trackInfoItem);
        bundle.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
        if (this.showingTrackInfo && this.trackInfoView != null) {
            View view = this.trackInfoView.findViewById(R.id.scrollview);
            if (view != null) {
                this.trackInfoScrollY = view.getScrollY();
                bundle.putInt("TrackInfoScrollY", this.trackInfoScrollY);
            }
        }
        bundle.putString("TrackInfoTitle", this.trackInfoTitle);
        bundle.putString("TrackInfoAlbum", this.trackInfoAlbum);
        bundle.putString("TrackInfoArtist", this.trackInfoArtist);
        bundle.putString("TrackInfoYear", this.trackInfoYear);
        bundle.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
        bundle.putString("TrackInfoDescription", this.trackInfoDescription);
        bundle.putBoolean("StartProgressWhenActionReady", this.refreshProgressPending);
        bundle.putBoolean("NeedRefreshAction", this.needRefreshAction);
        bundle.putBoolean("PlaylistIsExpandable", this.playlistExpandable);
        bundle.putString("StatusText", this.statusText);
    }

    protected void onStart() {
        super.onStart();
        ActivityHooks.onStart(this);
        ActionBarHelper.updateActionBar(getSupportActionBar(), this.listeningIndex);
        this.playerType = PodcastPreferences.getPlayerType(this);
        // Binding starts the service with START and PLAYER_TYPE 0, unless a bind is already
        // connected or pending.
        if (!this.serviceConnected && !this.serviceBindRequested) {
            this.serviceBindRequested = true;
            Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);
            bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
        }
        if (this.audioServiceReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.dalsaDex.Quran.mp3.full.broadcast.STATE_CHANGED");
            intentFilter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.POSITION_CHANGED");
            intentFilter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.TRACK_CHANGED");
            intentFilter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.ERROR");
            intentFilter.addCategory("android.intent.category.DEFAULT");
            this.audioServiceReceiver = new Audio87521$AudioServiceReceiver(this);
            if (this.audioServiceReceiver != null)
                registerReceiver(this.audioServiceReceiver, intentFilter);
        }
        if (this.setRingtoneReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_SET");
            intentFilter.addAction("com.dalsaDex.Quran.mp3.full.SetRingtoneService.ERROR");
            intentFilter.addCategory("android.intent.category.DEFAULT");
            this.setRingtoneReceiver = new Audio87521$SetRingtoneReceiver(this);
            if (this.setRingtoneReceiver != null)
                registerReceiver(this.setRingtoneReceiver, intentFilter);
        }
        if (this.playlistManagerReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.dalsaDex.Quran.mp3.full.Audio87521.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentFilter.addAction("com.dalsaDex.Quran.mp3.full.Audio87521.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentFilter.addAction("com.dalsaDex.Quran.mp3.full.Audio87521.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentFilter.addAction("com.dalsaDex.Quran.mp3.full.Audio87521.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter.addAction("com.dalsaDex.Quran.mp3.full.Audio87521.PlaylistManager.broadcast.ERROR");
            intentFilter.addCategory("android.intent.category.DEFAULT");
            this.playlistManagerReceiver = new Audio87521$PlaylistManagerReceiver(this);
            if (this.playlistManagerReceiver != null)
                registerReceiver(this.playlistManagerReceiver, intentFilter);
        }
        if (this.audioCacheServiceReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.STATUS_CHANGE");
            intentFilter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DOWNLOADING");
            intentFilter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DOWNLOADED");
            intentFilter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.ALREADY_IN_CACHE");
            intentFilter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DELETED");
            intentFilter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.ERROR");
            intentFilter.addCategory("android.intent.category.DEFAULT");
            // This receiver gets its activity through the field instead of a constructor.
            this.audioCacheServiceReceiver = new Audio87521$AudioCacheServiceReceiver();
            this.audioCacheServiceReceiver.activity = this;
            registerReceiver(this.audioCacheServiceReceiver, intentFilter);
        }
        // The cache connection loads this screen's cache file; the task then checks the tracks'
        // cache states.
        bindService(new Intent(this, AudioCacheService.class), this.cacheServiceConnection, Context.BIND_AUTO_CREATE);
        this.trackInfoTask = new PlaylistLoaderTask();
        this.trackInfoTask.activity = this;
        this.trackInfoTask.execute();
        // This runs before the new bind connects. If audioService is still null,
        // isServicePlayingPlaylist is false and the bar is disabled until a later call.
        updateSeekBar();
    }

    protected void onStop() {
        super.onStop();
        // The list is saved unless the manager is already saving or expanding for this screen.
        if (this.playlistExpandable && !Audio87521_PlaylistManager.isSavingOrExpanding(this))
            savePlaylist();
        if (this.trackInfoTask != null) {
            this.trackInfoTask.cancel(true);
            this.trackInfoTask = null;
        }
        // Unbinds only when a bind was made, then clears both flags so the next onStart binds
        // again.
        if (this.serviceConnected || this.serviceBindRequested) {
            unbindService(this.serviceConnection);
            this.serviceConnected = false;
            this.serviceBindRequested = false;
        }
        if (this.audioServiceReceiver != null) {
            unregisterReceiver(this.audioServiceReceiver);
            this.audioServiceReceiver = null;
        }
        if (this.setRingtoneReceiver != null) {
            unregisterReceiver(this.setRingtoneReceiver);
            this.setRingtoneReceiver = null;
        }
        if (this.playlistManagerReceiver != null) {
            unregisterReceiver(this.playlistManagerReceiver);
            this.playlistManagerReceiver = null;
        }
        if (this.audioCacheServiceReceiver != null) {
            unregisterReceiver(this.audioCacheServiceReceiver);
            this.audioCacheServiceReceiver = null;
        }
        // Unbound without any check, matching the unconditional bind in onStart.
        unbindService(this.cacheServiceConnection);
        // The views are dropped so the next start looks them up again. hideRefreshProgress also
        // clears a pending spinner request.
        this.trackTitleView = null;
        this.seekBar = null;
        hideRefreshProgress();
        ActivityHooks.onStop(this);
    }

    protected void onUserLeaveHint() {
        AudioService audioService = this.audioService;
    }
}
