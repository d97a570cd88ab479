package com.dalsaDex.Quran.mp3.full;

import android.widget.SeekBar;

/**
 * Seek bar listener for Audio87509 that acts only on changes made by the user. It seeks the player
 * when canSeek allows and always updates the time label, so the label follows the thumb even when
 * seeking is refused.
 */
final class SeekBarListener3 implements SeekBar.OnSeekBarChangeListener {
    final Audio87509 owner;
    
    SeekBarListener3(Audio87509 audio87509) {
        owner = audio87509;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int i, boolean flag)
    {
        if(flag && owner.audioService != null)
        {
            if(owner.canSeek())
            {
                owner.audioService.seekTo(i);
            }
            Audio87509.setCurrentTime(owner, Audio87509.formatTime(i));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar)
    {
    }
  
}
