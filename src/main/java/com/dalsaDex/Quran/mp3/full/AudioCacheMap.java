package com.dalsaDex.Quran.mp3.full;

import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/**
 * The cache's items by track uri. It is written whole to the cache file by AudioCacheSaver and read
 * back by AudioCacheLoader, and it keeps the directory it was made with, so a loaded map still
 * names the files it downloaded. Tasks call it from worker threads and receivers from the main
 * thread, so every access takes the map's lock; the listener is told outside it.
 */
public final class AudioCacheMap implements ExpandTask, Serializable {

	private static final long serialVersionUID = 1L;

	static final AudioCacheMap EMPTY = new AudioCacheMap();

	private final HashMap<String, CacheItem> items = new HashMap<String, CacheItem>();

	/**
	 * Found without a Context, since the service makes its map in a field initialiser.
	 */
	private final String directory = new File(Environment.getExternalStorageDirectory(),
			"Android/data/com.dalsaDex.Quran.mp3.full/cache").getPath();

	/**
	 * Not written with the map: it holds the service.
	 */
	private transient CacheListener listener;

	private CacheItem item(String uri) {
		CacheItem item = items.get(uri);
		if (item == null) {
			item = new CacheItem(uri);
			items.put(uri, item);
		}
		return item;
	}

	private void changed(String uri, CacheState status, boolean changed) {
		final CacheListener l;
		synchronized (this) {
			l = listener;
		}
		if (changed && l != null) {
			l.onStatusChanged(uri, status);
		}
	}

	@Override
	public synchronized CacheItem getItem(String uri) {
		final CacheItem item = items.get(uri);
		return item != null ? item : CacheItem.empty();
	}

	@Override
	public synchronized boolean contains(String uri) {
		return items.containsKey(uri);
	}

	@Override
	public synchronized boolean isDownloaded(String uri) {
		final CacheItem item = items.get(uri);
		return item != null && item.downloaded;
	}

	@Override
	public synchronized CacheState getStatus(String uri) {
		final CacheItem item = items.get(uri);
		return item != null ? item.state : CacheState.NONE;
	}

	@Override
	public void setStatus(String uri, CacheState status) {
		final boolean changed;
		synchronized (this) {
			final CacheItem item = item(uri);
			changed = item.state != status;
			item.state = status;
		}
		changed(uri, status, changed);
	}

	@Override
	public synchronized void setDownloaded(String uri, boolean downloaded) {
		item(uri).downloaded = downloaded;
	}

	@Override
	public synchronized void setProgress(String uri, int progress) {
		item(uri).progress = progress;
	}

	@Override
	public void setProgressStatus(String uri, int progress, CacheState status) {
		final boolean changed;
		synchronized (this) {
			final CacheItem item = item(uri);
			item.progress = progress;
			changed = item.state != status;
			item.state = status;
		}
		changed(uri, status, changed);
	}

	@Override
	public synchronized void setLocalPath(String uri, String path) {
		item(uri).localPath = path != null ? path : "";
	}

	@Override
	public synchronized String getPath(String uri) {
		final CacheItem item = items.get(uri);
		return item != null ? item.localPath : "";
	}

	@Override
	public String getDirectory() {
		return directory;
	}

	/**
	 * The MD5 of the uri in hex, with the extension of the uri's last path segment when it has a
	 * short one.
	 */
	@Override
	public String getCacheName(String uri) {
		String name;
		try {
			final byte[] digest = MessageDigest.getInstance("MD5").digest(uri.getBytes(StandardCharsets.UTF_8));
			name = String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			name = Integer.toHexString(uri.hashCode());
		}
		final String segment = Uri.parse(uri).getLastPathSegment();
		final int dot = segment != null ? segment.lastIndexOf('.') : -1;
		if (dot >= 0 && segment.substring(dot + 1).matches("[A-Za-z0-9]{1,5}")) {
			name += segment.substring(dot);
		}
		return name;
	}

	@Override
	public String createPath(String uri) {
		return getDirectory() + "/" + getCacheName(uri);
	}

	@Override
	public synchronized void setListener(CacheListener listener) {
		this.listener = listener;
	}

	private synchronized void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
	}
}
