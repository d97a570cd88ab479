package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives AudioCacheService's broadcasts; the list's PlaylistAdapter redraws the rows' cache
 * states itself.
 */
public class Audio87516$AudioCacheServiceReceiver extends BroadcastReceiver {

	Audio87516 activity;

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
