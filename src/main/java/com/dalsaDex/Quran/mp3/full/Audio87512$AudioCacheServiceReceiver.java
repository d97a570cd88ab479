/*
 * Receiver object that the activity registers for its cache-service broadcasts; the owner
 * back-reference is assigned after construction instead of through a constructor.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87512$AudioCacheServiceReceiver extends BroadcastReceiver
{
  Audio87512 owner;

  public void onReceive(Context paramContext, Intent paramIntent)
  {
    Audio87512 localAudio87512;
    localAudio87512 = owner;
  }
}
