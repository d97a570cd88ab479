/*
 * Toggles currentTimeView between visible and invisible on each run, using the activity's
 * loadingFlag as the phase: true shows the view, false hides it, then the flag flips. Nothing
 * happens while the view is null.
 */
package com.dalsaDex.Quran.mp3.full;

import android.view.View;

final class ThemeBlinkRunnable implements Runnable {
    
    
    
    final Audio87522 activity;
    
    ThemeBlinkRunnable(Audio87522 activity) {
        
        this.activity = activity;
        
    }
    
    public final void run() {
        
        if (this.activity.currentTimeView != null) {
            
            if (this.activity.loadingFlag) {
                
                this.activity.currentTimeView.setVisibility(View.VISIBLE);
                
            } else {
                
                this.activity.currentTimeView.setVisibility(View.INVISIBLE);
                
            }
            
            this.activity.loadingFlag = !this.activity.loadingFlag;
            
        }
        
    }
    
}
