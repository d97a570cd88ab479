/*
 * Makes the owner's current-time view blink: each run shows it when legacyMode is set and hides it
 * otherwise, then flips legacyMode.
 */
package com.dalsaDex.Quran.mp3.full;

import android.view.View;

final class BlinkRunnable implements Runnable {
    final Audio87510 owner;
    
    BlinkRunnable(Audio87510 audio87510) {
        owner = audio87510;
    }
    
    @Override
    public final void run() 
    {
        // When the view is null the flag is left as is, so the blink phase resumes unchanged once
        // a view exists.
        if(owner.timeCurrentView != null)
        {
            if(owner.legacyMode)
                owner.timeCurrentView.setVisibility(View.VISIBLE);
            else
                owner.timeCurrentView.setVisibility(View.INVISIBLE);
            owner.legacyMode = !owner.legacyMode;
        }
    }
   
}
