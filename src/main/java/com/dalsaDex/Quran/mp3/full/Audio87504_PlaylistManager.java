/*
 * Runs playlist jobs one at a time on the IntentService worker thread, picked by the intent
 * action. LOAD reads a saved playlist and checks its age. EXPAND builds a new playlist from the
 * current one plus tracks taken from string-array resources, and may then save it. SAVE writes the
 * current playlist to a file. The static current playlist is the state these actions pass between
 * them, and other code reaches it through the static getter and setter. Each step records a status
 * both in a field and in private shared preferences, each outcome goes out as a broadcast, and a
 * CANCEL intent is caught in onStartCommand so it can interrupt a job already running.
 */
package com.dalsaDex.Quran.mp3.full;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio87504_PlaylistManager extends IntentService {

    /**
     * These hold the storage and expander of the job in progress. They are volatile because the
     * worker thread assigns them while onStartCommand and onDestroy read them on the main thread.
     */
    private volatile PlaylistStorage    fileStore;
    private volatile PlaylistExpander   expander;
    /**
     * Set when a CANCEL intent arrives. Nothing here clears it, so any LOAD or EXPAND that this
     * instance handles afterwards reports cancellation.
     */
    private volatile boolean            cancelled;
    /**
     * The status most recently passed to setStatus(); the error and not-loaded broadcasts send its
     * name.
     */
    private volatile PlaylistStatus     status = PlaylistStatus.UNKNOWN;
    /**
     * Static, so it outlives a single service instance. LOAD and EXPAND replace it only on
     * success, and EXPAND and SAVE read it.
     */
    private static Playlist             currentPlaylist;

    public Audio87504_PlaylistManager() {
        super("Audio87504_PlaylistManager");
    }

    static Playlist getCurrentPlaylist() { return currentPlaylist; }

    /**
     * Returns the playlist only when the read succeeds and the file is young enough; otherwise it
     * returns null. The status is then STALE, NOT_FOUND or ERROR_LOADING, or it is left untouched
     * when the store reports itself cancelled or failed.
     */
    private Playlist loadPlaylist(final String filename, final long maxAgeMillis)
    {
        Playlist playlist = null;

        // Kept in the field rather than a local so that a CANCEL handled on the main thread can
        // mark this read as cancelled.
        fileStore = new PlaylistStorage();

        if ( fileStore != null ) {

            try {

                // The age is measured from the moment before reading starts.
                final long mSecsTillLoading = System.currentTimeMillis();
                fileStore.read(this, filename);

                if ( !( fileStore.isCancelled() || fileStore.hasFailed() ) ) {

                    final long playlistCreated = fileStore.timestamp;
                    long fileAgeMillis;

                    // Example: a clock value of 1,000,000 and a timestamp of 900,000 give an age
                    // of 100,000 ms, well inside the default limit of 86,400,000 ms (24 hours), so
                    // the playlist loads. A timestamp later than the clock gives a negative age
                    // and counts as stale.
                    fileAgeMillis = mSecsTillLoading - playlistCreated;

                    // A limit of zero or less turns the age check off, so any readable file is
                    // accepted.
                    if ( maxAgeMillis > 0L ) {
                        if ( fileAgeMillis < 0L || fileAgeMillis > maxAgeMillis ) {
                            setStatus(PlaylistStatus.STALE);
                            return playlist;
                        }
                    }

                    playlist = fileStore.getPlaylist(this);
                    setStatus(PlaylistStatus.FRESH);
                }
            } catch ( FileNotFoundException fNFE ) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch ( IOException ex ) {
                ex.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    // Reads the status last persisted by setStatus().
    static PlaylistStatus readStatus(final ContextWrapper context)
    {
        final PlaylistStatus defaultStatus = PlaylistStatus.UNKNOWN;
        final SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.dalsaDex.Quran.mp3.full.Audio87504.PlaylistManager", Context.MODE_PRIVATE);
        // Works from any ContextWrapper, with or without the service running, because the status
        // lives in preferences. It falls back to UNKNOWN when nothing has been stored yet. valueOf
        // throws IllegalArgumentException if the stored text is not an enum constant name.
        return sharedPreferences != null && sharedPreferences.contains("STATUS")
                ? PlaylistStatus.valueOf(sharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()))
                : defaultStatus;
    }

    static void setCurrentPlaylist(final Playlist p) { currentPlaylist = p; }

    private void savePlaylist(Playlist playlist, String filename)
    {
        // The playlist must be non-null and the filename non-empty; otherwise the method goes
        // straight to the error path below.
        if ( playlist != null && filename != null && !"".equals(filename) ) {
            setStatus(PlaylistStatus.SAVING);
            fileStore = new PlaylistStorage(playlist);
            if ( fileStore == null ) return;
            try {
                // On success the method sets SAVED, broadcasts PLAYLIST_SAVED with the filename,
                // and returns before the error path.
                fileStore.write(this, filename);
                setStatus(PlaylistStatus.SAVED);
                Intent broadcast = new Intent();
                broadcast.setAction("com.dalsaDex.Quran.mp3.full.Audio87504.PlaylistManager.broadcast.PLAYLIST_SAVED");
                broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                broadcast.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", filename);
                sendBroadcast(broadcast);
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Reached for a null playlist, a null or empty filename, or a write that throws.
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename,null);
    }

    /**
     * commit() writes synchronously, so readStatus() in another component sees the new value once
     * this method returns.
     */
    private void setStatus(final PlaylistStatus pStatus) {
        status = pStatus;
        final SharedPreferences sharedPreferences = getSharedPreferences( "com.dalsaDex.Quran.mp3.full.Audio87504.PlaylistManager",
                Context.MODE_PRIVATE);

        if ( sharedPreferences != null ) {
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            if ( editor != null ) { editor.putString("STATUS", pStatus.name());
                                    editor.commit();
            }
        }
    }

    private void broadcastError(String filename, String playlistToHelp)
    {
        final Intent intent = new Intent();
        intent.setAction("com.dalsaDex.Quran.mp3.full.Audio87504.PlaylistManager.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // A single ERROR action serves every failure, so the status name is what tells receivers
        // which one happened.
        intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.STATUS",status.name());
        if ( filename != null )
            intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", filename);
        if ( playlistToHelp != null )
            intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.PLAYLIST_ID", playlistToHelp);

        sendBroadcast(intent);
    }

    static boolean isExpanding(final ContextWrapper context)
    { return readStatus(context) == PlaylistStatus.EXPANDING; }

    static boolean isLoadingOrExpanding(final ContextWrapper context)
    { final PlaylistStatus status = readStatus(context);
      return status == PlaylistStatus.LOADING ||
             status == PlaylistStatus.EXPANDING; }

    static boolean isSavingOrExpanding(final ContextWrapper context)
    { final PlaylistStatus status = readStatus(context);
      return status == PlaylistStatus.SAVING ||
             status == PlaylistStatus.EXPANDING; }

    @Override
    public void onCreate() { super.onCreate(); }

    @Override
    public void onDestroy() {
        // A pending or running store is marked cancelled unless a save is under way. A pending or
        // running expander is always cancelled.
        if ( status != PlaylistStatus.SAVING ) {
            if ( fileStore != null && ( fileStore.isPending() || fileStore.isRunning() ) )
                fileStore.state = TaskState.CANCELLED;
        }
        if ( expander != null && ( expander.isPending() || expander.isRunning() ) )
            expander.cancel();
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(final Intent workIntent) {

        final String action;
        // A null intent or a missing action is ignored.
        if ( workIntent == null ||
            (action = workIntent.getAction()) == null )
                return;

        if ("com.dalsaDex.Quran.mp3.full.Audio87504.PlaylistManager.action.LOAD".equals(action)) {

            setStatus(PlaylistStatus.LOADING);

            final String filename = workIntent.getStringExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME");
            // Defaults to 86,400,000 ms when the caller gives no limit; passing zero or less
            // disables the age check.
            final long maxAgeMillis = workIntent.getLongExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.MAX_AGE_MILLISECS",
                                                                 86400000L);

            if ( filename == null || "".equals(filename) ) {
                setStatus(PlaylistStatus.ERROR_LOADING);
                broadcastError(filename,null); return;
            }

            final Playlist loaded = loadPlaylist(filename, maxAgeMillis);

            // Checked after the load finishes. The flag, a cancelled store, or an expander left
            // cancelled by an earlier EXPAND all turn the result into CANCELLED_LOADING.
            if ( cancelled || (fileStore != null && fileStore.isCancelled()) ||
                              (expander != null && expander.isCancelled()) ) {
                setStatus(PlaylistStatus.CANCELLED_LOADING);
                broadcastError(filename,null);
                return;
            }

            if (loaded != null) {
                if (loaded != null) {
                    final Intent broadcast = new Intent();
                    broadcast.setAction("com.dalsaDex.Quran.mp3.full.Audio87504.PlaylistManager.broadcast.PLAYLIST_LOADED");
                    broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                    // The shared playlist is replaced only on a successful load.
                    currentPlaylist = loaded;
                    broadcast.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", filename);
                    sendBroadcast(broadcast);
                }
            } else {
                // Missing, stale or unreadable playlist file; the status tells which.

                final Intent broadcast = new Intent();

                // The status here is whatever loadPlaylist left, which is LOADING if the store
                // reported itself failed.
                broadcast.setAction("com.dalsaDex.Quran.mp3.full.Audio87504.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                broadcast.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.STATUS",status.name());
                broadcast.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME",filename);
                sendBroadcast(broadcast);
            }

        } else if ( "com.dalsaDex.Quran.mp3.full.Audio87504.PlaylistManager.action.EXPAND".equals(action) ) {
            setStatus(PlaylistStatus.EXPANDING);

            Playlist playlistToExpand;
            // EXPAND needs a current playlist set beforehand, either by a LOAD or by
            // setCurrentPlaylist().
            if ( ( playlistToExpand = currentPlaylist) == null ) {
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, null);
                return;
            }
            // The id is taken before expanding so that each error broadcast below can name the
            // source playlist.
            final String helpsPlaylist = playlistToExpand.getId();

            // Each id defaults to 0. getStringArray throws Resources.NotFoundException for an id
            // that does not exist, so callers must supply all four.
            final int filesResId = workIntent.getIntExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILES_RES_ID",0);
            final int titlesResId = workIntent.getIntExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TITLES_RES_ID",0);
            final int descsResId = workIntent.getIntExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.DESCRIPTIONS_RES_ID",0);
            final int typesResId = workIntent.getIntExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TRACK_TYPES_RES_ID",0);

            final String saveFilename = workIntent.getStringExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME");
            // A null filename still counts as "not empty" here, so with the save flag set,
            // savePlaylist then reports ERROR_SAVING after the EXPANDED broadcast.
            final boolean save = !"".equals(saveFilename) &&
                                  workIntent.getBooleanExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.SAVE_AFTER_EXPANDING",false);

            Playlist expanded = null;

            if ( !cancelled ) {
                if (playlistToExpand != null) {
                    final Resources resources = getResources();
                    if (resources != null) {
                        // Stored in the field so that onStartCommand can cancel it while build()
                        // runs.
                        expander = new PlaylistExpander(playlistToExpand.getId());
                        if (expander != null) {
                            final String[] filenames = resources.getStringArray(filesResId);
                            final String[] titles = resources.getStringArray(titlesResId);
                            final String[] descriptions = resources.getStringArray(descsResId);
                            final String[] trackTypes = resources.getStringArray(typesResId);

                            // The new playlist copies source, play mode, repeat mode and owner
                            // from the current one and gets its tracks from the four resource
                            // arrays.
                            expanded = expander
                                    .setSource(playlistToExpand.getSource())
                                    .setPlayMode(playlistToExpand.getPlayMode())
                                    .setRepeatMode(playlistToExpand.getRepeatMode())
                                    .setOwner(playlistToExpand.getOwner())
                                    .addTracks(filenames, titles, descriptions, trackTypes)
                                    .build();
                        }
                    }
                }
            }
            else {
                // The cancellation is reported and handling of this intent ends here.
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, playlistToExpand.getId());
                return;
            }

            // Catches a CANCEL that arrived while the playlist was being built.
            if ( expander != null && expander.isCancelled() ) {
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, helpsPlaylist);
                return;
            }

            if (expanded != null) {
                setStatus(PlaylistStatus.EXPANDED);
                if (expanded != null) {
                    final Intent broadcast = new Intent();
                    broadcast.setAction("com.dalsaDex.Quran.mp3.full.Audio87504.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                    broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                    currentPlaylist = expanded;
                    broadcast.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.PLAYLIST_ID",expanded.getId());
                    sendBroadcast(broadcast);
                }
                // The save happens after the EXPANDED broadcast, so a failed save does not undo
                // that broadcast or the new current playlist.
                if ( save ) savePlaylist(expanded, saveFilename);
            } else {
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, helpsPlaylist);
            }

        } else if ( "com.dalsaDex.Quran.mp3.full.Audio87504.PlaylistManager.action.SAVE".equals(action) ) {
            // SAVING is set here and again inside savePlaylist when its inputs pass the check.
            setStatus(PlaylistStatus.SAVING);
            savePlaylist(currentPlaylist, workIntent.getStringExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME"));

        } else if ( "com.dalsaDex.Quran.mp3.full.Audio87504.PlaylistManager.action.CANCEL".equals(action) ) {
            // Cancelling is handled in onStartCommand().
        }

        return;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId)
    {
        if ( intent != null ) {
            // onStartCommand runs on the main thread as each intent arrives, before it is queued,
            // so a CANCEL reaches the job already running. The intent still goes to super and
            // later reaches onHandleIntent, where the CANCEL branch does nothing.
            if ( "com.dalsaDex.Quran.mp3.full.Audio87504.PlaylistManager.action.CANCEL".equals(intent.getAction()) ) {
                cancelled = true;
                if ( fileStore != null ) fileStore.state = TaskState.CANCELLED;
                if ( expander  != null ) expander.cancel();
                // Asks the service to stop, which leads to onDestroy() and its cancellation of
                // pending or running tasks.
                stopSelf();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
