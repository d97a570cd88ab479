/*
 * Hosts the track list and player controls for one built-in playlist, driving a separate audio
 * service through start-service intents while reading its state directly once bound. On start it
 * binds the audio and cache services, registers four broadcast receivers that call back into its
 * package-private fields and methods, and starts a cache sync task; on stop it saves the playlist
 * and undoes each of these. The playlist is built from resource arrays at creation or, when
 * expandable, comes from the playlist manager service, whose loaded and expanded broadcasts
 * replace the playlist field and rebind the list adapter. Shuffle and repeat modes live in shared
 * preferences that the getters read first, and the list scroll position is saved in the activity's
 * own preferences and restored when the adapter is bound. Track info is fetched by a background
 * task started when its progress dialog is prepared, and the dialog fields survive recreation
 * through the saved instance state.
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
 * Acts as the click listener for play, pause, prev, next and the shuffle and repeat indicator
 * boxes, all wired up in onCreate; onClick dispatches on the clicked view's id.
 */
public class Audio87520 extends SherlockListActivity implements View.OnClickListener { 
    private static boolean initialFlag = true;
 
 	/** Helper for handling the styling of the action bar */
	private static HomeAsUpHelper styleHelper = new HomeAsUpHelper();
	
    /**
     * Dialog id for "Track Info..."
     */
    private static final int DIALOG_TRACK_INFO = 0x2;

    /**
     * Dialog id for "Track Info..." progress dialog
     */
    private static final int DIALOG_TRACK_INFO_PROGRESS = 0x3;

    /**
     * Dialog id for About dialog
     */
    private static final int DIALOG_ABOUT = 0;

    /**
     * Dialog view (used when the "Track Info..." dialog is shown)
     */
    private View trackInfoView;
 
    /**
     * Broadcast receiver for messages from the playlist manager service.
     */
    private Audio87520$PlaylistManagerReceiver playlistManagerReceiver;
   
    /**
     * Background playlist task, cancelled when the activity stops.
     */
    private PlayerCacheSyncTask playlistTask;
   
    /**
     * The scroll position from the track info dialog.
     */
    int trackInfoScrollY;

    /**
     * The title (if known) from the track info dialog.
     */
    String trackInfoTitle;

    /**
     * The album name (if known) from the track info dialog.
     */
    String trackInfoAlbum;

    /**
     * The artist name (if known) from the track info dialog.
     */
    String trackInfoArtist;

    /**
     * The year (if known) from the track info dialog.
     */
    String trackInfoYear;

    /**
     * The Shoutcast information (if known) from the track info dialog.
     */
    String trackInfoShoutcast;

    /**
     * The description (if known).
     */
    String trackInfoDescription;

    /**
     * The audio item for which we are getting track information,
     * or null.
     */
    AudioItem gettingTrackInfoItem;

    /**
     * The task that is used to get track information.
     */
    TrackInfoTask trackInfoTask;

    /**
     * If true, then the playlist can be expanded by the playlist manager.
     */
    private boolean playlistExpandable;

    /**
     * If true, then the service's playlist is restored when the
     * playlist adapter is bound.
     */
    boolean needsPlaylistRestore;
   
    /**
     * Set while the activity is retained across a configuration change.
     */
    private boolean paused;
   
    /**
     * The list state, if any.
     */
    private Parcelable listState;
   
    /**
     * The refresh menu item, if any.
     */
    private MenuItem refreshMenuItem;
   
    /**
     * Set to true if the refresh progress indicator should be
     * started but there is no action view yet.
     */
    private boolean refreshProgressPending;
   
    /**
     * Decides whether the options menu keeps its refresh item. It is set when the playlist is
     * expandable and saved across recreation, and onCreateOptionsMenu removes the item when it is
     * false.
     */
    private boolean needRefreshAction;
   
    /**
     * If true, then the track info dialog is being shown.
     */
    boolean showingTrackInfo;
   
    /**
     * Offset added to list positions to get playlist indexes.
     */
    private int listOffset;

    /**
     * The playlist.
     */
    Playlist playlist;
   
    /**
     * The playlist expansion task.
     */
    ExpandTask playlistCache;
   
    /**
     * The player progress seek bar.
     */
    SeekBar seekBar;

    /**
     * The "current time" text label.
     */
    TextView timeCurrentView;
   
    /**
     * The "total time" text label.
     */
    private TextView timeTotalView;

    /**
     * The track title view.
     */
    private TextView trackTitleView;

    /**
     * The background view.
     */
    private ImageView backgroundView;
   
    /**
     * The play button.
     */
    private ImageButton playButton;
   
    /**
     * The pause button.
     */
    private ImageButton pauseButton;
   
    /**
     * The status text. 
     */
    String statusText;
   
	/**
	 * The audio service object.
	 */
	AudioService audioService;

    /**
     * Broadcast receiver for broadcast messages from audio service.
     */
    private Audio87520$AudioServiceReceiver audioServiceReceiver;

	boolean playerBound;

	/**
	 * The audio cache service object.
	 */
	AudioCacheService audioCacheService;

	/**
	 * Broadcast receiver used for SetRingtone service.
	 */
	private Audio87520$SetRingtoneReceiver setRingtoneReceiver;

	/**
	 * Broadcast receiver for broadcast messages from the audio cache service.
	 */
	private Audio87520$AudioCacheServiceReceiver audioCacheServiceReceiver;

	/**
	 * The selected theme.
	 */
	int selectedIndex = -1;

	/**
	 * Refreshed from the player preferences on every onStart.
	 */
	private PlayerType playerType = PlayerType.STREAM;
   
    /**
     * Toast used to display status messages.
     */
    private Toast statusToast = null;
   
    /**
     * If true, then the activity is bound to the audio service.
     */
    boolean serviceBound = false;
	/**
	 * Set as soon as bindService is called, before the connection reports back. Together with
	 * serviceBound it stops onStart from binding a second time and tells onStop that an unbind is
	 * owed.
	 */
	private boolean serviceBindRequested = false;

    /**
     * If true, then ringtones can be set.
     */
    private boolean ringtoneEnabled = true;
   
    /**
     * If true, then notification sounds can be set.
     */
    private boolean notificationSoundEnabled = true;
   
    /**
     * If true, then alarm sounds can be set.
     */
    private boolean alarmSoundEnabled = true;
   
    /**
     * If true, then the share menu item is added to track list context menu items.
     */
    private boolean shareEnabled = true;
   
    /**
     * If true, then the "Share" action is added to the action bar.
     */
    private boolean shareActionEnabled = true;

    boolean trackInfoRequested = false;

    /**
     * Created with the activity on the main thread, so runnables posted to it run there after the
     * current callback returns; onPrepareDialog uses it to report track info results and errors.
     */
    private final Handler uiHandler = new Handler();

    /**
     * Display rotation captured at the end of onCreate; it stays -1 when no display is available.
     */
    private int lastRotation = -1;

    /**
	 * The audio service connection object.
	 */
	private ServiceConnection audioServiceConnection = new Audio87520ServiceConnection(this);

	/**
	 * The audio cache service connection object.
	 */
	private ServiceConnection audioCacheServiceConnection = new Audio87520CacheConnection(this);

	/**
	 * The progress indicator used for displaying playback times on the seek bar.
	 */
	ProgressTicker2 progressIndicator = new ProgressTicker2(new Audio87520BlinkRunnable(this));

	/** The seek bar progress updater runnable. */
	Runnable seekBarUpdater = new Audio87520ProgressRunnable(this);

	/**
	 * Build the "listening to" text for an audio item.
	 */
    private String buildNowPlayingText(AudioItem item)
    {
        String s;
        
        // A blank title falls back to the URI, and a blank URI to an empty string. Artist, album,
        // year and the shared URI are appended only when a real title exists.
        if (item != null)
        {
            s = item.getTitle();
            if (s == null || s.length() <= 0)
            {
                s = item.getUri();
                if (s == null || s.length() <= 0)
                {
                    s = "";
                } else {
                    s = item.getUri();
                }
            } else {
                String artist, album, year;
                boolean haveArtist, haveAlbum, haveYear;
                
                artist = item.getArtist();
                album = item.getAlbum();
                year = item.getYear();
                
                haveArtist = (artist != null) && (artist.length() > 0);
                haveAlbum = (album != null) && (album.length() > 0);
                haveYear = (year != null) && (year.length() > 0);

                // The parenthesis lists the fields that are present, comma-separated in artist,
                // album, year order. Example: artist "A", no album, year "2001" gives "Title (A,
                // 2001)"; only an album "B" gives "Title (B)".
                if (haveArtist || haveAlbum || haveYear) {
                    s += " (";
                    if (haveArtist) {
                        s += artist;
                        if (haveAlbum) {
                            s += ", " + album;
                        }
                        if (haveYear) {
                            s += ", " + year;
                        }
                    } else if (haveAlbum) {
                        s += album;
                        if (haveYear) {
                            s += ", " + year;
                        }
                    } else if (haveYear) {
                        s += year;
                    }
                    
                    s += ")";
                }
                
                // Items that ask for their URI to be shared get it after the text, separated by a
                // space when text precedes it.
                if (item.shouldShareUri()) {
                    if (s.length() > 0)
                        s += " ";
                    s += item.getUri();
                }
            }
        } else {
            s = "";
        }
        
        // The built text is always passed as the argument of the listening_to format string rather
        // than returned directly.
        return getString(R.string.listening_to, s);
    }

    /**
     * Set an audio item as a ringtone.
     * @param itemIndex The audio playlist index.
     * @param ringtoneType The type of ringtone to set the audio item to.
     */
    private void setAsRingtone(int itemIndex, int ringtoneType)
    {
        // Checks run in order: mounted external storage, a playlist, a valid index, not a live
        // stream, then telephony for the ringtone type. Each failure shows a long toast and stops,
        // with the storage and live-stream messages naming the ringtone type.
        String sdCardStatus = Environment.getExternalStorageState();

        // Must have external storage to set as a ringtone.
        if (! Environment.MEDIA_MOUNTED.equals(sdCardStatus))
        {
            String s = getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(ringtoneType));
            Toast toast = Toast.makeText(this, s, Toast.LENGTH_LONG);
            toast.show();
        } else {
            AudioItem item;
            
            if (playlist != null) {
                if (playlist.isValidIndex(itemIndex)) {
                    item = playlist.getItem(itemIndex);
                } else {
                    item = null;
                }

                if (item != null) {
                    if (item.getSource().isLiveStream()) {
                        String s = getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(ringtoneType));
                        Toast toast = Toast.makeText(this, s, Toast.LENGTH_LONG);
                        toast.show();
                    } else {
                        // If we don't have telephony service (e.g., tablet device), ringtones are disallowed.
                        if (!hasTelephony() && (ringtoneType == RingtoneManager.TYPE_RINGTONE)) {
                            Toast toast = Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG);
                            toast.show();
                        } else {
                            Intent intent;
                            
                            // The work is handed to SetRingtoneService with the item, the playlist
                            // folder and the type. Its success and error broadcasts go to
                            // SetRingtoneReceiver, which onStart registers.
                            intent = new Intent(this, SetRingtoneService.class);
                            intent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.AUDIO_ITEM", (Parcelable) item);
                            intent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                            intent.putExtra("com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                            startService(intent);
                        }
                    }
                } else {
                    Toast toast = Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG);
                    toast.show();
                }
            } else {
                Toast toast = Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }

    /**
     * Asks the playlist manager service to load the saved playlist file, passing maxAgeMillis as
     * its age extra. onCreate and onRestart pass one day (86400000 ms). The answer comes back as
     * PLAYLIST_LOADED, or as PLAYLIST_NOT_LOADED, which makes the receiver call expandPlaylist.
     */
    private void startPlaylistLoad(long maxAgeMillis)
    {
        Intent intent;

        intent = new Intent("com.dalsaDex.Quran.mp3.full.Audio87520.PlaylistManager.action.LOAD", null, this, Audio87520_PlaylistManager.class);
        intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", "Audio87520_playlist.json");
        intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);

        startService(intent);
    }

    /**
     * Creates the PlaylistAdapter on the first call and afterwards only swaps its playlist, so the
     * list keeps one adapter across playlist loads. It then restores the saved scroll position
     * and, when needsPlaylistRestore is set, may start playback. It is called from onCreate, from
     * the failure path of expandPlaylist and from both playlist manager broadcasts.
     */
    void bindPlaylistAdapter(ListView lv)
    {
        if (lv != null) {
            if (getListAdapter() == null) {
                PlaylistAdapter adapter;

                adapter = new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio87520);
                setListAdapter(adapter);
            } else {
                PlaylistAdapter adapter;

                adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null)
                    adapter.setPlaylist(playlist);
            }

            // Reads the per-activity preferences that saveListPosition writes; with nothing saved
            // it scrolls to row 0 at offset 0.
            SharedPreferences preferences = getPreferences(MODE_PRIVATE);
            if (preferences != null) {
                int index = 0;
                int y = 0;
                index = preferences.getInt("listIndex", 0);
                y = preferences.getInt("listTop", 0);
                
                getListView().setSelectionFromTop(index, y);
            }

            // If the service is idle, or stopped on another playlist,
            // start playing our playlist from the first track.
            if (needsPlaylistRestore && (playlist != null) && (audioService != null)) {
                boolean match;
                Playlist serviceList;
                
                serviceList = audioService.getPlaylist();
                match = playlist.isSamePlaylist(serviceList);
                // Playback of track 0 starts whenever the service reports idle, whatever match
                // holds.
                if (audioService.isIdle() ||
                    (audioService.isIdle() && !match)) {
                    playTrack(0);
                }

                // The flag is cleared whether or not playback started, so each restore request is
                // acted on at most once.
                needsPlaylistRestore = false;
            }
        }
    }

    /**
     * Update the shuffle mode indicator.
     */
    void updateShuffleIndicator(PlayMode mode)
    {
        ImageView shuffleIndicator;
        
        // The indicator is looked up on each call rather than cached; any mode other than SHUFFLE
        // shows the off image.
        shuffleIndicator = (ImageView) findViewById(R.id.indicator_shuffle);
        if (shuffleIndicator != null) {
            switch (mode) {
            case SEQUENTIAL:
                shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                break;

            case SHUFFLE:
                shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                break;

            default:
                shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                break;
            }
        }
    }

    /**
     * Set the audio service shuffle (random play) mode.
     * @param mode The shuffle mode.
     */
    private void setShuffleMode(PlayMode mode, String statusMessage)
    {
        // Applies the mode to both the activity's playlist and the service's playlist, which can
        // be different objects. It then updates the indicator, persists the mode and shows the
        // optional toast.
        Playlist serviceList;

        // Turning shuffle on reorders the activity's playlist at once; turning it off here only
        // sets the mode and calls no reorder.
        if (playlist != null) {
            playlist.setPlayMode(mode);
            if (mode == PlayMode.SHUFFLE)
                playlist.shuffle();
        }
        
        serviceList = null;
        if (audioService != null)
            serviceList = audioService.getPlaylist();
        // The service list is reshuffled only when there is no activity playlist or the service
        // list does not have its tracks in the same order.
        if (serviceList != null) {
            serviceList.setPlayMode(mode);
            if ((mode == PlayMode.SHUFFLE) &&
                ((playlist == null) || (! serviceList.hasSameOrder(playlist)))) {
                serviceList.shuffle();
            }
        }
        
        updateShuffleIndicator(mode);

        // Stored under PLAYLIST_MODE in the shared AudioActivity preferences, which getShuffleMode
        // reads before anything else, so this write decides the mode on later reads. commit writes
        // synchronously before returning.
        SharedPreferences preferences = getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", mode.name());
                editor.commit();
            }
        }
        
        if ((statusMessage != null) && (statusMessage.length() > 0)) {
            showStatusToast(statusMessage);
        }
    }
    
    /**
     * Update the repeat mode indicator.
     */
    void updateRepeatIndicator(RepeatMode mode)
    {
        ImageView repeatIndicator;
                
        repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatIndicator != null) {
            switch (mode) {
            case OFF:
                repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                break;

            case ONE_TRACK:
                repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                break;
            
            case ALL_TRACKS:
                repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                break;

            default:
                repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                break;
            }
        }
    }
    
    /**
     * Set the current audio service repeat mode.
     * @param mode The repeat mode.
     */
    private void setRepeatMode(RepeatMode mode, String statusMessage)
    {
        // Update audio service if possible.
        if (audioService != null)
            audioService.setRepeatMode(mode);
        
        // ... and playlist.
        if (playlist != null)
            playlist.setRepeatMode(mode);

        updateRepeatIndicator(mode);

        // Persisted under REPEAT_MODE for getRepeatMode. Unlike shuffle, repeat is set on the
        // service itself and not on the service's playlist.
        SharedPreferences preferences = getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", mode.name());
                editor.commit();
            }
        }
        
        if ((statusMessage != null) && (statusMessage.length() > 0)) {
            showStatusToast(statusMessage);
        }
    }

    /**
     * Show status message in toast.
     */
    private void showStatusToast(String s)
    {
        // Reuses one Toast object, so rapid toggles update a single toast instead of creating a
        // new one per message; null or empty text shows nothing.
        if ((s != null) && (s.length() > 0)) {
            if (statusToast == null)
                statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            if (statusToast != null) {
                statusToast.setText(s);
                statusToast.show();
            }
        }
    }
    
    /**
     * Update play/pause buttons.
     */
    void updatePlayPauseButtons(boolean playing)
    {
        boolean showPause;

        // Pause shows only while playing and while the service is on this activity's playlist; in
        // every other case Play shows, including while another playlist is playing.
        showPause = playing && isPlayingPlaylist();
        
        // Hide play if playing is in progress.
        if (playButton == null)
        {
            // The buttons are found lazily, so calls made before onCreate has wired them still
            // find them once the layout exists.
            playButton = (ImageButton)findViewById(R.id.play);
        }
        if (playButton != null) {
            if (showPause)
                playButton.setVisibility(View.GONE);
            else
                playButton.setVisibility(View.VISIBLE);
        }

        // Hide pause if playing is paused.
        if (pauseButton == null)
        {
            pauseButton = (ImageButton)findViewById(R.id.pause);
        }
        
        if (pauseButton != null) {
            if (showPause)
                pauseButton.setVisibility(View.VISIBLE);
            else
                pauseButton.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true if the given file has been cached by the audio cache service.
     */
    final boolean isCached(String fileName)
    {
        // True only when the cache service is bound and a file exists at the path it maps the name
        // to; an unbound service or a null or empty name returns false without touching the disk.
        return (audioCacheService != null) && (fileName != null) && (fileName.length() > 0)
                && new File(audioCacheService.getPath(fileName)).exists();
    }

    /**
     * Play a track from the playlist. 
     * 
     * @param selectedIndex The playlist index of the track.
     */
    private void playTrack(int selectedIndex)
    {
        // Makes selectedIndex current on the playlist, then hands the whole playlist to the
        // service before sending the play intent with that index, so the service plays from this
        // activity's playlist.
        AudioItem item;

        if (playlist != null)
            playlist.setCurrentIndex(selectedIndex);
        
        // The list position and the playlist index are used as the same number here, and the item
        // is used only as a null check.
        item = (AudioItem) getListAdapter().getItem(selectedIndex);
        
        if (item != null)
        {
            if (audioService != null) {
                Intent intent;

                audioService.setPlaylist(playlist);
                audioService.update();
                audioService.setAutoPlay(false);

                intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.TRACK_INDEX", selectedIndex);
                startService(intent);
                // Clearing the cached title view makes the next updateSeekBar call look it up
                // again and set it from the service's now-playing text.
                trackTitleView = null;

                // Bind to the service if not bound yet, otherwise update the seek bar now.
                if (! serviceBound) {
                    serviceBindRequested = true;
                    // The play intent doubles as the bind intent, and serviceBindRequested stops
                    // onStart from binding again before the connection reports.
                    bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
                } else {
                    updateSeekBar();
                }
            }
        }
    }

    /**
     * Set the total time text display.
     * 
     * @param s
     */
    private void setTotalTimeText(String s)
    {
        if (timeTotalView == null) {
            timeTotalView = (TextView) findViewById(R.id.time_total);
        }
        if (timeTotalView != null)
            timeTotalView.setText(s);        
    }

    /**
     * A user-readable ringtone type name.
     * @param type One of RingtoneManager.TYPE_[RINGTONE|NOTIFICATION|ALARM]
     * @return A user-readable string for the type.
     */
    private String getRingtoneTypeName(int type)
    {
        String str;

        // Only the three RingtoneManager types have names; any other value throws
        // IllegalArgumentException, so callers must pass one of them.
        switch (type) {
        case RingtoneManager.TYPE_NOTIFICATION:
            str = getString(R.string.notification_sound);
            break;

        case RingtoneManager.TYPE_RINGTONE:
            str = getString(R.string.ringtone);
            break;

        case RingtoneManager.TYPE_ALARM:
            str = getString(R.string.alarm_sound);
            break;

        default:
            throw new IllegalArgumentException ("Invalid type: " + type);
        }

        return str;
    }

    /**
     * Set the current time text display.
     * 
     * @param s
     */
    void setCurrentTimeText(String s)
    {
        if (timeCurrentView == null) {
            timeCurrentView = (TextView) findViewById(R.id.time_current);
        }
        if (timeCurrentView != null)
            timeCurrentView.setText(s);        
    }

    /**
     * Display a string in the track title text block.
     * 
     * @param title The title text.
     */
    final void setTrackTitle(String title)
    {
        // statusText is stored even when the view cannot be found, so the receivers' no_track
        // checks and onSaveInstanceState see the last requested title.
        statusText = title;
        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleView != null)
            trackTitleView.setText(title);
    }

    /**
     * Expand the playlist (get the list of tracks).
     */
    final void expandPlaylist()
    {
        // Builds a playlist with this activity's name, modes and owner but no tracks set,
        // publishes it as the manager's static current playlist, then asks the manager to fill it
        // from the four resource arrays and save the result. The manager answers with
        // PLAYLIST_EXPANDED or ERROR, and both hide the refresh progress shown here.
        Intent intent;

        intent = new Intent("com.dalsaDex.Quran.mp3.full.Audio87520.PlaylistManager.action.EXPAND", null, this.getApplicationContext(), Audio87520_PlaylistManager.class);
        Playlist temp = new PlaylistExpander(this).setName("Audio87520/playlist_515636_530702_87520").setSource(PlaylistSource.AUTOMATIC).setPlayMode(getShuffleMode()).setRepeatMode(getRepeatMode()).setOwner(this.getClass().getName()).build();
        // If the builder returns null, the list is still bound to whatever the playlist field
        // already holds.
        if (temp != null) {
            Audio87520_PlaylistManager.setCurrentPlaylist(temp);
            intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILES_RES_ID", R.array.Audio87520_track_files);
            intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio87520_track_titles);
            intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio87520_track_descriptions);
            intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio87520_track_types);
            intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", "Audio87520_playlist.json");
            intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);

            startService(intent);
            showRefreshProgress();
        } else {       
            Toast toast = Toast.makeText(this, R.string.unable_to_expand_playlist,  Toast.LENGTH_LONG);
            toast.show();       
            bindPlaylistAdapter(getListView());
        }
    }

    /** 
     * Get the repeat mode from shared preferences, if set, or from
     * the playlist (if there is one) or from the audio service or as
     * a last resort, return OFF). 
     */
    final RepeatMode getRepeatMode()
    {
        // valueOf returns a constant or throws, so the playlist, service and OFF fallbacks are
        // reached only when getSharedPreferences returns null. A stored name that matches no
        // constant throws, and an absent key gives OFF.
        RepeatMode repeatMode;

        repeatMode = null;

        SharedPreferences preferences = getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", MODE_PRIVATE);
        if (preferences != null)
            repeatMode = RepeatMode.valueOf(preferences.getString("REPEAT_MODE", RepeatMode.OFF.name()));

        if (repeatMode == null) {
            if (playlist != null)
                repeatMode = playlist.getRepeatMode();
            else if (audioService != null)
                repeatMode = audioService.getRepeatMode();
            else
                repeatMode = RepeatMode.OFF;
        }
        return repeatMode;
    }

    /**
     * Get the audio service shuffle (random play) mode.
     */
    final PlayMode getShuffleMode()
    {
        // Works like getRepeatMode: the stored PLAYLIST_MODE wins, an absent key gives SEQUENTIAL,
        // and the fallback chain runs only when the preferences object is null.
        PlayMode playlistMode;
        
        playlistMode = null;

        SharedPreferences preferences = getSharedPreferences("com.dalsaDex.Quran.mp3.full.AudioActivity", MODE_PRIVATE);
        if (preferences != null)
            playlistMode = PlayMode.valueOf(preferences.getString("PLAYLIST_MODE", PlayMode.SEQUENTIAL.name()));

        if (playlistMode == null) {
            if (playlist != null)
                playlistMode = playlist.getPlayMode();
            else if (audioService != null)
                playlistMode = audioService.getPlayMode();
            else
                playlistMode = PlayMode.SEQUENTIAL;
        }
        return playlistMode;
    }
    /**
     * Save list position.
     */
    private void saveListPosition()
    {
        int listIndex;          // index of first visible entry
        int listTop;            // top of list and first visible entry
        View v0;
        
        // Records the first visible row and its pixel offset, the pair bindPlaylistAdapter passes
        // to setSelectionFromTop. Example: row 12 scrolled 30 px above the top saves listIndex 12
        // and listTop -30, and an empty list saves offset 0.
        listIndex = getListView().getFirstVisiblePosition();
        v0 = getListView().getChildAt(0);
        listTop = (v0 == null) ? 0 : v0.getTop();

        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putInt("listIndex", listIndex);
                editor.putInt("listTop", listTop);
                // Player state and current track are written to the same per-activity preferences,
                // and only when a playlist exists.
                if (playlist != null) {
                	editor.putString("playerState", playlist.getPlayerState().name());
                	editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    /*
     * Returns true if we're playing the playlist.
     */
    final boolean isPlayingPlaylist() 
    {
        // True only when both the service and the playlist exist and isSamePlaylist matches them;
        // the controls and receivers use it to tell whether the service is playing this screen's
        // playlist.
        return (audioService != null) && (playlist != null) && playlist.isSamePlaylist(audioService.getPlaylist());
    }

    /*
     * Returns true if we have telephony service.
     */
    private boolean hasTelephony()
    {
        TelephonyManager telephonyManager;
        
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // A null TelephonyManager counts as having telephony, so only a device reporting
        // PHONE_TYPE_NONE loses the ringtone option.
        return (telephonyManager == null) || (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
    }

    /*
     * Create and return a share intent.
     */
    private Intent createShareIntent()
    {
        // Prefers the service's now-playing text when it has a track, appending the item's URI
        // where the item allows. Otherwise it uses the playlist's current item, and if both give
        // nothing it falls back to the app title.
        String shareMessage;
        Intent shareIntent;
   
        shareMessage = "";
      
        // Try to get current track name and if there's a file name, it too.
        if ((audioService != null) && audioService.hasTrack()) {
            String title;

            title = audioService.getNowPlayingText();
            // The no_track placeholder is never shared as a title.
            if ((title != null) && (title.length() > 0) && (! title.equals(getString(R.string.no_track)))) {
                shareMessage = getString(R.string.listening_to, title);
            }

            AudioItem item;

            item = audioService.getCurrentItem();
            if ((item != null) && (item.shouldShareUri())) {
                if (shareMessage.length() > 0)
                    shareMessage += " ";
                shareMessage += item.getUri();
            }
        } else if ((playlist != null) && (playlist.getCurrentIndex() != -1)) {
        	shareMessage = buildNowPlayingText(playlist.getCurrentItem());
        }

        if (shareMessage.length() == 0)
        	shareMessage = getString(R.string.listening_to, ActionBarHelper.getAppTitle(this, selectedIndex));

		shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
		
        return shareIntent;
    }
    
    /**
     * Show progress indicator for refresh operation.
     */
    private void showRefreshProgress()
    {
        // Before the menu exists the request is remembered in refreshProgressPending, and
        // onCreateOptionsMenu replays it once the refresh item is found.
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            refreshProgressPending = false;
        } else {
            refreshProgressPending = true;
        }
    }

    /**
     * Hide progress indicator.
     */
    final void hideRefreshProgress()
    {
        // Clearing the pending flag as well means a menu built later will not start the progress
        // again.
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        refreshProgressPending = false;
    }
    
    final void updateSeekBar()
    {
        // The bar is looked up on every call because onStop clears the field. It is enabled only
        // while the service plays this playlist; otherwise it is disabled and keeps its progress.
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {
            if ((audioService != null) && isPlayingPlaylist()) {
                seekBar.setEnabled(true);

            	if (audioService.hasTrack()) {
            		// The maximum is the service's duration, so the positions from
            		// POSITION_CHANGED broadcasts use the same unit.
            		seekBar.setMax(audioService.getDuration());
                    if (trackTitleView == null) {
                    	setTrackTitle(audioService.getNowPlayingText());
                    }
                    
                    int position = audioService.getPosition();
                	// A value of -1 means the service has no position and is shown as 0 and
                	// "0:00"; the duration below follows the same rule for the total time.
                	if (position != -1) {
                		seekBar.setProgress(position);
                	    setCurrentTimeText(TimeFormatter.format(position));
                	} else {
                		seekBar.setProgress(0);
                        setCurrentTimeText("0:00");            
                	}
                	
                	int duration = audioService.getDuration();
                	if (duration != -1) {
                		setTotalTimeText(TimeFormatter.format(duration));
                	} else {
                        setTotalTimeText("0:00");            
                	}

                	// The progress runnable is scheduled one second ahead only while playing, so a
                	// paused or stopped track gets a single static update.
                	if (audioService.isPlaying()) {
                		seekBar.postDelayed(seekBarUpdater, 1000L);
                	}
                } else {
                    seekBar.setProgress(0);
                }
                
                // A new listener is attached on each call, replacing the previous one.
                seekBar.setOnSeekBarChangeListener(new Audio87520SeekBarListener(this));
                updatePlayPauseButtons(audioService.isPlaying());
            } else {
                seekBar.setEnabled(false);
            }
        }
    }	

    final void savePlaylist()
    {
        Intent intent;
        
        // The playlist is published as the manager's current playlist before the save starts,
        // since the intent carries only the file name.
        intent = new Intent("com.dalsaDex.Quran.mp3.full.Audio87520.PlaylistManager.action.SAVE", null, this, Audio87520_PlaylistManager.class);
        intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", "Audio87520_playlist.json");
        Audio87520_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);       
    }

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed()
    {
        ActivityHooks.onBackPressed(this);
        
        super.onBackPressed();
    }

    /**
     * Handle control button clicks.
     */
    @Override
    public void onClick(View control)
    {
        if (control != null) {
            int id;
        
            id = control.getId();
            // Play hands the whole playlist to the service first and passes its current index, or
            // 0 when there is no playlist, with player type 0.
            if (id == R.id.play) {
	    		if (audioService != null) {
	    			Intent intent;
	
	    			audioService.setPlaylist(playlist);
	    			audioService.update();
	    			intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
	    			intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.TRACK_INDEX", (playlist != null) ? playlist.getCurrentIndex() : 0);
	    			intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);
	    			startService(intent);
	    		}
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    Intent intent;

                    // Pause and stop go to the service whichever playlist it is playing.
                    intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.stop) {
    			if (audioService != null) {
    				Intent intent;

    				intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
    				startService(intent);
    			}
            } else if (id == R.id.prev) {
                // When the service plays this playlist, prev goes to the service; otherwise only
                // the local current index moves and the list redraws, without starting playback.
                if (isPlayingPlaylist()) {
                    Intent intent;

                    intent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
                    startService(intent);
                } else if (playlist != null) {
                        playlist.previous();
                        BaseAdapter a = (BaseAdapter) getListAdapter();
                        if (a != null)
                            a.notifyDataSetChanged();
                } else {
                    Toast toast;
                    
                    toast = Toast.makeText(this, R.string.error_no_playlist,  Toast.LENGTH_LONG);
                    toast.show();       
                }
            } else if (id == R.id.next) {
                // As for prev, but the index moves forward through next with a MANUAL reason.
                if (isPlayingPlaylist()) {
                    Intent intent;

                    intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
                    startService(intent);
                } else if (playlist != null) {
                        playlist.next(AdvanceReason.MANUAL);
                        BaseAdapter a = (BaseAdapter) getListAdapter();
                        if (a != null)
                            a.notifyDataSetChanged();
                } else {
                    Toast toast;
                    
                    toast = Toast.makeText(this, R.string.error_no_playlist,  Toast.LENGTH_LONG);
                    toast.show();       
                }
            } else if (id == R.id.indicator_shuffle_box) {
                PlayMode mode;
                
                // If shuffle mode is on, turn it off.  If it is off, turn it on.
                mode = getShuffleMode();
                
                if (mode == PlayMode.SEQUENTIAL)       // If sequential, shuffle
                    setShuffleMode(PlayMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                else                                    // If shuffled, sequential
                    setShuffleMode(PlayMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
            } else if (id == R.id.indicator_repeat_box) {
                RepeatMode mode;
                
                // Cycle off -> repeat one -> repeat all -> off.
                mode = getRepeatMode();
                switch (mode) {
                case OFF:           // If off, repeat one
                    setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
                    break;
                    
                case ONE_TRACK:     // If repeat one, repeat all
                    setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
                    break;
                    
                case ALL_TRACKS:    // If repeat all, repeat off
                    setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
                    break;

                default:
                    break;
                }          
            }
        }
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item)
    {
        boolean handled;
        
        handled = false;
        int itemId=item.getItemId();
        // Group ids choose the action, and listOffset turns the row position into a playlist
        // index; with offset 0, row 3 is index 3.
        if (itemId != -1) {
            int itemIndex;
                
            // The menu item id holds the list position.
            itemIndex = listOffset + itemId;
            
            // Only the default branch clears handled, so a known group is consumed even when its
            // guard skips the work.
            handled = true;
            switch (item.getGroupId()) {
            case 1:     // Set as ringtone
                if (ringtoneEnabled)
                    setAsRingtone(itemIndex, RingtoneManager.TYPE_RINGTONE);
                break;
                
            case 2:     // Set as notification sound
                if (notificationSoundEnabled)
                    setAsRingtone(itemIndex, RingtoneManager.TYPE_NOTIFICATION);
                break;
                
            case 3:     // Set as alarm sound
                if (alarmSoundEnabled)
                    setAsRingtone(itemIndex, RingtoneManager.TYPE_ALARM);
                break;

            // Both branches record the item and open the progress dialog; onPrepareDialog then
            // picks the stream, asset or file info task from the item itself.
            case 6:     // Track info
                if (playlist != null) {
                    AudioItem selectedItem;
                
                    selectedItem = playlist.getItem(itemIndex);
                    if (selectedItem != null) {
                    	if (selectedItem.getSource().isLiveStream()) {
        	    			gettingTrackInfoItem = selectedItem;
                    		showDialog(DIALOG_TRACK_INFO_PROGRESS);
                    	} else {
    	    				gettingTrackInfoItem = selectedItem;
    	    				showDialog(DIALOG_TRACK_INFO_PROGRESS);
                    	}
                    }
                }
                break;

            case 14:    // Play track
                playTrack(itemIndex);
                break;

            case 15:    // Play track from the start
                playTrack(itemIndex);
                break;

            case 16:    // Pause track
                // Pause and stop act only on the row that is the current track of the playlist the
                // service plays; other rows do nothing.
                if ((audioService != null) &&
                    (playlist != null) && playlist.isSamePlaylist(audioService.getPlaylist()) &&
                    playlist.isCurrentIndex(itemIndex)) {
                    Intent intent;

                    audioService.update();
                    audioService.setAutoPlay(false);
                    intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                    startService(intent);
                }
                break;

            case 17:    // Stop track
                if ((audioService != null) &&
                    (playlist != null) && playlist.isSamePlaylist(audioService.getPlaylist()) &&
                    playlist.isCurrentIndex(itemIndex)) {
                    Intent intent;

                    audioService.update();
                    audioService.setAutoPlay(false);
                    intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(intent);
                }
                break;

            case 18:    // Reset track progress
                boolean changed;

                changed = false;
                
                // Reset seeks the service to 0 only for the row that is playing; for any other row
                // only the cache's stored progress for its URI is zeroed, which needs the cache
                // service bound. The list redraws only when something changed.
                if ((audioService != null) && (playlist != null)) {
                    if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(itemIndex)) {
                        audioService.update();
                        audioService.setAutoPlay(false);
                        audioService.seekTo(0);
                        if (audioCacheService != null) {
                            audioCacheService.setProgress(playlist.getUriAt(itemIndex), 0);
                        }
                        changed = true;
                    } else {
                        if (audioCacheService != null) {
                            audioCacheService.setProgress(playlist.getUriAt(itemIndex), 0);
                            changed = true;
                        }
                    }
                   
                    if (changed) {
                        BaseAdapter a = (BaseAdapter) getListAdapter();
                        if (a != null)
                            a.notifyDataSetChanged();
                    }
                }
                break;

            case 19:    // Delete track from cache
                if (playlist != null) {
                    AudioItem selectedItem;

                    selectedItem = playlist.getItem(itemIndex);
                    if (selectedItem != null) {
                    	// With the cache service unbound, deletion is requested by intent instead
                    	// of by a direct call.
                    	if (audioCacheService != null) {
                    		audioCacheService.deleteItem(selectedItem.getUri());
                    	} else {
        	                Intent intent;
        	
        	                intent = new Intent("com.dalsaDex.Quran.mp3.full.AudioCache.action.DELETE", null, 
        	                        this.getApplicationContext(), AudioCacheService.class);
        	                intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.FROM_URI", selectedItem.getUri());
        	                startService(intent);
                    	}
                    }
                }
                break;
                
            case 12:    // Download track
                if (playlist != null) {
                    AudioItem selectedItem;

                    selectedItem = playlist.getItem(itemIndex);
                    // Download needs a downloadable item that is not a live stream. The third
                    // argument matches the AUTOPLAY extra of the intent path: false here and true
                    // in group 11.
                    if ((selectedItem != null) && selectedItem.isDownloadable() && (! selectedItem.getSource().isLiveStream())) {
                    	if (audioCacheService != null) {
                    		audioCacheService.download(selectedItem.getUri(), false, false);
                    	} else {
                            Intent intent;

                            intent = new Intent("com.dalsaDex.Quran.mp3.full.AudioCache.action.DOWNLOAD", null, 
                                    this.getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.FROM_URI", selectedItem.getUri());
                            intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.AUTOPLAY", false);
                            startService(intent);
                    	}
                    }
                }
                break;
                
            case 11:    // Download and play track
                if (playlist != null) {                        
                    AudioItem selectedItem;

                    selectedItem = playlist.getItem(itemIndex);
                    if ((selectedItem != null) && selectedItem.isDownloadable() && (! selectedItem.getSource().isLiveStream())) {
                    	if (audioCacheService != null) {
                    		audioCacheService.download(selectedItem.getUri(), false, true);
                    	} else {
                            Intent intent;

                            intent = new Intent("com.dalsaDex.Quran.mp3.full.AudioCache.action.DOWNLOAD", null, 
                                    this.getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.FROM_URI", selectedItem.getUri());
                            intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.AUTOPLAY", true);
                            startService(intent);
                    	}
                    }
                }
                break;
                
            case 13:    // Cancel track download
                // Cancelling works only through the bound cache service; no intent is sent when it
                // is unbound.
                if ((playlist != null) && (audioCacheService != null)) {                        
                    AudioItem selectedItem;

                    selectedItem = playlist.getItem(itemIndex);
                    if (selectedItem != null) {
                    	audioCacheService.cancelDownload(selectedItem.getUri());
                    }
                }
                break;
                
            case 4:     // Share
                // The share text describes the chosen row, not the current track, and the app
                // title is used when it comes out empty.
                if (shareEnabled) {
	                Intent intent;
	
	                intent = null;
	                if (playlist != null) {
	                	AudioItem selectedItem;
	
	                	selectedItem = playlist.getItem(itemIndex);
	                	if (selectedItem != null) {
	                        String message;
	                        
	                        message = buildNowPlayingText(selectedItem);
	                        if (message.length() == 0)
	                                message = getString(R.string.listening_to, ActionBarHelper.getAppTitle(this, selectedIndex));
	                    	intent = new Intent(Intent.ACTION_SEND);
	                    	intent.setType("text/plain");
	                    	intent.putExtra(Intent.EXTRA_TEXT, message);
	                	} else {
	                        Toast toast = Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG);
	                        toast.show();
	                	}
	                } else {
	                    Toast toast = Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG);
	                    toast.show();
	                }
	
	                if (intent != null)
	                	startActivity(intent);
                }
                break;
                
            default:
                handled = false;
                break;
            }
        }
        
        // Unknown groups and items without a position go to the superclass.
        if (! handled)
            handled = super.onContextItemSelected(item);

        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.audio_list);
        
        // Add media controls (if any).
        ViewStub viewStub = (ViewStub) findViewById(R.id.music_controls);
        // The stub is inflated from music_controls, and setting the inflated id to -1 (View.NO_ID)
        // lets the inflated view keep its layout's own id.
        if (viewStub != null)
        {
               viewStub.setLayoutResource(R.layout.music_controls);
                viewStub.setInflatedId(-1);
                View inflatedView = viewStub.inflate();
                if (inflatedView == null) {
                    viewStub.setVisibility(View.GONE);
                } else {
                    // Set the track title text color.
                    TextView v = (TextView) inflatedView.findViewById(R.id.track_title);
                    if (v != null) {
                        try {
                            // A colour that fails to parse leaves the default text colour.
                            int trackTitleFillColor = ColorParser.parse("#bebebe");
                            v.setTextColor(trackTitleFillColor);
                        }
                        catch (IllegalArgumentException ex2) {
                        }
                    }
                }
         }
        
        // Set up the control button click handlers.
        if (playButton == null)
            playButton = (ImageButton)findViewById(R.id.play);
        if (playButton != null)
            playButton.setOnClickListener(this);

        		if (pauseButton == null)
    	        pauseButton = (ImageButton)findViewById(R.id.pause);
        if (pauseButton != null)
            pauseButton.setOnClickListener(this);

        ImageButton imageButton;

        imageButton = (ImageButton) findViewById(R.id.prev);
        if (imageButton != null)
        	imageButton.setOnClickListener(this);
        imageButton = (ImageButton) findViewById(R.id.next);
        if (imageButton != null)
            imageButton.setOnClickListener(this);

        View layout = findViewById(R.id.indicator_shuffle_box);
        if (layout != null)
            layout.setOnClickListener(this);
        layout = findViewById(R.id.indicator_repeat_box);
        if (layout != null)
            layout.setOnClickListener(this);
        
        // Set up the action bar theme.
        if (selectedIndex == -1)
  		    selectedIndex = ActionBarHelper.getThemeStyle(this);
        // selectedIndex is -1 only on a fresh instance, so the theme is read once here and reused
        // by updateActionBar in onStart.
        ActionBar actionBar;

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.setupActionBar(actionBar, false, styleHelper.shouldUseHomeAsUp(this, "classic"));
            ActionBarHelper.applyTheme(this, actionBar, selectedIndex);
        }
        
        ListView listView = getListView();
        // Long presses on rows open the menu built in onCreateContextMenu.
        registerForContextMenu(listView);

        View v = findViewById(R.id.background_frosting);
        if (v != null)
            v.setBackgroundColor(0x7f333333);
      
        boolean restoredTrackInfo = false;
        // Restores the track info fields, the title text and the refresh flags written by
        // onSaveInstanceState. restoredTrackInfo is true when an info fetch was in progress or the
        // dialog was shown.
        if (savedInstanceState != null) { 
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            gettingTrackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
            restoredTrackInfo = (gettingTrackInfoItem != null) ? true : showingTrackInfo;
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null)
                setTrackTitle(statusText);
      
            refreshProgressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        needsPlaylistRestore = false;
        // When the manager is already loading or expanding, no new request is made, and this
        // instance only sets up the flags and progress while it waits for the manager's broadcast.
        if (! Audio87520_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistExpandable = Playlist.isExpandable(this, 
                    R.array.Audio87520_track_types,
                    R.array.Audio87520_track_files);
            // An expandable playlist comes from the manager's saved file; a non-expandable one is
            // built straight from the resource arrays and bound at once.
            if (playlistExpandable) {
                needRefreshAction = true;
                // Load the saved playlist; any age will do if track info is being restored.
            	startPlaylistLoad((! showingTrackInfo) && (! restoredTrackInfo) ? 86400000L : 0L);
            } else {
                playlist = new PlaylistExpander(this).
                setName("Audio87520/playlist_515636_530702_87520").
                setTracks(this,
                    R.array.Audio87520_track_files,
                    R.array.Audio87520_track_titles,
                    R.array.Audio87520_track_descriptions,
                    R.array.Audio87520_track_types).
                setSource(PlaylistSource.AUTOMATIC).
                setPlayMode(getShuffleMode()).
                setRepeatMode(getRepeatMode()).
                setOwner(this.getClass().getName()).
                build();
                bindPlaylistAdapter(listView);
            }
        } else {
        	// The expandable flags are recomputed only on a fresh start, since after recreation
        	// they were restored from the bundle.
        	if (savedInstanceState == null) {
        	    playlistExpandable = Playlist.isExpandable(this, 
        	            R.array.Audio87520_track_types, 
        	            R.array.Audio87520_track_files);
        	    needRefreshAction = playlistExpandable;
        	}
        	
        	// Show the progress indicator while expanding.
            if (Audio87520_PlaylistManager.isExpanding(this))
                showRefreshProgress();
        }

        // Volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        ActivityHooks.onCreate(this, (LinearLayout)findViewById(R.id.contentLayout));
        ScreenHelper.init(this);

        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        if (display != null)
        	lastRotation = display.getRotation();
   }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        
        AdapterView.AdapterContextMenuInfo info;
        
        info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        AudioItem item;
        int itemIndex;
        
        // Each entry uses the row position as its item id and a group number that
        // onContextItemSelected switches on.
        itemIndex = info.position + listOffset;
        if ((playlist != null) && playlist.isValidIndex(itemIndex)) {
            item = playlist.getItem(itemIndex);
            // A null item still gets the action entries, with a generic header and no track-info
            // entry.
            if (item != null)
            {
                menu.setHeaderTitle(item.getTitle());
                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
        
            // The ringtone entry appears only on devices with telephony, matching the check in
            // setAsRingtone.
            if (ringtoneEnabled && hasTelephony()) {
                menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
            }
        
            if (notificationSoundEnabled) {
                menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
            }
        
            if (alarmSoundEnabled) {
                menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
            }
        
            if (shareEnabled) {
                menu.add(4, info.position, 0, R.string.audio_context_menu_share);
            }

            // Can the track be saved for offline playing?
            if ((item != null) && item.isDownloadable() && (! item.getSource().isLiveStream())) {
                // The entry is offered only under the same rule that group 12 checks before
                // downloading.
                menu.add(12, info.position, 0, R.string.audio_context_menu_download);
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog;

        switch (id) {
        case DIALOG_TRACK_INFO:
            AlertDialog.Builder builder;

           LayoutInflater inflater = LayoutInflater.from(this);
               // A new view is inflated each time the dialog is created and kept in trackInfoView
               // for onPrepareDialog and onSaveInstanceState; one listener class handles both OK
               // and cancel.
               trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
               builder = new AlertDialog.Builder(this)
               .setTitle(R.string.track_info_dialog_title)
               .setView(trackInfoView)
               .setPositiveButton(android.R.string.ok, new Audio87520InfoDialogListener(this))
               .setOnCancelListener(new Audio87520InfoDialogListener(this));
        
               dialog = builder.create();
            break;
      
        case DIALOG_TRACK_INFO_PROGRESS:
            // The progress dialog is indeterminate, and the info fetch starts in onPrepareDialog
            // rather than here.
            ProgressDialog progressDialog = new ProgressDialog(this);

            progressDialog.setMessage(getString(R.string.getting_track_info));
            progressDialog.setIndeterminate(true);
            progressDialog.setOnCancelListener(new Audio87520DialogCancelListener(this));
            dialog = progressDialog;
            break;

        case DIALOG_ABOUT:
            dialog = AboutDialogs.createAboutDialog(this);
            break;
        
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater;

        menuInflater = getSupportMenuInflater();
        menuInflater.inflate(R.menu.audio_list_options_menu, menu);

        // Set up the share action provider.
        if (shareActionEnabled) {
            MenuItem menuItem = menu.findItem(R.id.share);
            if (menuItem != null) {
                ShareActionProvider shareActionProvider = (ShareActionProvider) menuItem.getActionProvider();
                if (shareActionProvider != null) {
                    shareActionProvider.setShareHistoryFileName("share_history.xml");
                    // The share intent is set when the menu is built, so it describes the track
                    // playing at that moment.
                    shareActionProvider.setShareIntent(createShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        
        menuInflater.inflate(R.menu.default_options_menu, menu);
        
        // Keep the refresh item only if the playlist can be refreshed.
        if (needRefreshAction) {
            // refreshMenuItem is the item whose action view showRefreshProgress and
            // hideRefreshProgress swap, and a progress request made earlier is applied now.
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (refreshProgressPending)
                showRefreshProgress();
        } else {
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
        // Stops the progress ticker and cancels any info task with interruption allowed, then
        // drops the references to the service, the item and the background images.
        progressIndicator.stop();

        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        
        gettingTrackInfoItem = null;

        audioService = null;

        // Detach background image.
        if (backgroundView != null) {
              backgroundView.setImageDrawable(null);
              backgroundView.setBackgroundDrawable(null);
              backgroundView = null;
        }
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id)
    {
        int playlistIndex;

        playlistIndex = position + listOffset;
        // Negative indexes, which can occur only with a negative listOffset, are ignored.
        if (playlistIndex >= 0) {
            playTrack(playlistIndex);
        }

        super.onListItemClick(list, view, position, id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled;
        
        handled = true;
        switch (item.getItemId()) {
        case R.id.stop:
            if (audioService != null) {
                Intent intent;

                intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                startService(intent);
            }
            break;

        case R.id.refresh:
                // The scroll position is saved before re-expanding so that the rebound adapter
                // returns to it.
                saveListPosition();
                expandPlaylist();
            break;
                
        case R.id.share:
            Intent presetIntent = createShareIntent();
            startActivity(presetIntent);
            break;
        case R.id.shuffle_mode_on:
            // The shuffle items apply the mode but report unhandled, so the item also goes to
            // ActionBarHelper and then to the superclass.
            setShuffleMode(PlayMode.SHUFFLE, null);
            handled = false;
            break;
        case R.id.shuffle_mode_off:
            setShuffleMode(PlayMode.SEQUENTIAL, null);
            handled = false;
            break;

        case R.id.repeat_mode_off:
            // The repeat items need a playlist; without one the item passes on unhandled.
            if (playlist != null) {
                setRepeatMode(RepeatMode.OFF, null);
            } else {
                handled = false;
            }
            break;
        case R.id.repeat_mode_single:
            if (playlist != null) {
                setRepeatMode(RepeatMode.ONE_TRACK, null);
            } else {
                handled = false;
            }
            break;
        case R.id.repeat_mode_all:
            if (playlist != null) {
                setRepeatMode(RepeatMode.ALL_TRACKS, null);
            } else {
                handled = false;
            }
            break;

        case R.id.goto_current_track:
            // Scrolls to the service's current track of this playlist, else shows the "no current
            // track" toast.
            if (isPlayingPlaylist() && (playlist.getCurrentIndex() != -1)) {
                // listOffset is subtracted to turn the playlist index back into a list position.
                getListView().setSelection(playlist.getCurrentIndex() - listOffset);
                break;
            }
            Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
            break;

        default:
            handled = false;
            break;
        }
        
        if (! handled) {
            // If the action bar item wasn't handled specially above, let's
            // see if it can be handled generically.
            handled = ActionBarHelper.handleOptionsItem(this, item);
        }

        if (! handled) {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    protected void onPause()
    {
        ActivityHooks.onPause(this);

        super.onPause();
        
        // The list position is saved on every pause so that a later bind can restore it; paused is
        // reset here and set in onRetainNonConfigurationInstance.
        saveListPosition();
        
        paused = false;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        super.onPrepareDialog(id, dialog);
        
        // Each optional section is filled from its trackInfo field, and a blank value hides its
        // heading, line and text together; a blank title shows the no-title string instead.
        if (id == DIALOG_TRACK_INFO) {
            if (showingTrackInfo) {
                if (trackInfoView != null) {
                    TextView v;

                    v = (TextView) trackInfoView.findViewById(R.id.title_text);
                    if (v != null) {
                        if ((trackInfoTitle != null) && (trackInfoTitle.length() > 0)) {
                            v.setText(trackInfoTitle);
                        } else {
                            v.setText(getString(R.string.track_has_no_title));
                        }
                    }
                    
                    View heading;
                    View line;
                    
                    heading = trackInfoView.findViewById(R.id.artist_heading);
                    line = trackInfoView.findViewById(R.id.artist_line);
                    v = (TextView) trackInfoView.findViewById(R.id.artist_text);
                    if ((trackInfoArtist != null) && (trackInfoArtist.length() > 0)) {
                        if (heading != null)
                            heading.setVisibility(View.VISIBLE);
                        if (line != null)
                            line.setVisibility(View.VISIBLE);
                        if (v != null) {
                            v.setText(trackInfoArtist);
                            v.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (heading != null)
                            heading.setVisibility(View.GONE);
                        if (line != null)
                            line.setVisibility(View.GONE);
                        if (v != null)
                            v.setVisibility(View.GONE);
                    }

                    heading = trackInfoView.findViewById(R.id.album_heading);
                    line = trackInfoView.findViewById(R.id.album_line);
                    v = (TextView) trackInfoView.findViewById(R.id.album_text);
                    if ((trackInfoAlbum != null) && (trackInfoAlbum.length() > 0)) {
                        if (heading != null)
                            heading.setVisibility(View.VISIBLE);
                        if (line != null)
                            line.setVisibility(View.VISIBLE);
                        if (v != null) {
                            v.setText(trackInfoAlbum);
                            v.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (heading != null)
                            heading.setVisibility(View.GONE);
                        if (line != null)
                            line.setVisibility(View.GONE);
                        if (v != null)
                            v.setVisibility(View.GONE);
                    }

                    heading = trackInfoView.findViewById(R.id.year_heading);
                    line = trackInfoView.findViewById(R.id.year_line);
                    v = (TextView) trackInfoView.findViewById(R.id.year_text);
                    if ((trackInfoYear != null) && (trackInfoYear.length() > 0)) {
                        if (heading != null)
                            heading.setVisibility(View.VISIBLE);
                        if (line != null)
                            line.setVisibility(View.VISIBLE);
                        if (v != null) {
                            v.setText(trackInfoYear);
                            v.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (heading != null)
                            heading.setVisibility(View.GONE);
                        if (line != null)
                            line.setVisibility(View.GONE);
                        if (v != null)
                            v.setVisibility(View.GONE);
                    }

                    heading = trackInfoView.findViewById(R.id.shoutcast_heading);
                    line = trackInfoView.findViewById(R.id.shoutcast_line);
                    v = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                    if ((trackInfoShoutcast != null) && (trackInfoShoutcast.length() > 0)) {
                        if (heading != null)
                            heading.setVisibility(View.VISIBLE);
                        if (line != null)
                            line.setVisibility(View.VISIBLE);
                        if (v != null) {
                            v.setText(trackInfoShoutcast);
                            v.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (heading != null)
                            heading.setVisibility(View.GONE);
                        if (line != null)
                            line.setVisibility(View.GONE);
                        if (v != null)
                            v.setVisibility(View.GONE);
                    }

                    heading = trackInfoView.findViewById(R.id.description_heading);
                    line = trackInfoView.findViewById(R.id.description_line);
                    v = (TextView) trackInfoView.findViewById(R.id.description_text);
                    if ((trackInfoDescription != null) && (trackInfoDescription.length() > 0)) {
                        if (heading != null)
                            heading.setVisibility(View.VISIBLE);
                        if (line != null)
                            line.setVisibility(View.VISIBLE);
                        if (v != null) {
                            v.setText(trackInfoDescription);
                            v.setVisibility(View.VISIBLE);
                            ScrollView sv = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                            // Posted to the scroll view, so the runnable runs after the current
                            // pass instead of during preparation.
                            if (sv != null)
                            	sv.post(new Audio87520ScrollRunnable(this, sv));
                        }
                    } else {
                        if (heading != null)
                            heading.setVisibility(View.GONE);
                        if (line != null)
                            line.setVisibility(View.GONE);
                        if (v != null)
                            v.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == DIALOG_TRACK_INFO_PROGRESS) {
        	// There are three fetchers: StreamInfoTask for live streams by URI, MetadataLoadTask
        	// for assets through a file descriptor, and FileInfoTask for the rest. Each is kept in
        	// trackInfoTask so that onDestroy can cancel it.
        	AudioItem item = gettingTrackInfoItem;
        	if (item != null) {
        		if (item.getSource().isLiveStream()) {
    				gettingTrackInfoItem = item;

    		     Audio87520MetadataCallback trackInfoListener = new Audio87520MetadataCallback(this, item);
    		        
    		     StreamInfoTask streamInfoTask = new StreamInfoTask(trackInfoListener);
    			 trackInfoTask = streamInfoTask;
    			 streamInfoTask.execute(item.getUri());
        		} else {
				gettingTrackInfoItem = item;

					Audio87520TrackCallback trackInfoListener = new Audio87520TrackCallback(this, item);
					 
					       if (item.isAsset()) {
				            MetadataLoadTask metadataLoadTask = new MetadataLoadTask(trackInfoListener);
				            trackInfoTask = metadataLoadTask;
				            AssetFileDescriptor assetFileDescriptor;
				    
				            try {
				                String file;
				                String folder;
				                
				                file = item.getUri();
				                // Asset paths get the playlist folder prefixed when it is
				                // non-empty; folder "audio" and URI "a.mp3" open "audio/a.mp3".
				                folder = (playlist != null) ? playlist.getFolder() : null;
				                if ((folder != null) && (! "".equals(folder))) {
				                    file = folder + "/" +  file;
				                }
				                
				                assetFileDescriptor = getAssets().openFd(file);
				                metadataLoadTask.execute(assetFileDescriptor);
				            } catch (IOException ex) {
				                ex.printStackTrace();
				                // On failure the task and item are cleared. The dialog with the
				                // item's own fields is posted rather than shown here, so it
				                // appears after this callback returns.
				                trackInfoTask = null;
				                gettingTrackInfoItem = null;
				                if (uiHandler != null)
				                    uiHandler.post(new Audio87520TrackRunnable(this, item));
				            }
				        } else {
				            FileInfoTask fileInfoTask = new FileInfoTask(trackInfoListener);
				        	trackInfoTask = fileInfoTask;

				            fileInfoTask.execute(item.getUri());
				        }
        		}
        	} else if (uiHandler != null) {
        		// With no item recorded, an error runnable is posted instead of starting a task.
        		uiHandler.post(new Audio87520TrackErrorRunnable(this));
        	}
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) 
    {
        MenuItem shuffleMenu;
        
        shuffleMenu = menu.findItem(R.id.shuffle_mode);
        if (shuffleMenu != null) {
            SubMenu submenu;

            submenu = shuffleMenu.getSubMenu();
            if (submenu != null) {
                MenuItem menuItem;
                int menuItemId;
                
                // Checks the submenu entry that matches the mode getShuffleMode returns, which
                // comes from the preferences first.
                menuItemId = (getShuffleMode() == PlayMode.SEQUENTIAL) ? R.id.shuffle_mode_off : R.id.shuffle_mode_on;
                menuItem = submenu.findItem(menuItemId);
                if (menuItem != null)
                    menuItem.setChecked(true);
            }
        }

        MenuItem repeatMenu;
        
        repeatMenu = menu.findItem(R.id.repeat_mode);
        if (repeatMenu != null) {
            SubMenu submenu;

            submenu = repeatMenu.getSubMenu();
            if (submenu != null) {
                MenuItem menuItem;
                int menuItemId;
                
                RepeatMode mode;
                
                // Check the menu item matching the current repeat mode.
                mode = getRepeatMode();
                
                switch (mode) {
                case OFF:
                    menuItemId = R.id.repeat_mode_off;
                    break;
                    
                case ONE_TRACK:
                    menuItemId = R.id.repeat_mode_single;
                    break;
                    
                case ALL_TRACKS:
                    menuItemId = R.id.repeat_mode_all;
                    break;
                
                default:
                    menuItemId = R.id.repeat_mode_off;
                }
                
                menuItem = submenu.findItem(menuItemId);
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
    
    	// Only expandable playlists are refreshed. An EXPANDED stored status re-expands, SAVED
    	// reloads with the one-day limit, and any other status leaves the current list.
    	if (playlistExpandable) {
            ActivityHooks.onRestart();
    	    PlaylistStatus status = Audio87520_PlaylistManager.getStoredStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                startPlaylistLoad(86400000L);
            }
      	}
	}
	
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        
        // The list state is held until onResume applies it.
        listState = savedInstanceState.getParcelable("listState");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        
        // The state is applied once and then cleared, so later resumes do not jump back to it.
        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        ActivityHooks.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance()
    {
        paused = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // The list state is also kept in listState as well as in the bundle.
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);

        if (gettingTrackInfoItem != null)
            outState.putParcelable("GettingTrackInfo", gettingTrackInfoItem);
      
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
     
        if (showingTrackInfo) {
            if (trackInfoView != null) {
              View v = trackInfoView.findViewById(R.id.scrollview);
              if (v != null) {
                  // The scroll offset is saved only while the dialog is shown; otherwise the key
                  // is absent and onCreate reads its default of 0.
                  trackInfoScrollY = v.getScrollY();
                  outState.putInt("TrackInfoScrollY", trackInfoScrollY);
              }
            }
        }
        
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", refreshProgressPending);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }
 
    @Override
    protected void onStart()
    {
        super.onStart();
        
        ActivityHooks.onStart(this);

        // In case theme has changed, re-apply
        ActionBarHelper.updateActionBar(getSupportActionBar(), selectedIndex);

        playerType = PodcastPreferences.getPlayerType(this);
       
        // Binds only when no bind is already made or requested, since playTrack may have bound
        // first.
        if (!serviceBound && !serviceBindRequested) {
        	serviceBindRequested = true;
            Intent startIntent = new Intent("com.dalsaDex.Quran.mp3.full.audio.action.START", null, this, AudioService.class);
	        startIntent.putExtra("com.dalsaDex.Quran.mp3.full.extra.PLAYER_TYPE", 0);
            bindService(startIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);
        }

        // Register for audio service broadcasts.
        if (audioServiceReceiver == null) {
            // Each receiver is registered only when its field is null, and onStop unregisters and
            // nulls all four, so every start has a matching stop.
            IntentFilter audioServiceFilter = new IntentFilter("com.dalsaDex.Quran.mp3.full.broadcast.STATE_CHANGED");
            audioServiceFilter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.NOW_PLAYING_TEXT_CHANGED");
            audioServiceFilter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.POSITION_CHANGED");
            audioServiceFilter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.TRACK_CHANGED");
            audioServiceFilter.addAction("com.dalsaDex.Quran.mp3.full.broadcast.ERROR");
            audioServiceFilter.addCategory(Intent.CATEGORY_DEFAULT);

            audioServiceReceiver = new Audio87520$AudioServiceReceiver(this);
            if (audioServiceReceiver != null)
                registerReceiver(audioServiceReceiver, audioServiceFilter);
        }
        
        if (setRingtoneReceiver == null) {
            IntentFilter setRingtoneFilter = new IntentFilter("com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_SET");
            setRingtoneFilter.addAction("com.dalsaDex.Quran.mp3.full.SetRingtoneService.ERROR");
            setRingtoneFilter.addCategory(Intent.CATEGORY_DEFAULT);

            setRingtoneReceiver = new Audio87520$SetRingtoneReceiver(this);
            if (setRingtoneReceiver != null)
                this.registerReceiver(setRingtoneReceiver, setRingtoneFilter);
        }
        
        // Register for playlist manager broadcasts.
        if (playlistManagerReceiver == null) {
            IntentFilter intentFilter;

            intentFilter = new IntentFilter("com.dalsaDex.Quran.mp3.full.Audio87520.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentFilter.addAction("com.dalsaDex.Quran.mp3.full.Audio87520.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentFilter.addAction("com.dalsaDex.Quran.mp3.full.Audio87520.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentFilter.addAction("com.dalsaDex.Quran.mp3.full.Audio87520.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter.addAction("com.dalsaDex.Quran.mp3.full.Audio87520.PlaylistManager.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            playlistManagerReceiver = new Audio87520$PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null) {
                this.registerReceiver(playlistManagerReceiver, intentFilter);
            }
        }

        if (audioCacheServiceReceiver == null) {
            IntentFilter cacheFilter = new IntentFilter("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.STATUS_CHANGE");
            cacheFilter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DOWNLOADING");
            cacheFilter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DOWNLOADED");
            cacheFilter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.ALREADY_IN_CACHE");
            cacheFilter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DELETED");
            cacheFilter.addAction("com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.ERROR");
            cacheFilter.addCategory(Intent.CATEGORY_DEFAULT);

            // This receiver takes no activity in its constructor, so its field is set directly
            // before registering.
            audioCacheServiceReceiver = new Audio87520$AudioCacheServiceReceiver();
            audioCacheServiceReceiver.activity = this;
            registerReceiver(audioCacheServiceReceiver, cacheFilter);
        }

        // Bind the cache service (its connection loads this screen's cache file) and check the
        // cache states of the playlist's tracks.
        bindService(new Intent(this, AudioCacheService.class), audioCacheServiceConnection, Context.BIND_AUTO_CREATE);
        // A new sync task is created on every start, with the activity set before execute; onStop
        // cancels it.
        playlistTask = new PlayerCacheSyncTask();
        playlistTask.activity = this;
        playlistTask.execute();
        
        // If the audio service has not connected yet, this leaves the seek bar disabled until a
        // later call.
        updateSeekBar();
    }
	
    @Override
    protected void onStop()
    {
        super.onStop();

        if (playlistExpandable) {
            // An expandable playlist is saved unless the manager is already saving or expanding.
            if (! Audio87520_PlaylistManager.isSavingOrExpanding(this)) {
                savePlaylist();
            }
        }
        
        if (playlistTask != null) {
        	playlistTask.cancel(true);
        	playlistTask = null;
        }
       
        // Unbinds whenever a bind was at least requested, so a connection that is still pending is
        // released as well.
        if (serviceBound || serviceBindRequested) {
            unbindService(audioServiceConnection);
            serviceBound = false;
            serviceBindRequested = false;
        }

        if (audioServiceReceiver != null) {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }

        if (setRingtoneReceiver != null) {
            this.unregisterReceiver(setRingtoneReceiver);
            setRingtoneReceiver = null;
        }
        
        if (playlistManagerReceiver != null) {
            this.unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }

        if (audioCacheServiceReceiver != null) {
            unregisterReceiver(audioCacheServiceReceiver);
            audioCacheServiceReceiver = null;
        }

        // The cache connection is unbound unconditionally, matching the unconditional bind in
        // onStart.
        unbindService(audioCacheServiceConnection);

        // The cached views are dropped so the next start looks them up again.
        trackTitleView = null;
        seekBar = null;
        
        hideRefreshProgress();
        ActivityHooks.onStop(this);
    }
   
    @Override
	protected void onUserLeaveHint()
    {
	}
}
