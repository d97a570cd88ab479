package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives SetRingtoneService's broadcasts (RINGTONE_SET, ERROR); they leave the screen as it is.
 */
public class Audio87518$SetRingtoneReceiver extends BroadcastReceiver {

	final Audio87518 activity;

	public Audio87518$SetRingtoneReceiver(Audio87518 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
