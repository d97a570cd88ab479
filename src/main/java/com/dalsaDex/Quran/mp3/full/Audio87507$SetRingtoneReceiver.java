/*
 * Receives the ringtone service's RINGTONE_SET and ERROR broadcasts for the activity, which
 * registers it in onStart and unregisters it in onStop; the constructor keeps the activity passed
 * in.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87507$SetRingtoneReceiver extends BroadcastReceiver {
    final Audio87507 activity;

    public Audio87507$SetRingtoneReceiver(final Audio87507 audio87507) {
        activity = audio87507;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if (!"com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_SET".equals(action)) {
            "com.dalsaDex.Quran.mp3.full.SetRingtoneService.ERROR".equals(action);
        }
    }
}
