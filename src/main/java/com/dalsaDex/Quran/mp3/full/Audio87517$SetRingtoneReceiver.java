package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The Class SetRingtoneReceiver.
 */
public class Audio87517$SetRingtoneReceiver extends BroadcastReceiver {

    /** The activity. */
    final Audio87517 activity;

    /**
     * Instantiates a new set ringtone receiver.
     *
     * @param activity the activity
     */
    public Audio87517$SetRingtoneReceiver(Audio87517 activity) {
        super();

        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Both actions are recognised but cause no visible change. The receiver is registered in
        // onStart and unregistered in onStop.
        if ("com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_SET".equals(action)) {
        } else if ("com.dalsaDex.Quran.mp3.full.SetRingtoneService.ERROR".equals(action)) {
        }
    }

}
