/*
 * Cache-service broadcast receiver; the activity registers it in onStart and sets its activity
 * field right after construction.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87506$AudioCacheServiceReceiver extends BroadcastReceiver
{
    Audio87506 activity;

    @Override
    public void onReceive(Context context, Intent intent)
    {
    }
}
