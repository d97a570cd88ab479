/*
 * Removes dialog 3 and shows a long toast with the unable_to_get_track_info text; task references
 * and track-info fields stay untouched.
 */
package com.dalsaDex.Quran.mp3.full;

import android.widget.Toast;

final class TrackInfoErrorToast
        implements Runnable {
    final Audio87507 audio;

    TrackInfoErrorToast(Audio87507 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
