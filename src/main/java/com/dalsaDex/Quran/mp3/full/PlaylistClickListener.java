/*
 * Clears showingTrackInfo when any dialog button is pressed; which is ignored, so every button has
 * the same effect.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

final class PlaylistClickListener implements DialogInterface.OnClickListener {
    
    
    
    final Audio87521 activity;
    
    PlaylistClickListener(Audio87521 activity) {
        
        this.activity = activity;
        
    }
    
    public final void onClick(DialogInterface dialog, int which) {
        
        this.activity.showingTrackInfo = false;
        
    }
    
}
