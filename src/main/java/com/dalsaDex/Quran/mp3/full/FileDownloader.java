package com.dalsaDex.Quran.mp3.full;

import android.app.IntentService;
import android.content.Intent;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Downloads FROM_URI to TO_PATH, one request at a time on the worker thread, and reports
 * DOWNLOADING once the server has answered, then DOWNLOADED, CANCELLED or ERROR (with
 * ERROR_MESSAGE). The body is written to TO_PATH + ".part" and moved to TO_PATH only when all of
 * it has arrived, so TO_PATH never holds a partial file. CANCEL is acted on in onStartCommand() on
 * the main thread, because queued behind the download it would only be handled after it.
 */
public class FileDownloader extends IntentService {

	static final String ACTION_CANCEL = "com.dalsaDex.Quran.mp3.full.FileDownloader.action.CANCEL";

	static final String BROADCAST_DOWNLOADING = "com.dalsaDex.Quran.mp3.full.FileDownloader.broadcast.DOWNLOADING";
	static final String BROADCAST_DOWNLOADED = "com.dalsaDex.Quran.mp3.full.FileDownloader.broadcast.DOWNLOADED";
	static final String BROADCAST_CANCELLED = "com.dalsaDex.Quran.mp3.full.FileDownloader.broadcast.CANCELLED";
	static final String BROADCAST_ERROR = "com.dalsaDex.Quran.mp3.full.FileDownloader.broadcast.ERROR";

	private static final String PARAM_ACCEPT_HEADER = "com.dalsaDex.Quran.mp3.full.extra.ACCEPT_HEADER";
	private static final String PARAM_UNACCEPTABLE_MIME_TYPES = "com.dalsaDex.Quran.mp3.full.extra.UNACCEPTABLE_MIME_TYPES";

	private static final int TIMEOUT_MILLIS = 30000;

	/**
	 * Uris asked to be cancelled; a uri leaves the set when its CANCEL request comes off the queue,
	 * after the download it was meant for.
	 */
	private final Set<String> cancelled = Collections.synchronizedSet(new HashSet<String>());

	public FileDownloader() {
		super("FileDownloader");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
			final String uri = intent.getStringExtra(AudioCacheService.PARAM_FROM_URI);
			if (uri != null) {
				cancelled.add(uri);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		final String uri = intent.getStringExtra(AudioCacheService.PARAM_FROM_URI);
		if (ACTION_CANCEL.equals(intent.getAction())) {
			if (uri != null) {
				cancelled.remove(uri);
			}
			return;
		}
		download(uri, intent.getStringExtra(AudioCacheService.PARAM_TO_PATH),
				intent.getStringExtra(PARAM_ACCEPT_HEADER),
				intent.getStringArrayListExtra(PARAM_UNACCEPTABLE_MIME_TYPES),
				intent.getBooleanExtra(AudioCacheService.PARAM_AUTOPLAY, false));
	}

	private void download(String uri, String path, String accept, ArrayList<String> unacceptable,
			boolean autoplay) {
		if (uri == null || path == null || path.length() == 0) {
			broadcastError(uri, "No address or path to download to");
			return;
		}
		final File part = new File(path + ".part");
		HttpURLConnection connection = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			connection = (HttpURLConnection) new URL(uri).openConnection();
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			if (accept != null) {
				connection.setRequestProperty("Accept", accept);
			}
			final int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				broadcastError(uri, "HTTP " + code + " " + connection.getResponseMessage());
				return;
			}
			final String type = connection.getContentType();
			if (type != null && unacceptable != null
					&& unacceptable.contains(type.split(";")[0].trim().toLowerCase(Locale.US))) {
				broadcastError(uri, "Unacceptable content type " + type);
				return;
			}
			broadcast(BROADCAST_DOWNLOADING, uri, path);

			final int length = connection.getContentLength();
			in = connection.getInputStream();
			out = new FileOutputStream(part);
			final byte[] buffer = new byte[8192];
			long total = 0;
			int n;
			while ((n = in.read(buffer)) != -1) {
				if (cancelled.contains(uri)) {
					broadcast(BROADCAST_CANCELLED, uri, path);
					return;
				}
				out.write(buffer, 0, n);
				total += n;
			}
			out.close();
			out = null;
			if (length >= 0 && total != length) {
				broadcastError(uri, "Incomplete download: " + total + " of " + length + " bytes");
				return;
			}
			final File target = new File(path);
			if (target.exists()) {
				target.delete();
			}
			if (!part.renameTo(target)) {
				broadcastError(uri, "Could not write " + path);
				return;
			}
			final Intent bi = broadcastIntent(BROADCAST_DOWNLOADED, uri, path);
			bi.putExtra(AudioCacheService.PARAM_AUTOPLAY, autoplay);
			sendBroadcast(bi);
		} catch (IOException e) {
			broadcastError(uri, e.getMessage() != null ? e.getMessage() : e.toString());
		} finally {
			close(out);
			close(in);
			if (connection != null) {
				connection.disconnect();
			}
			// Left only by a download that did not finish.
			part.delete();
		}
	}

	private static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// Nothing more can be done with it.
			}
		}
	}

	private Intent broadcastIntent(String action, String uri, String path) {
		final Intent bi = new Intent(action);
		bi.addCategory(Intent.CATEGORY_DEFAULT);
		bi.putExtra(AudioCacheService.PARAM_FROM_URI, uri);
		bi.putExtra(AudioCacheService.PARAM_TO_PATH, path);
		return bi;
	}

	private void broadcast(String action, String uri, String path) {
		sendBroadcast(broadcastIntent(action, uri, path));
	}

	private void broadcastError(String uri, String message) {
		final Intent bi = new Intent(BROADCAST_ERROR);
		bi.addCategory(Intent.CATEGORY_DEFAULT);
		bi.putExtra(AudioCacheService.PARAM_FROM_URI, uri);
		bi.putExtra(AudioCacheService.PARAM_ERROR_MESSAGE, message);
		sendBroadcast(bi);
	}
}
