/*
 * Turns user drags on Audio87518's seek bar into seeks and keeps the time label in step. The touch
 * start and stop callbacks do nothing.
 */
package com.dalsaDex.Quran.mp3.full;

import android.widget.SeekBar;

final class SeekBarListener5 implements SeekBar.OnSeekBarChangeListener {
        SeekBarListener5(Audio87518 audio87518) {
                activity = audio87518;
        }

        @Override
        public final void onProgressChanged(SeekBar seekbar, int i, boolean flag)
        {
                // flag is true only for changes made by the user. As a result, setProgress calls
                // from the progress updater never seek. The label updates even when canSeek
                // refuses the seek.
                if (flag && activity.audioService != null) {
                        if (activity.canSeek()) {
                                activity.audioService.seekTo(i);
                        }
                        Audio87518.setCurrentTime(activity, Audio87518.formatTime(i));
                }
                return;
        }

        @Override
        public final void onStartTrackingTouch(SeekBar seekbar) {
        }

        @Override
        public final void onStopTrackingTouch(SeekBar seekbar) {
        }

        final Audio87518 activity;
}
