/*
 * A click on any button of its dialog lowers the player's showingTrackInfo flag; which button was
 * pressed is ignored.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

final class DialogClickListener2 implements DialogInterface.OnClickListener {
    final Audio87514 player;

    DialogClickListener2(Audio87514 activity) {
        player = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        player.showingTrackInfo = false;
    }
}
