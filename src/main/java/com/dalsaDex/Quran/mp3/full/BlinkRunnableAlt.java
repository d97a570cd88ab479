/*
 * Toggles Audio87512's current-time view between visible and invisible on each run, so posting it
 * repeatedly makes the view blink; nothing changes while the view is null.
 */
package com.dalsaDex.Quran.mp3.full;

import android.view.View;

final class BlinkRunnableAlt implements Runnable {
    BlinkRunnableAlt(final Audio87512 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        boolean z;
        if (this.owner.timeCurrent != null) {
            if (this.owner.pendingUpdate) {
                this.owner.timeCurrent.setVisibility(View.VISIBLE);
            } else {
                this.owner.timeCurrent.setVisibility(View.INVISIBLE);
            }
            // pendingUpdate is flipped after it is applied, so a run that shows the view leaves
            // the next run to hide it.
            if (!this.owner.pendingUpdate) {
                z = true;
            } else {
                z = false;
            }
            this.owner.pendingUpdate = z;
        }
    }

    final Audio87512 owner;
}
