/*
 * Listens for the RINGTONE_SET and ERROR broadcasts named after SetRingtoneService, which
 * setAsRingtone starts. onStart registers it with both actions and onStop unregisters it; the
 * constructor stores the activity.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87504$SetRingtoneReceiver extends BroadcastReceiver
{
    final Audio87504 activity;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if(!"com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_SET".equals(action))
        {
            "com.dalsaDex.Quran.mp3.full.SetRingtoneService.ERROR".equals(action);
        }
    }

    public Audio87504$SetRingtoneReceiver(Audio87504 audio)
    {
        super();
        activity = audio;
    }
}
