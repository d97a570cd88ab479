/*
 * Acts only on user drags while a playback service is bound. It seeks only when the activity's
 * playlist is the one playing, but updates the time label either way. Calls to setProgress from
 * code pass fromUser false and are ignored.
 */
package com.dalsaDex.Quran.mp3.full;

import android.widget.SeekBar;

final class Audio87503SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Audio87503 activity;

    Audio87503SeekBarListener(Audio87503 audio) {
        activity = audio;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int i, boolean fromUser) {
        if (fromUser && activity.audioService != null) {
            if (activity.isPlayingCurrentPlaylist())
                activity.audioService.seekTo(i);
            activity.setCurrentTime(TimeFormatter.format(i));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar){}

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {
    }
    
}
