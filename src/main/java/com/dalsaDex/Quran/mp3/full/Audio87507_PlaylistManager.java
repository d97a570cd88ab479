/*
 * Queues playlist loading, expansion and saving as action intents and handles them serially on a
 * worker thread, reporting each outcome by broadcast. Loading reads a stored playlist and, if its
 * age is within the allowed maximum, installs it as the static current playlist. Expansion builds
 * a new playlist from that one plus track arrays from resources and may save it; saving writes the
 * current playlist, so a load or setCurrentPlaylist has to happen first. Every step stores a
 * PlaylistStatus both in memory and in private preferences, where the static helpers read it.
 * Cancel intents are intercepted in onStartCommand so they can stop work already under way.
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

public class Audio87507_PlaylistManager extends IntentService {
	
	public static final String ACTION_LOAD =
		"com.dalsaDex.Quran.mp3.full.Audio87507.PlaylistManager.action.LOAD";
	public static final String ACTION_SAVE =
		"com.dalsaDex.Quran.mp3.full.Audio87507.PlaylistManager.action.SAVE";
	public static final String ACTION_EXPAND =
		"com.dalsaDex.Quran.mp3.full.Audio87507.PlaylistManager.action.EXPAND";
	public static final String ACTION_CANCEL =
		"com.dalsaDex.Quran.mp3.full.Audio87507.PlaylistManager.action.CANCEL";
	
	/**
	 * These extra keys have no class number in them, so both manager classes use identical
	 * strings.
	 */
	public static final String EXTRA_PLAYLIST_ID =
		"com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.PLAYLIST_ID";
	public static final String EXTRA_FILENAME =
		"com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME";
	public static final String EXTRA_MAX_AGE_MILLISECS =
		"com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.MAX_AGE_MILLISECS";
	public static final String EXTRA_SAVE_AFTER_EXPANDING =
		"com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	public static final String EXTRA_FILES_RES_ID =
		"com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID =
		"com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID =
		"com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID =
		"com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	public static final String EXTRA_STATUS =
		"com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.STATUS";
	
	public static final String BROADCAST_PLAYLIST_LOADED =
		"com.dalsaDex.Quran.mp3.full.Audio87507.PlaylistManager.broadcast.PLAYLIST_LOADED";
	public static final String BROADCAST_PLAYLIST_NOT_LOADED =
		"com.dalsaDex.Quran.mp3.full.Audio87507.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_PLAYLIST_SAVED =
		"com.dalsaDex.Quran.mp3.full.Audio87507.PlaylistManager.broadcast.PLAYLIST_SAVED";
	public static final String BROADCAST_PLAYLIST_EXPANDED =
		"com.dalsaDex.Quran.mp3.full.Audio87507.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	public static final String BROADCAST_ERROR =
		"com.dalsaDex.Quran.mp3.full.Audio87507.PlaylistManager.broadcast.ERROR";
	
	/**
	 * Shared across service instances: written by load and expand, read by expand and save.
	 */
	private static Playlist currentPlaylist;
	/**
	 * Volatile since the main thread sets them in onStartCommand while the worker thread checks
	 * them.
	 */
	private volatile boolean cancelled;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private volatile PlaylistStorage storage;
	private volatile PlaylistExpander expander;
	
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	/**
	 * Gives back a playlist only for a successful, fresh-enough read, and null otherwise. The
	 * status then holds STALE, NOT_FOUND or ERROR_LOADING, or is left at LOADING when storage
	 * reports cancelled or failed. Keeping storage in the field lets a cancel reach the read.
	 */
	private Playlist loadPlaylist(String filename, long maxAge) {
		Playlist playlist = null;
		
		if ((storage = new PlaylistStorage()) != null) {
			try {
				final long now = System.currentTimeMillis();
				
				storage.read(this, filename);
				
				if (storage.isCancelled() || storage.hasFailed()) {
					// Loading was cancelled or failed..
				} else {
					final long age = now-storage.timestamp;
					
					// For example, a maxAge of 3,600,000 ms and a file saved two hours ago give an
					// age of 7,200,000, so it is STALE. An age below zero also counts as stale,
					// and a maxAge of zero or less skips the check.
					if (maxAge > 0L && (age < 0L || age > maxAge)) {
						// Saved playlist is stale..
						setStatus(PlaylistStatus.STALE);
					} else {
						playlist = storage.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
				}
			} catch (FileNotFoundException e) {
				// Playlist could not be found..
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		
		return playlist;
	}
	
	/**
	 * Returns the status persisted by setStatus, or UNKNOWN if none, so callers outside the
	 * service can check progress through a context.
	 */
	static PlaylistStatus readStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		
		SharedPreferences prefs =
			context.getSharedPreferences(
				"com.dalsaDex.Quran.mp3.full.Audio87507.PlaylistManager",
				Context.MODE_PRIVATE );
		
		if (prefs != null && prefs.contains("STATUS")) {
			status = PlaylistStatus.valueOf(
				prefs.getString(
					"STATUS",
					PlaylistStatus.UNKNOWN.name() ));
		}
		
		return status;
	}
	
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}
	
	/**
	 * Invalid input (a null playlist, or a null or empty name) and a failed write both end in
	 * ERROR_SAVING plus an error broadcast. A successful write sets SAVED, broadcasts the filename
	 * and returns before that.
	 */
	private void savePlaylist(Playlist playlist, String name) {
		if (playlist == null || name == null || "".equals(name)) {
			// Can't save this playlist..
		} else {
			setStatus(PlaylistStatus.SAVING);
			
			if ((storage = new PlaylistStorage(playlist)) == null) {
				return;
			} else {
				try {
					storage.write(this, name);
					
					setStatus(PlaylistStatus.SAVED);
					
					Intent broadcast = new Intent();
					
					broadcast.setAction(BROADCAST_PLAYLIST_SAVED);
					broadcast.addCategory(Intent.CATEGORY_DEFAULT);
					broadcast.putExtra(EXTRA_FILENAME, name);
					
					sendBroadcast(broadcast);
					
					return;
				} catch (IOException e) {
					
					e.printStackTrace();
				}
			}
		}
		
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(name, null);
	}
	
	/**
	 * Updates both the field and the stored preference; commit() writes before returning.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		
		SharedPreferences prefs =
			this.getSharedPreferences(
				"com.dalsaDex.Quran.mp3.full.Audio87507.PlaylistManager",
				Context.MODE_PRIVATE);
		
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			
			if (editor != null) {
				editor.putString("STATUS", status.name());
				editor.commit();
			}
		}
	}
	
	/**
	 * The status name tells receivers which failure occurred; the filename and id extras appear
	 * only when given.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent broadcast = new Intent();
		
		broadcast.setAction(BROADCAST_ERROR);
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra(EXTRA_STATUS, status.name());
		
		if (filename != null) {
			broadcast.putExtra(EXTRA_FILENAME, filename);
		}
		
		if (playlistId != null) {
			broadcast.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		
		sendBroadcast(broadcast);
	}
	
	static boolean isExpanding(ContextWrapper context) {
		return readStatus(context) == PlaylistStatus.EXPANDING;
	}
	
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		final PlaylistStatus status = readStatus(context);
		
		return status == PlaylistStatus.LOADING
			|| status == PlaylistStatus.EXPANDING;
	}
	
	static boolean isSavingOrExpanding(ContextWrapper context) {
		final PlaylistStatus status = readStatus(context);
		
		return status == PlaylistStatus.SAVING
			|| status == PlaylistStatus.EXPANDING;
	}
	
	public Audio87507_PlaylistManager() {
		super("Audio87507_PlaylistManager");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
	}
	
	@Override
	public void onDestroy() {
		if (status != PlaylistStatus.SAVING
		&&  storage != null && (storage.isPending() || storage.isRunning())) {
			storage.state = TaskState.CANCELLED;
		}
		
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
		
		super.onDestroy();
	}

	/**
	 * IntentService delivers intents here on its worker thread, one after another.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			
			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				
				Playlist loaded;
				Intent filtrate = null;
				
				String name = intent.getStringExtra(EXTRA_FILENAME);
				
				// The default age limit is 86,400,000 ms, which is one day.
				long max_age = intent.getLongExtra(
					EXTRA_MAX_AGE_MILLISECS, 24L*60L*60L*1000L);
					
				if (name == null || "".equals(name)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(name, null);
					return;
				} else {
					loaded = loadPlaylist(name, max_age);
					
					// A cancel seen after the read overrides the load result and reports
					// CANCELLED_LOADING.
					if (cancelled
					|| (storage != null && storage.isCancelled())
					|| (expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(name, null);
						return;
					} else if (loaded == null) {
						// The NOT_LOADED broadcast includes the status from loadPlaylist so
						// receivers know whether the file was stale, missing or unreadable.
						filtrate = new Intent();
						
						filtrate.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
						filtrate.addCategory(Intent.CATEGORY_DEFAULT);
						filtrate.putExtra(EXTRA_STATUS, status.name());
						filtrate.putExtra(EXTRA_FILENAME,
							name);
						
					} else {
						filtrate = new Intent();
						
						filtrate.setAction(BROADCAST_PLAYLIST_LOADED);
						filtrate.addCategory(Intent.CATEGORY_DEFAULT);
						currentPlaylist = loaded;
						filtrate.putExtra(EXTRA_FILENAME, name);
					}
				}
				
				sendBroadcast(filtrate);
			} // Handle action LOAD..
			
			else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				
				// Expansion works on the current playlist; if there is none, it reports
				// ERROR_EXPANDING with neither filename nor id.
				Playlist playlist, temp_playlist = currentPlaylist;
				
				if (temp_playlist != null) {
					final String id = temp_playlist.getId();
					
					final int files_res_id = intent.getIntExtra(
						EXTRA_FILES_RES_ID, 0 ),
					titles_res_id = intent.getIntExtra(
						EXTRA_TITLES_RES_ID, 0 ),
					descr_res_id = intent.getIntExtra(
						EXTRA_DESCRIPTIONS_RES_ID, 0 ),
					types_res_id = intent.getIntExtra(
						EXTRA_TRACK_TYPES_RES_ID, 0 );
					
					final String name =
						intent.getStringExtra(EXTRA_FILENAME);
					// An empty name turns saving off, but a null name still counts, so the save
					// step then ends in ERROR_SAVING.
					final boolean auto_save = !"".equals(name)
					&& intent.getBooleanExtra(
						EXTRA_SAVE_AFTER_EXPANDING, false );
					
					if (cancelled) {
						playlist = null;
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, temp_playlist.getId());
						return;
					} else if (temp_playlist == null) {
						playlist = null;
					} else {
						final Resources res = getResources();
						
						if (res == null) {
							playlist = null;
						} else {
							// Kept in the field first so a cancel or onDestroy can stop the build.
							expander = new PlaylistExpander(
								temp_playlist.getId());
							
							if (expander == null) {
								playlist = null;
							} else {
								final String[]
								file_names = res.getStringArray(files_res_id),
								track_names = res.getStringArray(titles_res_id),
								descriptions = res.getStringArray(descr_res_id),
								track_types = res.getStringArray(types_res_id);
								
								// The result keeps the current playlist's id, source, play mode,
								// repeat mode and owner, plus the tracks from the four resource
								// arrays.
								playlist = expander
									.setSource(temp_playlist.getSource())
									.setPlayMode(temp_playlist.getPlayMode())
									.setRepeatMode(temp_playlist.getRepeatMode())
									.setOwner(temp_playlist.getOwner())
									.addTracks(file_names, track_names, descriptions, track_types)
									.build();
							}
						}
					}
					
					if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, id);
						return;
					} else if (playlist == null) {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, id);
						return;
					} else {
						setStatus(PlaylistStatus.EXPANDED);
						
						if (true) {
							Intent broadcast = new Intent();
							
							broadcast.setAction(BROADCAST_PLAYLIST_EXPANDED);
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							// The shared playlist is updated before the broadcast goes out, so
							// listeners reading it get the expanded version.
							playlist = currentPlaylist = playlist;
							broadcast.putExtra(
								EXTRA_PLAYLIST_ID, playlist.getId() );
							
							sendBroadcast(broadcast);
						}
						
						// The save comes after the EXPANDED broadcast, so SAVED or ERROR follows
						// it.
						if (auto_save) {
							savePlaylist(playlist, name);
						}
					}
					
				} else {
					
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
					
				}
				
			} // Handle action EXPAND..
			
			else if (ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				
				Playlist playlist = currentPlaylist;
				String name = intent.getStringExtra(EXTRA_FILENAME);
				
				savePlaylist(playlist, name);
				
			} // Handle action SAVE..
			
			else if (ACTION_CANCEL.equals(action)) {
				// nothing to do; the cancel flag is set in onStartCommand..
			}
		}
	}

	/**
	 * Runs on the main thread ahead of the queue, so a cancel takes effect on current work
	 * immediately: it sets the flag, cancels storage and expander, and requests a stop. The cancel
	 * intent is still passed on and handled as a no-op.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			// ignore
		} else {
			final String action = intent.getAction();
			
			if (!ACTION_CANCEL.equals(action)) {
				// ignore
			} else {
				
				cancelled = true;
				
				if (storage != null) {
					storage.state = TaskState.CANCELLED;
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
