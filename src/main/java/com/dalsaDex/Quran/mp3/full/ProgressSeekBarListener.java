/*
 * Handles seek-bar changes for Audio87511. A user change seeks the service only while a playlist
 * is playing, but the time label is updated either way. Changes made from code, or made while no
 * service is bound, are ignored.
 */
package com.dalsaDex.Quran.mp3.full;

import android.widget.SeekBar;

final class ProgressSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    ProgressSeekBarListener(final Audio87511 owner) {
        this.owner = owner;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && this.owner.audioService != null) {
            if (this.owner.isPlayingPlaylist()) {
                this.owner.audioService.seekTo(progress);
            }
            // The label follows the thumb even when no seek is made, so it always matches the bar.
            this.owner.setCurrentTime(TimeFormatter.format(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    private final Audio87511 owner;
}
