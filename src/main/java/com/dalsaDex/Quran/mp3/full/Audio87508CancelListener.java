package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

final class Audio87508CancelListener
        implements DialogInterface.OnCancelListener {
    final Audio87508 audio;

    Audio87508CancelListener(Audio87508 audio) {
        this.audio = audio;
    }

    /**
     * Cancelling the progress dialog stops the running info task; with none, dialog 3 stays.
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        if (audio.infoTask != null) {
            audio.infoTask.cancel(true);
            audio.infoTask = null;
            audio.pendingItem = null;
            audio.removeDialog(3);
        }
    }
}
