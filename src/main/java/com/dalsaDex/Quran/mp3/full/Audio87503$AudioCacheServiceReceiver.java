package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// *** BroadcastReceiver class (to receive AudioCacheService broadcasts) ***
public class Audio87503$AudioCacheServiceReceiver extends BroadcastReceiver
{
	// ---------------------------------------------------------------------
	//
	// Member variables
	//
	// ---------------------------------------------------------------------

	Audio87503 activity;

	// ---------------------------------------------------------------------
	//
	// Public overrides
	//
	// ---------------------------------------------------------------------

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Broadcasts are currently ignored
	}
}
