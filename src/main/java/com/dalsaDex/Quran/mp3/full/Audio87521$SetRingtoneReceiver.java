/*
 * Receives SetRingtoneService's RINGTONE_SET and ERROR broadcasts for the activity, which creates
 * this receiver in onStart and unregisters it in onStop. onReceive compares the action with both
 * names.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87521$SetRingtoneReceiver extends BroadcastReceiver {
    final Audio87521 activity;

    public Audio87521$SetRingtoneReceiver(Audio87521 audio) {
        this.activity = audio;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!"com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_SET".equals(action)) {
            "com.dalsaDex.Quran.mp3.full.SetRingtoneService.ERROR".equals(action);
        }
    }
}
