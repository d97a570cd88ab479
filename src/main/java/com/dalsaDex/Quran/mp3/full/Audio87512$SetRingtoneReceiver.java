/*
 * Receiver the activity registers for the ringtone service's RINGTONE_SET and ERROR broadcasts;
 * its handler compares the action with both names and changes nothing in the activity.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87512$SetRingtoneReceiver extends BroadcastReceiver
{
  final Audio87512 owner;

  public Audio87512$SetRingtoneReceiver(Audio87512 paramAudio87512)
  {
    owner = paramAudio87512;
  }

  public void onReceive(Context paramContext, Intent paramIntent)
  {
    String action = paramIntent.getAction();
    if (!"com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_SET".equals(action))
      "com.dalsaDex.Quran.mp3.full.SetRingtoneService.ERROR".equals(action);
  }
}
