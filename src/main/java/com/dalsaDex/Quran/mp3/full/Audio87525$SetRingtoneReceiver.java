package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for ringtone-set results and errors; both are received without changing the screen.
 */
public class Audio87525$SetRingtoneReceiver extends BroadcastReceiver {
   final Audio87525 activity;

   public Audio87525$SetRingtoneReceiver(Audio87525 activity) {
      this.activity = activity;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
   }
}
