package com.dalsaDex.Quran.mp3.full;

import android.widget.SeekBar;

/**
 * Seeks Audio87519's player when the user drags the seek bar, while the service holds its playlist.
 */
final class Audio87519SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Audio87519 activity;

    Audio87519SeekBarListener(final Audio87519 activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // The time label follows the drag even when seeking is refused.
        if (fromUser && this.activity.audioService != null) {
            if (this.activity.isPlaylistPlaying()) {
                this.activity.audioService.seekTo(progress);
            }
            this.activity.setCurrentTime(TimeFormatter.format(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
    }
}
