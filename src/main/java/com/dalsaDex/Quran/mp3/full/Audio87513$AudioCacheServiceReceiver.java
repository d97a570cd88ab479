package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for AudioCacheService's broadcasts; the list's adapter redraws the cache states, so
 * they are ignored here.
 */
public class Audio87513$AudioCacheServiceReceiver extends BroadcastReceiver
{
  Audio87513 owner;

  public void onReceive(Context context, Intent intent)
  {
  }
}
