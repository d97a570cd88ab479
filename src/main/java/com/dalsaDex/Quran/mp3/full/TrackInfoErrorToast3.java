package com.dalsaDex.Quran.mp3.full;

import android.widget.Toast;

/**
 * Closes dialog 3 and shows an error toast; the lookup task and the pending item are left untouched.
 */
final class TrackInfoErrorToast3 implements Runnable {
        private final Audio87522 activity;

        TrackInfoErrorToast3(Audio87522 activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.removeDialog(3);
            Toast.makeText(
                    activity,
                    R.string.unable_to_get_track_info,
                    Toast.LENGTH_LONG)
                    .show();
        }
    }
