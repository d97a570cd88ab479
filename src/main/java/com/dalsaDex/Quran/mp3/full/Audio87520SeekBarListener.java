/*
 * Forwards only user drags of Audio87520's seek bar to AudioService, and updates the time label
 * from the dragged position.
 */
package com.dalsaDex.Quran.mp3.full;

import android.widget.SeekBar;

/**
 * Seeks the playing track of this playlist as the user drags the seek bar.
 */
final class Audio87520SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Audio87520 activity;

    Audio87520SeekBarListener(Audio87520 audio) {
        activity = audio;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The fromUser check skips progress set from code, such as the once-a-second progress
        // update, so that update never seeks.
        if (fromUser && activity.audioService != null) {
            // Seeking happens only while the service plays this screen's playlist; otherwise the
            // drag changes only the label.
            if (activity.isPlayingPlaylist())
                activity.audioService.seekTo(progress);
            activity.setCurrentTimeText(TimeFormatter.format(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
