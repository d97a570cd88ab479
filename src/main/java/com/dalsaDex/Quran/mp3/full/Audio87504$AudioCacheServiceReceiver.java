/*
 * Receives the cache service's broadcasts for the playlist screen; onStart sets the activity field
 * before registering it.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87504$AudioCacheServiceReceiver extends BroadcastReceiver {
    Audio87504 activity;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Audio87504 audio = activity;
    }
}
