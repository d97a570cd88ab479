/*
 * Any button press clears showingTrackInfo on the activity; the which argument is ignored, and the
 * task and item stay untouched.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

final class ClearLoadingOnClickAlt implements DialogInterface.OnClickListener {
        private final Audio87523 activity;

        ClearLoadingOnClickAlt(Audio87523 activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.showingTrackInfo = false;
        }
    }
