package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives SetRingtoneService's RINGTONE_SET and ERROR broadcasts; neither changes the screen.
 */
public class Audio87526$SetRingtoneReceiver extends BroadcastReceiver
{
	final Audio87526 activity;

	public Audio87526$SetRingtoneReceiver(Audio87526 activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
	}
}
