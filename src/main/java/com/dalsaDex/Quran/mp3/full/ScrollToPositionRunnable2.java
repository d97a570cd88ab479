/*
 * Scrolls the given view vertically to the owner's saved trackInfoScrollY, with x fixed at 0. The
 * field is read at run time, so the value current then is used.
 */
package com.dalsaDex.Quran.mp3.full;

import android.widget.ScrollView;

final class ScrollToPositionRunnable2 implements Runnable {
    ScrollToPositionRunnable2(final Audio87511 owner, final ScrollView scrollView) {
        this.owner = owner;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        this.scrollView.scrollTo(0, this.owner.trackInfoScrollY);
    }

    private final Audio87511 owner;
    private final ScrollView scrollView;
}
