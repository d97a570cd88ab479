package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives AudioCacheService's broadcasts; they are ignored, as the list's adapter follows the
 * cache itself.
 */
public class Audio87518$AudioCacheServiceReceiver extends BroadcastReceiver {

	Audio87518 activity;

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
