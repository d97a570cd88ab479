package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for cache-service broadcasts; onReceive ignores every intent (the list's adapter
 * redraws the rows on them).
 */
public class Audio87509$AudioCacheServiceReceiver extends BroadcastReceiver {
   Audio87509 activity;

   @Override
   public void onReceive(Context context, Intent intent) {
      // Cache broadcasts need no handling in this activity.
   }
}
