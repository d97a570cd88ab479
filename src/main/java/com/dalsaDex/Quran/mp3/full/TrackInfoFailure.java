/*
 * Closes dialog 3 and shows a long toast saying track info could not be loaded. The info flag and
 * the task references are left as they are.
 */
package com.dalsaDex.Quran.mp3.full;

import android.widget.Toast;

final class TrackInfoFailure implements Runnable {
        TrackInfoFailure(Audio87518 audio87518) {
                activity = audio87518;
        }

        @Override
        public final void run()
        {
                activity.removeDialog(3);
                Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
                return;
        }

        final Audio87518 activity;
}
