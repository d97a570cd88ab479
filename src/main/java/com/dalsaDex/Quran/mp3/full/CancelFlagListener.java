/*
 * Cancelling the dialog this listener is set on clears Audio87507's showingTrackInfo flag,
 * whatever cancelled it.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

final class CancelFlagListener
        implements DialogInterface.OnCancelListener {
    final Audio87507 audio;

    CancelFlagListener(Audio87507 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        audio.showingTrackInfo = false;
    }
}
