package com.dalsaDex.Quran.mp3.full;

import android.content.Context;
import android.media.AudioManager;

/**
 * Pauses the audio for an interstitial ad and restores it after. While the ad shows it holds the
 * audio focus, so the player pauses, and the item that was playing is kept;
 * InterstitialAdListener gives the focus back when the ad closes and asks AudioService to play
 * that item again if it is still paused.
 */
final class InterstitialHelperBase {
	/** The context of the ad on screen; set when it shows, cleared when it closes. */
	static Context adContext;
	static boolean audioPausedForAd;
	static AudioItem pausedAudioItem;
	static boolean resumePending;

	private static final AudioManager.OnAudioFocusChangeListener AD_FOCUS = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			// The ad holds the focus only while it shows; it ignores changes.
		}
	};

	private InterstitialHelperBase() {
	}

	/**
	 * Called as the ad shows. playingItem is the item playing then, or null when nothing plays;
	 * only then is the audio paused.
	 */
	static void pauseAudioForAd(Context context, AudioItem playingItem) {
		adContext = context;
		if (playingItem != null) {
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			audioManager.requestAudioFocus(AD_FOCUS, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
			audioPausedForAd = true;
			pausedAudioItem = playingItem;
			resumePending = true;
		}
	}

	static void restoreAudioState(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.abandonAudioFocus(AD_FOCUS);
		audioPausedForAd = false;
	}
}
