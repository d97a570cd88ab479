/*
 * Receives the audio cache service's broadcasts; onStart creates it, sets its activity field, then
 * registers it.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87507$AudioCacheServiceReceiver extends BroadcastReceiver {
    Audio87507 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        final Audio87507 audio87507 = activity;
    }
}
