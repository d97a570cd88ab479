/*
 * When the dialog is cancelled while a track-info task exists, the task is cancelled with
 * interruption allowed, the task and item are cleared, and dialog 3 is removed. With no task, the
 * cancel does nothing.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

final class MetadataDialogCancelListener implements DialogInterface.OnCancelListener {
    MetadataDialogCancelListener(final Audio87511 owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (this.owner.infoTask != null) {
            this.owner.infoTask.cancel(true);
            this.owner.infoTask = null;
            this.owner.trackInfoItem = null;
            this.owner.removeDialog(3);
        }
    }

    private final Audio87511 owner;
}
