/*
 * Carries out load, expand and save requests for playlists, one after another on the IntentService
 * worker thread. LOAD reads a stored playlist and rejects one that is too old. EXPAND combines the
 * current playlist's settings with tracks from four string-array resources and can save the
 * result. SAVE writes the current playlist out. The jobs share a static current playlist, persist
 * each status step to their own shared-preferences file for the static query helpers, and report
 * results by broadcast. CANCEL is intercepted in onStartCommand so it can stop a job in progress.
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

public class Audio87505_PlaylistManager extends IntentService {

    /**
     * These hold the storage and expander of the running job. They are volatile because the worker
     * thread writes them and the main thread reads them in onStartCommand and onDestroy.
     */
    private volatile PlaylistStorage    fileStore;
    private volatile PlaylistExpander   expander;
    /**
     * Raised by a CANCEL intent and never lowered here, so each later LOAD or EXPAND on this
     * instance ends as cancelled.
     */
    private volatile boolean            cancelled;
    /**
     * The most recent status. broadcastError and the not-loaded broadcast send its name.
     */
    private volatile PlaylistStatus     status = PlaylistStatus.UNKNOWN;
    /**
     * Static, so it is shared by every instance and survives the service being destroyed. It is
     * replaced only by a successful LOAD or EXPAND.
     */
    private static Playlist             currentPlaylist;

    public Audio87505_PlaylistManager() {
        super("Audio87505_PlaylistManager");
    }

    static Playlist getCurrentPlaylist() { return currentPlaylist; }

    /**
     * Returns null unless the file reads without error and passes the age check. The status then
     * says why: STALE, NOT_FOUND or ERROR_LOADING, or it stays unchanged if the store reports
     * cancelled or failed.
     */
    private Playlist loadPlaylist(final String filename, final long maxAgeMillis)
    {
        Playlist playlist = null;

        // Published in the field so that a CANCEL on the main thread can flag this read.
        fileStore = new PlaylistStorage();

        if ( fileStore != null ) {

            try {

                // Timestamp taken just before reading, and used as "now" for the age.
                final long mSecsTillLoading = System.currentTimeMillis();
                fileStore.read(this, filename);

                if ( !( fileStore.isCancelled() || fileStore.hasFailed() ) ) {

                    final long playlistCreated = fileStore.timestamp;
                    long fileAgeMillis;

                    // Example: a clock value of 5,000,000 and a timestamp of 4,000,000 give
                    // 1,000,000 ms, under the default 86,400,000 ms (24 hours), so it is fresh. A
                    // timestamp later than the clock makes the age negative, and that is treated
                    // as stale.
                    fileAgeMillis = mSecsTillLoading - playlistCreated;

                    // A zero or negative limit skips the check completely.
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
                "com.dalsaDex.Quran.mp3.full.Audio87505.PlaylistManager", Context.MODE_PRIVATE);
        // Usable by other components through any ContextWrapper, because the status is kept in
        // preferences rather than in the instance. It gives UNKNOWN when no status has been
        // stored. valueOf throws IllegalArgumentException if the stored text names no constant.
        return sharedPreferences != null && sharedPreferences.contains("STATUS")
                ? PlaylistStatus.valueOf(sharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()))
                : defaultStatus;
    }

    static void setCurrentPlaylist(final Playlist p) { currentPlaylist = p; }

    private void savePlaylist(Playlist playlist, String filename)
    {
        // Refuses a null playlist or a null or empty filename by falling through to ERROR_SAVING.
        if ( playlist != null && filename != null && !"".equals(filename) ) {
            setStatus(PlaylistStatus.SAVING);
            fileStore = new PlaylistStorage(playlist);
            if ( fileStore == null ) return;
            try {
                // On a successful write the method sets SAVED, broadcasts PLAYLIST_SAVED with the
                // filename, and returns early.
                fileStore.write(this, filename);
                setStatus(PlaylistStatus.SAVED);
                Intent broadcast = new Intent();
                broadcast.setAction("com.dalsaDex.Quran.mp3.full.Audio87505.PlaylistManager.broadcast.PLAYLIST_SAVED");
                broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                broadcast.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", filename);
                sendBroadcast(broadcast);
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Reached for rejected inputs or when write() throws.
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename,null);
    }

    /**
     * commit() writes synchronously, so the static helpers read the new status as soon as this
     * method returns.
     */
    private void setStatus(final PlaylistStatus pStatus) {
        status = pStatus;
        final SharedPreferences sharedPreferences = getSharedPreferences( "com.dalsaDex.Quran.mp3.full.Audio87505.PlaylistManager",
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
        intent.setAction("com.dalsaDex.Quran.mp3.full.Audio87505.PlaylistManager.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Every failure shares one ERROR action, so receivers tell them apart by this status name.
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
        // While saving, the storage task is left alone. Otherwise a pending or running store is
        // marked cancelled, and a pending or running expander is cancelled in every case.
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
        // Intents without an action are dropped.
        if ( workIntent == null ||
                (action = workIntent.getAction()) == null )
            return;

        if ("com.dalsaDex.Quran.mp3.full.Audio87505.PlaylistManager.action.LOAD".equals(action)) {

            setStatus(PlaylistStatus.LOADING);

            final String filename = workIntent.getStringExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME");
            // 86,400,000 ms is used when the extra is absent.
            final long maxAgeMillis = workIntent.getLongExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.MAX_AGE_MILLISECS",
                    86400000L);

            if ( filename == null || "".equals(filename) ) {
                setStatus(PlaylistStatus.ERROR_LOADING);
                broadcastError(filename,null); return;
            }

            final Playlist loaded = loadPlaylist(filename, maxAgeMillis);

            // Evaluated after the read returns. The flag, a cancelled store, or an expander still
            // cancelled from an earlier EXPAND each make the result CANCELLED_LOADING.
            if ( cancelled || (fileStore != null && fileStore.isCancelled()) ||
                    (expander != null && expander.isCancelled()) ) {
                setStatus(PlaylistStatus.CANCELLED_LOADING);
                broadcastError(filename,null);
                return;
            }

            if (loaded != null) {
                if (loaded != null) {
                    final Intent broadcast = new Intent();
                    broadcast.setAction("com.dalsaDex.Quran.mp3.full.Audio87505.PlaylistManager.broadcast.PLAYLIST_LOADED");
                    broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                    // Becomes the shared playlist only when loading succeeded.
                    currentPlaylist = loaded;
                    broadcast.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", filename);
                    sendBroadcast(broadcast);
                }
            } else {
                // Missing, stale or unreadable playlist file; the status tells which.

                final Intent broadcast = new Intent();

                // If the store reported itself failed, the status sent here is still LOADING.
                broadcast.setAction("com.dalsaDex.Quran.mp3.full.Audio87505.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                broadcast.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.STATUS",status.name());
                broadcast.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME",filename);
                sendBroadcast(broadcast);
            }

        } else if ( "com.dalsaDex.Quran.mp3.full.Audio87505.PlaylistManager.action.EXPAND".equals(action) ) {
            setStatus(PlaylistStatus.EXPANDING);

            Playlist playlistToExpand;
            // EXPAND works only on a playlist already made current by a LOAD or by
            // setCurrentPlaylist().
            if ( ( playlistToExpand = currentPlaylist) == null ) {
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, null);
                return;
            }
            // Captured before building, so the error broadcasts below carry the source playlist's
            // id.
            final String helpsPlaylist = playlistToExpand.getId();

            // A missing id gives 0, and getStringArray throws Resources.NotFoundException for an
            // id that does not exist, so all four extras are needed.
            final int filesResId = workIntent.getIntExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILES_RES_ID",0);
            final int titlesResId = workIntent.getIntExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TITLES_RES_ID",0);
            final int descsResId = workIntent.getIntExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.DESCRIPTIONS_RES_ID",0);
            final int typesResId = workIntent.getIntExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TRACK_TYPES_RES_ID",0);

            final String saveFilename = workIntent.getStringExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME");
            // A missing filename yields true here, and savePlaylist then ends in ERROR_SAVING
            // after the EXPANDED broadcast.
            final boolean save = !"".equals(saveFilename) &&
                    workIntent.getBooleanExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.SAVE_AFTER_EXPANDING",false);

            Playlist expanded = null;

            if ( !cancelled ) {
                if (playlistToExpand != null) {
                    final Resources resources = getResources();
                    if (resources != null) {
                        // Assigned to the field so that onStartCommand can cancel the build.
                        expander = new PlaylistExpander(playlistToExpand.getId());
                        if (expander != null) {
                            final String[] filenames = resources.getStringArray(filesResId);
                            final String[] titles = resources.getStringArray(titlesResId);
                            final String[] descriptions = resources.getStringArray(descsResId);
                            final String[] trackTypes = resources.getStringArray(typesResId);

                            // Copies source, play mode, repeat mode and owner from the current
                            // playlist, then adds the tracks from the four resource arrays.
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
                // Returns at once, so the cancellation is the only status reported.
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, playlistToExpand.getId());
                return;
            }

            // Detects a CANCEL that came in during build().
            if ( expander != null && expander.isCancelled() ) {
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, helpsPlaylist);
                return;
            }

            if (expanded != null) {
                setStatus(PlaylistStatus.EXPANDED);
                if (expanded != null) {
                    final Intent broadcast = new Intent();
                    broadcast.setAction("com.dalsaDex.Quran.mp3.full.Audio87505.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                    broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                    currentPlaylist = expanded;
                    broadcast.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.PLAYLIST_ID",expanded.getId());
                    sendBroadcast(broadcast);
                }
                // Saving comes after the EXPANDED broadcast, so a save error leaves the new
                // current playlist in place.
                if ( save ) savePlaylist(expanded, saveFilename);
            } else {
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, helpsPlaylist);
            }

        } else if ( "com.dalsaDex.Quran.mp3.full.Audio87505.PlaylistManager.action.SAVE".equals(action) ) {
            // savePlaylist sets SAVING again when its inputs are valid.
            setStatus(PlaylistStatus.SAVING);
            savePlaylist(currentPlaylist, workIntent.getStringExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME"));

        } else if ( "com.dalsaDex.Quran.mp3.full.Audio87505.PlaylistManager.action.CANCEL".equals(action) ) {
            // Cancelling is handled in onStartCommand().
        }

        return;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId)
    {
        // onStartCommand runs on the main thread before each intent is queued, which lets CANCEL
        // reach a job in progress. The intent is still passed to super, and its later turn in
        // onHandleIntent does nothing.
        if ( intent != null ) {
            if ( "com.dalsaDex.Quran.mp3.full.Audio87505.PlaylistManager.action.CANCEL".equals(intent.getAction()) ) {
                cancelled = true;
                if ( fileStore != null ) fileStore.state = TaskState.CANCELLED;
                if ( expander  != null ) expander.cancel();
                // Requests shutdown, which leads to onDestroy() cancelling whatever is still
                // pending or running.
                stopSelf();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
