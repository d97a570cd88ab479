/*
 * Reacts only to user drags while the audio service is bound: the service seeks only when
 * isPlaylistActive is true, but the current-time text follows the drag either way. Touch start and
 * stop do nothing.
 */
package com.dalsaDex.Quran.mp3.full;

import android.widget.SeekBar;

final class SeekBarListener
        implements android.widget.SeekBar.OnSeekBarChangeListener {
    final Audio87507 audio;

    SeekBarListener(Audio87507 audio) {
        this.audio = audio;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && audio.audioService != null) {
            if (audio.isPlaylistActive()) {
                audio.audioService.seekTo(progress);
            }
            audio.setCurrentTime(TimeFormatter.format(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
