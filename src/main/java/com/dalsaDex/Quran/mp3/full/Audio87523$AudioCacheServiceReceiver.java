/*
 * Receiver for the player screen's audio cache broadcasts, holding a back-reference that the
 * screen sets after construction.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87523$AudioCacheServiceReceiver extends BroadcastReceiver {	
	Audio87523 audio;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
	}
}
