package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered in onStart for the cache service's broadcasts, which need no handling here.
 */
public class Audio87524$AudioCacheServiceReceiver extends BroadcastReceiver
{
	Audio87524 activity;

	@Override public void onReceive(Context context, Intent intent)
	{
	}
}
