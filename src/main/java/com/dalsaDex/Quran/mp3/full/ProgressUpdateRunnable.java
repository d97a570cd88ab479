/*
 * Moves the seek bar and time label to the player's position. While the player is playing, it
 * schedules owner.positionUpdater again one second later.
 */
package com.dalsaDex.Quran.mp3.full;

final class ProgressUpdateRunnable implements Runnable {
    final Audio87510 owner;
    
    ProgressUpdateRunnable(Audio87510 audio87510) {
        owner = audio87510;
    }
    
    @Override
    public final void run() 
    {
        if(owner.audioService != null)
        {
            if(owner.seekBar != null)
            {
                int i = owner.audioService.getPosition();
                // A position of -1 is passed to the bar unchanged, but the label shows "0:00"
                // instead of a formatted time.
                if(i != -1)
                {
                    owner.seekBar.setProgress(i);
                    Audio87510.showCurrentTime(owner, Audio87510.formatTime(i));
                } else
                {
                    owner.seekBar.setProgress(i);
                    Audio87510.showCurrentTime(owner, "0:00");
                }
                if(owner.audioService.isPlaying())
                {
                    // When the player is not playing, nothing is posted, so the update chain ends
                    // until something posts it again.
                    owner.seekBar.postDelayed(owner.positionUpdater, 1000L);
                }
            }
        }
    }
  
}
