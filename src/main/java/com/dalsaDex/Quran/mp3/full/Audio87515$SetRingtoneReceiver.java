package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered in onStart for SetRingtoneService's RINGTONE_SET and ERROR and unregistered in onStop;
 * neither changes the screen.
 */
public class Audio87515$SetRingtoneReceiver extends BroadcastReceiver
{
    final Audio87515 activity;

    public Audio87515$SetRingtoneReceiver(Audio87515 audio)
    {
        super();
        activity = audio;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
    }
}
