/*
 * Clears the owner's showingTrackInfo flag on a dialog click; which is ignored, so any button has
 * the same effect.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

final class DialogOkListener implements DialogInterface.OnClickListener {
    DialogOkListener(final Audio87511 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.showingTrackInfo = false;
    }

    private final Audio87511 owner;
}
