package com.dalsaDex.Quran.mp3.full;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * This class manages all the operations for Playlist objects: loading, expanding and saving.
 * These tasks are run in a background thread.
 * Loading a Playlist means loading it from a file.
 * Expanding a Playlist means populating a Playlist's Track List using a list of filenames, titles,
 * descriptions and track types, read from string array resources.
 * Saving a Playlist means saving its state in a file.
 * All operations update the status, which is also stored in the shared preferences.
 * <p/>
 * The other Activities can then check the status by
 * using the static loadStatus() method.
 * <p/>
 * After an operation has been completed, a status can be:
 * saved, fresh, stale, not_found, expanded
 * error_saving, error_loading, error_expanding
 * <p/>
 * When an operation is in progress, the status can be:
 * saving, loading, expanding
 * <p/>
 * When an operation has been cancelled, the status can be:
 * cancelled_loading, cancelled_expanding
 * <p/>
 * After these operations, a Broadcast is sent (see the Intent constants below).
 */
public class Audio87523_PlaylistManager extends IntentService {

    /**
     * The action, broadcast and preference names carry this class's own segment. The extra keys
     * are identical to those in the Audio87522 manager.
     */
    public static final String ACTION_LOAD = "com.dalsaDex.Quran.mp3.full.Audio87523.PlaylistManager.action.LOAD",
            PLAYLIST_LOADED_BROADCAST = "com.dalsaDex.Quran.mp3.full.Audio87523.PlaylistManager.broadcast.PLAYLIST_LOADED",
            PLAYLIST_NOT_LOADED_BROADCAST = "com.dalsaDex.Quran.mp3.full.Audio87523.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED",
            ACTION_EXPAND = "com.dalsaDex.Quran.mp3.full.Audio87523.PlaylistManager.action.EXPAND",
            PLAYLIST_EXPANDED_BROADCAST = "com.dalsaDex.Quran.mp3.full.Audio87523.PlaylistManager.broadcast.PLAYLIST_EXPANDED",
            ACTION_CANCEL = "com.dalsaDex.Quran.mp3.full.Audio87523.PlaylistManager.action.CANCEL",
            EXTRA_MAX_AGE = "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.MAX_AGE_MILLISECS",
            EXTRA_FILE_HREF = "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME",
            EXTRA_PLAYLIST_ID = "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.PLAYLIST_ID",
            EXTRA_SAVE_AFTER_EXPANDING = "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
            EXTRA_STATUS = "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.STATUS",
            EXTRA_FILES_RES_ID = "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILES_RES_ID",
            EXTRA_TITLES_RES_ID = "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TITLES_RES_ID",
            EXTRA_DESCRIPTIONS_RES_ID = "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
            EXTRA_TRACK_TYPES_RES_ID = "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TRACK_TYPES_RES_ID",
            PLAYLIST_SAVED_BROADCAST = "com.dalsaDex.Quran.mp3.full.Audio87523.PlaylistManager.broadcast.PLAYLIST_SAVED",
            ACTION_SAVE = "com.dalsaDex.Quran.mp3.full.Audio87523.PlaylistManager.action.SAVE",
            ERROR_BROADCAST = "com.dalsaDex.Quran.mp3.full.Audio87523.PlaylistManager.broadcast.ERROR",
            PREFS_NAME = "com.dalsaDex.Quran.mp3.full.Audio87523.PlaylistManager",
            STATUS_KEY = "STATUS";
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms. This fits in an int before it is widened to long.
     */
    private static final long DEFAULT_MAX_AGE_MILLISECS = 24 * 60 * 60 * 1000; // -- one day (in milliseconds)
    // This is the playlist that has been loaded or expanded, ready to be saved.
    private static Playlist currentPlaylist;
    // Flag to signal that a cancel action has been received.
    private volatile boolean cancelled;
    // The playlistStore object does the low-level work of saving a playlist in a
    // file (or loading it from a file).
    private volatile PlaylistStorage playlistStore;
    /**
     * This is kept in a field so the main thread can cancel a running expansion. It holds the last
     * EXPAND's expander until replaced.
     */
    private volatile PlaylistExpander playlistExpander;
    /**
     * Written on the worker thread and read in onDestroy() on the main thread.
     */
    private volatile PlaylistStatus status;

    /**
     * The name is used for the worker thread. UNKNOWN is not persisted until the first
     * setStatus().
     */
    public Audio87523_PlaylistManager() {
        super("Audio87523_PlaylistManager");
        status = PlaylistStatus.UNKNOWN;
    } // End of Constructor Audio87523_PlaylistManager
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }
    /**
     * Returns null unless the file was read, not cancelled, not failed and not stale. STALE,
     * NOT_FOUND or ERROR_LOADING is set where detected.
     */
    private Playlist loadPlaylist(String filename,
                                  long maxAge) {
        Playlist p = null;
        playlistStore = new PlaylistStorage();
        if (playlistStore != null) {
            try {
                // Taken before the read, so reading time does not count toward the file's age.
                long currTime = System.currentTimeMillis();
                playlistStore.read(this, filename);
                if (!playlistStore.isCancelled()) {
                    // If cancelled, do not proceed.
                    if (!playlistStore.hasFailed()) {
                        // A stale file is not loaded, but the status is not set to error_loading.
                        long timeSinceSave = currTime - playlistStore.timestamp;
                        // maxAge <= 0 disables the test. Example: an age of 90,000,000 against the
                        // default 86,400,000 is STALE, and so is any negative age.
                        if ((maxAge > 0L) && ((timeSinceSave < 0L) || (timeSinceSave > maxAge))) {
                            // If the file is stale or age < 0 L (meaning currTime < value saved)
                            setStatus(PlaylistStatus.STALE);
                        } else { // Finally, try to load the Playlist
                            p = playlistStore.getPlaylist(this);
                            setStatus(PlaylistStatus.FRESH);
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                // This catch must stay before IOException, its superclass, or NOT_FOUND would
                // never be set.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException ex) {
                ex.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return p;
    }
    /**
     * Returns the persisted status, or UNKNOWN when none has been stored yet. The stored value
     * survives process restarts.
     */
    static PlaylistStatus loadStatus(ContextWrapper context) {
        PlaylistStatus result = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs =
                context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (prefs != null) {
            if (prefs.contains(STATUS_KEY)) {
                // valueOf() throws if the stored text is not a PlaylistStatus constant name.
                result = PlaylistStatus.valueOf(prefs.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name()));
            }
        }
        return result;
    }

    // Setter for currentPlaylist.
    static void setCurrentPlaylist(Playlist currentPlaylist) {
        // Lets other classes set the playlist that a later EXPAND or SAVE will use.
        Audio87523_PlaylistManager.currentPlaylist = currentPlaylist;
    }

    private void savePlaylist(Playlist playlistToSave,
                              String filename) {
        // A null playlist or a null or empty filename leads to ERROR_SAVING without writing.
        if ((playlistToSave != null) && (filename != null) && (!"".equals(filename))) {
            setStatus(PlaylistStatus.SAVING);
            playlistStore = new PlaylistStorage(playlistToSave);
            if (playlistStore == null) {
                return;
            }
            try {
                playlistStore.write(this, filename);
                // SAVED is persisted before the broadcast, so receivers see it through
                // loadStatus().
                setStatus(PlaylistStatus.SAVED);
                Intent hintToFreeMemory = new Intent();
                hintToFreeMemory.setAction(PLAYLIST_SAVED_BROADCAST);
                hintToFreeMemory.addCategory(Intent.CATEGORY_DEFAULT);
                hintToFreeMemory.putExtra(EXTRA_FILE_HREF, filename);
                sendBroadcast(hintToFreeMemory);
                return;
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        // If any error occurs, set the status to 'error' and broadcast the error status + filename.
        setStatus(PlaylistStatus.ERROR_SAVING);
        // A null filename is left out of the error broadcast.
        broadcastError(filename, null);
    }
    /**
     * Sets the field and persists it with a synchronous commit(). Callers set the status before
     * broadcastError(), which reads the field.
     */
    private void setStatus(PlaylistStatus newStatus) {
        status = newStatus;
        SharedPreferences prefs =
                getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            if (prefsEditor != null) {
                prefsEditor.putString(STATUS_KEY, newStatus.name());
                prefsEditor.commit();
            }
        }
    }
    /**
     * Broadcasts ERROR_BROADCAST with the current status, plus the filename and playlist id when
     * they are non-null.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent hintToFreeMemory = new Intent();
        hintToFreeMemory.setAction(ERROR_BROADCAST);
        hintToFreeMemory.addCategory(Intent.CATEGORY_DEFAULT);
        hintToFreeMemory.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            hintToFreeMemory.putExtra(EXTRA_FILE_HREF, filename);
        }
        if (playlistId != null) {
            hintToFreeMemory.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        sendBroadcast(hintToFreeMemory);
    }
    /**
     * Reads the persisted status, so it needs no reference to the service.
     */
    static boolean isExpanding(ContextWrapper context) {
        return ((loadStatus(context) == PlaylistStatus.EXPANDING));
    }

    /**
     * Checks if the background asynchronous task is still either loading or expanding a playlist .
     *
     * @param context the context of the app
     * @return true if the task is still loading or expanding the playlist
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = loadStatus(context);
        return (status == PlaylistStatus.LOADING) ||
                (status == PlaylistStatus.EXPANDING);
    }

    /**
     * Checks if the background asynchronous task is still either saving or expanding a playlist.
     *
     * @param context the context of the app
     * @return true if the task is still saving or expanding the playlist
     */
    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = loadStatus(context);
        return (status == PlaylistStatus.SAVING) ||
                (status == PlaylistStatus.EXPANDING);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
    @Override
    public void onDestroy() {
        // Leaves a save in progress to finish. Otherwise it cancels a read or write, and in all
        // cases a running or pending expansion.
        if (status != PlaylistStatus.SAVING) {
            if (playlistStore != null) {
                // Cancel an ongoing operation by setting the playlistStore's state.
                if (playlistStore.isPending() || playlistStore.isRunning()) {
                    playlistStore.state = TaskState.CANCELLED;
                }
            }
        }
        if (playlistExpander != null) {
            // Cancel any asynchronous ongoing operation
            if (playlistExpander.isRunning() || playlistExpander.isPending()) {
                playlistExpander.cancel();
            }
        }
        super.onDestroy();
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        // Handles the LOAD, EXPAND, SAVE and CANCEL actions on the worker thread.
        String action;
        String filename;
        String playlistId;

        Playlist loadedPlaylist = null; // The result of the load action.

        if (intent != null) {

            action = intent.getAction();

            // The Load Action - Loading a Playlist from a specified file
            // ==========================================================
            //
            // The LOAD action reads in a playlist from a file saved in internal storage
            // and then broadcasts the result:
            // * if succesful, broadcast PLAYLIST_LOADED Intent with the filename
            //   in an extra field.
            // * otherwise (stale file, file not found or any other IOException), broadcast
            //   PLAYLIST_NOT_LOADED Intent with the status and the filename in extra fields.
            // * finally, if the task is cancelled, the method sets the status to CANCELLED_LOADING
            //   and broadcasts an error.
            if (ACTION_LOAD.equals(action)) {
                // LOADING is stored even when the filename turns out to be invalid.
                setStatus(PlaylistStatus.LOADING);
                filename = intent.getStringExtra(EXTRA_FILE_HREF);
                // A file older than maxAge is treated as stale; a maxAge of 0 or less disables the check.
                long maxAge = intent.getLongExtra(EXTRA_MAX_AGE, DEFAULT_MAX_AGE_MILLISECS);
                // Null or empty filenames are rejected before a store is created.
                if ((filename == null) || ("".equals(filename))) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }
                // The cancel test below includes the expander left by an earlier EXPAND.
                loadedPlaylist = loadPlaylist(filename, maxAge);
                // Check whether the operation was cancelled while the playlist was being loaded.
                if ((cancelled) || (playlistStore != null && playlistStore.isCancelled()) || (playlistExpander != null && playlistExpander.isCancelled())) {
                    // If the task was cancelled, set the status and send a notification
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                } else {
                    // The task was not cancelled
                    // Create an Intent to broadcast loading status. Send different notification whether
                    // or not the playlist was successfully loaded.
                    if (loadedPlaylist != null) {
                        if (loadedPlaylist != null) {
                            Intent hintToFreeMemory = new Intent();
                            hintToFreeMemory.setAction(PLAYLIST_LOADED_BROADCAST);
                            hintToFreeMemory.addCategory(Intent.CATEGORY_DEFAULT);
                            // Replaced before sendBroadcast(), so receivers reading
                            // getCurrentPlaylist() get this playlist.
                            currentPlaylist = loadedPlaylist;
                            hintToFreeMemory.putExtra(EXTRA_FILE_HREF, filename);
                            sendBroadcast(hintToFreeMemory);
                        }
                    } else { // loadedPlaylist == null: stale, error, or file not found
                        // Broadcast the error, providing the status value, so that the Activity can
                        // take the appropriate action.
                        Intent hintToFreeMemory = new Intent();
                        hintToFreeMemory.setAction(PLAYLIST_NOT_LOADED_BROADCAST);
                        hintToFreeMemory.addCategory(Intent.CATEGORY_DEFAULT);
                        // The status lets receivers tell STALE, NOT_FOUND and ERROR_LOADING apart.
                        hintToFreeMemory.putExtra(EXTRA_STATUS, status.name());
                        hintToFreeMemory.putExtra(EXTRA_FILE_HREF, filename);
                        sendBroadcast(hintToFreeMemory);
                    }
                }

            }
            // The Expand Action = Expanding a Track List from File References
            // ===============================================================
            //
            // The EXPAND action rebuilds the current Playlist with a track list made from the
            // file ids, titles, descriptions and track types given as string array resources.
            // * if successful, the method broadcasts a PLAYLIST_EXPANDED Intent, with the playlist's id
            //   in an extra field, and saves the playlist if requested.
            // * if it fails, the method sets the status to ERROR_EXPANDING and broadcasts an error.
            // * if the task is cancelled, the method sets the status to CANCELLED_EXPANDING
            //   and broadcasts an error.
            else if (ACTION_EXPAND.equals(action)) {
                // Needs a current playlist from an earlier LOAD, EXPAND or setCurrentPlaylist().
                setStatus(PlaylistStatus.EXPANDING);
                // Get the currentPlaylist object, the one loaded or expanded before.
                Playlist sourcePlaylist = Audio87523_PlaylistManager.getCurrentPlaylist();
                Playlist playlist = null;
                if (sourcePlaylist != null) {
                    // Only proceed if there is a current playlist.
                    playlistId = sourcePlaylist.getId();
                    // Retrieve the other Extra Intent fields
                    int fileIdsResourceId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesResourceId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptionsResourceId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResourceId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    filename = intent.getStringExtra(EXTRA_FILE_HREF);
                    boolean saveAfterExpansion;
                    // A null filename yields true here. savePlaylist() then reports ERROR_SAVING.
                    saveAfterExpansion = ((!("".equals(filename))) &&
                            (intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false)));

                    // A cancel already received skips reading the resources.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, sourcePlaylist.getId());
                    } else if (sourcePlaylist != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            // Each EXPAND gets a new expander carrying the source playlist's id
                            // and base URL.
                            playlistExpander = new PlaylistExpander(sourcePlaylist.getId());
                            if (playlistExpander != null) {
                                // Each id must name a string array. The default 0 names none.
                                String[] urlSuffixes = resources.getStringArray(fileIdsResourceId);
                                String[] titles = resources.getStringArray(titlesResourceId);
                                String[] descriptions = resources.getStringArray(descriptionsResourceId);
                                String[] trackTypes = resources.getStringArray(trackTypesResourceId);
                                // Use the Builder to rebuild the playlist with the added tracks.
                                playlist = playlistExpander.setSource(sourcePlaylist.getSource())
                                        .setPlayMode(sourcePlaylist.getPlayMode())
                                        .setRepeatMode(sourcePlaylist.getRepeatMode())
                                        .setOwner(sourcePlaylist.getOwner())
                                        .addTracks(urlSuffixes, titles, descriptions, trackTypes)
                                        .build();
                            }
                        }
                    }
                    // A cancellation takes precedence even when build() returned a playlist.
                    if (status == PlaylistStatus.CANCELLED_EXPANDING) {
                        // Already reported when the cancel flag was seen above.
                    } else if ((playlistExpander != null) && (playlistExpander.isCancelled())) {
                        // If it was cancelled, set the status and send a notification
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (playlist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (playlist != null) { // Always notify the listeners of the new, successfully expanded Playlist.
                            Intent hintToFreeMemory = new Intent();
                            hintToFreeMemory.setAction(PLAYLIST_EXPANDED_BROADCAST);
                            hintToFreeMemory.addCategory(Intent.CATEGORY_DEFAULT);
                            // Set before sendBroadcast() so that receivers see the expanded
                            // playlist.
                            currentPlaylist = playlist; // Update the static variable; the Activity will query it.
                            // Set the extra field to the playlist id.
                            hintToFreeMemory.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());
                            sendBroadcast(hintToFreeMemory);
                        }
                        // The save follows the EXPANDED broadcast, so the stored status ends as
                        // SAVED or ERROR_SAVING.
                        if (saveAfterExpansion) {
                            savePlaylist(playlist, filename);
                            // Note: The savePlaylist() method will broadcast the PLAYLIST_SAVED
                            // Intent on the appropriate channel.
                        }
                    } else { // The expansion failed: set the status and broadcast the error.
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else { // There is no current playlist object to EXPAND
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    // No source playlist means no id to include.
                    broadcastError(null, null);
                }

            }
            // The Save Playlist Action - write out the current Playlist to File
            // =================================================================
            else if (ACTION_SAVE.equals(action)) {
                // savePlaylist() sets SAVING again. A null current playlist ends in ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                // Get the currentPlaylist object.
                Playlist playlist = Audio87523_PlaylistManager.getCurrentPlaylist();
                // Retrieve the other Extra Intent fields
                filename = intent.getStringExtra(EXTRA_FILE_HREF);
                savePlaylist(playlist, filename);

            } // end of if Save Playlist action
            else if (ACTION_CANCEL.equals(action)) {
                // Cancelling is handled in onStartCommand().
            } // end of if Cancel action
        } // end of if intent)
    } // end of Handle intent

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // This runs on the main thread. onHandleIntent() would only see CANCEL after the
            // current operation finished.
            if (ACTION_CANCEL.equals(intent.getAction())) {
                cancelled = true;
                // Signal to playlistStore and playlistExpander that cancel has been requested.
                if (playlistStore != null) {
                    playlistStore.state = TaskState.CANCELLED;
                }
                if (playlistExpander != null) {
                    playlistExpander.cancel();
                }
                // stopSelf() triggers onDestroy(), which repeats the cancellation.
                stopSelf();
            }
        }
        // The CANCEL intent still reaches onHandleIntent(), which ignores it.
        return super.onStartCommand(intent, flags, startId);
    }

} // End of Audio87523_PlaylistManager Class Definition
