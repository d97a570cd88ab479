/*
 * Forwards interstitial ad events to InterstitialAdManager. When an ad closes, it restores audio
 * that was paused for the ad, using state shared through static fields of InterstitialHelperBase.
 * A saved paused item is sent back to AudioService as a play-if-paused request and then cleared.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdListener;

final class InterstitialAdListener extends AdListener {
    final InterstitialAdManager owner;

    InterstitialAdListener(InterstitialAdManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onAdClosed() {
        this.owner.currentAd = null;
        Context context = InterstitialHelperBase.adContext;
        // Audio is restored only when a context was saved and audio was paused for the ad;
        // adContext is cleared afterwards in every case.
        if (context != null && InterstitialHelperBase.audioPausedForAd) {
            InterstitialHelperBase.restoreAudioState(context);
            if (InterstitialHelperBase.pausedAudioItem != null) {
                // Resume the audio that was interrupted by the ad
                Intent intent = new Intent("com.dalsaDex.Quran.mp3.full.audio.action.PLAY_IF_PAUSED", null, context, AudioService.class);
                intent.putExtra("com.dalsaDex.Quran.mp3.full.extra.AUDIO_ITEM", InterstitialHelperBase.pausedAudioItem);
                context.startService(intent);
                InterstitialHelperBase.pausedAudioItem = null;
            } else {
                InterstitialHelperBase.resumePending = false;
            }
        }
        InterstitialHelperBase.adContext = null;
        this.owner.onAdDismissed();
    }

    @Override
    public final void onAdFailedToLoad(int i) {
        String message = "onAdFailedToLoad " + i;
        // A failed load first gets the same onAdReady call as a successful load, then currentAd is
        // cleared and onAdRequestFailed is reported.
        this.owner.onAdReady();
        this.owner.currentAd = null;
        this.owner.onAdRequestFailed();
    }

    @Override
    public final void onAdLoaded() {
        this.owner.onAdReady();
    }
}
