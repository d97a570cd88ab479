/*
 * Handles every audio cache broadcast registered in onStart by reading its activity field and
 * calling the static cacheFlag bridge.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87521$AudioCacheServiceReceiver extends BroadcastReceiver {
    Audio87521 activity;

    public void onReceive(Context context, Intent intent) {
        Audio87521 activity1 = this.activity;
        Audio87521.cacheFlag();
    }
}
