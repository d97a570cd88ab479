/*
 * Lets the user scrub playback: a drag on the seek bar seeks the audio service when canSeek allows
 * and updates the time label to the dragged position.
 */
package com.dalsaDex.Quran.mp3.full;

import android.widget.SeekBar;

final class ProgressSeekListener2 implements SeekBar.OnSeekBarChangeListener {
    final Audio87513 player;

    ProgressSeekListener2(Audio87513 activity) {
        player = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic setProgress calls arrive with fromUser false and are ignored; the label
        // updates even when seeking is refused.
        if ((fromUser) && (player.audioService != null)) {
            boolean seekable = player.canSeek();
            if (seekable) {
                player.audioService.seekTo(progress);
            }
            Audio87513.setCurrentTime(player, Audio87513.formatTime(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {}
}
