/*
 * Runs playlist jobs as an IntentService. LOAD reads a stored playlist and keeps it only if it is
 * recent enough. EXPAND builds a new playlist from the current one plus track lists held in
 * string-array resources, and SAVE writes the current playlist to a file. onHandleIntent runs
 * these one at a time on the worker thread, while onStartCommand catches CANCEL first on the main
 * thread and flags the running storage or expander task. The loaded or expanded playlist sits in a
 * static field that EXPAND and SAVE read, and each step records its status in a field and in a
 * private preferences file that the static queries read.
 */
package com.dalsaDex.Quran.mp3.full;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio87508_PlaylistManager extends IntentService {
    /**
     * Shared by all instances of this class. LOAD and EXPAND replace it on success and EXPAND and
     * SAVE take it as input, so while it is null those two report an error.
     */
    private static Playlist currentPlaylist;
    /**
     * Latest step of the current job. broadcastError and the PLAYLIST_NOT_LOADED broadcast copy
     * its name, so it must be set before they run. It is volatile because onDestroy reads it on
     * the main thread while the worker writes it.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set by a CANCEL in onStartCommand and read by the worker. Nothing in this class clears it,
     * so once set it stays set for this instance.
     */
    private volatile boolean cancelled;
    private volatile PlaylistStorage cache;
    private volatile PlaylistExpander expander;

    public Audio87508_PlaylistManager() {
        super("Audio87508_PlaylistManager");
    }

    /**
     * Returns the stored playlist only when the read neither throws nor reports cancelled or
     * failed, and its age is within maxAgeMinSecs milliseconds; otherwise it returns null. STALE,
     * NOT_FOUND or ERROR_LOADING explains a null result, and a cancelled or failed read sets no
     * status, leaving the caller's LOADING.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMinSecs) {
        Playlist playlist = null;

        this.cache = new PlaylistStorage();
        if (this.cache != null) {
            try {
                // The clock is read before the file, so time spent reading does not count toward
                // the age.
                long currentTimestamp = System.currentTimeMillis();
                this.cache.read(this, filename);
                if (!this.cache.isCancelled() && !this.cache.hasFailed()) {
                    // With the default limit of 86400000 (24 × 60 × 60 × 1000), a playlist written
                    // 2 hours ago has age 7200000 and is FRESH, and one written 25 hours ago has
                    // age 90000000 and is STALE. A timestamp later than now gives a negative age,
                    // which is STALE unless the limit is zero or less.
                    long age = currentTimestamp - this.cache.timestamp;
                    // a non-positive max age accepts a cached playlist of any age
                    if (maxAgeMinSecs <= 0 || (age >= 0 && age <= maxAgeMinSecs)) {
                        playlist = this.cache.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    } else {
                        setStatus(PlaylistStatus.STALE);
                    }
                }
            }
            catch (FileNotFoundException fnfe) {
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException ioe) {
                ioe.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    /**
     * A null playlist, a null or empty filename, or a write that throws each set ERROR_SAVING and
     * send the error broadcast. A successful write sends PLAYLIST_SAVED with the filename instead.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            this.cache = new PlaylistStorage(playlist);
            if (this.cache != null) {
                try {
                    this.cache.write(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    Intent broadcast = new Intent();
                    broadcast.setAction("com.dalsaDex.Quran.mp3.full.Audio87508.PlaylistManager.broadcast.PLAYLIST_SAVED");
                    broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcast.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", filename);
                    sendBroadcast(broadcast);
                }
                catch (IOException ioe) {
                    ioe.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(filename, null);
                }
            }
        }
        else {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * The STATUS extra comes from the status field, so every caller sets its error or cancelled
     * status first. Filename and playlist id are added only when non-null, so receivers must allow
     * for either being absent.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent errorBroadcast = new Intent();
        errorBroadcast.setAction("com.dalsaDex.Quran.mp3.full.Audio87508.PlaylistManager.broadcast.ERROR");
        errorBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
        errorBroadcast.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.STATUS", status.name());
        if (filename != null) {
            errorBroadcast.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null) {
            errorBroadcast.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        sendBroadcast(errorBroadcast);
    }

    private void setStatus(PlaylistStatus status) {
        this.status = status;
        SharedPreferences preferences = getSharedPreferences("com.dalsaDex.Quran.mp3.full.Audio87508.PlaylistManager", MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor updatedPreferences = preferences.edit();
            if (updatedPreferences != null) {
                updatedPreferences.putString("STATUS", status.name());
                // commit writes synchronously, so a readStatus call made after setStatus returns
                // sees the new value.
                updatedPreferences.commit();
            }
        }
    }

    /**
     * Lets other components poll progress through preferences. It returns UNKNOWN when no status
     * has ever been stored.
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        SharedPreferences preferences = contextWrapper.getSharedPreferences("com.dalsaDex.Quran.mp3.full.Audio87508.PlaylistManager", MODE_PRIVATE);
        if (preferences != null) {
            if (preferences.contains("STATUS")) {
                status = PlaylistStatus.valueOf(preferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
            }
        }

        return status;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }

    static boolean isExpanding(ContextWrapper contextWrapper) {
        return (readStatus(contextWrapper) == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // a running save is left to finish
        if (status != PlaylistStatus.SAVING) {
            if (cache != null && (cache.isPending() || cache.isRunning())) {
                cache.state = TaskState.CANCELLED;
            }
        }

        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The three jobs run one at a time on the worker thread, so they never overlap within this
        // service.
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.dalsaDex.Quran.mp3.full.Audio87508.PlaylistManager.action.LOAD".equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                Playlist playlist = null;
                String filename = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME");
                // Falls back to 86400000 milliseconds when the extra is absent; zero or below
                // accepts any age.
                long maxAgeMinSecs = intent.getLongExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
                else {
                    playlist = loadPlaylist(filename, maxAgeMinSecs);
                    // Cancellation is checked after the load and overrides any playlist that was
                    // read. The flag, the storage task or an expander left from an earlier
                    // expansion can each trigger it.
                    if (cancelled || (cache != null && cache.isCancelled()) || (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                    else {
                        if (playlist == null) {
                            // A null playlist here means stale, missing or unreadable, and the
                            // STATUS extra tells which. It still reads LOADING when the storage
                            // read reported failure without throwing.
                            Intent broadcast = new Intent();
                            broadcast.setAction("com.dalsaDex.Quran.mp3.full.Audio87508.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            broadcast.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.STATUS", status.name());
                            broadcast.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", filename);
                            sendBroadcast(broadcast);
                        }
                        else {
                            if (playlist != null) {
                                Intent broadcast = new Intent();
                                broadcast.setAction("com.dalsaDex.Quran.mp3.full.Audio87508.PlaylistManager.broadcast.PLAYLIST_LOADED");
                                broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                                // The shared field is set before the broadcast, so a receiver
                                // calling getCurrentPlaylist gets this playlist; the status stays
                                // FRESH.
                                currentPlaylist = playlist;
                                broadcast.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", filename);
                                sendBroadcast(broadcast);
                            }
                        }
                    }
                }
            }
            else if ("com.dalsaDex.Quran.mp3.full.Audio87508.PlaylistManager.action.EXPAND".equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                Playlist playlist = null;
                // A snapshot is taken once, so a concurrent setCurrentPlaylist cannot change the
                // source partway through.
                final Playlist sourcePlaylist = currentPlaylist;
                if (sourcePlaylist != null) {
                    final String playlistId = sourcePlaylist.getId();
                    final int filesResId = intent.getIntExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILES_RES_ID", 0);
                    final int titlesResId = intent.getIntExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TITLES_RES_ID", 0);
                    final int descriptionsResId = intent.getIntExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    final int trackTypesResId = intent.getIntExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    final String filename = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME");
                    // A missing filename also passes the empty test, so savePlaylist later rejects
                    // it with ERROR_SAVING.
                    final boolean saveAfterExpanding = (!"".equals(filename) && intent.getBooleanExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, sourcePlaylist.getId());
                        return;
                    }
                    else {
                        if (sourcePlaylist != null) {
                            Resources resources = getResources();
                            if (resources != null) {
                                // The expander is stored in the field before building, so
                                // onStartCommand or onDestroy can cancel it mid-build. It takes
                                // the source id, source, play mode, repeat mode and owner, then
                                // tracks from the four parallel arrays. A missing resource id
                                // extra falls back to 0.
                                expander = new PlaylistExpander(sourcePlaylist.getId());
                                if (expander != null) {
                                    String[] files = resources.getStringArray(filesResId);
                                    String[] titles = resources.getStringArray(titlesResId);
                                    String[] descriptions = resources.getStringArray(descriptionsResId);
                                    String[] trackTypes = resources.getStringArray(trackTypesResId);
                                    playlist = expander
                                    .setSource(sourcePlaylist.getSource())
                                    .setPlayMode(sourcePlaylist.getPlayMode())
                                    .setRepeatMode(sourcePlaylist.getRepeatMode())
                                    .setOwner(sourcePlaylist.getOwner())
                                    .addTracks(files, titles, descriptions, trackTypes)
                                    .build();
                                }
                            }
                        }
                    }

                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                    else {
                        if (playlist != null) {
                            setStatus(PlaylistStatus.EXPANDED);
                            if (playlist != null) {
                                Intent broadcast = new Intent();
                                broadcast.setAction("com.dalsaDex.Quran.mp3.full.Audio87508.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                                broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                                currentPlaylist = playlist;
                                broadcast.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
                                sendBroadcast(broadcast);
                            }
                            // The save comes after the EXPANDED broadcast and moves the status on
                            // to SAVING, then SAVED or ERROR_SAVING.
                            if (saveAfterExpanding) {
                                savePlaylist(playlist, filename);
                            }
                        }
                        else {
                            setStatus(PlaylistStatus.ERROR_EXPANDING);
                            broadcastError(null, playlistId);
                        }
                    }
                }
                else {
                    // With no current playlist there is nothing to expand, so the error carries
                    // neither filename nor id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            }
            else if ("com.dalsaDex.Quran.mp3.full.Audio87508.PlaylistManager.action.SAVE".equals(action)) {
                // SAVING is set before savePlaylist checks its arguments, so the status query sees
                // the request even when it is rejected at once.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(currentPlaylist, intent.getStringExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME"));
            }
            else if ("com.dalsaDex.Quran.mp3.full.Audio87508.PlaylistManager.action.CANCEL".equals(action)) {
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // cancellation is handled here, before the intent reaches the worker queue
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.dalsaDex.Quran.mp3.full.Audio87508.PlaylistManager.action.CANCEL".equals(action)) {
                // This runs on the main thread while the worker may be busy. Setting the flag here
                // lets a job already in progress see the cancel, whereas a CANCEL waiting in the
                // queue would only be handled after that job.
                cancelled = true;
                if (cache != null) {
                    cache.state = TaskState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                // stopSelf with no start id stops the service whatever other start requests exist,
                // which leads to onDestroy.
                stopSelf();
            }
        }
        // The CANCEL intent is still queued, and its branch in onHandleIntent does nothing more.
        return super.onStartCommand(intent, flags, startId);
    }
}
