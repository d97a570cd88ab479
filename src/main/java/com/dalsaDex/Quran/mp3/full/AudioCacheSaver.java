/*
 * Each save runs on the IntentService worker thread, one intent at a time, so two writes never
 * overlap; AudioCacheLoader reads the file back with a matching ObjectInputStream.
 */
package com.dalsaDex.Quran.mp3.full;

import android.app.IntentService;
import android.content.Intent;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Writes the AUDIO_CACHE map to the app's private file FILENAME and replies SAVED, or ERROR when
 * it could not, with FILENAME as received.
 */
public class AudioCacheSaver extends IntentService {

	static final String BROADCAST_SAVED = "com.dalsaDex.Quran.mp3.full.AudioCacheSaver.broadcast.SAVED";
	static final String BROADCAST_ERROR = "com.dalsaDex.Quran.mp3.full.AudioCacheSaver.broadcast.ERROR";

	public AudioCacheSaver() {
		super("AudioCacheSaver");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		final String fileName = intent.getStringExtra(AudioCacheService.PARAM_FILENAME);
		final Serializable map = intent.getSerializableExtra(AudioCacheService.PARAM_AUDIO_CACHE);
		// Stays ERROR unless writing and closing both succeed.
		String action = BROADCAST_ERROR;
		// A missing or empty name, or an extra of another type, skips writing and replies ERROR.
		if (fileName != null && fileName.length() > 0 && map instanceof AudioCacheMap) {
			try {
				final ObjectOutputStream out = new ObjectOutputStream(
						new BufferedOutputStream(openFileOutput(fileName, MODE_PRIVATE)));
				try {
					out.writeObject(map);
				} finally {
					// Closing flushes the buffer, so an IOException here also leaves the reply
					// ERROR.
					out.close();
				}
				action = BROADCAST_SAVED;
			} catch (IOException e) {
				// Replied as ERROR below.
			}
		}
		final Intent bi = new Intent(action);
		bi.addCategory(Intent.CATEGORY_DEFAULT);
		// The name is echoed even when null, so senders can match the reply.
		bi.putExtra(AudioCacheService.PARAM_FILENAME, fileName);
		sendBroadcast(bi);
	}
}
