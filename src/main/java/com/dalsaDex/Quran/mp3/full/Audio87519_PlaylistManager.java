/*
 * Serves playlist load, expand and save requests sequentially on an IntentService worker thread
 * and announces each result by broadcast. LOAD reads a stored playlist via PlaylistStorage and
 * accepts it only within a maximum age. EXPAND builds a new playlist with PlaylistExpander from
 * four string-array resources, copying settings from the shared playlist, and can save the result.
 * SAVE writes the shared playlist to a file. Status changes are persisted to private
 * SharedPreferences for the static query helpers, and CANCEL is handled in onStartCommand so it
 * can interrupt running work.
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

public class Audio87519_PlaylistManager extends IntentService {

	/**
	 * Preference key shared by setStatus, which writes the status name, and readStatus, which
	 * reads it back.
	 */
	private static final String STATUS_KEY = "STATUS";

	/**
	 * CANCEL is also intercepted in onStartCommand, before the queued work ahead of it has
	 * finished.
	 */
	private static final String ACTION_LOAD =
		"com.dalsaDex.Quran.mp3.full.Audio87519.PlaylistManager.action.LOAD";
	private static final String ACTION_EXPAND =
		"com.dalsaDex.Quran.mp3.full.Audio87519.PlaylistManager.action.EXPAND";
	private static final String ACTION_SAVE =
		"com.dalsaDex.Quran.mp3.full.Audio87519.PlaylistManager.action.SAVE";
	private static final String ACTION_CANCEL =
		"com.dalsaDex.Quran.mp3.full.Audio87519.PlaylistManager.action.CANCEL";

	/**
	 * Sent with CATEGORY_DEFAULT; LOADED and SAVED include EXTRA_FILENAME, EXPANDED includes
	 * EXTRA_PLAYLIST_ID, and NOT_LOADED and ERROR include EXTRA_STATUS with the status name when
	 * sent.
	 */
	private static final String BROADCAST_PLAYLIST_LOADED =
		"com.dalsaDex.Quran.mp3.full.Audio87519.PlaylistManager.broadcast.PLAYLIST_LOADED";
	private static final String BROADCAST_PLAYLIST_NOT_LOADED =
		"com.dalsaDex.Quran.mp3.full.Audio87519.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	private static final String BROADCAST_PLAYLIST_EXPANDED =
		"com.dalsaDex.Quran.mp3.full.Audio87519.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	private static final String BROADCAST_PLAYLIST_SAVED =
		"com.dalsaDex.Quran.mp3.full.Audio87519.PlaylistManager.broadcast.PLAYLIST_SAVED";
	private static final String BROADCAST_ERROR =
		"com.dalsaDex.Quran.mp3.full.Audio87519.PlaylistManager.broadcast.ERROR";

	private static final String EXTRA_STATUS =
		"com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.STATUS";

	/**
	 * The *_RES_ID extras name string-array resources and default to 0 when missing.
	 */
	private static final String EXTRA_FILENAME =
		"com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME";
	private static final String EXTRA_MAX_AGE_MILLISECS =
		"com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.MAX_AGE_MILLISECS";
	private static final String EXTRA_FILES_RES_ID =
		"com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID =
		"com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID =
		"com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID =
		"com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING =
		"com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	private static final String EXTRA_PLAYLIST_ID =
		"com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.PLAYLIST_ID";

	/**
	 * volatile because the worker thread writes these while onStartCommand and onDestroy read them
	 * on the main thread; cancelled only ever becomes true and is never reset for this instance.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private volatile PlaylistStorage storage;
	private volatile PlaylistExpander expander;
	private volatile boolean cancelled;

	/**
	 * Holds the last successfully loaded or expanded playlist, or one given to setSharedPlaylist;
	 * EXPAND uses it as template and SAVE writes it.
	 */
	private static Playlist sharedPlaylist;

	static Playlist getSharedPlaylist() {
		return sharedPlaylist;
	}

	static void setSharedPlaylist(final Playlist playlist) {
		sharedPlaylist = playlist;
	}

	/**
	 * Gives back the stored playlist only when its age is within the limit, leaving FRESH, STALE,
	 * NOT_FOUND or ERROR_LOADING in status.
	 */
	private Playlist loadPlaylist(final String filename, final long maxAgeMillisecs) {
		Playlist playlist = null;
		storage = new PlaylistStorage();
		if (storage != null) {
			try {
				// Captured before reading so the read's own duration is excluded from the age.
				final long timestamp = System.currentTimeMillis();
				storage.read(this, filename);
				// A cancelled or failed read yields null and leaves status at LOADING.
				if (!storage.isCancelled() && !storage.hasFailed()) {
					final long age = timestamp - storage.timestamp;
					// Zero or a negative limit means no age limit; a stored timestamp later than
					// now gives a negative age and STALE. Example: limit 3600000 with a file
					// 1800000 ms old gives FRESH; 5400000 ms old gives STALE.
					if (maxAgeMillisecs <= 0 || (age >= 0 && age <= maxAgeMillisecs)) {
						playlist = storage.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					} else {
						setStatus(PlaylistStatus.STALE);
					}
				}
			} catch (final FileNotFoundException e) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (final IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}

	/**
	 * Yields UNKNOWN when the key is absent; an unrecognised stored name makes valueOf throw
	 * IllegalArgumentException.
	 */
	static PlaylistStatus readStatus(final ContextWrapper context) {
		SharedPreferences preferences;

		PlaylistStatus ret = PlaylistStatus.UNKNOWN;

		preferences = context.getSharedPreferences("com.dalsaDex.Quran.mp3.full.Audio87519.PlaylistManager", Context.MODE_PRIVATE);
		if (preferences != null) {
			if (preferences.contains(STATUS_KEY)) {
				String name = preferences.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name());
				ret = PlaylistStatus.valueOf(name);
			}
		}

		return ret;
	}

	/**
	 * Falls through to ERROR_SAVING plus an error broadcast with the filename when the playlist is
	 * null, the filename is null or empty, or write throws IOException.
	 */
	private void savePlaylist(final Playlist playlist, final String filename) {
		if (playlist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			storage = new PlaylistStorage(playlist);
			if (storage != null) {
				boolean savedOk = false;
				try {
					storage.write(this, filename);
					setStatus(PlaylistStatus.SAVED);
					savedOk = true;
					final Intent broadcast = new Intent();
					broadcast.setAction(Audio87519_PlaylistManager.BROADCAST_PLAYLIST_SAVED);
					broadcast.addCategory(Intent.CATEGORY_DEFAULT);
					broadcast.putExtra(EXTRA_FILENAME, filename);
					super.sendBroadcast(broadcast);
				} catch (final IOException e) {
					e.printStackTrace();
				}
				// Leaving early here means the error path below runs only when the write did not
				// succeed.
				if (savedOk) {
					return;
				}
			}
		}
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}

	/**
	 * Uses commit, which is synchronous, so readStatus reflects the change as soon as this
	 * returns.
	 */
	private void setStatus(final PlaylistStatus status) {
		this.status = status;
		SharedPreferences preferences;
		preferences = getSharedPreferences("com.dalsaDex.Quran.mp3.full.Audio87519.PlaylistManager", Context.MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				editor.putString(STATUS_KEY, status.name());
				editor.commit();
			}
		}
	}

	/**
	 * Reports the status field as it stands, so the failing status must be set before calling
	 * this.
	 */
	private void broadcastError(final String filename, final String playlistId) {
		Intent broadcast = new Intent();
		broadcast.setAction(Audio87519_PlaylistManager.BROADCAST_ERROR);
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			broadcast.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			broadcast.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		super.sendBroadcast(broadcast);
	}

	/**
	 * Query the persisted status, so other components can check progress without holding the
	 * service.
	 */
	static boolean isExpanding(final ContextWrapper context) {
		return readStatus(context) == PlaylistStatus.EXPANDING;
	}

	static boolean isLoadingOrExpanding(final ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}

	static boolean isSavingOrExpanding(final ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}

	public Audio87519_PlaylistManager() {
		super("Audio87519_PlaylistManager");
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		/* Risk of storage file corruption if playlist is being saved! */
		if (status != PlaylistStatus.SAVING &&
			storage != null && (storage.isPending() || storage.isRunning())) {
			storage.state = TaskState.CANCELLED;
		}
		// The expander is cancelled whatever the status, unlike storage.
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Executes on the worker thread in arrival order, one intent at a time; a CANCEL intent
	 * reaching here is a no-op.
	 */
	@Override
	protected void onHandleIntent(final Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				// Persisted first so isLoadingOrExpanding holds for the whole request, including
				// the empty-filename path.
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// default maximum age: one day
				final long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
				if (filename != null && !"".equals(filename)) {
					final Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
					// Cancellation wins over any result, and a cancelled expander from an earlier
					// EXPAND in this service instance also counts.
					if (cancelled ||
						(storage != null && storage.isCancelled()) ||
						(expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else if (playlist != null) {
						if (playlist != null) {
							final Intent broadcast = new Intent();
							broadcast.setAction(Audio87519_PlaylistManager.BROADCAST_PLAYLIST_LOADED);
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							// Assigned before the broadcast so receivers can read it via
							// getSharedPlaylist; status remains FRESH.
							sharedPlaylist = playlist;
							broadcast.putExtra(EXTRA_FILENAME, filename);
							super.sendBroadcast(broadcast);
						}
					} else {
						// EXTRA_STATUS reports the status loadPlaylist left, such as STALE,
						// NOT_FOUND, ERROR_LOADING, or LOADING after a failed read.
						final Intent broadcast = new Intent();
						broadcast.setAction(Audio87519_PlaylistManager.BROADCAST_PLAYLIST_NOT_LOADED);
						broadcast.addCategory(Intent.CATEGORY_DEFAULT);
						broadcast.putExtra(EXTRA_STATUS, status.name());
						broadcast.putExtra(EXTRA_FILENAME, filename);
						super.sendBroadcast(broadcast);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			} else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				final Playlist playlist;
				// The template supplies id, source, play mode, repeat mode and owner; without one
				// the request ends in ERROR_EXPANDING and the error carries no playlist id.
				final Playlist config = sharedPlaylist;
				if (config != null) {
					final String locale = config.getId();
					// A missing extra leaves 0, not a valid resource id, so getStringArray below
					// throws Resources.NotFoundException.
					final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					final String filename = intent.getStringExtra(EXTRA_FILENAME);
					final boolean saveAfterExpanding;
					// A null filename also passes this test, so with the flag set the later
					// savePlaylist ends in ERROR_SAVING.
					if (!"".equals(filename) &&
						intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false)) {
						saveAfterExpanding = true;
					} else {
						saveAfterExpanding = false;
					}
					// A CANCEL seen before building skips the build and reports here; the check
					// after building sees CANCELLED_EXPANDING and does not report again.
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, config.getId());
						playlist = null;
					} else if (config != null) {
						final Resources resources = getResources();
						if (resources != null) {
							// Kept in the field before building so onStartCommand can cancel it
							// while it runs.
							expander = new PlaylistExpander(config.getId());
							if (expander != null) {
								final String [] files = resources.getStringArray(filesResId);
								final String [] titles = resources.getStringArray(titlesResId);
								final String [] descriptions = resources.getStringArray(descriptionsResId);
								final String [] dataSources = resources.getStringArray(trackTypesResId);
								playlist =
									expander.setSource(config.getSource())
										.setPlayMode(config.getPlayMode())
										.setRepeatMode(config.getRepeatMode())
										.setOwner(config.getOwner())
										.addTracks(files, titles, descriptions, dataSources)
										.build();
							} else {
								playlist = null;
							}
						} else {
							playlist = null;
						}
					} else {
						playlist = null;
					}
					// Rechecked after building so a CANCEL arriving during build discards a
					// returned playlist; the inner test avoids a second error broadcast for a
					// cancel already reported before building.
					if (cancelled || (expander != null && expander.isCancelled())) {
						if (status != PlaylistStatus.CANCELLED_EXPANDING) {
							setStatus(PlaylistStatus.CANCELLED_EXPANDING);
							broadcastError(null, locale);
						}
					} else if (playlist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						if (playlist != null) {
							final Intent broadcast = new Intent();
							broadcast.setAction(Audio87519_PlaylistManager.BROADCAST_PLAYLIST_EXPANDED);
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							// Replaced before broadcasting so receivers and a later SAVE get the
							// expanded playlist.
							sharedPlaylist = playlist;
							broadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());
							super.sendBroadcast(broadcast);
						}
						// Saving begins only after PLAYLIST_EXPANDED has been sent, so receivers
						// can observe EXPANDED before SAVING or SAVED.
						if (saveAfterExpanding) {
							savePlaylist(playlist, filename);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, locale);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if (ACTION_SAVE.equals(action)) {
				// Set even if savePlaylist then refuses a null shared playlist or missing filename
				// and switches to ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				savePlaylist(sharedPlaylist, filename);
			} else if (ACTION_CANCEL.equals(action)) {
				// cancelling is handled in onStartCommand()
			}
		}
	}

	/**
	 * Executes on the main thread before the intent is queued, letting CANCEL reach a task already
	 * running in onHandleIntent.
	 */
	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		if (intent != null) {
			String action = intent.getAction();
			if (ACTION_CANCEL.equals(action)) {
				cancelled = true;
				if (storage != null) {
					storage.state = TaskState.CANCELLED;
				}
				if (expander != null) {
					expander.cancel();
				}
				// Asks the service to stop; onDestroy then cancels any task still pending or
				// running.
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

}
