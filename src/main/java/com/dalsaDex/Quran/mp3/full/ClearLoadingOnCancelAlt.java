/*
 * Cancelling the dialog only clears showingTrackInfo on the activity; the track-info task and
 * pending item are left as they are.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

final class ClearLoadingOnCancelAlt implements DialogInterface.OnCancelListener {
        private final Audio87523 activity;

        ClearLoadingOnCancelAlt(Audio87523 activity) {
            this.activity = activity;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            activity.showingTrackInfo = false;
        }
    }
