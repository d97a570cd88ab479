package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives AudioCacheService's broadcasts; the list's adapter follows the cache itself.
 */
public class Audio87526$AudioCacheServiceReceiver extends BroadcastReceiver
{
	Audio87526 activity;

	@Override
	public void onReceive(Context context, Intent intent)
	{
	}
}
