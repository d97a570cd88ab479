package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Audio87519 registers this receiver in onStart and unregisters it in onStop.
 */
public class Audio87519$AudioCacheServiceReceiver extends BroadcastReceiver {
    Audio87519 activity;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Cache service broadcasts are not acted on here.
    }
}
