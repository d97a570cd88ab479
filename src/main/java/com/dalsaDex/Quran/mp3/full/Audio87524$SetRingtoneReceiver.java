/*
 * Listens, for the activity passed to its constructor, to the ringtone service's result and error
 * broadcasts; onReceive compares the action with both names and changes no activity state.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87524$SetRingtoneReceiver extends BroadcastReceiver
{
	final Audio87524 activity;

	public Audio87524$SetRingtoneReceiver(Audio87524 activity)
	{
		super();
		this.activity = activity;
	}

	@Override public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if (!"com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_SET".equals(action))
		{
			"com.dalsaDex.Quran.mp3.full.SetRingtoneService.ERROR".equals(action);
		}
	}
}
