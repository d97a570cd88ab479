package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for SetRingtoneService's RINGTONE_SET and ERROR, which leave the screen unchanged.
 */
public class Audio87513$SetRingtoneReceiver extends BroadcastReceiver
{
  final Audio87513 owner;

  public Audio87513$SetRingtoneReceiver(Audio87513 owner)
  {
    this.owner = owner;
  }

  public void onReceive(Context context, Intent intent)
  {
  }
}
