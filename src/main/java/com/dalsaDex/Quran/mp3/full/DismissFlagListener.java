/*
 * Any button click on its dialog clears showingTrackInfo; the button index passed as which is
 * ignored.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

final class DismissFlagListener
        implements DialogInterface.OnClickListener {
    final Audio87507 audio;

    DismissFlagListener(Audio87507 audio) {
        this.audio = audio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        audio.showingTrackInfo = false;
    }
}
