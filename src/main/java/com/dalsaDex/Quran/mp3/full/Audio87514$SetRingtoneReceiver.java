package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives SetRingtoneService's results; the screen has nothing to change for them.
 */
public class Audio87514$SetRingtoneReceiver extends BroadcastReceiver {
    final Audio87514 activity;

    public Audio87514$SetRingtoneReceiver(Audio87514 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
