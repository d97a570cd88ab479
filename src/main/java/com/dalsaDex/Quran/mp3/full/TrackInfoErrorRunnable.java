/*
 * Removes dialog 3 and shows the unable_to_get_track_info message as a long toast, using the owner
 * activity as the context.
 */
package com.dalsaDex.Quran.mp3.full;

import android.widget.Toast;

final class TrackInfoErrorRunnable implements Runnable {
    TrackInfoErrorRunnable(final Audio87511 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.removeDialog(3);
        Toast.makeText(this.owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

    private final Audio87511 owner;
}
