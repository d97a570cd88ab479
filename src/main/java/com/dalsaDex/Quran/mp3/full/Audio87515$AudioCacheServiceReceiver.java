package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered in onStart for AudioCacheService's broadcasts and unregistered in onStop; the list's
 * adapter follows the cache states itself, so nothing changes here.
 */
public class Audio87515$AudioCacheServiceReceiver extends BroadcastReceiver
{
    Audio87515 activity;

    @Override
    public void onReceive(Context context, Intent intent)
    {
    }
}
