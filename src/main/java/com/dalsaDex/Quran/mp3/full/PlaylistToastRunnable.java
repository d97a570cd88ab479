/*
 * Dismisses dialog 3, the track info loader, and shows a long toast with the
 * unable_to_get_track_info message.
 */
package com.dalsaDex.Quran.mp3.full;

import android.widget.Toast;

final class PlaylistToastRunnable implements Runnable {
    
    final Audio87521 activity;
    
    PlaylistToastRunnable(Audio87521 activity) {
        
        this.activity = activity;
        
    }
    
    public final void run() {
        
        this.activity.removeDialog(3);
        
        Toast toast =
                Toast.makeText(this.activity, R.string.unable_to_get_track_info,
                    Toast.LENGTH_LONG);
        
        toast.show();
        
    }
    
}
