/*
 * Sets the seek bar and the current-time label to the player's position, then reposts the
 * activity's progressUpdater on the seek bar every 1000 ms while the service is playing. A single
 * post keeps the display ticking until playback stops. Nothing happens without a service or a seek
 * bar.
 */
package com.dalsaDex.Quran.mp3.full;

final class PlaylistProgressUpdater implements Runnable {
    
    final Audio87521 activity;
    
    PlaylistProgressUpdater(Audio87521 activity) {
        
        this.activity = activity;
        
    }
    
    public final void run() {
        
        if (this.activity.audioService != null) {
            
            if (this.activity.seekBar != null) {
                
                int curentTime = this.activity.audioService.getPosition();
                
                // A position of -1 is passed to the bar as it is, but the label shows "0:00"
                // instead of a formatted time.
                if (curentTime != -1) {
                    
                    this.activity.seekBar.setProgress(curentTime);
                    
                    Audio87521.setCurrentTime(this.activity,
                        Audio87521.formatTime(curentTime));
                    
                } else {
                    
                    this.activity.seekBar.setProgress(curentTime);
                    
                    Audio87521.setCurrentTime(this.activity, "0:00");
                    
                }
                
                // Once playback is not playing, the chain ends; the runnable must be posted again
                // to restart updates.
                if (this.activity.audioService.isPlaying()) {
                    
                    this.activity.seekBar.postDelayed(this.activity.progressUpdater, 1000L);
                    
                }
                
            }
            
        }
        
    }
    
}
