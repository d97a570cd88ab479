/*
 * Listens for SetRingtoneService's RINGTONE_SET and ERROR broadcasts for Audio87509, and both
 * branches are empty.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87509$SetRingtoneReceiver extends BroadcastReceiver {
   final Audio87509 activity;

   public Audio87509$SetRingtoneReceiver(Audio87509 activity) {
      this.activity = activity;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      // Any other action matches neither test and is ignored as well.
      String action = intent.getAction();
      if("com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_SET".equals(action)) {
         ;
      } else if("com.dalsaDex.Quran.mp3.full.SetRingtoneService.ERROR".equals(action)) {
         ;
      }
   }
}
