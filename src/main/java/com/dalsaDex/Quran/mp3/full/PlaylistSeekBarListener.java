/*
 * Applies seek bar moves made by the user and ignores programmatic ones, so setProgress from the
 * progress updater never seeks. The player seeks only when it is playing this activity's playlist,
 * while the time label follows the drag whenever a service exists.
 */
package com.dalsaDex.Quran.mp3.full;

import android.widget.SeekBar;

final class PlaylistSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    
    final Audio87521 activity;
    
    PlaylistSeekBarListener(Audio87521 activity) {
        
        this.activity = activity;
        
    }
    
    public final void onProgressChanged(SeekBar seekBar, int progress,
                                        boolean fromUser) {
        
        if (fromUser) {
            
            if (this.activity.audioService != null) {
                
                if (this.activity.isServicePlayingPlaylist()) {
                    
                    this.activity.audioService.seekTo(progress);
                    
                }
                
                // The label is updated even when no seek happens, for example while another
                // playlist is playing.
                Audio87521.setCurrentTime(this.activity,
                    Audio87521.formatTime(progress));
                
            }
            
        }
        
    }
    
    public final void onStartTrackingTouch(SeekBar seekBar) {}
    
    public final void onStopTrackingTouch(SeekBar seekBar) {}
    
}
