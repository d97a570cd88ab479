package com.dalsaDex.Quran.mp3.full;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Requests one interstitial ad and shows it as soon as it has loaded, with the audio paused for
 * it. Its InterstitialAdListener reports the ad's load, failure and close back here.
 */
final class InterstitialAdManager {
	private final Context context;
	/** The item playing when the ad was requested, or null; it is paused when the ad shows. */
	private AudioItem playingItem;
	InterstitialAd currentAd;

	InterstitialAdManager(Context context) {
		this.context = context;
	}

	void requestAd(AudioItem playingItem) {
		this.playingItem = playingItem;
		currentAd = new InterstitialAd(context);
		currentAd.setAdListener(new InterstitialAdListener(this));
		currentAd.loadAd(new AdRequest.Builder().build());
	}

	/** Runs when a request ends, loaded or failed; only a loaded ad is shown. */
	void onAdReady() {
		if (currentAd != null && currentAd.isLoaded()) {
			InterstitialHelperBase.pauseAudioForAd(context, playingItem);
			currentAd.show();
		}
	}

	void onAdDismissed() {
		playingItem = null;
	}

	void onAdRequestFailed() {
		playingItem = null;
	}
}
