/*
 * Each run toggles timeCurrentView between visible and invisible, with dismissingDialog holding
 * the state to apply next; when the view is null, nothing changes, not even the flag.
 */
package com.dalsaDex.Quran.mp3.full;

import android.view.View;

final class BlinkTask
        implements Runnable {
    final Audio87507 audio;

    BlinkTask(Audio87507 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        if (audio.timeCurrentView != null) {
            if (audio.dismissingDialog) {
                audio.timeCurrentView.setVisibility(View.VISIBLE);
            } else {
                audio.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            audio.dismissingDialog = !audio.dismissingDialog;
        }
    }
}
