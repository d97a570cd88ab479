package com.dalsaDex.Quran.mp3.full;

import android.widget.Toast;

final class Audio87508TrackErrorRunnable
        implements Runnable {
    final Audio87508 audio;

    Audio87508TrackErrorRunnable(Audio87508 audio) {
        this.audio = audio;
    }

    /**
     * Closes dialog 3 and tells that no track info could be had.
     */
    @Override
    public final void run() {
        audio.removeDialog(3);
        Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
