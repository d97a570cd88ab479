package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for cache-service broadcasts; onReceive ignores every intent.
 */
public class Audio87510$AudioCacheServiceReceiver extends BroadcastReceiver {
   Audio87510 activity;

   @Override
   public void onReceive(Context context, Intent intent) {
      // Cache broadcasts need no handling in this activity.
   }
}
