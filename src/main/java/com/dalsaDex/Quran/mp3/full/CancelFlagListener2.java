/*
 * On dialog cancel, lowers the player's showingTrackInfo flag, which the metadata listeners raise
 * just before showDialog(2).
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

final class CancelFlagListener2 implements DialogInterface.OnCancelListener {
    final Audio87514 player;

    CancelFlagListener2(Audio87514 activity) {
        player = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        player.showingTrackInfo = false;
    }
}
