/*
 * Takes playlist load, expand and save requests as intents, runs them one after another on the
 * IntentService worker thread, and broadcasts each result. Load accepts a stored playlist only if
 * its timestamp is within a maximum age. Expand builds a new playlist from the current one plus
 * string-array resources, then can save it. Save writes the current playlist out. The static
 * currentPlaylist passes playlists between these requests. Each step's PlaylistStatus is committed
 * to shared preferences for static queries. Cancel acts from onStartCommand on the main thread so
 * it reaches work in flight.
 */
package com.dalsaDex.Quran.mp3.full;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio87513_PlaylistManager extends IntentService {

    // Action to perform on the PlaylistManager
    static public final String kActionKey = "com.dalsaDex.Quran.mp3.full.Audio87513.PlaylistManager.action";
    /**
     * Requests are told apart by equals on the intent action. CANCEL does its work only in
     * onStartCommand.
     */
    static public final String kActionLoad = kActionKey + ".LOAD";
    static public final String kActionSave = kActionKey + ".SAVE";
    static public final String kActionExpand = kActionKey + ".EXPAND";
    static public final String kActionCancel = kActionKey + ".CANCEL";


    // Extras for the PlaylistManager actions
    static public final String kExtraKey = "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra";
    /**
     * Keys for request extras and broadcast extras alike; FILENAME and PLAYLIST_ID appear in both
     * directions.
     */
    static public final String kExtra_FILENAME = kExtraKey + ".FILENAME";
    static public final String kExtra_MAX_AGE_MILLISECS = kExtraKey + ".MAX_AGE_MILLISECS";
    static public final String kExtra_STATUS = kExtraKey + ".STATUS";
    static public final String kExtra_PLAYLIST_ID = kExtraKey + ".PLAYLIST_ID";
    static public final String kExtra_FILES_RES_ID = kExtraKey + ".FILES_RES_ID";
    static public final String kExtra_TITLES_RES_ID = kExtraKey + ".TITLES_RES_ID";
    static public final String kExtra_DESCRIPTIONS_RES_ID = kExtraKey + ".DESCRIPTIONS_RES_ID";
    static public final String kExtra_TRACK_TYPES_RES_ID = kExtraKey + ".TRACK_TYPES_RES_ID";
    static public final String kExtra_SAVE_AFTER_EXPANDING = kExtraKey + ".SAVE_AFTER_EXPANDING";


    // Broadcast actions for the PlaylistManager
    static public final String kBroadcastKey = "com.dalsaDex.Quran.mp3.full.Audio87513.PlaylistManager.broadcast";
    /**
     * Broadcasts go out with CATEGORY_DEFAULT to any receiver registered for the action, with no
     * explicit target.
     */
    static public final String kBroadcastAction_PLAYLIST_SAVED = kBroadcastKey + ".PLAYLIST_SAVED";
    static public final String kBroadcastAction_PLAYLIST_LOADED = kBroadcastKey + ".PLAYLIST_LOADED";
    static public final String kBroadcastAction_PLAYLIST_NOT_LOADED = kBroadcastKey + ".PLAYLIST_NOT_LOADED";
    static public final String kBroadcastAction_PLAYLIST_EXPANDED = kBroadcastKey + ".PLAYLIST_EXPANDED";
    static public final String kBroadcastAction_ERROR = kBroadcastKey + ".ERROR";


    /**
     * Static, so it survives from one service instance to the next within the process. An expand
     * or save with no prior load or expand sees null and reports an error.
     */
    private static Playlist currentPlaylist = null;
    /**
     * Volatile, since the worker thread creates these objects while the main thread cancels them
     * in onStartCommand and onDestroy.
     */
    private volatile PlaylistStorage storage = null;
    private volatile PlaylistExpander expander = null;
    /**
     * Only a cancel intent sets this, and nothing resets it for the rest of this instance's life.
     */
    private volatile boolean cancelled = false;
    /**
     * Holds the last status saved. Broadcasts that report status read this field, so saveStatus
     * must run first.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    static Playlist getCurrentPlaylist()
    {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist aPlaylist)
    {
        currentPlaylist = aPlaylist;
    }

    /**
     * Yields the playlist only for a successful, fresh read, and null in every other case, with
     * the reason recorded in status. A cancelled or failed read that does not throw leaves status
     * at LOADING.
     */
    private Playlist loadPlaylist(String aFileName, long aMaximumAgeInMilliseconds)
    {
        Playlist playlist = null;

        // Kept in the field so that onStartCommand can mark this read cancelled.
        storage = new PlaylistStorage();
        if (storage != null)
        {
            try
            {
                // Sampling the time before the read keeps the read's own duration out of the
                // computed age.
                long now = System.currentTimeMillis();

                storage.read(this, aFileName);
                if (!storage.isCancelled() && !storage.hasFailed())
                {
                    long age = now - storage.timestamp;
                    // Any maximum of 0 or less disables the age check. Example: now 500000,
                    // timestamp 420000, maximum 60000 gives age 80000, so STALE. A timestamp ahead
                    // of the clock gives a negative age, which is also STALE.
                    if (aMaximumAgeInMilliseconds <= 0 || (age >= 0 && age <= aMaximumAgeInMilliseconds))
                    {
                        playlist = storage.getPlaylist(this);
                        saveStatus(PlaylistStatus.FRESH);
                    }
                    else
                    {
                        saveStatus(PlaylistStatus.STALE);
                    }
                }
            }
            catch (FileNotFoundException aFNFE)
            {
                saveStatus(PlaylistStatus.NOT_FOUND);
            }
            catch(IOException ioe)
            {
                ioe.printStackTrace();
                saveStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    /**
     * Valid input that writes without throwing leads to SAVED and a PLAYLIST_SAVED broadcast, then
     * an early return. A null playlist, a null or empty name, or an IOException all fall through
     * to ERROR_SAVING.
     */
    private void savePlaylist(Playlist aPlaylist, String aFileName)
    {
        if ((aPlaylist != null) && (aFileName != null) && (!"".equals(aFileName)))
        {
            saveStatus(PlaylistStatus.SAVING);

            // Storing the save task in the field lets onDestroy recognise it. onDestroy spares it
            // while status is SAVING.
            storage = new PlaylistStorage(aPlaylist);
            if (storage == null)
            {
                return;
            }
            try
            {
                storage.write(this, aFileName);

                saveStatus(PlaylistStatus.SAVED);

                // Broadcast the saving
                Intent intent = new Intent();
                intent.setAction(kBroadcastAction_PLAYLIST_SAVED);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra(kExtra_FILENAME, aFileName);
                sendBroadcast(intent);
                return;
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
            }
        }

        // Broadcast the error message
        saveStatus(PlaylistStatus.ERROR_SAVING);

        // This has to follow saveStatus, because the error intent carries the status field.
        broadcastError(aFileName, null);
    }

    /**
     * Returns the committed status, or UNKNOWN if none was ever stored, so callers can check
     * progress from outside the service.
     */
    static PlaylistStatus loadStatus(ContextWrapper aContext)
    {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        SharedPreferences settings = aContext.getSharedPreferences("com.dalsaDex.Quran.mp3.full.Audio87513.PlaylistManager", MODE_PRIVATE);
        if (settings != null)
        {
            if (settings.contains("STATUS"))
            {
                String statusString = settings.getString("STATUS", PlaylistStatus.UNKNOWN.name());
                // PlaylistStatus.valueOf throws IllegalArgumentException if the stored string
                // names no constant.
                status = PlaylistStatus.valueOf(statusString);
            }
        }

        return status;
    }

    /**
     * The field is updated first, then the value is committed synchronously, so a status is
     * persisted before any broadcast that follows it.
     */
    private void saveStatus(PlaylistStatus aStatus)
    {
        status = aStatus;

        SharedPreferences settings = getSharedPreferences("com.dalsaDex.Quran.mp3.full.Audio87513.PlaylistManager", MODE_PRIVATE);
        if (settings != null)
        {
            SharedPreferences.Editor settingsEditor = settings.edit();
            if (settingsEditor != null)
            {
                settingsEditor.putString("STATUS", aStatus.name());
                settingsEditor.commit();
            }
        }
    }

    /**
     * The file name and playlist id are added only when non-null; the status is always included.
     */
    private  void broadcastError(String aFileName, String aPlaylistID)
    {
        Intent intent = new Intent();
        intent.setAction(kBroadcastAction_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(kExtra_STATUS, status.name());
        if (aFileName != null)
        {
            intent.putExtra(kExtra_FILENAME, aFileName);
        }
        if (aPlaylistID != null)
        {
            intent.putExtra(kExtra_PLAYLIST_ID, aPlaylistID);
        }
        sendBroadcast(intent);
    }

    /**
     * These helpers read from preferences rather than an instance, so they work with or without a
     * running service.
     */
    static boolean isExpanding(ContextWrapper aContext)
    {
        PlaylistStatus status = loadStatus(aContext);
        return (status == PlaylistStatus.EXPANDING);
    }


    static boolean isLoadingOrExpanding(ContextWrapper aContext)
    {
        PlaylistStatus status = loadStatus(aContext);
        return ((status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING));
    }


    static boolean isSavingOrExpanding(ContextWrapper aContext)
    {
        PlaylistStatus status = loadStatus(aContext);
        return ((status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING));
    }

    /**
     * The no-argument constructor lets the system create the service. The name is passed to
     * IntentService, which uses it for its worker thread.
     */
    public Audio87513_PlaylistManager() {
        super("Audio87513_PlaylistManager");
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        // A pending or running load is cancelled, but not while status is SAVING, so a file write
        // is allowed to finish.
        if (status != PlaylistStatus.SAVING)
        {
            if ((storage != null) && (storage.isPending() || storage.isRunning()))
            {
                storage.state = TaskState.CANCELLED;
            }
        }
        if ((expander != null) && (expander.isPending() || expander.isRunning()))
        {
            expander.cancel();
        }

        super.onDestroy();
    }

    /**
     * The single worker thread calls this for each queued intent in turn, so requests never run
     * concurrently within one instance.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();

            if (kActionLoad.equals(action)) {
                saveStatus(PlaylistStatus.LOADING);

                final String filename = intent.getStringExtra(kExtra_FILENAME);
                // If the request gives no maximum age, 86400000 ms (24 hours) is used.
                final long maximumAgeInMilliseconds = intent.getLongExtra(kExtra_MAX_AGE_MILLISECS, 86400000L);
                if (filename != null && (!"".equals(filename)))
                {
                    Playlist loadedPlaylist = loadPlaylist(filename, maximumAgeInMilliseconds);

                    // This is checked after loadPlaylist returns. A cancel that landed mid-read
                    // reports CANCELLED_LOADING even when a playlist came back.
                    if (cancelled == false && ((storage == null) || (storage.isCancelled() == false)) && ((expander == null) || (expander.isCancelled() == false)))
                    {
                        if (loadedPlaylist != null)
                        {
                            // Broadcast the loaded playlist
                            if (loadedPlaylist != null)
                            {
                                Intent loadedIntent = new Intent();
                                loadedIntent.setAction(kBroadcastAction_PLAYLIST_LOADED);
                                loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                // currentPlaylist is set before sending, so receivers can read it
                                // immediately.
                                currentPlaylist = loadedPlaylist;
                                loadedIntent.putExtra(kExtra_FILENAME, filename);
                                sendBroadcast(loadedIntent);
                            }
                        }
                        else
                        {
                            // Broadcast that the playlist was not loaded
                            Intent notloadedIntent = new Intent();
                            notloadedIntent.setAction(kBroadcastAction_PLAYLIST_NOT_LOADED);
                            notloadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Receivers get NOT_FOUND, STALE or ERROR_LOADING here, or LOADING
                            // when the read failed without an exception.
                            notloadedIntent.putExtra(kExtra_STATUS, status.name());
                            notloadedIntent.putExtra(kExtra_FILENAME, filename);
                            sendBroadcast(notloadedIntent);
                        }
                    }
                    else
                    {
                        saveStatus(PlaylistStatus.CANCELLED_LOADING);

                        broadcastError(filename, null);
                    }
                }
                else
                {
                    saveStatus(PlaylistStatus.ERROR_LOADING);

                    broadcastError(filename, null);
                }
            } else if (kActionExpand.equals(action)) {

                saveStatus(PlaylistStatus.EXPANDING);

                // The playlist is captured once, so the whole expansion works on one consistent
                // playlist even if setCurrentPlaylist is called meanwhile.
                final Playlist startingPlaylist = currentPlaylist;

                if (startingPlaylist != null)
                {
                    final String playlistId = startingPlaylist.getId();

                    // Each id falls back to 0 when the extra is absent, so all four must be
                    // provided for the resource lookups to succeed.
                    final int filesResId = intent.getIntExtra(kExtra_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(kExtra_TITLES_RES_ID, 0);
                    final int descriptionsResId = intent.getIntExtra(kExtra_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResId = intent.getIntExtra(kExtra_TRACK_TYPES_RES_ID, 0);

                    final String filename = intent.getStringExtra(kExtra_FILENAME);

                    // A null file name passes the emptiness test, so the flag alone decides.
                    // savePlaylist later turns a null name into ERROR_SAVING.
                    final boolean saveAfterExpanding = ((!"".equals(filename)) && intent.getBooleanExtra(kExtra_SAVE_AFTER_EXPANDING, false));

                    Playlist expandedPlaylist = null;

                    if (cancelled) {
                        saveStatus(PlaylistStatus.CANCELLED_EXPANDING);

                        broadcastError(null, startingPlaylist.getId());
                        // Returning here keeps the cancelled request from reaching the checks
                        // below, so it is reported only once.
                        return;
                    } else {
                        Resources resources = getResources();
                        if (resources != null) {
                            expander = new PlaylistExpander(startingPlaylist.getId());
                            if (expander != null)
                            {
                                String[] fileNames = resources.getStringArray(filesResId);
                                String[] titles = resources.getStringArray(titlesResId);
                                String[] descriptions = resources.getStringArray(descriptionsResId);
                                String[] types = resources.getStringArray(trackTypesResId);
                                // The new playlist reuses the starting playlist's id, source, play
                                // mode, repeat mode and owner. Its tracks come from the four
                                // parallel resource arrays.
                                expandedPlaylist = expander.setSource(startingPlaylist.getSource())
                                    .setPlayMode(startingPlaylist.getPlayMode())
                                    .setRepeatMode(startingPlaylist.getRepeatMode())
                                    .setOwner(startingPlaylist.getOwner())
                                    .addTracks(fileNames, titles, descriptions, types)
                                    .build();
                            }
                        }
                    }

                    // A cancel that arrived while the builder ran is reported as
                    // CANCELLED_EXPANDING, even if a playlist was built.
                    if ((expander != null) && (expander.isCancelled()))
                    {
                        saveStatus(PlaylistStatus.CANCELLED_EXPANDING);

                        broadcastError(null, playlistId);
                    }
                    else
                    {
                        if (expandedPlaylist != null)
                        {
                            saveStatus(PlaylistStatus.EXPANDED);

                            if (expandedPlaylist != null)
                            {
                                Intent expandedIntent = new Intent();
                                expandedIntent.setAction(kBroadcastAction_PLAYLIST_EXPANDED);
                                expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                currentPlaylist = expandedPlaylist;
                                expandedIntent.putExtra(kExtra_PLAYLIST_ID, expandedPlaylist.getId());
                                sendBroadcast(expandedIntent);
                            }

                            // The save runs after the EXPANDED broadcast, so the save's own SAVED
                            // or error broadcast comes second.
                            if (saveAfterExpanding)
                            {
                                savePlaylist(expandedPlaylist, filename);
                            }
                        }
                        else
                        {
                            saveStatus(PlaylistStatus.ERROR_EXPANDING);

                            broadcastError(null, playlistId);
                        }
                    }
                }
                else
                {
                    saveStatus(PlaylistStatus.ERROR_EXPANDING);

                    broadcastError(null, null);
                }
            }
            else if (kActionSave.equals(action))
            {
                // Saves whatever currentPlaylist holds. A null playlist or a missing name ends in
                // ERROR_SAVING.
                saveStatus(PlaylistStatus.SAVING);

                final Playlist startingPlaylist = currentPlaylist;

                final String filename = intent.getStringExtra(kExtra_FILENAME);

                savePlaylist(startingPlaylist, filename);
            }
            else if (kActionCancel.equals(action))
            {
                // Cancelling is handled in onStartCommand
            }
        }
    }

    /**
     * Called on the main thread before super queues the intent, so a cancel takes effect while
     * another request is still running.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (intent != null)
        {
            final String action = intent.getAction();
            if (kActionCancel.equals(action))
            {
                // The flag stops requests that have not yet started. The calls below stop storage
                // and expander tasks that already exist.
                cancelled = true;

                if (storage != null)
                {
                    storage.state = TaskState.CANCELLED;
                }
                if (expander != null)
                {
                    expander.cancel();
                }

                // Destroying the service discards queued requests and runs onDestroy's cleanup.
                stopSelf();
            }
        }

        // The cancel intent is queued too, but onHandleIntent ignores it.
        return super.onStartCommand(intent, flags, startId);
    }

}
