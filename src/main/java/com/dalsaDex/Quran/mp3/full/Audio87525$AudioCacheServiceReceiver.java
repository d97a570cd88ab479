package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for cache-service broadcasts; the list adapter redraws the rows' cache states itself.
 */
public class Audio87525$AudioCacheServiceReceiver extends BroadcastReceiver {
   Audio87525 activity;

   @Override
   public void onReceive(Context context, Intent intent) {
   }
}
