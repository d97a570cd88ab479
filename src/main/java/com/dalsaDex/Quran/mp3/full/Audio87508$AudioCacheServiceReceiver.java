package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The audio field is never set, and onReceive ignores every intent.
 */
public class Audio87508$AudioCacheServiceReceiver extends BroadcastReceiver
{
	Audio87508 audio;

	@Override
	public void onReceive(Context context, Intent intent)
	{
	}
}
