/*
 * Clears the owner's showingTrackInfo flag when the dialog is cancelled, as DialogOkListener does
 * when a button is pressed.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

final class DialogCancelListener2 implements DialogInterface.OnCancelListener {
    DialogCancelListener2(final Audio87511 owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.owner.showingTrackInfo = false;
    }

    private final Audio87511 owner;
}
