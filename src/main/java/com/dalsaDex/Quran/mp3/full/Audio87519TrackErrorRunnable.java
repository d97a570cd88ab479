package com.dalsaDex.Quran.mp3.full;

import android.widget.Toast;

/**
 * Closes the progress dialog 3 and tells that no track info could be got.
 */
final class Audio87519TrackErrorRunnable implements Runnable {
    final Audio87519 activity;

    Audio87519TrackErrorRunnable(final Audio87519 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.removeDialog(3);
        Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
