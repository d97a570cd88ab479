/*
 * Receives the SetRingtoneService RINGTONE_SET and ERROR broadcasts for Audio87508 and takes no
 * action for either.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87508$SetRingtoneReceiver extends BroadcastReceiver
{
	final Audio87508 audio;

	public Audio87508$SetRingtoneReceiver(Audio87508 audio)
	{
		this.audio = audio;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		
		if ("com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_SET".equals(action))
		{
		}
		else if ("com.dalsaDex.Quran.mp3.full.SetRingtoneService.ERROR".equals(action))
		{
		}
	}
}
