package com.dalsaDex.Quran.mp3.full;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Runs LOAD, SAVE and EXPAND requests one at a time on the IntentService worker thread, while
 * CANCEL acts at once from onStartCommand on the main thread. Progress is published both as a
 * status in shared preferences and as broadcasts.
 */
public class Audio87515_PlaylistManager extends IntentService {

    private final static String PREFERENCES_NAME = "com.dalsaDex.Quran.mp3.full.Audio87515.PlaylistManager";

    // this service broadcasts these notifications to inform about its status
    public static final String PLAYLIST_EXPANDED_BROADCAST = "com.dalsaDex.Quran.mp3.full.Audio87515.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String PLAYLIST_NOT_LOADED_BROADCAST =   "com.dalsaDex.Quran.mp3.full.Audio87515.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String PLAYLIST_LOADED_BROADCAST =   "com.dalsaDex.Quran.mp3.full.Audio87515.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String PLAYLIST_SAVED_BROADCAST =   "com.dalsaDex.Quran.mp3.full.Audio87515.PlaylistManager.broadcast.PLAYLIST_SAVED";

    // parameter holding the current status of the service
    public static final String STATUS = "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.STATUS";

    // This broadcast means that one of the asynchronous tasks handled by this service has encountered an error
    public static final String ERROR_BROADCAST =   "com.dalsaDex.Quran.mp3.full.Audio87515.PlaylistManager.broadcast.ERROR";


    // actions handled by this service
    public static final String ACTION_LOAD =   "com.dalsaDex.Quran.mp3.full.Audio87515.PlaylistManager.action.LOAD";
    public static final String  ACTION_SAVE =   "com.dalsaDex.Quran.mp3.full.Audio87515.PlaylistManager.action.SAVE";


    // parameters of the intents
    public static final String  PARAM_FILENAME =   "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME";

    public static final String ACTION_EXPAND =   "com.dalsaDex.Quran.mp3.full.Audio87515.PlaylistManager.action.EXPAND";
    public static final String ACTION_CANCEL =   "com.dalsaDex.Quran.mp3.full.Audio87515.PlaylistManager.action.CANCEL";

    public static final String PARAM_SAVE_AFTER_EXPANDING =   "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    public static final String PARAM_MAX_AGE_MILLISECS = "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String PARAM_PLAYLIST_ID =   "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.PLAYLIST_ID";


    public static final String PARAM_FILES_RES_ID =   "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILES_RES_ID";
    public static final String PARAM_TITLES_RES_ID =   "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TITLES_RES_ID";
    public static final String PARAM_DESCRIPTIONS_RES_ID =   "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String PARAM_TRACK_TYPES_RES_ID =   "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TRACK_TYPES_RES_ID";


    // fields that keep the state of the service (the playlist being processed in this service and the current status)
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN; // the current status
    /**
     * Written on the worker thread and changed from onStartCommand and onDestroy on the main
     * thread, hence volatile. Each holds the object for the most recent load/save or expansion.
     */
    private volatile PlaylistStorage playlistFile;
    private volatile PlaylistExpander playlistExpander;
    private volatile boolean cancelled;

    /**
     * Static, so it outlives a single service instance. SAVE and EXPAND work only on this
     * playlist, and only a successful load or expansion replaces it.
     */
    private static Playlist currentPlaylist;

    // constructor
    public Audio87515_PlaylistManager() {
        super( Audio87515_PlaylistManager.class.getSimpleName() ); // "Audio87515_PlaylistManager"
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(final Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Returns UNKNOWN when nothing is stored yet. valueOf throws IllegalArgumentException if the
     * stored text no longer names a PlaylistStatus constant.
     */
    static PlaylistStatus readStatus(final ContextWrapper context) {
        PlaylistStatus playlistStatus = PlaylistStatus.UNKNOWN;
        final SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        if (prefs != null && prefs.contains("STATUS")) {
            playlistStatus = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return playlistStatus;
    }

    /**
     * An expansion counts as loading here and as saving in isSaving, so callers waiting on either
     * one also wait out an expansion.
     */
    static boolean isLoading(final ContextWrapper context) {
        final PlaylistStatus status = readStatus(context);
        return  (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }

    static boolean isExpanding(final ContextWrapper context) {
        return (readStatus(context) == PlaylistStatus.EXPANDING);
    }

    static boolean isSaving(final ContextWrapper context) {
        final PlaylistStatus status = readStatus(context);
        return  (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }


    // a private method for setting the current status
    private void setStatus(PlaylistStatus status) {
        // The field is set first because the STATUS extras of the broadcasts read it. commit()
        // writes synchronously, so readStatus sees the new value once this returns.
        this.status = status;

        final SharedPreferences prefs = this.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            final SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("STATUS", status.name());
                editor.commit();
            }
        }
    }


    /**
     * Carries the current status rather than a fixed code, so the status must be set before
     * calling. A null filename or id leaves that extra out.
     */
    private void broadcastError(final String filename, final String playlistId) {
        final Intent broadcastIntent = new Intent();
        //indicate what message the intent is sending
        broadcastIntent.setAction(ERROR_BROADCAST);
        //make sure the special category DEFAULT is set
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // save status
        broadcastIntent.putExtra(STATUS, status.name());
        if (filename != null) broadcastIntent.putExtra(PARAM_FILENAME, filename);
        if (playlistId != null) broadcastIntent.putExtra(PARAM_PLAYLIST_ID, playlistId);
        //send broadcast
        sendBroadcast(broadcastIntent);
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * While the status is SAVING the write is left to finish; otherwise an active read or write is
     * marked cancelled. An unfinished expansion is cancelled either way.
     */
    @Override
    public void onDestroy() {
        if (status != PlaylistStatus.SAVING) { // a save in progress is not cancelled
            // tell playlist file that it should be cancelled, if it's reading or writing
            if (playlistFile != null) {
                if (playlistFile.isPending() || playlistFile.isRunning()) {
                    playlistFile.state = TaskState.CANCELLED;


                }
            }
        }
        // tell playlist expander that it should be cancelled, if it's still working
        if (playlistExpander != null) {
            if (playlistExpander.isPending() || playlistExpander.isRunning()) {
                playlistExpander.cancel();
            }
        }
        super.onDestroy();
    }


    // Called for each intent sent to this service via startService
    @Override
    protected void onHandleIntent(final Intent intent) {

        // a running operation can be cancelled through
        // - the field playlistFile when it's loading or saving a playlist
        // - the field playlistExpander when it's expanding a playlist

        if (intent != null) {
            final String action = intent.getAction();
            // intent for loading
            if  (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);

                Playlist playlist = null; // the loaded playlist
                // get parameters
                final String filename = intent.getStringExtra(PARAM_FILENAME);
                // The default is 1000 * 60 * 60 * 24 = 86,400,000 ms, one day, which fits in an
                // int before widening. Zero or less turns the age check off.
                final long maxAgeMillis = intent.getLongExtra(PARAM_MAX_AGE_MILLISECS, 1000 * 60 * 60 * 24); // 1 day = 24 hrs of milliseconds

                // start loading the playlist if the filename has been provided
                if (filename != null && !"".equals(filename)) {
                    // load the playlist from the file
                    playlist = loadPlaylist(filename, maxAgeMillis);
                    // playlist has been loaded or its loading has been cancelled

                    // check if this request has been cancelled in the meantime, or the loader from playlist file has been canceled
                    if (cancelled || (playlistFile != null && playlistFile.isCancelled()) || (playlistExpander != null && playlistExpander.isCancelled())) {
                        // Checked only after loadPlaylist returns, so even a successfully read
                        // playlist is dropped when a cancel arrived meanwhile, and currentPlaylist
                        // is kept.
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else { // no cancellation request

                        // Null here means loadPlaylist left STALE, NOT_FOUND, ERROR_LOADING, or
                        // LOADING after a non-throwing failure. The NOT_LOADED broadcast carries
                        // that status so receivers can tell these apart.
                        if (playlist != null) {

                            if (playlist != null) { // playlist has been fetched non-null

                                // broadcast this event so that who needs to know can catch it
                                final Intent broadcastIntent = new Intent();
                                //indicate what message the intent is sending
                                broadcastIntent.setAction(PLAYLIST_LOADED_BROADCAST);
                                //make sure the special category DEFAULT is set
                                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                // keep the loaded playlist
                                currentPlaylist = playlist;
                                // also package the name of the file that has been read from
                                broadcastIntent.putExtra(PARAM_FILENAME, filename );
                                //send broadcast
                                sendBroadcast(broadcastIntent);
                            }
                        } else { // playlist IS NULL

                            // broadcast THAT THE PLAYLIST LOADING FAILED
                            final Intent broadcastIntent = new Intent();
                            //indicate what message the intent is sending
                            broadcastIntent.setAction(PLAYLIST_NOT_LOADED_BROADCAST);
                            //make sure the special category DEFAULT is set
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // package the current status
                            broadcastIntent.putExtra(STATUS, status.name());
                            // and the filename
                            broadcastIntent.putExtra(PARAM_FILENAME, filename);
                            //send broadcast
                            sendBroadcast(broadcastIntent);

                        }
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }




            // intent for saving
            } else if (ACTION_SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);

                // save the current playlist into the file
                final Playlist playlist = currentPlaylist;
                // also, get the filename to save it to
                final String filename = intent.getStringExtra(PARAM_FILENAME);

                // savePlaylist itself reports ERROR_SAVING when there is no current playlist or
                // filename.
                savePlaylist(playlist, filename);


            // intent for expanding
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);

                // get parameters
                final Playlist original = currentPlaylist;
                if (original != null) {
                    final String playlistId = original.getId();
                    // A missing extra gives id 0, which getStringArray rejects with
                    // Resources.NotFoundException, so all four array ids must be supplied.
                    final int filesResId = intent.getIntExtra(PARAM_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(PARAM_TITLES_RES_ID, 0);
                    final int descriptionsResId = intent.getIntExtra(PARAM_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResId = intent.getIntExtra(PARAM_TRACK_TYPES_RES_ID, 0);
                    // also, see if the playlist is supposed to be saved to a file after it has been expanded
                    final String savePlaylistFilename = intent.getStringExtra(PARAM_FILENAME);
                    // Only an empty string turns saving off. A null filename passes, and
                    // savePlaylist then reports ERROR_SAVING after the expansion succeeds.
                    final boolean savePlaylistAfterExpanding = !"".equals(savePlaylistFilename)
                            && intent.getBooleanExtra(PARAM_SAVE_AFTER_EXPANDING,false); // default = DON'T save it


                    // start expanding the playlist - one can expand only the CURRENT PLAYLIST (i.e. THE PLAYLIST LOADED IN THIS SERVICE)
                    Playlist expanded = null; // the expanded playlist

                    if (cancelled) { // if cancellation request was made in the meantime
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, original.getId());
                        return;
                    } else if (original != null) {
                        final Resources resources = getResources();
                        if (resources != null) {
                            // build the playlist expander with parameters
                            playlistExpander = new PlaylistExpander(original.getId());
                            if (playlistExpander != null) {
                                // start expanding the playlist
                                final String[] files = resources.getStringArray(filesResId);
                                final String[] titles = resources.getStringArray(titlesResId);
                                final String[] descriptions = resources.getStringArray(descriptionsResId);
                                final String[] trackTypes = resources.getStringArray(trackTypesResId);
                                // build the expanded playlist
                                expanded = playlistExpander.setSource(original.getSource())
                                        .setPlayMode(original.getPlayMode())
                                        .setRepeatMode(original.getRepeatMode())
                                        .setOwner(original.getOwner())
                                        .addTracks(files, titles, descriptions, trackTypes) // the new items
                                        .build();
                            }
                        }
                    }

                    // check if the expander has been canceled in the meantime
                    if (playlistExpander != null && playlistExpander.isCancelled()) {
                        // Checked after build returns, so a cancel during the build discards the
                        // result and the original stays current.
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else {

                        if (expanded != null) {
                            setStatus(PlaylistStatus.EXPANDED);

                            if (expanded != null) { // playlist has been expanded non-null

                                // broadcast this event so that who needs to know can catch it
                                final Intent broadcastIntent = new Intent();
                                //indicate what message the intent is sending
                                broadcastIntent.setAction(PLAYLIST_EXPANDED_BROADCAST);
                                //make sure the special category DEFAULT is set
                                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                // keep the expanded playlist
                                currentPlaylist = expanded;
                                // Only the id is broadcast; receivers fetch the expanded playlist
                                // through getCurrentPlaylist.
                                broadcastIntent.putExtra(PARAM_PLAYLIST_ID, expanded.getId());
                                //send broadcast
                                sendBroadcast(broadcastIntent);
                            }

                            // after having expanded the playlist successfully, see if it's supposed to be saved to a file
                            if (savePlaylistAfterExpanding) {
                                // Runs on this worker thread after the EXPANDED broadcast, so the
                                // status then moves on to SAVING and then SAVED or ERROR_SAVING.
                                savePlaylist(expanded, savePlaylistFilename);
                            }
                        } else {
                            // ERROR EXPANDING
                            setStatus(PlaylistStatus.ERROR_EXPANDING);

                            // if an error has happened there, broadcast the course of events
                            broadcastError(null, playlistId);
                        }
                    }
                } else {
                    // there is no playlist to expand
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }

            // intent for cancellation
            } else if (ACTION_CANCEL.equals(action)) {
                // cancellation is handled in onStartCommand()
            }
        }
    }

    /**
     * A new storage object replaces playlistFile first, so a CANCEL during the read reaches it.
     * Returns null unless the read finished uncancelled, unfailed and within the age limit.
     */
    final private Playlist loadPlaylist(final String filename, long maxAgeMillis) {
        Playlist loadedPlaylist = null;
        playlistFile = new PlaylistStorage();
        if (playlistFile != null) {
            try {
                // load the file
                long currentTimeMillis = System.currentTimeMillis();
                // Taken before reading, so time spent reading does not add to the age.
                playlistFile.read(this, filename);

                if ( ! playlistFile.isCancelled() && ! playlistFile.hasFailed() ) {
                    // check if the playlist is too old
                    long age = currentTimeMillis - playlistFile.timestamp;
                    // A future timestamp (negative age) is stale too. With the default limit, a
                    // file stamped 90,000,000 ms ago is 3,600,000 ms over and is stale.
                    if (maxAgeMillis > 0 && (age < 0 || age > maxAgeMillis)) {
                        setStatus(PlaylistStatus.STALE);
                    } else { // not older than maxAge
                        loadedPlaylist = playlistFile.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                }

            } catch (FileNotFoundException ex) {
                // Caught before IOException because it is a subclass of it. A missing file gives
                // NOT_FOUND with no stack trace.
                setStatus(PlaylistStatus.NOT_FOUND);

            } catch (IOException ex) {
                ex.printStackTrace();

                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return loadedPlaylist;
    }

    /**
     * Rejects a null playlist and a null or empty filename with ERROR_SAVING before touching
     * storage. No cancel check follows the write, so a write that returns normally is reported
     * SAVED.
     */
    private void savePlaylist(final Playlist playlist, final String filename) {
        if (playlist != null && filename != null && ! "".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            // write the passed playlist into the passed file
            playlistFile = new PlaylistStorage(playlist);

            if (playlistFile != null) {
                try {
                    playlistFile.write(this, filename);

                    // playlist has been written
                    setStatus(PlaylistStatus.SAVED);

                    // broadcast this event so that who needs to know can catch it
                    final Intent broadcastIntent = new Intent();
                    //indicate what message the intent is sending
                    broadcastIntent.setAction(PLAYLIST_SAVED_BROADCAST);
                    //make sure the special category DEFAULT is set
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

                    // package the filename the playlist has been saved to
                    broadcastIntent.putExtra(PARAM_FILENAME, filename);

                    //send broadcast
                    sendBroadcast(broadcastIntent);

                } catch (IOException ex) {
                    ex.printStackTrace();

                            setStatus(PlaylistStatus.ERROR_SAVING);
                            // if an error has happened there, broadcast the course of events
                            broadcastError(filename, null);
                }
            }
        } else {
            setStatus(PlaylistStatus.ERROR_SAVING);
            // if an error has happened there, broadcast the course of events
            broadcastError(filename, null);
        }
    }


    /**
     * Runs on the main thread before the intent is queued, so CANCEL reaches the storage object
     * and builder while the worker is still busy with them. The intent is still passed to super
     * and queued, and onHandleIntent does nothing with it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();

            // a cancel request is handled right away instead of being queued for onHandleIntent()
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true; // flag cancellation
                // cancel loading or saving
                if (playlistFile != null) {
                    playlistFile.state = TaskState.CANCELLED;
                }
                // cancel the expanding
                if (playlistExpander != null) {
                    playlistExpander.cancel();
                }

                stopSelf();
            }

        }
        return super.onStartCommand(intent, flags, startId);
    }


}
