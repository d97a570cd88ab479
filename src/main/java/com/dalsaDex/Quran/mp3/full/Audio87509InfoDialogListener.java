package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

/**
 * Closing the track info dialog, by its button or by cancelling it, ends its showing.
 */
final class Audio87509InfoDialogListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    final Audio87509 activity;

    Audio87509InfoDialogListener(Audio87509 audio) {
        activity = audio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.showingTrackInfo = false;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.showingTrackInfo = false;
    }
}
