package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver for the ringtone service.
 */
public class Audio87505$SetRingtoneReceiver extends BroadcastReceiver {

	/** The outer activity. */
	final Audio87505 activity;

	/**
	 * Constructor
	 * @param audio The {@code Audio87505} activity
	 */
	public Audio87505$SetRingtoneReceiver(Audio87505 audio) {
		super();
		activity = audio;
	}

	/**
	 * Registered in onStart for SetRingtoneService's RINGTONE_SET and ERROR actions, and
	 * unregistered in onStop.
	 */
	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		String action = intent.getAction();

		if (!"com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_SET".equals(action)) {
			"com.dalsaDex.Quran.mp3.full.SetRingtoneService.ERROR".equals(action);
		}
	}
}
