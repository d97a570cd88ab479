/*
 * Receives the ringtone service's RINGTONE_SET and ERROR broadcasts for Audio87511; both branches
 * are empty, so neither result changes the screen.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87511$SetRingtoneReceiver extends BroadcastReceiver {
	final Audio87511 activity;
	
	public Audio87511$SetRingtoneReceiver(Audio87511 activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		if ("com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_SET".equals(action)) {
		} else if ("com.dalsaDex.Quran.mp3.full.SetRingtoneService.ERROR".equals(action)) {
		}
	}
}
