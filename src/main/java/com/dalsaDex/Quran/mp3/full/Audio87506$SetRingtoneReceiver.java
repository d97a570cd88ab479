/*
 * Listens for the ringtone service's RINGTONE_SET and ERROR results, the two actions the
 * activity's onStart registers it for, and keeps the activity passed to its constructor.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Simple broadcast receiver used to get the status of setting the ringtone.
public class Audio87506$SetRingtoneReceiver extends BroadcastReceiver {
	final Audio87506 activity;

	public Audio87506$SetRingtoneReceiver(final Audio87506 activity) {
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
