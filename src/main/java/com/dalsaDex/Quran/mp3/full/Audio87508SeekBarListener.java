package com.dalsaDex.Quran.mp3.full;

import android.widget.SeekBar;

final class Audio87508SeekBarListener
        implements SeekBar.OnSeekBarChangeListener {
    final Audio87508 audio;

    Audio87508SeekBarListener(Audio87508 audio) {
        this.audio = audio;
    }

    /**
     * Only user drags act. The service seeks only while it plays this playlist, but the time
     * follows the drag either way.
     */
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && audio.audioService != null) {
            if (audio.isPlayingThisPlaylist()) {
                audio.audioService.seekTo(progress);
            }
            audio.setCurrentTimeText(TimeFormatter.format(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
