/*
 * Serves playlist load, expand and save intents sequentially on an IntentService worker thread,
 * keeping the result in a static current playlist and announcing each outcome by broadcast. Load
 * reads through PlaylistStorage and rejects a playlist older than a max age. Expand builds a new
 * playlist from the current one plus four string-array resources through PlaylistExpander,
 * optionally saving it, and save writes the current playlist. Progress is a PlaylistStatus kept in
 * a field and in a private preferences file for the static queries. A cancel intent, intercepted
 * on the main thread, flags the service and its running task.
 */
package com.dalsaDex.Quran.mp3.full;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio87517_PlaylistManager extends IntentService
{
	private static final String ACTION_LOAD="com.dalsaDex.Quran.mp3.full.Audio87517.PlaylistManager.action.LOAD";
	private static final String ACTION_EXPAND="com.dalsaDex.Quran.mp3.full.Audio87517.PlaylistManager.action.EXPAND";
	private static final String ACTION_SAVE="com.dalsaDex.Quran.mp3.full.Audio87517.PlaylistManager.action.SAVE";
	private static final String ACTION_CANCEL="com.dalsaDex.Quran.mp3.full.Audio87517.PlaylistManager.action.CANCEL";
	
	private static final String EXTRA_FILENAME="com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILENAME";
	private static final String EXTRA_MAX_AGE_MILLISECS="com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.MAX_AGE_MILLISECS";
	private static final String EXTRA_PLAYLIST_ID="com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.PLAYLIST_ID";
	private static final String EXTRA_STATUS="com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.STATUS";
	
	private static final String EXTRA_FILES_RES_ID="com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID="com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID="com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID="com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING="com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	
	private static final String BROADCAST_PLAYLIST_LOADED="com.dalsaDex.Quran.mp3.full.Audio87517.PlaylistManager.broadcast.PLAYLIST_LOADED";
	private static final String BROADCAST_PLAYLIST_NOT_LOADED="com.dalsaDex.Quran.mp3.full.Audio87517.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	private static final String BROADCAST_PLAYLIST_EXPANDED="com.dalsaDex.Quran.mp3.full.Audio87517.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	private static final String BROADCAST_PLAYLIST_SAVED="com.dalsaDex.Quran.mp3.full.Audio87517.PlaylistManager.broadcast.PLAYLIST_SAVED";
	private static final String BROADCAST_ERROR="com.dalsaDex.Quran.mp3.full.Audio87517.PlaylistManager.broadcast.ERROR";
	
	private static final String PREFERENCES_FILE_NAME="com.dalsaDex.Quran.mp3.full.Audio87517.PlaylistManager";
	private static final String PREFERENCE_STATUS="STATUS";

	/**
	 * Assigned on the worker thread and touched from the main thread by onStartCommand and
	 * onDestroy, so marked volatile; only the latest request's task is held.
	 */
	private volatile PlaylistStorage storage;
	private volatile PlaylistExpander expander;
	/**
	 * Raised by a cancel intent; the worker checks it after a load and both before and after
	 * building an expansion.
	 */
	private volatile boolean cancelled;
	/**
	 * Last status given to writeStatus; broadcasts report this value.
	 */
	private volatile PlaylistStatus status=PlaylistStatus.UNKNOWN;
	/**
	 * Static, so getCurrentPlaylist and setCurrentPlaylist share it with other components; only
	 * successful loads and expansions overwrite it.
	 */
	private static Playlist currentPlaylist;

	static Playlist getCurrentPlaylist()
	{
		return(currentPlaylist);
	}

	static void setCurrentPlaylist(Playlist p)
	{
		currentPlaylist=p;
	}

	public Audio87517_PlaylistManager()
	{
		super("Audio87517_PlaylistManager");
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
	}
	
	/**
	 * During a save the storage task is not cancelled, so a write isn't interrupted by
	 * destruction; pending or running loads and expansions are cancelled.
	 */
	@Override
	public void onDestroy()
	{
		if (status!=PlaylistStatus.SAVING)
		{
			if (storage!=null && (storage.isRunning() || storage.isPending()))
			{
				storage.state=TaskState.CANCELLED;
			}
		}
		if (expander!=null && (expander.isRunning() || expander.isPending()))
		{
			expander.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Cancel must be handled here, on the main thread, because onHandleIntent would only see it
	 * after the running request finished; super still queues it, and onHandleIntent ignores it.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (intent!=null)
		{
			final String action=intent.getAction();
			if (ACTION_CANCEL.equals(action))
			{
				cancelled=true;
				if (storage!=null)
				{
					storage.state=TaskState.CANCELLED;
				}
				if (expander!=null)
				{
					expander.cancel();
				}
				stopSelf();
			}
		}
		return(super.onStartCommand(intent,flags,startId));
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (intent!=null)
		{
			final String action=intent.getAction();
			if (ACTION_LOAD.equals(action))
			{
				// Recording LOADING before the read lets isLoadingOrExpanding see the load in
				// progress.
				writeStatus(PlaylistStatus.LOADING);
				final String filename=intent.getStringExtra(EXTRA_FILENAME);
				// The default limit is 86,400,000 ms, one day; a non-positive value disables the
				// age check.
				final long maxAge=intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,24*60*60*1000L);
				if (filename==null || "".equals(filename))
				{
					writeStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename,null);
				}
				else
				{
					Playlist playlist=loadPlaylist(filename,maxAge);
					// A cancel seen after the read replaces the status loadPlaylist left, even
					// FRESH, and discards the playlist.
					if (cancelled || (storage!=null && storage.isCancelled()) || (expander!=null && expander.isCancelled()))
					{
						writeStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename,null);
					}
					else if (playlist==null)
					{
						// Carries the status loadPlaylist left: NOT_FOUND, STALE, ERROR_LOADING,
						// or LOADING if the storage failed without an exception.
						Intent localIntent=new Intent();
						localIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
						localIntent.addCategory(Intent.CATEGORY_DEFAULT);
						localIntent.putExtra(EXTRA_STATUS,status.name());
						localIntent.putExtra(EXTRA_FILENAME,filename);
						sendBroadcast(localIntent);
					}
					else
					{
						if (playlist!=null)
						{
							Intent localIntent=new Intent();
							localIntent.setAction(BROADCAST_PLAYLIST_LOADED);
							localIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Set before broadcasting so receivers find the loaded playlist
							// through getCurrentPlaylist.
							currentPlaylist=playlist;
							localIntent.putExtra(EXTRA_FILENAME,filename);
							sendBroadcast(localIntent);
						}
					}
				}
			}
			else if (ACTION_SAVE.equals(action))
			{
				writeStatus(PlaylistStatus.SAVING);
				// savePlaylist rewrites SAVING and turns a null playlist or filename into
				// ERROR_SAVING.
				savePlaylist(currentPlaylist,intent.getStringExtra(EXTRA_FILENAME));
			}
			else if (ACTION_EXPAND.equals(action))
			{
				writeStatus(PlaylistStatus.EXPANDING);
				// Snapshot of the static, so the checks and the build use one playlist even if it
				// is replaced concurrently.
				Playlist currentPlaylist=Audio87517_PlaylistManager.currentPlaylist;
				if (currentPlaylist==null)
				{
					writeStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null,null);
				}
				else
				{
					Playlist expandedPlaylist=null;
					final String playlistId=currentPlaylist.getId();
					// Absent extras default to 0, which is never a valid resource id, so
					// getStringArray would throw Resources.NotFoundException.
					final int filesResId=intent.getIntExtra(EXTRA_FILES_RES_ID,0);
					final int titlesResId=intent.getIntExtra(EXTRA_TITLES_RES_ID,0);
					final int descriptionsResId=intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID,0);
					final int trackTypesResId=intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID,0);
					final String filename=intent.getStringExtra(EXTRA_FILENAME);
					// "" disables saving, while null keeps the extra; a true extra with a null
					// filename makes savePlaylist report ERROR_SAVING.
					boolean saveAfterExpanding="".equals(filename)?false:intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING,false);
					// Captured once so a cancel received before expanding is reported here and the
					// checks after the build skip it.
					final boolean cancelledBeforeExpanding=cancelled;
					if (cancelledBeforeExpanding)
					{
						writeStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null,currentPlaylist.getId());
					}
					else if (currentPlaylist==null)
					{
					}
					else
					{
						final Resources resources=getResources();
						if (resources!=null)
						{
							// The expander keeps the current id, copies source, play mode, repeat
							// mode and owner, and takes the four resource arrays as parallel track
							// data.
							expander=new PlaylistExpander(currentPlaylist.getId());
							if (expander!=null)
							{
								final String[] files=resources.getStringArray(filesResId);
								final String[] titles=resources.getStringArray(titlesResId);
								final String[] descriptions=resources.getStringArray(descriptionsResId);
								final String[] trackTypes=resources.getStringArray(trackTypesResId);
								expandedPlaylist=expander.setSource(currentPlaylist.getSource())
										.setPlayMode(currentPlaylist.getPlayMode())
										.setRepeatMode(currentPlaylist.getRepeatMode())
										.setOwner(currentPlaylist.getOwner())
										.addTracks(files, titles, descriptions, trackTypes)
										.build();
							}
						}
					}
					// Empty on purpose: CANCELLED_EXPANDING was already recorded and broadcast,
					// and nothing was built.
					if (cancelledBeforeExpanding)
					{
					}
					else if (cancelled || (expander!=null && expander.isCancelled()))
					{
						// Reached when a cancel arrived during the build, through either the
						// service flag or the expander's own state; any built playlist is dropped.
						writeStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null,playlistId);
					}
					else if (expandedPlaylist==null)
					{
						writeStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null,playlistId);
					}
					else
					{
						writeStatus(PlaylistStatus.EXPANDED);
						if (expandedPlaylist!=null)
						{
							Intent localIntent=new Intent();
							localIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
							localIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// The shared playlist becomes the expanded one before the broadcast; a
							// requested save follows and sends its own result.
							Audio87517_PlaylistManager.currentPlaylist=expandedPlaylist;
							localIntent.putExtra(EXTRA_PLAYLIST_ID,expandedPlaylist.getId());
							sendBroadcast(localIntent);
						}
						if (saveAfterExpanding)
						{
							savePlaylist(expandedPlaylist,filename);
						}
					}
				}
			}
			else if (ACTION_CANCEL.equals(action))
			{
				// cancellation is handled in onStartCommand
			}
		}
	}

	/**
	 * Works from any ContextWrapper because it reads the persisted status, not the service's
	 * field.
	 */
	static boolean isLoadingOrExpanding(final ContextWrapper wrapper)
	{
		PlaylistStatus s=readStatus(wrapper);
		return(s==PlaylistStatus.LOADING || s==PlaylistStatus.EXPANDING);
	}

	static boolean isSavingOrExpanding(final ContextWrapper wrapper)
	{
		PlaylistStatus s=readStatus(wrapper);
		return(s==PlaylistStatus.SAVING || s==PlaylistStatus.EXPANDING);
	}

	static boolean isExpanding(final ContextWrapper wrapper)
	{
		PlaylistStatus s=readStatus(wrapper);
		return(s==PlaylistStatus.EXPANDING);
	}

	/**
	 * Null unless the read succeeded and the stored timestamp is at most validMilliseconds old.
	 * With the default 86,400,000 ms, age 1,000 ms gives FRESH and age 90,000,000 ms gives STALE;
	 * a negative age, from a future timestamp, is STALE unless the limit is zero or below.
	 */
	private Playlist loadPlaylist(final String filename,final long validMilliseconds)
	{
		Playlist p=null;

		storage=new PlaylistStorage();
		if (storage!=null)
		{
			try
			{
				long now=System.currentTimeMillis();
				long lastModified;

				storage.read(this,filename);
				// Cancellation or failure without an exception leaves the status at LOADING and
				// returns null.
				if (!storage.isCancelled() && !storage.hasFailed())
				{
					lastModified=storage.timestamp;
					long age=now-lastModified;
					// a non-positive limit means the stored playlist never goes stale
					if (validMilliseconds<=0 || (age>=0 && age<=validMilliseconds))
					{
						p=storage.getPlaylist(this);
						writeStatus(PlaylistStatus.FRESH);
					}
					else writeStatus(PlaylistStatus.STALE);
				}
			}
			catch (FileNotFoundException e)
			{
				// Must precede the IOException catch because FileNotFoundException extends it; a
				// missing file is NOT_FOUND rather than an error.
				writeStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				writeStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return(p);
	}

	static PlaylistStatus readStatus(final ContextWrapper wrapper)
	{
		PlaylistStatus s=PlaylistStatus.UNKNOWN;
		SharedPreferences preferences;

		preferences=wrapper.getSharedPreferences(PREFERENCES_FILE_NAME,MODE_PRIVATE);
		if (preferences!=null)
		{
			if (preferences!=null && preferences.contains(PREFERENCE_STATUS))
			{
				// valueOf needs a PlaylistStatus constant name, which is what writeStatus stores.
				s=PlaylistStatus.valueOf(preferences.getString(PREFERENCE_STATUS,PlaylistStatus.UNKNOWN.name()));
			}
		}
		return(s);
	}

	/**
	 * Broadcasts PLAYLIST_SAVED after a successful write and returns; a null playlist, null or
	 * empty filename, or an IOException instead reaches ERROR_SAVING and an error broadcast.
	 */
	private void savePlaylist(final Playlist playlist,final String filename)
	{
		if (playlist!=null && filename!=null && !"".equals(filename))
		{
			writeStatus(PlaylistStatus.SAVING);

			storage=new PlaylistStorage(playlist);

			if (storage==null)
			{
				return;
			}

			try
			{
				storage.write(this,filename);
				writeStatus(PlaylistStatus.SAVED);
				final Intent localIntent=new Intent();
				localIntent.setAction(BROADCAST_PLAYLIST_SAVED);
				localIntent.addCategory(Intent.CATEGORY_DEFAULT);
				localIntent.putExtra(EXTRA_FILENAME,filename);
				sendBroadcast(localIntent);
				return;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		writeStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename,null);
	}

	/**
	 * Sets the field, then commits the preference synchronously so a following readStatus sees the
	 * new value; the commit result is ignored.
	 */
	private void writeStatus(final PlaylistStatus s)
	{
		this.status=s;

		SharedPreferences preferences;
		SharedPreferences.Editor editor;

		preferences=getSharedPreferences(PREFERENCES_FILE_NAME,MODE_PRIVATE);
		if (preferences!=null)
		{
			editor=preferences.edit();
			if (editor!=null)
			{
				editor.putString(PREFERENCE_STATUS,s.name());
				editor.commit();
			}
		}
	}

	/**
	 * Reports the status field, so callers write the failure status before calling; filename and
	 * playlist id are included only when non-null.
	 */
	private void broadcastError(final String filename,final String playlistId)
	{
		final Intent i=new Intent();
		i.setAction(BROADCAST_ERROR);
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.putExtra(EXTRA_STATUS,status.name());
		if (filename!=null) i.putExtra(EXTRA_FILENAME,filename);
		if (playlistId!=null) i.putExtra(EXTRA_PLAYLIST_ID,playlistId);
		sendBroadcast(i);
		return;
	}
}
