package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** 
 * Broadcast receiver for broadcast messages from the audio cache service. 
 */
public class Audio87520$AudioCacheServiceReceiver extends BroadcastReceiver
{
    /**
     * The parent activity object.
     */
    Audio87520 activity;
    
    /**
     * Accepts any broadcast and takes no action.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Nothing to handle.
    }
}
