package com.dalsaDex.Quran.mp3.full;

import android.widget.SeekBar;

/**
 * A drag on the seek bar seeks the service while it holds this screen's playlist; the time label
 * follows the drag.
 */
final class Audio87523SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final Audio87523 activity;

    Audio87523SeekBarListener(Audio87523 activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && activity.audioService != null) {
            if (activity.isServicePlaying()) {
                activity.audioService.seekTo(progress);
            }
            activity.setCurrentTimeText(TimeFormatter.format(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
