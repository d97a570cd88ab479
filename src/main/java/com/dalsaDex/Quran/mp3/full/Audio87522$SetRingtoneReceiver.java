/*
 * Receives the set-ringtone service's RINGTONE_SET and ERROR broadcasts while the activity is
 * started; both actions are recognised but lead to no work here.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87522$SetRingtoneReceiver extends BroadcastReceiver {
	    final Audio87522 activity;

	    public Audio87522$SetRingtoneReceiver(Audio87522 activity) {
	    	this.activity = activity;
	    }
	    
	    @Override
	    public void onReceive(Context context, Intent source) {
        	final String action = source.getAction();

        	if ("com.dalsaDex.Quran.mp3.full.SetRingtoneService.RINGTONE_SET".equals(action)) {
        		// Nothing to do once the ringtone is set
        	} else if ("com.dalsaDex.Quran.mp3.full.SetRingtoneService.ERROR".equals(action)) {
        		// Errors are not reported here
        	}
	    }
	}
