/*
 * Removes dialog 3 and shows the unable_to_get_track_info string as a long toast. trackInfoTask,
 * trackInfoItem and showingTrackInfo keep their values.
 */
package com.dalsaDex.Quran.mp3.full;

import android.widget.Toast;

final class TrackInfoErrorToastAlt implements Runnable {
        private final Audio87523 activity;

        TrackInfoErrorToastAlt(Audio87523 activity) {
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
