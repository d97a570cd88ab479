package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver for the cache service.
 */
public class Audio87505$AudioCacheServiceReceiver extends BroadcastReceiver
{

	/** The outer activity. */
	Audio87505 activity;

	/**
	 * Every intent delivered here is accepted and leaves the activity unchanged.
	 */
	@Override
	public void onReceive(final Context context, final Intent intent)
	{
	}
}
