/*
 * Holds the activity that registers it in onStart for the cache service's broadcasts, but
 * onReceive leaves every received intent unhandled.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87522$AudioCacheServiceReceiver extends BroadcastReceiver {
        Audio87522 activity;
        
        @Override
        public void onReceive(Context context, Intent source) {
        }
    }
