/*
 * Removes dialog 3 and shows a long toast saying track info could not be fetched; the task and
 * pending item are left untouched.
 */
package com.dalsaDex.Quran.mp3.full;

import android.widget.Toast;

final class TrackInfoErrorRunnable3 implements Runnable {
    final Audio87514 player;

    TrackInfoErrorRunnable3(Audio87514 activity) {
        player = activity;
    }

    @Override
    public final void run() {
        player.removeDialog(3);
        Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
