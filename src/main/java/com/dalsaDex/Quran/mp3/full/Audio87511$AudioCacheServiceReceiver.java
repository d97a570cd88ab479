/*
 * Receives the audio cache broadcasts registered in Audio87511.onStart; onReceive reads the
 * activity field and changes no state.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87511$AudioCacheServiceReceiver extends BroadcastReceiver {
	Audio87511 activity;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Audio87511 ca = activity;
	}
}
