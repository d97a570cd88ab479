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
public class Audio87522_PlaylistManager extends IntentService {

    /**
     * The action and broadcast strings carry this class's own segment, so this manager and the
     * Audio87523 one never receive each other's actions or broadcasts. The extra keys below are
     * identical in both classes.
     */
    public static final String ACTION_LOAD = "com.dalsaDex.Quran.mp3.full.Audio87522.PlaylistManager.action.LOAD";
    public static final String PLAYLIST_LOADED_BROADCAST = "com.dalsaDex.Quran.mp3.full.Audio87522.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String PLAYLIST_NOT_LOADED_BROADCAST = "com.dalsaDex.Quran.mp3.full.Audio87522.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String ACTION_EXPAND = "com.dalsaDex.Quran.mp3.full.Audio87522.PlaylistManager.action.EXPAND";
    public static final String PLAYLIST_EXPANDED_BROADCAST = "com.dalsaDex.Quran.mp3.full.Audio87522.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String ACTION_CANCEL = "com.dalsaDex.Quran.mp3.full.Audio87522.PlaylistManager.action.CANCEL";

    // The following keys are used to get extra pieces of data from the Intents that start
    // the IntentService. They are also used to add extra pieces of data to the Intents that
    // are broadcast.
    public static final String EXTRA_MAX_AGE = "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_FILE_HREF = "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_PLAYLIST_ID = "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.PLAYLIST_ID";
    public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    public static final String EXTRA_STATUS = "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.STATUS";
    public static final String EXTRA_FILES_RES_ID = "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public static final String PLAYLIST_SAVED_BROADCAST = "com.dalsaDex.Quran.mp3.full.Audio87522.PlaylistManager.broadcast.PLAYLIST_SAVED";

    private static Playlist currentPlaylist; // This is the playlist that has been loaded or expanded,
    // ready to be saved.
    public static final String ACTION_SAVE = "com.dalsaDex.Quran.mp3.full.Audio87522.PlaylistManager.action.SAVE";
    public static final String ERROR_BROADCAST = "com.dalsaDex.Quran.mp3.full.Audio87522.PlaylistManager.broadcast.ERROR";
    /**
     * This field is written on the worker thread and read on the main thread in onDestroy(), hence
     * volatile. It is the value that broadcastError() and the PLAYLIST_NOT_LOADED extra report.
     */
    private volatile PlaylistStatus status;
    /**
     * There is one preferences file per manager class. It holds only STATUS_KEY, so each manager's
     * status is kept apart from the other's.
     */
    public static final String PREFS_NAME = "com.dalsaDex.Quran.mp3.full.Audio87522.PlaylistManager";
    public static final String STATUS_KEY = "STATUS";
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms. This fits in an int, so the int product does not
     * overflow before it is widened to long.
     */
    private static final long DEFAULT_MAX_AGE_MILLISECS = 24 * 60 * 60 * 1000; // -- one day (in milliseconds)
    // Flag to signal that a cancel action has been received.
    private volatile boolean cancelled;

    // The playlistStore object does the low-level work of saving a playlist in a
    // file (or loading it from a file).
    private volatile PlaylistStorage playlistStore;

    /**
     * This is kept in a field so that onStartCommand() and onDestroy(), running on the main
     * thread, can cancel an expansion in progress. It keeps the expander from the last EXPAND
     * until the next one replaces it.
     */
    private volatile PlaylistExpander playlistExpander;

    /**
     * The name is used for the IntentService worker thread. UNKNOWN is only held in memory here;
     * nothing is written to the preferences until the first setStatus().
     */
    public Audio87522_PlaylistManager() {
        super("Audio87522_PlaylistManager");
        status = PlaylistStatus.UNKNOWN;
    } // End of Constructor Audio87522_PlaylistManager
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }
    /**
     * Returns the playlist only when it was read, not cancelled, not failed and not stale.
     * Otherwise it returns null, with STALE, NOT_FOUND or ERROR_LOADING set where an outcome was
     * detected.
     */
    private Playlist loadPlaylist(String filename,
                                  long maxAge) {
        Playlist p = null;
        playlistStore = new PlaylistStorage();
        if (playlistStore != null) {
            try {
                // The time is taken before the read, so the time spent reading does not add to the
                // file's age.
                long currTime = System.currentTimeMillis();
                playlistStore.read(this, filename);
                if (!playlistStore.isCancelled()) {
                    // If cancelled, do not proceed.
                    if (!playlistStore.hasFailed()) {
                        // A stale file is not loaded, but the status is not set to error_loading.
                        long timeSinceSave = currTime - playlistStore.timestamp;
                        // With maxAge <= 0 the age test is skipped and the file always loads.
                        // Example with the default: saved 90,000,000 ms ago gives 90,000,000 >
                        // 86,400,000, so the file is STALE. A negative age, meaning the saved time
                        // is later than now, is also treated as stale.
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
                // FileNotFoundException is a subclass of IOException, so it must be caught first
                // to report NOT_FOUND rather than ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException ex) {
                ex.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return p;
    }

    /**
     * Returns the status stored in the preferences file
     *
     * @param context the context of the app
     * @return the status, or unknown
     */
    static PlaylistStatus loadStatus(ContextWrapper context) {
        // The status comes from the preferences, not from a service instance, so any component can
        // read it. It persists until the next setStatus(), even across process restarts.
        PlaylistStatus result = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs =
                context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (prefs != null) {
            if (prefs.contains(STATUS_KEY)) {
                // The stored string must be the name of a PlaylistStatus constant, since valueOf()
                // throws for any other name. The default is never used because contains() was
                // checked first.
                result = PlaylistStatus.valueOf(prefs.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name()));
            }
        }
        return result;
    }

    // Setter for currentPlaylist.
    static void setCurrentPlaylist(Playlist currentPlaylist) {
        // Lets other classes set the playlist that a later EXPAND or SAVE will use.
        Audio87522_PlaylistManager.currentPlaylist = currentPlaylist;
    }

    private void savePlaylist(Playlist playlistToSave,
                              String filename) {
        // A null playlist, a null filename or an empty filename skips the write and falls through
        // to ERROR_SAVING.
        if ((playlistToSave != null) && (filename != null) && (!"".equals(filename))) {
            setStatus(PlaylistStatus.SAVING);
            playlistStore = new PlaylistStorage(playlistToSave);
            if (playlistStore == null) {
                return;
            }
            try {
                playlistStore.write(this, filename);
                // SAVED is stored before the broadcast, so a receiver calling loadStatus() already
                // sees it.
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
        // When filename is null, broadcastError() leaves out the filename extra.
        broadcastError(filename, null);
    }

    /**
     * Sets the status, saves it to shared  preferences and commits the change
     *
     * @param newStatus the new status to set
     */
    private void setStatus(PlaylistStatus newStatus) {
        // The field is set before it is persisted. broadcastError() reads this field, so callers
        // must call setStatus() before broadcastError().
        status = newStatus;
        SharedPreferences prefs =
                getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            if (prefsEditor != null) {
                prefsEditor.putString(STATUS_KEY, newStatus.name());
                // commit() writes synchronously, so the new status is on disk before the next
                // broadcast is sent.
                prefsEditor.commit();
            }
        }
    }

    /**
     * Broadcasts an error with the current status and, if given, the filename and playlist id.
     *
     * @param filename   the file where the playlist is or should be saved,
     * @param playlistId the id of the playlist
     */
    private void broadcastError(String filename, String playlistId) {
        Intent hintToFreeMemory = new Intent();
        hintToFreeMemory.setAction(ERROR_BROADCAST);
        hintToFreeMemory.addCategory(Intent.CATEGORY_DEFAULT);
        // This reports whatever status was set last.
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
     * Checks if the background asynchronous task is still expanding to populate the track list of a playlist.
     *
     * @param context the context of the app (probably an activity)
     * @return true if the task is still expanding the playlist
     */
    static boolean isExpanding(ContextWrapper context) {
        // This reads the persisted status, so it works without a reference to the running service.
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

    /**
     * Cancels any ongoing operations when the playlist manager is destroyed,
     * provided it is not saving the playlist.
     */
    @Override
    public void onDestroy() {
        // A save in progress is left to finish. Only a read, or a write while the status is not
        // SAVING, is cancelled here.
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
                // LOADING is stored even for invalid input, which then moves on to ERROR_LOADING.
                setStatus(PlaylistStatus.LOADING);
                filename = intent.getStringExtra(EXTRA_FILE_HREF);
                // A file older than maxAge is treated as stale; a maxAge of 0 or less disables the check.
                long maxAge = intent.getLongExtra(EXTRA_MAX_AGE, DEFAULT_MAX_AGE_MILLISECS);
                // A null or empty filename is rejected before any PlaylistStorage is created.
                if ((filename == null) || ("".equals(filename))) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }
                // The cancel test below also looks at playlistExpander, which is whatever the last
                // EXPAND left. Its cancelled state therefore counts here too.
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
                            // currentPlaylist is replaced before the broadcast, so receivers
                            // calling getCurrentPlaylist() get the new playlist.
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
                        // This carries STALE, NOT_FOUND, ERROR_LOADING or whatever the status was
                        // left at, so the receiver can tell the causes apart.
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
                // EXPAND needs a playlist already set by an earlier LOAD, EXPAND or
                // setCurrentPlaylist().
                setStatus(PlaylistStatus.EXPANDING);
                // Get the currentPlaylist object, the one loaded or expanded before.
                Playlist sourcePlaylist = Audio87522_PlaylistManager.getCurrentPlaylist();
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
                    // A null filename passes this test. savePlaylist() then rejects it and reports
                    // ERROR_SAVING after EXPANDED.
                    saveAfterExpansion = ((!("".equals(filename))) &&
                            (intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false)));

                    // A cancel received earlier stops the expansion before any resources are read.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, sourcePlaylist.getId());
                    } else if (sourcePlaylist != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            // A new expander is made for each EXPAND. The rebuilt playlist keeps
                            // the source playlist's id, base URL, title, description, image URL
                            // and category.
                            playlistExpander = new PlaylistExpander(sourcePlaylist.getId());
                            if (playlistExpander != null) {
                                // All four ids must name string arrays. 0, the default for a
                                // missing extra, names no resource.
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
                    // Cancellation is checked even when build() returned a playlist, and it takes
                    // precedence over success.
                    if ((cancelled) || ((playlistExpander != null) && (playlistExpander.isCancelled()))) {
                        // If it was cancelled and not yet reported, set the status and send a notification
                        if (status != PlaylistStatus.CANCELLED_EXPANDING) {
                            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                            broadcastError(null, playlistId);
                        }
                    } else if (playlist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (playlist != null) { // Always notify the listeners of the new, successfully expanded Playlist.
                            Intent hintToFreeMemory = new Intent();
                            hintToFreeMemory.setAction(PLAYLIST_EXPANDED_BROADCAST);
                            hintToFreeMemory.addCategory(Intent.CATEGORY_DEFAULT);
                            // currentPlaylist is set before sendBroadcast(), for the same reason
                            // as in LOAD.
                            currentPlaylist = playlist; // Update the static variable; the Activity will query it.
                            // Set the extra field to the playlist id.
                            hintToFreeMemory.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());
                            sendBroadcast(hintToFreeMemory);
                        }
                        // The save runs after the EXPANDED broadcast. The stored status then ends
                        // as SAVED or ERROR_SAVING.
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
                    // With no source playlist there is no id, so the error broadcast has neither
                    // extra.
                    broadcastError(null, null);
                }

            }
            // The Save Playlist Action - write out the current Playlist to File
            // =================================================================
            else if (ACTION_SAVE.equals(action)) {
                // savePlaylist() sets SAVING again. A null current playlist ends in ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                // Get the currentPlaylist object.
                Playlist playlist = Audio87522_PlaylistManager.getCurrentPlaylist();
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
            // IntentService runs onHandleIntent() one intent at a time on its worker thread. A
            // CANCEL there would wait behind the running operation, so it is acted on here, on the
            // main thread.
            if (ACTION_CANCEL.equals(intent.getAction())) {
                cancelled = true;
                // Signal to playlistStore and playlistExpander that cancel has been requested.
                if (playlistStore != null) {
                    playlistStore.state = TaskState.CANCELLED;
                }
                if (playlistExpander != null) {
                    playlistExpander.cancel();
                }
                // Stopping the service also runs onDestroy(), which repeats the cancellation for
                // any store or expander still active.
                stopSelf();
            }
        }
        // The CANCEL intent is still queued. onHandleIntent() ignores it when it arrives.
        return super.onStartCommand(intent, flags, startId);
    }

} // End of Audio87522_PlaylistManager Class Definition
