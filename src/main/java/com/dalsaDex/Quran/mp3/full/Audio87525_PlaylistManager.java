/*
 * Processes playlist load, expand and save requests in order on the IntentService worker thread
 * and announces each result with a broadcast. Each step stores a PlaylistStatus in the volatile
 * field and commits it to a private SharedPreferences file, which the static readStatus helpers
 * read so other components can check progress without holding the service. A successfully loaded
 * or expanded playlist is placed in the static currentPlaylist, the input for later EXPAND and
 * SAVE requests, so a LOAD or setCurrentPlaylist must happen first. A CANCEL intent takes effect
 * in onStartCommand, which marks the running task cancelled and stops the service.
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

public class Audio87525_PlaylistManager extends IntentService {
  // STATIC

  private static Playlist currentPlaylist;

  /**
   * Returns the static playlist shared by every instance; it survives the service being destroyed
   * while the process lives, and stays null until a load, expand or setCurrentPlaylist sets it.
   */
  static Playlist getCurrentPlaylist() {
    return currentPlaylist;
  }

  /**
   * Returns the status last committed by setStatus, or UNKNOWN with no stored entry; Enum.valueOf
   * throws IllegalArgumentException if the stored name is not a constant.
   */
  static PlaylistStatus readStatus(ContextWrapper context) {
    PlaylistStatus status = PlaylistStatus.UNKNOWN;
    SharedPreferences preferences =
        context.getSharedPreferences(
            "com.dalsaDex.Quran.mp3.full.Audio87525.PlaylistManager", Context.MODE_PRIVATE);
    if (preferences != null && preferences.contains("STATUS"))
      status =
          PlaylistStatus.valueOf(
              preferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
    return status;
  }

  static void setCurrentPlaylist(Playlist playlist) {
    currentPlaylist = playlist;
  }

  static boolean isExpanding(ContextWrapper context) {
    return readStatus(context) == PlaylistStatus.EXPANDING;
  }

  /**
   * Based on the persisted status, so it reflects the last value committed by any instance, not
   * only the current one.
   */
  static boolean isLoadingOrExpanding(ContextWrapper context) {
    PlaylistStatus status = readStatus(context);
    return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
  }

  static boolean isSavingOrExpanding(ContextWrapper context) {
    PlaylistStatus status = readStatus(context);
    return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
  }

  // INSTANCE

  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
  /**
   * Storage task for the read or write under way; replaced by each loadPlaylist or savePlaylist
   * call and marked CANCELLED by onStartCommand or onDestroy.
   */
  private volatile PlaylistStorage fileTask;
  /**
   * Kept after an expansion finishes, so later LOAD requests on this instance also check whether
   * it was cancelled.
   */
  private volatile PlaylistExpander expander;
  /**
   * Set by a CANCEL intent and never reset, so on this instance later LOAD requests, and EXPAND
   * requests that find a current playlist, end in a cancelled status.
   */
  private volatile boolean cancelled;

  public Audio87525_PlaylistManager() {
    super("Audio87525_PlaylistManager");
  }

  @Override
  public void onCreate() {
    super.onCreate();
  }

  @Override
  public void onDestroy() {
    // On shutdown a pending or running file task is flagged cancelled, unless status is SAVING, in
    // which case it is left alone.
    if (status != PlaylistStatus.SAVING && fileTask != null && (fileTask.isPending() || fileTask.isRunning())) {
      fileTask.state = TaskState.CANCELLED;
    }
    if (expander != null && (expander.isRunning() || expander.isPending())) expander.cancel();
    super.onDestroy();
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    if (intent != null) {
      String action = intent.getAction();
      // NOTE: the cancel action is handled by onStartCommand.
      if ("com.dalsaDex.Quran.mp3.full.Audio87525.PlaylistManager.action.LOAD".equals(action)) {
        setStatus(PlaylistStatus.LOADING);
        String filename =
            intent.getStringExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME");
        // Defaults to 86,400,000 ms, or 24 hours, if the extra is missing; loadPlaylist reads 0 or
        // less as no age limit.
        long maxAge =
            intent.getLongExtra(
                "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.MAX_AGE_MILLISECS",
                86400000L);
        if (filename == null || "".equals(filename)) {
          setStatus(PlaylistStatus.ERROR_LOADING);
          broadcastError(filename, null);
        } else {
          Playlist playlist = loadPlaylist(filename, maxAge);
          // Any sign of cancellation (the flag, a cancelled storage task, or a cancelled expander
          // from an earlier EXPAND) yields CANCELLED_LOADING even after a good read, and the
          // playlist is not stored.
          if (cancelled || fileTask != null && fileTask.isCancelled() || expander != null && expander.isCancelled()) {
            setStatus(PlaylistStatus.CANCELLED_LOADING);
            broadcastError(filename, null);
          } else if (playlist != null) {
            if (playlist != null) {
              Intent broadcastIntent = new Intent();
              broadcastIntent.setAction(
                  "com.dalsaDex.Quran.mp3.full.Audio87525.PlaylistManager.broadcast.PLAYLIST_LOADED");
              broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
              // Stored as the shared playlist before broadcasting, so receivers can fetch it with
              // getCurrentPlaylist right away.
              currentPlaylist = playlist;
              broadcastIntent.putExtra(
                  "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", filename);
              sendBroadcast(broadcastIntent);
            }
          } else {
            // STATUS holds what loadPlaylist left: NOT_FOUND, STALE, ERROR_LOADING, or still
            // LOADING if the task failed without throwing, so receivers can distinguish them.
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(
                "com.dalsaDex.Quran.mp3.full.Audio87525.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
            broadcastIntent.putExtra(
                "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.STATUS", status.name());
            broadcastIntent.putExtra(
                "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", filename);
            sendBroadcast(broadcastIntent);
          }
        }
      } else if ("com.dalsaDex.Quran.mp3.full.Audio87525.PlaylistManager.action.EXPAND".equals(action)) {
        setStatus(PlaylistStatus.EXPANDING);
        // Expansion works on the shared current playlist rather than a file; if there is none, the
        // outer else reports ERROR_EXPANDING with no filename or id.
        Playlist playlist = currentPlaylist;
        if (playlist != null) {
          String previousId = playlist.getId();
          // Each id is 0 when its extra is absent; the four string arrays are read and handed
          // together to addTracks.
          int namesResourceId =
              intent.getIntExtra(
                  "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILES_RES_ID", 0);
          int titlesResourceId =
              intent.getIntExtra(
                  "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TITLES_RES_ID", 0);
          int descriptionsResourceId =
              intent.getIntExtra(
                  "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
          int typesResourceId =
              intent.getIntExtra(
                  "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
          String filename =
              intent.getStringExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME");
          // An empty filename disables saving; a null one passes this test when the flag is true,
          // and savePlaylist then reports ERROR_SAVING.
          boolean saveAfterExpanding =
              !"".equals(filename)
                  && intent.getBooleanExtra(
                      "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
                      false);
          Playlist expandedPlaylist = null;
          // A CANCEL seen before the build is reported here and the build is skipped, so the first
          // status check below has nothing left to do.
          if (cancelled) {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, playlist.getId());
            expandedPlaylist = null;
          } else if (playlist != null) {
            Resources resources = getResources();
            if (resources != null) {
              // Assigned to the field before building so that a CANCEL arriving during the build
              // can call expander.cancel() on it from onStartCommand.
              expander = new PlaylistExpander(playlist.getId());
              if (expander != null) {
                String[] names = resources.getStringArray(namesResourceId);
                String[] titles = resources.getStringArray(titlesResourceId);
                String[] descriptions = resources.getStringArray(descriptionsResourceId);
                String[] types = resources.getStringArray(typesResourceId);
                expandedPlaylist =
                    expander
                        .setSource(playlist.getSource())
                        .setPlayMode(playlist.getPlayMode())
                        .setRepeatMode(playlist.getRepeatMode())
                        .setOwner(playlist.getOwner())
                        .addTracks(names, titles, descriptions, types)
                        .build();
              }
            }
          }

          if (status == PlaylistStatus.CANCELLED_EXPANDING) {
            // Already reported when the cancelled flag was seen above.
          } else if (expander != null && expander.isCancelled()) {
            // A cancel that reached the expander mid-build is reported with the playlist id taken
            // before expansion started.
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, previousId);
          } else if (expandedPlaylist != null) {
            setStatus(PlaylistStatus.EXPANDED);
            if (expandedPlaylist != null) {
              Intent broadcastIntent = new Intent();
              broadcastIntent.setAction(
                  "com.dalsaDex.Quran.mp3.full.Audio87525.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
              broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
              currentPlaylist = expandedPlaylist;
              broadcastIntent.putExtra(
                  "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.PLAYLIST_ID",
                  expandedPlaylist.getId());
              sendBroadcast(broadcastIntent);
            }
            // The save follows the EXPANDED broadcast within the same request, so status then
            // moves to SAVING and on to SAVED or ERROR_SAVING.
            if (saveAfterExpanding) savePlaylist(expandedPlaylist, filename);
          } else {
            setStatus(PlaylistStatus.ERROR_EXPANDING);
            broadcastError(null, previousId);
          }
        } else {
          setStatus(PlaylistStatus.ERROR_EXPANDING);
          broadcastError(null, null);
        }
      } else if ("com.dalsaDex.Quran.mp3.full.Audio87525.PlaylistManager.action.SAVE".equals(action)) {
        // The filename extra is used unchanged, so without it the save ends in ERROR_SAVING.
        setStatus(PlaylistStatus.SAVING);
        savePlaylist(
            currentPlaylist,
            intent.getStringExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME"));
      } else if ("com.dalsaDex.Quran.mp3.full.Audio87525.PlaylistManager.action.CANCEL".equals(action)) {
        // Do nothing: just return
      }
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null) {
      String action = intent.getAction();
      // onStartCommand runs on the main thread on arrival, whereas onHandleIntent handles queued
      // intents on the worker thread, so cancelling here is what reaches the task in progress;
      // super still queues this intent, and onHandleIntent later ignores it.
      if ("com.dalsaDex.Quran.mp3.full.Audio87525.PlaylistManager.action.CANCEL".equals(action)) {
        cancelled = true;
        if (fileTask != null) fileTask.state = TaskState.CANCELLED;
        if (expander != null) expander.cancel();
        stopSelf();
      }
    }
    return super.onStartCommand(intent, flags, startId);
  }

  /**
   * Gives back the playlist only for a successful read with a recent enough timestamp; otherwise
   * null, with status STALE, NOT_FOUND or ERROR_LOADING, or unchanged if the task was cancelled or
   * failed.
   */
  private Playlist loadPlaylist(String filename, long maxAge) {
    Playlist playlist = null;
    fileTask = new PlaylistStorage();
    if (fileTask != null) {
      try {
        // Captured before reading, so read time is not added to the age.
        long now = System.currentTimeMillis();
        fileTask.read(this, filename);
        if (!fileTask.isCancelled() && !fileTask.hasFailed()) {
          long age = now - fileTask.timestamp;
          // Example: now 1,000,000, timestamp 900,000, maxAge 86,400,000 gives age 100,000 and
          // FRESH; a timestamp after now makes age negative and STALE unless maxAge is 0 or less.
          if (maxAge <= 0L || (age >= 0L && age <= maxAge)) {
            playlist = fileTask.getPlaylist(this);
            setStatus(PlaylistStatus.FRESH);
          } else setStatus(PlaylistStatus.STALE);
        }
      } catch (FileNotFoundException e) {
        setStatus(PlaylistStatus.NOT_FOUND);
      } catch (IOException e) {
        e.printStackTrace();
        setStatus(PlaylistStatus.ERROR_LOADING);
      }
    }
    return playlist;
  }

  /**
   * Broadcasts PLAYLIST_SAVED after a successful write, or an ERROR_SAVING error when the playlist
   * or filename is missing or the write throws.
   */
  private void savePlaylist(Playlist playlist, String filename) {
    if (playlist == null || filename == null || "".equals(filename)) {
      setStatus(PlaylistStatus.ERROR_SAVING);
      broadcastError(filename, null);
    } else {
      setStatus(PlaylistStatus.SAVING);
      fileTask = new PlaylistStorage(playlist);
      if (fileTask != null) {
        try {
          fileTask.write(this, filename);
          setStatus(PlaylistStatus.SAVED);
          Intent intent = new Intent();
          intent.setAction(
              "com.dalsaDex.Quran.mp3.full.Audio87525.PlaylistManager.broadcast.PLAYLIST_SAVED");
          intent.addCategory(Intent.CATEGORY_DEFAULT);
          intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", filename);
          sendBroadcast(intent);
        } catch (IOException e) {
          e.printStackTrace();
          setStatus(PlaylistStatus.ERROR_SAVING);
          broadcastError(filename, null);
        }
      }
    }
  }

  /**
   * commit() writes synchronously, so the status is stored before the caller continues; readStatus
   * elsewhere reads this file, not the field.
   */
  private void setStatus(PlaylistStatus value) {
    status = value;
    SharedPreferences preferences =
        getSharedPreferences(
            "com.dalsaDex.Quran.mp3.full.Audio87525.PlaylistManager", Context.MODE_PRIVATE);
    if (preferences != null) {
      SharedPreferences.Editor editor = preferences.edit();
      if (editor != null) {
        editor.putString("STATUS", status.name());
        editor.commit();
      }
    }
  }

  /**
   * Includes the current status name, so setStatus has to run first; filename and playlist id are
   * attached only when non-null.
   */
  private void broadcastError(String filename, String playlistId) {
    Intent intent = new Intent();
    intent.setAction("com.dalsaDex.Quran.mp3.full.Audio87525.PlaylistManager.broadcast.ERROR");
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.STATUS", status.name());
    if (filename != null)
      intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", filename);
    if (playlistId != null)
      intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.PLAYLIST_ID", playlistId);
    sendBroadcast(intent);
  }
}
