package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// *** BroadcastReceiver class (to receive SetRingtoneService broadcasts) ***
public class Audio87503$SetRingtoneReceiver extends BroadcastReceiver
{
	final Audio87503 activity;

	public Audio87503$SetRingtoneReceiver(Audio87503 activity)
	{
		super();
		this.activity = activity;
	}

	/**
	 * Both ringtone broadcasts are received and consumed without changing the screen.
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		// Ringtone set broadcast
		if ("com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_SET".equals(action))
		{
			// Nothing to do
		}
		// Error
		else if ("com.dalsaDex.Quran.mp3.full.SetRingtoneService.ERROR".equals(action))
		{
			// Nothing to do
		}
	}
}
