/*
 * Each run flips timeCurrentView between visible and invisible, with stateFlag holding the state
 * to apply next; when the view is null, nothing changes, not even the flag.
 */
package com.dalsaDex.Quran.mp3.full;

import android.view.View;

final class AltBlinkTask
        implements Runnable {
    final Audio87508 audio;

    AltBlinkTask(Audio87508 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        if (audio.timeCurrentView != null) {
            if (audio.stateFlag) {
                audio.timeCurrentView.setVisibility(View.VISIBLE);
            } else {
                audio.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            audio.stateFlag = !audio.stateFlag;
        }
    }
}
