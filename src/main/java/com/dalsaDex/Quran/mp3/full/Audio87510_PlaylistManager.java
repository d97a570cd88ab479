/*
 * Runs playlist load, expand and save requests one at a time on a background worker, reports each
 * outcome as a broadcast, and records a progress status in shared preferences that other
 * components query through the static read helpers. A load reads a stored playlist, keeps it only
 * if it is young enough, and publishes it as the process-wide current playlist. An expand rebuilds
 * that current playlist with tracks from string-array resources and can then save it. A cancel
 * request arrives on the main thread through onStartCommand, and the worker sees it through
 * volatile fields.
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

public class Audio87510_PlaylistManager extends IntentService
{
	/**
	 * Broadcast actions stay private to this class; each is sent with CATEGORY_DEFAULT, so
	 * receivers must match these exact strings.
	 */
	private static final String BROADCAST_ERROR = "com.dalsaDex.Quran.mp3.full.Audio87510.PlaylistManager.broadcast.ERROR";
	private static final String BROADCAST_PLAYLIST_LOADED = "com.dalsaDex.Quran.mp3.full.Audio87510.PlaylistManager.broadcast.PLAYLIST_LOADED";
	private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.dalsaDex.Quran.mp3.full.Audio87510.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	private static final String BROADCAST_PLAYLIST_EXPANDED = "com.dalsaDex.Quran.mp3.full.Audio87510.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	private static final String BROADCAST_PLAYLIST_SAVED = "com.dalsaDex.Quran.mp3.full.Audio87510.PlaylistManager.broadcast.PLAYLIST_SAVED";
	public static final String ACTION_LOAD = "com.dalsaDex.Quran.mp3.full.Audio87510.PlaylistManager.action.LOAD";
	public static final String ACTION_EXPAND = "com.dalsaDex.Quran.mp3.full.Audio87510.PlaylistManager.action.EXPAND";
	public static final String ACTION_SAVE = "com.dalsaDex.Quran.mp3.full.Audio87510.PlaylistManager.action.SAVE";
	public static final String ACTION_CANCEL = "com.dalsaDex.Quran.mp3.full.Audio87510.PlaylistManager.action.CANCEL";
	public static final String EXTRA_STATUS = "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.STATUS";
	public static final String EXTRA_FILENAME = "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME";
	public static final String EXTRA_PLAYLIST_ID = "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.PLAYLIST_ID";
	public static final String EXTRA_FILES_RES_ID = "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID = "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID = "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	public static final String EXTRA_MAX_AGE_MILLISECS = "com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.MAX_AGE_MILLISECS";
	/**
	 * Preferences file whose only entry is STATUS; it is rewritten on every status change so that
	 * readStatus can report progress outside this service.
	 */
	public static final String SHARED_PREFS = "com.dalsaDex.Quran.mp3.full.Audio87510.PlaylistManager";
	public static final String status_key = "STATUS";
	/**
	 * Written on the worker thread, but read and cancelled from the main thread in onStartCommand
	 * and onDestroy, hence volatile.
	 */
	private volatile PlaylistStorage storage;
	private volatile PlaylistExpander expander;
	/**
	 * Set by a cancel request and never cleared, so every later request handled by this same
	 * instance is treated as cancelled.
	 */
	private volatile boolean cancelled;
	/**
	 * In-memory copy of the last status; broadcastError and the not-loaded broadcast send this
	 * value, so setStatus must run before them.
	 */
	private volatile PlaylistStatus status=PlaylistStatus.UNKNOWN;
	/**
	 * Static, so it outlives one service instance and is shared with callers in the same process;
	 * a successful load or expand replaces it.
	 */
	private static Playlist currentPlaylist;
	
	public Audio87510_PlaylistManager()
	{
		super("Audio87510_PlaylistManager");
	}



	static Playlist getCurrentPlaylist()
	{
		return currentPlaylist;
	}
	
	/**
	 * Returns a playlist only when the read succeeds and the file is young enough. Otherwise it
	 * returns null with status NOT_FOUND, STALE or ERROR_LOADING, or with the caller's status left
	 * as it was if the storage task was cancelled or failed.
	 */
	private Playlist loadPlaylist(String filename, long max_age_millisecs)
	{
		Playlist playlist = null;
		storage = new PlaylistStorage();
		
		if ( storage != null )
		{
			try
			{
				//We must get system time now before any attempts to load because
				//loading can take time and we do not want our result to be skewed.
				long NOW=System.currentTimeMillis();
				storage.read(this, filename);
				if ( storage.isCancelled() || storage.hasFailed() )
				{
				}
				else
				{
					long file_age_millisecs = NOW-storage.timestamp;
					// A max age of zero or less accepts any age. Example: with the default
					// 86,400,000 ms and a file stamped 90,000,000 ms before NOW, the age is over
					// the limit, so status becomes STALE and null is returned. A negative age,
					// where the timestamp is after NOW, is also rejected.
					if (
					     max_age_millisecs <=0 ||
					     (0<=file_age_millisecs && file_age_millisecs<=max_age_millisecs)
					   )
					{
						playlist = storage.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
					else
					{
						setStatus(PlaylistStatus.STALE);
					}
				}
			}
			catch ( FileNotFoundException e )
			{
				// This catch comes before the IOException one because FileNotFoundException is a
				// subclass; in that order a missing file reports NOT_FOUND instead of
				// ERROR_LOADING.
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch ( IOException e )
			{
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return playlist;
	}
	
	/**
	 * Static, so callers can poll progress without a service instance; returns UNKNOWN if no
	 * status was ever written.
	 */
	static PlaylistStatus readStatus(ContextWrapper context)
	{
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
		
		if (prefs != null && prefs.contains(status_key))
		{
			String name = prefs.getString(status_key, PlaylistStatus.UNKNOWN.name());
			// valueOf throws IllegalArgumentException if the stored string is not the name of a
			// PlaylistStatus constant.
			status = PlaylistStatus.valueOf(name);
		}

		return status;
	}
	static boolean isExpanding(ContextWrapper context)
	{
		return readStatus(context) == PlaylistStatus.EXPANDING;
	}
	static boolean isLoadingOrExpanding(ContextWrapper context)
	{
		PlaylistStatus status = readStatus(context);
		return
				status == PlaylistStatus.LOADING ||
				status == PlaylistStatus.EXPANDING
		;
	}
	static boolean isSavingOrExpanding(ContextWrapper context)
	{
		PlaylistStatus status = readStatus(context);
		return
				status == PlaylistStatus.SAVING ||
				status == PlaylistStatus.EXPANDING
		;
	}
	static void setCurrentPlaylist(Playlist p)
	{
		currentPlaylist=p;
	}
	
	/**
	 * A null playlist, a null or empty filename, or an IOException from write all end in
	 * ERROR_SAVING plus an error broadcast; only a completed write sends the saved broadcast and
	 * returns early.
	 */
	private void savePlaylist(final Playlist playlist, final String filename)
	{
		if (
		     playlist == null ||
		     filename == null ||
		     "".equals(filename)
		   )
		{
		}
		else
		{
			// SAVING is recorded before the write so that onDestroy lets this storage task run to
			// completion.
			setStatus(PlaylistStatus.SAVING);
			storage = new PlaylistStorage(playlist);
			if ( storage == null )
			{
				return;
			}
			try
			{
				storage.write(this, filename);
				setStatus(PlaylistStatus.SAVED);
				Intent received = new Intent();
			    received.setAction(BROADCAST_PLAYLIST_SAVED);
			    received.addCategory(Intent.CATEGORY_DEFAULT);
			    received.putExtra(EXTRA_FILENAME,filename);
			    sendBroadcast(received);
				return;
			}
			catch ( IOException e )
			{
				e.printStackTrace();
			}
		}
		
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}
	
	private void setStatus(PlaylistStatus s)
	{
		status = s;
		SharedPreferences prefs = getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
		if ( prefs != null )
		{
			SharedPreferences.Editor editor = prefs.edit();
			if ( editor != null )
			{
				editor.putString(status_key, s.name());
				// commit writes synchronously, so the new status is stored before the following
				// broadcast reaches a receiver that may call readStatus.
				editor.commit();
			}
		}
	}
	
	/**
	 * The status extra comes from the field, so callers set the failure status first; the filename
	 * and id extras are added only when non-null.
	 */
	private void broadcastError(String filename, String playlist_id)
	{
		Intent broadcast = new Intent();
	    broadcast.setAction(BROADCAST_ERROR);
	    broadcast.addCategory(Intent.CATEGORY_DEFAULT);
	    broadcast.putExtra(EXTRA_STATUS,status.name());
	    if ( filename != null )
	    {
	    	broadcast.putExtra(EXTRA_FILENAME,filename);
	    }
	    if ( playlist_id != null )
	    {
	    	broadcast.putExtra(EXTRA_PLAYLIST_ID, playlist_id);
	    }
	    sendBroadcast(broadcast);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}
	
	@Override
	public void onDestroy()
	{
		/*
		 * While saving, storage is left to finish instead of being cancelled.
		 */
		if ( status != PlaylistStatus.SAVING )
		{
			if (
				storage != null &&
				(
				 	storage.isPending() ||
				 	storage.isRunning()
				)
			)
			{
				storage.state = TaskState.CANCELLED;
			}
		}
		if (
				expander != null &&
				(
						expander.isPending() ||
						expander.isRunning()
				)
			)
		{
			expander.cancel();
		}

		super.onDestroy();
	}
	
	/**
	 * Runs on the single worker thread, so queued requests are handled strictly one after another,
	 * and a slow load delays any expand or save behind it.
	 */
	@Override
	protected void onHandleIntent(Intent intent)
	{
		if ( intent != null )
		{
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action))
			{
				// LOADING is stored first, so isLoadingOrExpanding is true for the whole read.
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// The default is 24*60*60*1000 = 86,400,000 ms, one day; the product fits in an
				// int before it widens to long.
				final long max_age_millisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, (60*60*24)*1000);
				if ( filename == null || "".equals(filename) )
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
				else
				{
					final Playlist playlist = loadPlaylist(filename,max_age_millisecs);
					// Cancellation is checked before the result, so a cancel that lands during the
					// read reports CANCELLED_LOADING even if a playlist came back.
					if ( cancelled || (storage != null && storage.isCancelled()) || (expander != null && expander.isCancelled()) )
					{
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
					else if ( playlist != null )
					{
						if ( playlist != null )
						{
							Intent received = new Intent();
						    received.setAction(BROADCAST_PLAYLIST_LOADED);
						    received.addCategory(Intent.CATEGORY_DEFAULT);
						    // The playlist is published before the broadcast goes out, so a
						    // receiver calling getCurrentPlaylist sees the new one.
						    setCurrentPlaylist(playlist);
						    received.putExtra(EXTRA_FILENAME,filename);
						    sendBroadcast(received);
						}
					}
					else
					{
						Intent received = new Intent();
					    received.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
					    received.addCategory(Intent.CATEGORY_DEFAULT);
					    // The status extra tells the receiver why nothing loaded, for example
					    // STALE or NOT_FOUND.
					    received.putExtra(EXTRA_STATUS,status.name());
					    received.putExtra(EXTRA_FILENAME,filename);
					    sendBroadcast(received);						
					}
				}
			}
			else if (ACTION_EXPAND.equals(action))
			{
				setStatus(PlaylistStatus.EXPANDING);
				// Expansion works on whatever playlist the last load or expand published; if there
				// is none, it fails at once.
				final Playlist playlist = getCurrentPlaylist();
				if ( playlist == null )
				{
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
				else
				{
					String playlist_id = playlist.getId();
					int files_res_id = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					int titles_res_id = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					int descriptions_res_id = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					int track_types_res_id = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					String filename = intent.getStringExtra(EXTRA_FILENAME);
					boolean save_after_expanding = false;
					// Save-after-expand is read only when the filename is not the empty string.
					if ( !"".equals(filename) )
					{
						save_after_expanding = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
					}
					
					Playlist expanded_playlist = null;
					if ( cancelled )
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.getId());
						return;
					}
					else
					{
						Resources resources = null;
						if ( playlist != null && (resources = getResources()) != null )
						{
							expander = new PlaylistExpander(playlist.getId());
							if ( expander != null )
							{
								String files[] = resources.getStringArray(files_res_id);
								String titles[] = resources.getStringArray(titles_res_id);
								String descriptions[] = resources.getStringArray(descriptions_res_id);
								String types[] = resources.getStringArray(track_types_res_id);
								// The result copies source, play and repeat modes and owner from
								// the current playlist and takes its tracks from the four string
								// arrays named by the request extras.
								expanded_playlist =
									expander
									.setSource(playlist.getSource())
									.setPlayMode(playlist.getPlayMode())
									.setRepeatMode(playlist.getRepeatMode())
									.setOwner(playlist.getOwner())
									.addTracks(files, titles, descriptions, types)
									.build()
								;
							}
						}
					}
					
					
					// The expander's cancel state is checked before the result, so a cancel during
					// the build wins over a built playlist.
					if (
					     expander != null &&
					     expander.isCancelled()
					   )
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist_id);
					}
					else
					{
						if ( expanded_playlist != null )
						{
							setStatus(PlaylistStatus.EXPANDED);
							if ( expanded_playlist != null )
							{
								Intent received = new Intent();
							    received.setAction(BROADCAST_PLAYLIST_EXPANDED);
							    received.addCategory(Intent.CATEGORY_DEFAULT);
							    setCurrentPlaylist(expanded_playlist);
							    received.putExtra(EXTRA_PLAYLIST_ID,expanded_playlist.getId());
							    sendBroadcast(received);
							}
							
							// The save runs after the expanded broadcast, so receivers hear of the
							// expansion before the saved or error broadcast.
							if ( save_after_expanding )
							{
								savePlaylist(expanded_playlist,filename);
							}
						}
						else
						{
							setStatus(PlaylistStatus.ERROR_EXPANDING);
							broadcastError(null, playlist_id);
						}
					}
				}
			}
			else if (ACTION_SAVE.equals(action))
			{
				setStatus(PlaylistStatus.SAVING);
				savePlaylist(getCurrentPlaylist(),intent.getStringExtra(EXTRA_FILENAME));
			}
			else if (ACTION_CANCEL.equals(action))
			{
				// Cancelling is handled in onStartCommand().
			}
		}
	}
	
	/**
	 * Runs on the main thread as each request arrives, before queued work reaches onHandleIntent,
	 * which lets a cancel reach a request already in progress.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{

		if (
		     intent != null &&
		     ACTION_CANCEL.equals(intent.getAction())
		   )
		{
			// Flags are set before stopSelf so the worker sees the cancel at its next check; the
			// cancel intent is still queued by super, where onHandleIntent does nothing with it.
			cancelled = true;
			if ( storage != null )
			{
				storage.state = TaskState.CANCELLED;
			}
			if ( expander != null )
			{
				expander.cancel();
			}
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
