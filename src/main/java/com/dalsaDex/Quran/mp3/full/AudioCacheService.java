/*
 * Runs a background service that keeps a map of audio URIs to local cache entries. It starts
 * helper services to download files, save the map and load a saved map, and hears their results
 * through three receivers registered in onCreate. Those receivers write the shared fields (cache,
 * loading, loadingFile, saving, savingFile, pendingSave, pendingLoad) directly, and the service
 * re-announces each outcome in its own broadcasts. One load and one save are tracked at a time,
 * and requestLoad defers a load in pendingLoad until the saver reports back. The ExpandTask
 * methods forward to the cache and return neutral defaults once onDestroy has set it to null.
 */
package com.dalsaDex.Quran.mp3.full;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

public class AudioCacheService extends Service implements ExpandTask {
	public static final String ACTION_START = "com.dalsaDex.Quran.mp3.full.AudioCache.action.START";
	public static final String ACTION_SAVE_CACHE = "com.dalsaDex.Quran.mp3.full.AudioCache.action.SAVE_CACHE";
	public static final String ACTION_LOAD_CACHE = "com.dalsaDex.Quran.mp3.full.AudioCache.action.LOAD_CACHE";
	public static final String ACTION_SET_ITEM   = "com.dalsaDex.Quran.mp3.full.AudioCache.action.SET_ITEM";

	public static final String ACTION_DOWNLOAD = "com.dalsaDex.Quran.mp3.full.AudioCache.action.DOWNLOAD";
	public static final String ACTION_DELETE   = "com.dalsaDex.Quran.mp3.full.AudioCache.action.DELETE";

	public static final String BROADCAST_ALREADY_IN_CACHE = "com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.ALREADY_IN_CACHE";
	public static final String BROADCAST_DOWNLOADING = "com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DOWNLOADING";
	public static final String BROADCAST_DOWNLOADED = "com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DOWNLOADED";
	public static final String BROADCAST_DELETED = "com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.DELETED";
	public static final String BROADCAST_STATUS_CHANGE = "com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.STATUS_CHANGE";

	static final String BROADCAST_SAVED     = "com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.SAVED";
	static final String BROADCAST_CANCELLED = "com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.CANCELLED";
	static final String BROADCAST_LOADED    = "com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.LOADED";
	static final String BROADCAST_ERROR     = "com.dalsaDex.Quran.mp3.full.AudioCache.broadcast.ERROR";

	static final String PARAM_FILENAME = "com.dalsaDex.Quran.mp3.full.extra.FILENAME";
	static final String PARAM_FROM_URI = "com.dalsaDex.Quran.mp3.full.extra.FROM_URI";
	static final String PARAM_TO_PATH  = "com.dalsaDex.Quran.mp3.full.extra.TO_PATH";
	public static final String PARAM_ERROR_MESSAGE = "com.dalsaDex.Quran.mp3.full.extra.ERROR_MESSAGE";
	public static final String PARAM_FILE = "com.dalsaDex.Quran.mp3.full.extra.FILE";
	public static final String PARAM_STATUS = "com.dalsaDex.Quran.mp3.full.extra.STATUS";
	static final String PARAM_AUDIO_CACHE = "com.dalsaDex.Quran.mp3.full.extra.AUDIO_CACHE";
	static final String PARAM_AUTOPLAY = "com.dalsaDex.Quran.mp3.full.extra.AUTOPLAY";
	/**
	 * Read by onStartCommand for ACTION_DOWNLOAD; a sender that does not set this key gets
	 * overwrite = false.
	 */
	private static final String PARAM_OVERWRITE = "com.dalsaDex.Quran.mp3.full.extra.OVERWRITE";

	/**
	 * Name of the cache file being loaded, empty when idle; the loader receiver accepts only
	 * results naming this file, and loadCache refuses to start the same file twice.
	 */
	String loadingFile;
	boolean loading;
	/**
	 * Name of the save under way, set by saveCache and matched and cleared by the saver receiver.
	 */
	String savingFile;
	boolean saving;
	/**
	 * Name of the file the current map was loaded from; it is saved before a different file is
	 * loaded and again in onDestroy. Empty means there is nothing to save.
	 */
	String pendingSave = "";
	/**
	 * File to load once the current save finishes; the saver receiver starts it after any save
	 * outcome.
	 */
	String pendingLoad = "";
	
	/**
	 * Declared as ExpandTask, but saveCache casts it to AudioCacheMap to put it in the intent, so
	 * anything assigned here must be an AudioCacheMap.
	 */
	ExpandTask cache = new AudioCacheMap();
	/**
	 * Kept by setListener only; the cache itself is given a ServiceCacheListener instead.
	 */
	CacheListener listener;
	
	private AudioCacheService$FileDownloaderReceiver downloaderReceiver;
	private AudioCacheService$AudioCacheSaverReceiver saverReceiver;
	private AudioCacheService$AudioCacheLoaderReceiver loaderReceiver;

	private final Handler UIThread = new Handler();

	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// From TIRAMISU on, the receivers are registered as not exported, so broadcasts sent by
		// other apps are not delivered to them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
	
	private void saveCache(String fileName) {
		// Skips an empty name, a null cache, or a save of the file already being saved. savingFile
		// is set before startService so the saver receiver can match the result.
		if (fileName == null || fileName.length() <= 0 
				|| cache == null
				|| fileName.equals(savingFile)) {
			return;
		}
		Intent i = new Intent(this, AudioCacheSaver.class);
		i.putExtra(PARAM_AUDIO_CACHE, (AudioCacheMap)cache);
		i.putExtra(PARAM_FILENAME, fileName);
		saving = true;
		savingFile = fileName;
		startService(i);
	}
	
	@Override
	public final CacheItem getItem(String uri) {
		// After onDestroy the cache is null, and this and the other forwarding methods then return
		// an empty item, empty string, false, NONE or do nothing.
		return cache != null ? cache.getItem(uri) : CacheItem.empty();
	}

	@Override
	public final String getDirectory() {
		return cache != null ? cache.getDirectory() : "";
	}

	@Override
	public final void setListener(CacheListener cacheListener) {
		this.listener = cacheListener;		
	}

	@Override
	public final void setProgress(String uri, int progress) {
		if (cache != null) {
			cache.setProgress(uri, progress);
		}
	}

	@Override
	public final void setProgressStatus(String uri, int progress, CacheState status) {
		if (cache != null) {
			cache.setProgressStatus(uri, progress, status);
		}
	}
	
	@Override
	public final void setStatus(String uri, CacheState status) {
		if (cache != null) {
			cache.setStatus(uri, status);
		}
	}
	
	@Override
	public final void setLocalPath(String uri, String path) {
		if (cache != null) {
			cache.setLocalPath(uri, path);
		}
	}

	final void broadcastDownloaded(String uri, String path, boolean autoplay) {
		Intent bi = new Intent();
		bi.setAction(BROADCAST_DOWNLOADED);
		bi.addCategory(Intent.CATEGORY_DEFAULT);
		bi.putExtra(PARAM_FROM_URI, uri);
		bi.putExtra(PARAM_TO_PATH, path);
		bi.putExtra(PARAM_AUTOPLAY, autoplay);
		sendBroadcast(bi);
	}

	@Override
	public final void setDownloaded(String uri, boolean downloaded) {
		if (cache != null) {
			cache.setDownloaded(uri, downloaded);
		}
	}

	public final boolean download(String uri, boolean overwrite, boolean autoplay) {
		// Example: overwrite false, entry marked downloaded and the file on disk gives status
		// READY, an ALREADY_IN_CACHE broadcast and true. If the file was deleted from disk the
		// condition fails and the file is downloaded again.
		if (cache == null || uri == null || uri.length() <= 0
				|| (!overwrite && cache.isDownloaded(uri) && new File(cache.getPath(uri)).exists())) {
			// Both a cached file and invalid input reach this block; only the cached case returns
			// true.
			if (cache != null && uri != null && uri.length() > 0) {
				cache.setStatus(uri, CacheState.READY);

				final String path = cache.getPath(uri);
				Intent bi = new Intent();
				bi.setAction(BROADCAST_ALREADY_IN_CACHE);
				bi.addCategory(Intent.CATEGORY_DEFAULT);
				bi.putExtra(PARAM_FROM_URI, uri);
				bi.putExtra(PARAM_TO_PATH, path);
				bi.putExtra(PARAM_AUTOPLAY, autoplay);
				sendBroadcast(bi);
				return true;
			} else {
				return false;
			}
		}
		// Without available storage nothing is queued, the status is left unchanged and false is
		// returned.
		if (NetworkUtils.isStorageAvailable()) {
			cache.setStatus(uri, CacheState.QUEUED);

			String filepath = cache.getDirectory();
			final File cacheDir = new File(filepath);
			// mkdirs creates the cache directory and any missing parents, and does nothing when it
			// already exists.
			cacheDir.mkdirs();
			filepath = cache.createPath(uri);
			// The new path is stored on the entry first and read back through getPath for the
			// intent, so the downloader writes to exactly the path the entry records.
			cache.setLocalPath(uri, filepath);

			Intent i = new Intent(this, FileDownloader.class);
			i.putExtra(PARAM_FROM_URI, uri);
			i.putExtra(PARAM_TO_PATH, cache.getPath(uri));
			i.putExtra("com.dalsaDex.Quran.mp3.full.extra.ACCEPT_HEADER", "audio/*");
			i.putExtra(PARAM_AUTOPLAY, autoplay);
			// The downloader always receives overwrite = false; the caller's overwrite flag only
			// decides above whether an existing cached file is skipped.
			i.putExtra(PARAM_OVERWRITE, false);
			ArrayList<String> mimes = new ArrayList<String>();
			mimes.add("text/html");
			i.putStringArrayListExtra("com.dalsaDex.Quran.mp3.full.extra.UNACCEPTABLE_MIME_TYPES", mimes);
			startService(i);
		} else {
			return false;
		}
		return true;
	}

	final void broadcastGenericError() {
		Intent i = new Intent();
		i.setAction(BROADCAST_ERROR);
		i.addCategory(Intent.CATEGORY_DEFAULT);
		// The generic error carries an empty file extra, unlike broadcastErrorMessage, which names
		// the URI.
		i.putExtra(PARAM_FILE, "");
		sendBroadcast(i);
	}

	final void broadcastStatusChange(String uri, CacheState status) {
		Intent si = new Intent();
		si.setAction(BROADCAST_STATUS_CHANGE);
		si.addCategory(Intent.CATEGORY_DEFAULT);
		// The status travels as its enum name string.
		si.putExtra(AudioCacheService.PARAM_STATUS, status.name());
		si.putExtra(PARAM_FILE, uri);
		sendBroadcast(si);
	}

	final void broadcastDownloading(String uri, String path) {
		Intent bi = new Intent();
		bi.setAction(BROADCAST_DOWNLOADING);
		bi.addCategory(Intent.CATEGORY_DEFAULT);
		bi.putExtra(PARAM_FROM_URI, uri);
		bi.putExtra(PARAM_TO_PATH, path);
		sendBroadcast(bi);
	}

	@Override
	public final boolean contains(String uri) {
		return cache != null ? cache.contains(uri) : false;
	}

	final void broadcastDeleted(String uri, String path) {
		Intent bi = new Intent();
		bi.setAction(BROADCAST_DELETED);
		bi.addCategory(Intent.CATEGORY_DEFAULT);
		bi.putExtra(PARAM_FROM_URI, uri);
		bi.putExtra(PARAM_TO_PATH, path);
		sendBroadcast(bi);		
	}

	@Override
	public final boolean isDownloaded(String uri) {
		return cache != null ? cache.isDownloaded(uri) : false;
	}

	@Override
	public final CacheState getStatus(String uri) {
		return cache != null ? cache.getStatus(uri) : CacheState.NONE;
	}

	final void broadcastErrorMessage(String uri, String errorMessage) {
		Intent i = new Intent();
		i.setAction(BROADCAST_ERROR);
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.putExtra(PARAM_ERROR_MESSAGE, errorMessage);
		i.putExtra(PARAM_FILE, uri);
		sendBroadcast(i);
	}

	@Override
	public final String getPath(String uri) {
		return cache != null ? cache.getPath(uri) : "";
	}

	@Override
	public final String getCacheName(String uri) {
		return cache != null ? cache.getCacheName(uri) : "";
	}

	@Override
	public final String createPath(String uri) {
		return cache != null ? cache.createPath(uri) : "";
	}
	
	final void loadCache(String fileName) {
		// Refuses an empty name, a null cache, or a repeat of the load under way. Otherwise it
		// marks the load as running before starting the loader so the loader receiver can match
		// the result.
		if (fileName == null || fileName.length() <= 0 
				|| cache == null
				|| fileName.equals(loadingFile)) {
			return;
		}
		Intent i = new Intent(this, AudioCacheLoader.class);
		i.putExtra(PARAM_FILENAME, fileName);
		loading = true;
		loadingFile = fileName;
		startService(i);
		// Clearing the queue when this load was the queued one keeps the saver receiver from
		// starting it a second time.
		if (fileName.equals(pendingLoad)) {
			pendingLoad = "";
		}
	}

	// Saves the current cache first; the requested one is loaded once the save finishes.
	public final void requestLoad(String fileName) {
		if (fileName == null || fileName.length() <= 0) {
			return;
		}
		// Example: with no pendingSave the file loads at once. With pendingSave "a.dat" and a
		// request for "b.dat", b.dat is queued and a.dat is saved, and the saver receiver then
		// loads b.dat. Asking for "a.dat" again only empties the queue.
		if (pendingSave == null || pendingSave.length() == 0) {
			loadCache(fileName);
		} else if (!fileName.equals(pendingSave)) {
			pendingLoad = fileName;
			saveCache(pendingSave);
		} else {
			pendingLoad = "";
		}
	}

	public final void cancelDownload(String uri) {
		// Only a DOWNLOADING entry is cancelled, by sending the cancel action to the downloader; a
		// QUEUED entry or any other state is left untouched.
		if (cache == null 
				|| uri == null || uri.length() <= 0
				|| cache.getStatus(uri) == CacheState.QUEUED) {
			return;
		} else if (cache.getStatus(uri) == CacheState.DOWNLOADING) {
			Intent i = new Intent("com.dalsaDex.Quran.mp3.full.FileDownloader.action.CANCEL", null,
					   getApplicationContext(), FileDownloader.class);
			i.putExtra(PARAM_FROM_URI, uri);
			startService(i);
		}
	}

	public final boolean deleteItem(String uri) {
		// Returns true for every downloaded entry while storage is available, even when its path
		// is empty and nothing is done. An existing file is removed by DeleteFileTask, whose
		// DeleteCallback receives the uri and path. A file already gone just resets the entry to
		// not downloaded and READY.
		if (cache != null && uri != null && uri.length() > 0 && NetworkUtils.isStorageAvailable()
				&& cache.isDownloaded(uri)) {
			final String filepath = cache.getPath(uri);
			if (filepath != null && filepath.length() > 0) {
				if (new File(filepath).exists()) {
					new DeleteFileTask(
							new DeleteCallback(this, uri, filepath))
					.execute(new String[]{filepath});
				} else {
					cache.setDownloaded(uri, false);
					cache.setStatus(uri, CacheState.READY);
				}
			}
			return true;
		}
		return false;
	}

	final void broadcastSaved(String fileName) {
		Intent bi = new Intent();
		bi.setAction(AudioCacheService.BROADCAST_SAVED);
		bi.addCategory(Intent.CATEGORY_DEFAULT);
		bi.putExtra(AudioCacheService.PARAM_FILENAME, fileName);
		sendBroadcast(bi);
	}

	final void broadcastLoaded(String fileName) {
		Intent bi = new Intent();
		bi.setAction(AudioCacheService.BROADCAST_LOADED);
		bi.addCategory(Intent.CATEGORY_DEFAULT);
		bi.putExtra(AudioCacheService.PARAM_FILENAME, fileName);
		sendBroadcast(bi);
	}

	final void broadcastCancelled(String fileName) {
		Intent bi = new Intent();
		bi.setAction(AudioCacheService.BROADCAST_CANCELLED);
		bi.addCategory(Intent.CATEGORY_DEFAULT);
		bi.putExtra(AudioCacheService.PARAM_FILENAME, fileName);
		sendBroadcast(bi);
	}

	/**
	 * Uses the same ERROR action as the other error broadcasts, with the file name in PARAM_FILE.
	 */
	final void broadcastFileError(String fileName) {
		Intent bi = new Intent();
		bi.setAction(AudioCacheService.BROADCAST_ERROR);
		bi.addCategory(Intent.CATEGORY_DEFAULT);
		bi.putExtra(AudioCacheService.PARAM_FILE, fileName);
		sendBroadcast(bi);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Each bind returns a new ServiceBinder built around this instance.
		return new ServiceBinder(this);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Returning true makes Android call onRebind when clients bind again after all have
		// unbound.
		return true;
	}

	@Override
	public void onCreate() {
		// The cache may be null or the shared EMPTY map here; either is replaced by a fresh map
		// before a listener is attached.
		if (cache == null || cache == AudioCacheMap.EMPTY) {
			cache = new AudioCacheMap();
		}
		cache.setListener(new ServiceCacheListener(this));

		// Each receiver is created and registered once here; onDestroy unregisters it and sets it
		// back to null.
		if (downloaderReceiver == null) {
			IntentFilter filter = new IntentFilter("com.dalsaDex.Quran.mp3.full.FileDownloader.broadcast.DOWNLOADED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.FileDownloader.broadcast.DOWNLOADING");
			filter.addAction("com.dalsaDex.Quran.mp3.full.FileDownloader.broadcast.CANCELLED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.FileDownloader.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			downloaderReceiver = new AudioCacheService$FileDownloaderReceiver(this);
			if (downloaderReceiver != null) {
				registerAppReceiver(downloaderReceiver, filter);
			}
		}

		if (saverReceiver == null) {
			IntentFilter filter = new IntentFilter("com.dalsaDex.Quran.mp3.full.AudioCacheSaver.broadcast.SAVED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.AudioCacheSaver.broadcast.CANCELLED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.AudioCacheSaver.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			saverReceiver = new AudioCacheService$AudioCacheSaverReceiver(this);
			if (saverReceiver != null) {
				registerAppReceiver(saverReceiver, filter);
				// Saving state is reset along with registration, so no earlier save counts as
				// running.
				saving = false;
				savingFile = "";
			}
		}

		if (loaderReceiver == null) {
			IntentFilter filter = new IntentFilter("com.dalsaDex.Quran.mp3.full.AudioCacheLoader.broadcast.LOADED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.AudioCacheLoader.broadcast.CANCELLED");
			filter.addAction("com.dalsaDex.Quran.mp3.full.AudioCacheLoader.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			loaderReceiver = new AudioCacheService$AudioCacheLoaderReceiver(this);
			if (loaderReceiver != null) {
				registerAppReceiver(loaderReceiver, filter);
				loading = false;
				loadingFile = "";
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// Receivers are unregistered first, so this instance never sees the result of the final
		// save started below.
		if (downloaderReceiver != null) {
			unregisterReceiver(downloaderReceiver);
			downloaderReceiver = null;
		}
		if (saverReceiver != null) {
			unregisterReceiver(saverReceiver);
			saverReceiver = null;
			saving = false;
			savingFile = "";
		}
		if (loaderReceiver != null) {
			unregisterReceiver(loaderReceiver);
			loaderReceiver = null;
			loading = false;
			loadingFile = "";
		}
		// Must run before the cache is nulled: saveCache returns early on a null cache and puts
		// the map itself into the saver intent.
		saveCache(pendingSave);
		if (cache != null) {
			cache.setListener(null);
		}
		this.cache = null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String action = intent.getAction();
		// ACTION_START and ACTION_SET_ITEM do nothing beyond starting the service. Save and load
		// fall back to a default file name when none is given.
		if (action.equals(ACTION_START)) {
			// nothing
		} else if (action.equals(ACTION_SAVE_CACHE)) {
			String fileName = intent.getStringExtra(PARAM_FILENAME);
			saveCache(fileName == null || fileName.length() == 0 ? "com.dalsaDex.Quran.mp3.full_cache.dat" : fileName); 
		} else if (action.equals(ACTION_LOAD_CACHE)) {
			String fileName = intent.getStringExtra(PARAM_FILENAME);
			loadCache((fileName == null || fileName.length() == 0) ? "com.dalsaDex.Quran.mp3.full_cache.dat" : fileName);
		} else if (action.equals(ACTION_SET_ITEM)) {
		} else if (action.equals(ACTION_DOWNLOAD)) {
			String uri = intent.getStringExtra(PARAM_FROM_URI);
			download(uri, intent.getBooleanExtra(PARAM_OVERWRITE, false),
					intent.getBooleanExtra(PARAM_AUTOPLAY, false));
		} else if (action.equals(ACTION_DELETE)) {
			String uri = intent.getStringExtra(PARAM_FROM_URI);
			deleteItem(uri);
		}
		// START_NOT_STICKY: if the process is killed, Android does not recreate the service until
		// another start request arrives.
		return Service.START_NOT_STICKY;
	}

}
