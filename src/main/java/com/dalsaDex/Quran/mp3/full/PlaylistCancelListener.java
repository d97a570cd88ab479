/*
 * Clears the activity's showingTrackInfo flag when a dialog is cancelled, for example with the
 * back key, so the info no longer counts as shown.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

final class PlaylistCancelListener implements DialogInterface.OnCancelListener {
    
    
    
    final Audio87521 activity;
    
    PlaylistCancelListener(Audio87521 activity) {
        
        this.activity = activity;
        
    }
    
    public final void onCancel(DialogInterface dialog) {
        
        this.activity.showingTrackInfo = false;
        
    }
    
}
