/*
 * Listens for the ringtone service's success and error broadcasts for the activity, which
 * registers it in onStart and unregisters it in onStop; both actions are matched but neither
 * changes anything on screen.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87520$SetRingtoneReceiver extends BroadcastReceiver
{
    /**
     * The activity.
     */
    final Audio87520 activity;

    public Audio87520$SetRingtoneReceiver(Audio87520 activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action;
        
        action = intent.getAction();

        if ("com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_SET".equals(action)) {
            // Nothing to report.
        } else if ("com.dalsaDex.Quran.mp3.full.SetRingtoneService.ERROR".equals(action)) {
            // Nothing to report.
        }
    }
}
