package com.dalsaDex.Quran.mp3.full;

import android.content.Context;
import android.content.Intent;

/**
 * Pauses the audio for an interstitial ad and keeps what is needed to restore it: while the ad
 * shows, AudioService is paused and the item that was playing is kept; InterstitialAdListener
 * asks AudioService to play that item again when the ad closes.
 */
final class InterstitialHelperBase {
	/** The context of the ad on screen; set when it shows, cleared when it closes. */
	static Context adContext;
	static boolean audioPausedForAd;
	static AudioItem pausedAudioItem;
	static boolean resumePending;

	private InterstitialHelperBase() {
	}

	/**
	 * Called as the ad shows. playingItem is the item playing then, or null when nothing plays;
	 * only then is the audio paused.
	 */
	static void pauseAudioForAd(Context context, AudioItem playingItem) {
		adContext = context;
		if (playingItem != null) {
			context.startService(new Intent(AudioService.ACTION_PAUSE, null, context, AudioService.class));
			audioPausedForAd = true;
			pausedAudioItem = playingItem;
			resumePending = true;
		}
	}

	static void restoreAudioState(Context context) {
		audioPausedForAd = false;
	}
}
