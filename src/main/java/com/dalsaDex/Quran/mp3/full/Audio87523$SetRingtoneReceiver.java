/*
 * Receiver for the ringtone service's two result broadcasts, ringtone set and error, registered by
 * the player screen in onStart and unregistered in onStop; it only tests the action against both
 * names.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87523$SetRingtoneReceiver extends BroadcastReceiver {	
    final Audio87523 audio;
    public Audio87523$SetRingtoneReceiver(Audio87523 audio) {
        this.audio = audio;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if("com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_SET".equals(action)) {
        } else if("com.dalsaDex.Quran.mp3.full.SetRingtoneService.ERROR".equals(action)) {
        }
    }
}
