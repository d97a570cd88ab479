/*
 * Only drags by the user take effect, and only while a service is bound. The label always shows
 * the dragged position, but the service seeks only when the activity's playlist is the one
 * playing. Programmatic changes, such as the ticker's setProgress calls, arrive with fromUser
 * false and are ignored.
 */
package com.dalsaDex.Quran.mp3.full;

import android.widget.SeekBar;

final class ProgressSeekListener3 implements SeekBar.OnSeekBarChangeListener {
	    private final Audio87522 activity;

	    ProgressSeekListener3(Audio87522 activity) {
	        this.activity = activity;
	    }

	    @Override
	    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	        if (fromUser && activity.audioService != null) {
	            if (activity.isPlayingCurrentPlaylist()) {
	                activity.audioService.seekTo(progress);
	            }
	            Audio87522.setCurrentTime(activity, Audio87522.formatTime(progress));
	        }
	    }

	    @Override
	    public void onStartTrackingTouch(SeekBar seekBar) {
	    }

	    @Override
	    public void onStopTrackingTouch(SeekBar seekBar) {
	    }
	}
