/*
 * Services playlist requests sequentially on the IntentService worker thread and announces every
 * result with a broadcast intent. The LOAD action reads a saved playlist through PlaylistStorage
 * and rejects it when too old, EXPAND builds a new playlist from the current one plus string-array
 * resources through PlaylistExpander, and SAVE writes the current playlist to a file. setStatus
 * records each step both in a field and in private SharedPreferences, which the static status
 * queries read back. The current playlist is a static field shared across instances in the
 * process. CANCEL is handled early in onStartCommand on the main thread, where it flags the
 * instance and stops whichever storage task or expander exists.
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

public class Audio87521_PlaylistManager extends IntentService {

    public Audio87521_PlaylistManager() {
        // The given name becomes the name of the IntentService worker thread.
        super(Audio87521_PlaylistManager.class.getSimpleName());
    }

    /**
     * Written by the worker through setStatus and read by onDestroy on the main thread, hence
     * volatile.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Kept static so a playlist loaded or expanded here stays available to later instances and
     * callers; SAVE and EXPAND use it as input.
     */
    private static Playlist currentPlaylist = null;
    /**
     * Raised by CANCEL on the main thread and never reset, so every later LOAD or EXPAND in this
     * instance ends as cancelled.
     */
    private volatile boolean cancelled = false;
    /**
     * The storage task of the latest load or save, reachable from the main thread so cancel
     * handling can mark it while the worker is inside read or write.
     */
    private volatile PlaylistStorage store = null;
    private volatile PlaylistExpander expander = null;

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Returns the status last persisted by setStatus, or UNKNOWN if nothing is stored; the
     * preferences name here and in setStatus must stay identical, and valueOf relies on the stored
     * text being an enum name().
     */
    static PlaylistStatus getStoredStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = context.getSharedPreferences("com.dalsaDex.Quran.mp3.full.Audio87521.PlaylistManager", Context.MODE_PRIVATE);
        if (prefs != null && prefs.contains("STATUS")) {
            status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    /**
     * These checks use the persisted status rather than the field, so they work from any component
     * and after the service instance has been destroyed.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStoredStatus(context);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isExpanding(ContextWrapper context) {
        PlaylistStatus status = getStoredStatus(context);
        return status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStoredStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // A running write is not marked cancelled while status is SAVING; otherwise the storage
        // task is marked CANCELLED, and a pending or running expander is cancelled regardless.
        if (status != PlaylistStatus.SAVING && store != null && (store.isPending() || store.isRunning()))
            store.state = TaskState.CANCELLED;
        if (expander != null && (expander.isPending() || expander.isRunning()))
            expander.cancel();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Handled here on the main thread, ahead of the queue, so the cancel reaches a task the
        // worker is already running instead of waiting behind it.
        if (intent != null && "com.dalsaDex.Quran.mp3.full.Audio87521.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
            cancelled = true;
            if (store != null)
                store.state = TaskState.CANCELLED;
            if (expander != null)
                expander.cancel();
            stopSelf();
        }
        // The CANCEL intent is queued as well, and onHandleIntent does nothing with it.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.dalsaDex.Quran.mp3.full.Audio87521.PlaylistManager.action.LOAD".equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME");
                // Without a MAX_AGE_MILLISECS extra the limit is 86400000 ms, one day; 0 or a
                // negative value disables the age check in loadPlaylist.
                final long max_age = intent.getLongExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else {
                    // A null result means the file was missing, stale, unreadable, failed or
                    // cancelled, with the reason left in status.
                    Playlist playlist = loadPlaylist(filename, max_age);
                    // The read can be cancelled from the main thread while in progress, so
                    // cancellation is checked after it returns and overrides any playlist that was
                    // read.
                    if (cancelled || (store != null && store.isCancelled()) || (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if (playlist != null) {
                        if (playlist != null) {
                            // Broadcast successfully loaded playlist
                            Intent loadedIntent = new Intent();
                            loadedIntent.setAction("com.dalsaDex.Quran.mp3.full.Audio87521.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Set before the broadcast goes out so a receiver calling
                            // getCurrentPlaylist sees this playlist.
                            currentPlaylist = playlist;
                            loadedIntent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", filename);
                            sendBroadcast(loadedIntent);
                        }
                    } else {
                        // Broadcast that the playlist could not be loaded
                        Intent notLoadedIntent = new Intent();
                        notLoadedIntent.setAction("com.dalsaDex.Quran.mp3.full.Audio87521.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        notLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The status here is the reason from loadPlaylist, such as STALE or
                        // NOT_FOUND, or still LOADING when the storage task failed without
                        // throwing.
                        notLoadedIntent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.STATUS", status.name());
                        notLoadedIntent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", filename);
                        sendBroadcast(notLoadedIntent);
                    }
                }
            } else if ("com.dalsaDex.Quran.mp3.full.Audio87521.PlaylistManager.action.EXPAND".equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                Playlist expandPlaylist = getCurrentPlaylist();
                if (expandPlaylist != null) {
                    String playlistId = expandPlaylist.getId();
                    // Missing extras give resource id 0; the four ids name parallel string arrays
                    // of files, titles, descriptions and types, so all four must be sent.
                    int filesResId = intent.getIntExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILES_RES_ID", 0);
                    int titlesResId = intent.getIntExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int descsResId = intent.getIntExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int typesResId = intent.getIntExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    String filename = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME");
                    // Saving is suppressed only for an empty filename; with a null filename and
                    // the flag set this is true, and savePlaylist answers with ERROR_SAVING.
                    boolean saveAfter = !("".equals(filename)) && intent.getBooleanExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
                    Playlist expandedPlaylist = null;
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, expandPlaylist.getId());
                        // Handling ends here, so nothing below runs and exactly one cancel error
                        // is broadcast.
                        return;
                    } else if (expandPlaylist != null) {
                        Resources res = getResources();
                        if (res != null) {
                            // Kept in the field so a CANCEL during the build can call cancel on
                            // it.
                            expander = new PlaylistExpander(expandPlaylist.getId());
                            if (expander != null) {
                                String[] files = res.getStringArray(filesResId);
                                String[] titles = res.getStringArray(titlesResId);
                                String[] descriptions = res.getStringArray(descsResId);
                                String[] types = res.getStringArray(typesResId);
                                // Source, play mode, repeat mode and owner are copied from the
                                // current playlist; the tracks come only from the four resource
                                // arrays.
                                expandedPlaylist = expander.setSource(expandPlaylist.getSource())
                                        .setPlayMode(expandPlaylist.getPlayMode())
                                        .setRepeatMode(expandPlaylist.getRepeatMode())
                                        .setOwner(expandPlaylist.getOwner())
                                        .addTracks(files, titles, descriptions, types)
                                        .build();
                            }
                        }
                    }
                    // Catches a cancel that reached the expander during the build.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (expandedPlaylist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (expandedPlaylist != null) {
                            // Broadcast the expanded playlist id
                            Intent expandedIntent = new Intent();
                            expandedIntent.setAction("com.dalsaDex.Quran.mp3.full.Audio87521.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Assigned ahead of the broadcast so receivers reading
                            // getCurrentPlaylist get the expanded playlist.
                            currentPlaylist = expandedPlaylist;
                            expandedIntent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.getId());
                            sendBroadcast(expandedIntent);
                        }
                        // Saving happens after the EXPANDED broadcast, so listeners see the
                        // expanded id before a PLAYLIST_SAVED or ERROR broadcast.
                        if (saveAfter)
                            savePlaylist(expandedPlaylist, filename);
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    // No current playlist exists, so neither a filename nor an id is attached.
                    broadcastError(null, null);
                }
            } else if ("com.dalsaDex.Quran.mp3.full.Audio87521.PlaylistManager.action.SAVE".equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                // savePlaylist rejects a null current playlist or a null or empty filename with
                // ERROR_SAVING.
                savePlaylist(getCurrentPlaylist(), intent.getStringExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME"));
            } else if ("com.dalsaDex.Quran.mp3.full.Audio87521.PlaylistManager.action.CANCEL".equals(action)) {
                // Do nothing
            }
        }
    }

    /**
     * Loads inFile into a new storage task and returns the playlist only if its timestamp is
     * within maxAge. Example: maxAge 86400000 with a file written 90000000 ms before now gives
     * STALE and null; a timestamp after now gives a negative age and is STALE too.
     */
    private Playlist loadPlaylist(String inFile, long maxAge) {
        Playlist playlist = null;
        store = new PlaylistStorage();
        if (store != null) {
            try {
                // Captured before reading so that read time is not added to the playlist's age.
                long now = System.currentTimeMillis();
                store.read(this, inFile);
                // A cancelled or failed task sets no status here, so the LOADING set by the caller
                // remains.
                if (!store.isCancelled() && !store.hasFailed()) {
                    final long age = now - store.timestamp;
                    if (maxAge > 0 && (age < 0 || age > maxAge)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = store.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                }
            } catch (FileNotFoundException fne) {
                // No playlist file found
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException ie) {
                ie.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * On valid input writes the playlist and broadcasts PLAYLIST_SAVED; a null playlist, a null or
     * empty filename, or a write that throws leads to ERROR_SAVING and an error broadcast.
     */
    private void savePlaylist(Playlist inPlaylist, String filename) {
        if (inPlaylist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        } else {
            setStatus(PlaylistStatus.SAVING);
            // The new task replaces store, so cancel handling now targets this write, while
            // onDestroy skips it during SAVING.
            store = new PlaylistStorage(inPlaylist);
            if (store == null) {
                return;
            }
            try {
                store.write(this, filename);
                setStatus(PlaylistStatus.SAVED);
                // Broadcast playlist saved
                Intent intent = new Intent();
                intent.setAction("com.dalsaDex.Quran.mp3.full.Audio87521.PlaylistManager.broadcast.PLAYLIST_SAVED");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", filename);
                sendBroadcast(intent);
            } catch (IOException ie) {
                ie.printStackTrace();
                setStatus(PlaylistStatus.ERROR_SAVING);
                broadcastError(filename, null);
            }
        }
    }

    /**
     * commit is synchronous, so the new status is visible to getStoredStatus as soon as this call
     * returns.
     */
    private void setStatus(PlaylistStatus newStatus) {
        status = newStatus;
        SharedPreferences prefs = getSharedPreferences("com.dalsaDex.Quran.mp3.full.Audio87521.PlaylistManager", Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("STATUS", newStatus.name());
                editor.commit();
            }
        }
    }

    /**
     * Sends the status current at call time, so callers set the error status before calling;
     * filename and playlist id are attached only when non-null.
     */
    private void broadcastError(String filename, String playlistId) {
        // Broadcast the current status as an error
        Intent intent = new Intent();
        intent.setAction("com.dalsaDex.Quran.mp3.full.Audio87521.PlaylistManager.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.STATUS", status.name());
        if (filename != null)
            intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", filename);
        if (playlistId != null)
            intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        sendBroadcast(intent);
    }

}
