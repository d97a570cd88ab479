package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

/**
 * The track info dialog's OK button and its cancelling both clear showingTrackInfo.
 */
final class Audio87508DialogListener
        implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    final Audio87508 audio;

    Audio87508DialogListener(Audio87508 audio) {
        this.audio = audio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        audio.showingTrackInfo = false;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        audio.showingTrackInfo = false;
    }
}
