package com.dalsaDex.Quran.mp3.full;

import android.widget.Toast;

/**
 * Closes the track info progress dialog and tells that no track info could be got.
 */
final class Audio87520TrackErrorRunnable implements Runnable {
    final Audio87520 activity;

    Audio87520TrackErrorRunnable(Audio87520 audio) {
        activity = audio;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
