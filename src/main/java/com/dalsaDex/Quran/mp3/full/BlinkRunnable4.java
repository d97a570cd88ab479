/*
 * Hides the player's blink view when blinkOn is false and shows it when true, then flips blinkOn,
 * so repeated runs alternate visibility.
 */
package com.dalsaDex.Quran.mp3.full;

import android.view.View;

final class BlinkRunnable4 implements Runnable {
    final Audio87514 player;

    BlinkRunnable4(Audio87514 activity) {
        player = activity;
    }

    @Override
    public final void run() {
        if (player.blinkView != null) {
            if (!player.blinkOn) {
                player.blinkView.setVisibility(View.INVISIBLE);
            } else {
                player.blinkView.setVisibility(View.VISIBLE);
            }
            player.blinkOn = !player.blinkOn;
        }
    }
}
