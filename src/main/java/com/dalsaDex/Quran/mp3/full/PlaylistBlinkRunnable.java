/*
 * Toggles the current-time view between visible and invisible on each run, using the activity's
 * playerStarted flag as the phase, so repeated calls make the time blink; nothing happens while
 * the view is null.
 */
package com.dalsaDex.Quran.mp3.full;

import android.view.View;

final class PlaylistBlinkRunnable implements Runnable {
    
    final Audio87521 activity;
    
    PlaylistBlinkRunnable(Audio87521 activity) {
        
        this.activity = activity;
        
    }
    
    public final void run() {
        
        if (this.activity.timeCurrentView != null) {
            
            if (this.activity.playerStarted) {
                
                this.activity.timeCurrentView.setVisibility(View.VISIBLE);
                
            } else {
                
                this.activity.timeCurrentView.setVisibility(View.INVISIBLE);
                
            }
            
            // The flag is flipped after it is read, so the next run takes the opposite branch.
            this.activity.playerStarted = !this.activity.playerStarted;
            
        }
        
    }
    
}
