/*
 * When the dialog is cancelled while a trackInfoLoader exists, this cancels the loader with
 * interruption, clears the loader and the pending item, and removes dialog 3; with no loader it
 * does nothing.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

final class PlaylistTrackInfoCancelListener implements DialogInterface.OnCancelListener {
    
    
    
    final Audio87521 activity;
    
    PlaylistTrackInfoCancelListener(Audio87521 activity) {
        
        this.activity = activity;
        
    }
    
    public final void onCancel(DialogInterface dialog) {
        
        if (this.activity.trackInfoLoader != null) {
            
            // Passing true lets cancel interrupt the loader's thread if it is already running.
            this.activity.trackInfoLoader.cancel(true);
            
            Audio87521.clearTrackInfoLoader(this.activity);
            
            Audio87521.clearTrackInfoItem(this.activity);
            
            this.activity.removeDialog(3);
            
        }
        
    }
    
}
