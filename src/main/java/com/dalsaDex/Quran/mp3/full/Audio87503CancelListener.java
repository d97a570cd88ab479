/*
 * Clears showingTrackInfo on the activity when the dialog it is attached to is cancelled, for
 * example with the back button.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

final class Audio87503CancelListener implements DialogInterface.OnCancelListener {
    final Audio87503 activity;

    Audio87503CancelListener(Audio87503 audio) {
        activity = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        activity.showingTrackInfo = false;
    }
}
