package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Audio87524 does not register this receiver.
 */
public class Audio87524$AudioCacheServiceReceiver extends BroadcastReceiver
{
	Audio87524 activity;

	@Override public void onReceive(Context context, Intent intent)
	{
		Audio87524.isCacheProgressEnabled();
	}
}
