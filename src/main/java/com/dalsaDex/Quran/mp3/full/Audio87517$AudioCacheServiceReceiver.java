/*
 * Broadcast receiver that Audio87517.onStart registers for the cache service's status, download,
 * delete and error actions; its activity field is assigned right after construction.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The Class AudioCacheServiceReceiver.
 */
public class Audio87517$AudioCacheServiceReceiver extends BroadcastReceiver {

    /** The activity. */
    Audio87517 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
