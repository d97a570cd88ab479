package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * onStart sets the audio field and registers it for the cache's broadcasts; onReceive ignores every
 * intent, since the list's adapter follows the cache itself.
 */
public class Audio87508$AudioCacheServiceReceiver extends BroadcastReceiver
{
	Audio87508 audio;

	@Override
	public void onReceive(Context context, Intent intent)
	{
	}
}
