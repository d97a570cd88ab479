package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives SetRingtoneService's broadcasts; like its siblings' receivers, it shows nothing for them.
 */
public class Audio87516$SetRingtoneReceiver extends BroadcastReceiver {

	final Audio87516 activity;

	public Audio87516$SetRingtoneReceiver(Audio87516 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
