/*
 * Toggles the owner's current-time view between visible and invisible on each run, so posting it
 * repeatedly makes the view blink; nothing changes while the view is null.
 */
package com.dalsaDex.Quran.mp3.full;

import android.view.View;

final class BlinkRunnable2 implements Runnable {
    BlinkRunnable2(final Audio87511 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        boolean z;
        if (this.owner.timeCurrentView != null) {
            if (this.owner.optionalFlag) {
                this.owner.timeCurrentView.setVisibility(View.VISIBLE);
            } else {
                this.owner.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            // The flag is flipped after it is applied, so a run that shows the view leaves the
            // next run to hide it.
            if (!this.owner.optionalFlag) {
                z = true;
            } else {
                z = false;
            }
            this.owner.optionalFlag = z;
        }
    }

    final Audio87511 owner;
}
