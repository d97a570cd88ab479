/*
 * Seeks Audio87525's playback when the user drags the seek bar. Progress changes made by code,
 * where fromUser is false, are ignored.
 */
package com.dalsaDex.Quran.mp3.full;

import android.widget.SeekBar;

final class SeekBarListener6 implements android.widget.SeekBar.OnSeekBarChangeListener
{
    @Override
    public void onProgressChanged(SeekBar seekbar, int i, boolean flag)
    {
        if(flag && activity.audioService != null)
        {
            // The time text updates even while another playlist is playing, but seeking happens
            // only for this playlist.
            if(activity.isPlayingThisPlaylist())
                activity.audioService.seekTo(i);
            Audio87525.setCurrentTime(activity, Audio87525.formatTime(i));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar)
    {
    }

    SeekBarListener6(Audio87525 audio87525)
    {
        super();
        activity = audio87525;
    }

    final Audio87525 activity;
}
