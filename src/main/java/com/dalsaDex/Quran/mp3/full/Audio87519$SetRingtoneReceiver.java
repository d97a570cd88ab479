/*
 * Listens for the ringtone service's RINGTONE_SET and ERROR broadcasts for Audio87519, which
 * registers it in onStart and unregisters it in onStop; it reads the action and changes nothing in
 * the activity.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87519$SetRingtoneReceiver extends BroadcastReceiver {
    final Audio87519 activity;

    public Audio87519$SetRingtoneReceiver(final Audio87519 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if (!"com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_SET".equals(action)) {
            "com.dalsaDex.Quran.mp3.full.SetRingtoneService.ERROR".equals(action);
        }
    }
}
