/*
 * An IntentService that loads, expands and saves one shared playlist on a worker thread. It
 * records each step as a status name in private SharedPreferences so other components can query
 * progress through the static helpers. LOAD, EXPAND and SAVE intents are handled one at a time in
 * onHandleIntent, and every outcome is announced by a broadcast carrying filename, status or
 * playlist id extras. The playlist sits in a static field, so EXPAND and SAVE act on whatever the
 * last LOAD or EXPAND left there. CANCEL is acted on in onStartCommand on the main thread, which
 * flags the service and cancels the current storage task and expander.
 */
package com.dalsaDex.Quran.mp3.full;

import android.app.AlarmManager;
import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio87526_PlaylistManager extends IntentService {
	/**
	 * Static so the playlist outlives each service instance; LOAD and EXPAND replace it, while
	 * EXPAND and SAVE read it.
	 */
	private static Playlist currentPlaylist;
	/**
	 * These fields are volatile because the worker thread writes them in onHandleIntent and the
	 * main thread reads them in onStartCommand and onDestroy.
	 */
	private volatile PlaylistExpander expander;
	private volatile PlaylistStorage playlistStore;
	private volatile PlaylistStatus status;
	/**
	 * Set only by a CANCEL intent; it is checked after a load returns and once at the start of an
	 * expand.
	 */
	private volatile boolean cancelled;
	
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	/**
	 * Returns the stored playlist only when the read succeeds and the playlist is fresh; otherwise
	 * it returns null and leaves the reason in status. For example, with maxAge 86,400,000 ms and
	 * a file stored 90,000,000 ms ago, the status becomes STALE and the result is null. A negative
	 * age also counts as stale, and a maxAge of 0 or less skips the check. A cancelled or failed
	 * read that throws nothing leaves status unchanged.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeInMillis) {
		Playlist playlist = null;
		
		playlistStore = new PlaylistStorage();
		if (playlistStore != null) {
			try {
				// The clock is sampled before the read, so time spent reading does not add to the
				// computed age.
				long currentTimeInMillis = System.currentTimeMillis();
				playlistStore.read(this, filename);
				if (playlistStore.isCancelled() != true && playlistStore.hasFailed() != true) {
					long ageInMILLIS = currentTimeInMillis - playlistStore.timestamp;
					if (maxAgeInMillis > 0 && (ageInMILLIS < 0 || ageInMILLIS > maxAgeInMillis)) {
						updateStatus(PlaylistStatus.STALE);
					} else {
						playlist = playlistStore.getPlaylist(this);
						updateStatus(PlaylistStatus.FRESH);
					}
				}
			} catch (FileNotFoundException notFoundException) {
				updateStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException ioException) {
				ioException.printStackTrace();
				updateStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		
		return playlist;
	}
	
	/**
	 * Returns the status persisted by updateStatus, or UNKNOWN if none is stored. valueOf throws
	 * IllegalArgumentException if the stored text is not a constant name.
	 */
	static PlaylistStatus readStoredStatus(ContextWrapper context) {
		PlaylistStatus retVal = PlaylistStatus.UNKNOWN;
		
		SharedPreferences prefs = context.getSharedPreferences("com.dalsaDex.Quran.mp3.full.Audio87526.PlaylistManager", Context.MODE_PRIVATE);
		if (prefs != null && prefs.contains("STATUS")) {
			retVal = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		
		return retVal;
	}
	
	static void setCurrentPlaylist(Playlist playlist) {
		Audio87526_PlaylistManager.currentPlaylist = playlist;
	}
	
	/**
	 * The name passed to super names the worker thread. The UNKNOWN status is set in memory only,
	 * so the preferences keep whatever an earlier instance wrote.
	 */
	public Audio87526_PlaylistManager() {
		super("Audio87526_PlaylistManager");
		
		status = PlaylistStatus.UNKNOWN;
	}
	
	/**
	 * Needs a non-null playlist and a non-empty filename; otherwise it records ERROR_SAVING and
	 * sends the error broadcast without writing. On success it records SAVED and broadcasts
	 * PLAYLIST_SAVED with the filename.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if (playlist != null && (filename != null && !"".equals(filename))) {
			updateStatus(PlaylistStatus.SAVING);
			playlistStore = new PlaylistStorage(playlist);
			if (playlistStore != null) {
				try {
					playlistStore.write(this, filename);
					updateStatus(PlaylistStatus.SAVED);
					// Broadcast an intent to notify all that the playlist has been saved
					Intent savedIntent = new Intent();
					savedIntent.setAction("com.dalsaDex.Quran.mp3.full.Audio87526.PlaylistManager.broadcast.PLAYLIST_SAVED");
					savedIntent.addCategory(Intent.CATEGORY_DEFAULT);
					savedIntent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", filename);
					sendBroadcast(savedIntent);
				} catch (IOException e) {
					e.printStackTrace();
					updateStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(filename, null);
				}
			}
		} else {
			updateStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}
	
	/**
	 * commit writes synchronously, so a static query made right after sees the new value.
	 * broadcastError reads the in-memory field, so this must run before it.
	 */
	private void updateStatus(PlaylistStatus newStatus) {
		status = newStatus;
		SharedPreferences prefs = getSharedPreferences("com.dalsaDex.Quran.mp3.full.Audio87526.PlaylistManager", MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("STATUS", newStatus.name());
				editor.commit();
			}
		}
	}
	
	/**
	 * The STATUS extra is the current in-memory status, so callers update it first. The filename
	 * and playlist id extras are added only when non-null.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent intent = new Intent();
		intent.setAction("com.dalsaDex.Quran.mp3.full.Audio87526.PlaylistManager.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.STATUS", status.name());
		if (filename != null) {
			intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", filename);
		}
		if (playlistId != null) {
			intent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}
		sendBroadcast(intent);
	}
	
	/**
	 * These helpers read the persisted status, so they work without a running service instance.
	 */
	static boolean isExpanding(ContextWrapper contextWrapper) {
		return readStoredStatus(contextWrapper) == PlaylistStatus.EXPANDING;
	}
	
	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus retVal = readStoredStatus(contextWrapper);
		return (retVal == PlaylistStatus.LOADING || retVal == PlaylistStatus.EXPANDING);
	}
	
	static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus retVal = readStoredStatus(contextWrapper);
		return (retVal == PlaylistStatus.SAVING || retVal == PlaylistStatus.EXPANDING);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		// Skipped while status is SAVING, so a write in progress is not marked cancelled.
		if (status != PlaylistStatus.SAVING && playlistStore != null && (playlistStore.isPending() || playlistStore.isRunning())) {
			playlistStore.state = TaskState.CANCELLED;
		}
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
		
		super.onDestroy();
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if ("com.dalsaDex.Quran.mp3.full.Audio87526.PlaylistManager.action.LOAD".equals(action)) {
				updateStatus(PlaylistStatus.LOADING);
				String filename = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME");
				// A missing max age defaults to one day.
				final long maxAgeInMillis = intent.getLongExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.MAX_AGE_MILLISECS", AlarmManager.INTERVAL_DAY);
				Playlist playlist = null;
				if (filename != null && !"".equals(filename)) {
					playlist = loadPlaylist(filename, maxAgeInMillis);
					// Cancellation is checked only after the load returns, and any of the three
					// signals wins over a loaded playlist. The expander checked here may be one
					// left by an earlier EXPAND in this instance.
					if (cancelled || (playlistStore != null && playlistStore.isCancelled()) || (expander != null && expander.isCancelled())) {
						updateStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else if (playlist != null) {
						// Broadcast an intent to notify all that the playlist has been loaded
						if (playlist != null) {
							Intent loadedIntent = new Intent();
							loadedIntent.setAction("com.dalsaDex.Quran.mp3.full.Audio87526.PlaylistManager.broadcast.PLAYLIST_LOADED");
							loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Stored before broadcasting, so receivers calling getCurrentPlaylist
							// see it.
							currentPlaylist = playlist;
							loadedIntent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", filename);
							sendBroadcast(loadedIntent);
						}
					} else {
						// Broadcast an error intent
						Intent errorIntent = new Intent();
						errorIntent.setAction("com.dalsaDex.Quran.mp3.full.Audio87526.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
						errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// Carries the reason loadPlaylist left, such as STALE or NOT_FOUND, or
						// LOADING if the read failed without an exception.
						errorIntent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.STATUS", status.name());
						errorIntent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME", filename);
						sendBroadcast(errorIntent);
					}
				} else {
					updateStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			} else if ("com.dalsaDex.Quran.mp3.full.Audio87526.PlaylistManager.action.EXPAND".equals(action)) {
				updateStatus(PlaylistStatus.EXPANDING);
				// EXPAND needs an earlier LOAD or EXPAND to have set the playlist; with none, it
				// ends in ERROR_EXPANDING with no extras.
				Playlist source = currentPlaylist;
				if (source != null) {
					String playlistId = source.getId();
					// A missing resource id defaults to 0, which getStringArray rejects with
					// Resources.NotFoundException.
					final int filesResId = intent.getIntExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILES_RES_ID", 0);
					final int titlesResId = intent.getIntExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TITLES_RES_ID", 0);
					final int descriptionsResId = intent.getIntExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					final int typesResId = intent.getIntExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					String filename = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME");
					Playlist playlist = null;
					// A null filename passes this empty-string test, and savePlaylist then reports
					// ERROR_SAVING.
					final boolean saveAfterExpanding = (!"".equals(filename) && intent.getBooleanExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));
					// Read once, so the outcome check below does not report the same cancellation
					// twice.
					final boolean cancelledOnArrival = cancelled;
					if (cancelledOnArrival) {
						updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, source.getId());
					} else if (source != null) {
						Resources resources = getResources();
						if (resources != null) {
							// Builds the expanded playlist from the source's id, source, play and
							// repeat modes and owner, plus four parallel string arrays from
							// resources.
							expander = new PlaylistExpander(source.getId());
							if (expander != null) {
								playlist = expander
								.setSource(source.getSource())
								.setPlayMode(source.getPlayMode())
								.setRepeatMode(source.getRepeatMode())
								.setOwner(source.getOwner())
								.addTracks(resources.getStringArray(filesResId), resources.getStringArray(titlesResId), resources.getStringArray(descriptionsResId), resources.getStringArray(typesResId))
								.build();
							} else {
								playlist = null;
							}
						} else {
							playlist = null;
						}
					}
					if (cancelledOnArrival) {
						// Already reported as CANCELLED_EXPANDING above.
					} else if (expander != null && expander.isCancelled()) {
						updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else if (playlist != null) {
						updateStatus(PlaylistStatus.EXPANDED);
						// Broadcast an intent to notify all that the playlist has been expanded
						if (playlist != null) {
							Intent expandedIntent = new Intent();
							expandedIntent.setAction("com.dalsaDex.Quran.mp3.full.Audio87526.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Replaced before the broadcast and before the optional save, so the
							// save writes the expanded playlist.
							currentPlaylist = playlist;
							expandedIntent.putExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
							sendBroadcast(expandedIntent);
						}
						if (saveAfterExpanding) {
							savePlaylist(playlist, filename);
						}
					} else {
						updateStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				} else {
					updateStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if ("com.dalsaDex.Quran.mp3.full.Audio87526.PlaylistManager.action.SAVE".equals(action)) {
				updateStatus(PlaylistStatus.SAVING);
				// A null current playlist makes savePlaylist record ERROR_SAVING.
				savePlaylist(currentPlaylist, intent.getStringExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME"));
			} else if ("com.dalsaDex.Quran.mp3.full.Audio87526.PlaylistManager.action.CANCEL".equals(action)) {
				// Handled by onStartCommand(Intent, int, int)
			}
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String action = intent.getAction();
			if ("com.dalsaDex.Quran.mp3.full.Audio87526.PlaylistManager.action.CANCEL".equals(action)) {
				cancelled = true;
				if (playlistStore != null) {
					playlistStore.state = TaskState.CANCELLED;
				}
				if (expander != null) {
					expander.cancel();
				}
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
