package com.dalsaDex.Quran.mp3.full;

import android.app.IntentService;
import android.content.Intent;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Reads the map AudioCacheSaver wrote to the app's private file FILENAME and replies LOADED with
 * it as AUDIO_CACHE, or ERROR when the file cannot be read, with FILENAME as received. A file not
 * written yet loads as a new, empty map.
 */
public class AudioCacheLoader extends IntentService {

	static final String BROADCAST_LOADED = "com.dalsaDex.Quran.mp3.full.AudioCacheLoader.broadcast.LOADED";
	static final String BROADCAST_ERROR = "com.dalsaDex.Quran.mp3.full.AudioCacheLoader.broadcast.ERROR";

	public AudioCacheLoader() {
		super("AudioCacheLoader");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		final String fileName = intent.getStringExtra(AudioCacheService.PARAM_FILENAME);
		AudioCacheMap map;
		try {
			final FileInputStream fin = openFileInput(fileName);
			try {
				final ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(fin));
				map = (AudioCacheMap) in.readObject();
			} finally {
				fin.close();
			}
		} catch (FileNotFoundException e) {
			map = new AudioCacheMap();
		} catch (IOException | ClassNotFoundException | ClassCastException e) {
			map = null;
		}
		final Intent bi = new Intent(map != null ? BROADCAST_LOADED : BROADCAST_ERROR);
		bi.addCategory(Intent.CATEGORY_DEFAULT);
		bi.putExtra(AudioCacheService.PARAM_FILENAME, fileName);
		if (map != null) {
			bi.putExtra(AudioCacheService.PARAM_AUDIO_CACHE, map);
		}
		sendBroadcast(bi);
	}
}
