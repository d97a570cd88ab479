/*
 * On cancel, a pending trackTask is cancelled with interruption allowed, both task references are
 * cleared and dialog 3 is removed; with no task, nothing happens.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

final class CancelTaskListener2
        implements DialogInterface.OnCancelListener {
    final Audio87507 audio;

    CancelTaskListener2(Audio87507 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface arg0) {
        if (audio.trackTask != null) {
            audio.trackTask.cancel(true);
            audio.trackTask = null;
            audio.gettingTrackInfo = null;
            audio.removeDialog(3);
        }
    }
}
