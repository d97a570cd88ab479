/*
 * Scrolls the given ScrollView to the activity's trackInfoScrollY with the horizontal offset at 0;
 * the offset is read when the runnable runs, not when it is created.
 */
package com.dalsaDex.Quran.mp3.full;

import android.widget.ScrollView;

final class PlaylistScrollRunnable implements Runnable {
    
    
    
    final Audio87521 activity;
    
    final ScrollView       scrollView;
    
    PlaylistScrollRunnable(Audio87521 activity, ScrollView scrollView) {
        
        this.activity = activity;
        
        this.scrollView = scrollView;
        
    }
    
    public final void run() {
        
        this.scrollView.scrollTo(0, this.activity.trackInfoScrollY);
        
    }
    
}
