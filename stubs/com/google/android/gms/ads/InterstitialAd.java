/*
 * Stand-in for the ad SDK's InterstitialAd, which is not rebuilt here: it never loads an ad by
 * itself. A test answers a pending request with loadAndClose(): the ad loads and, if the app shows
 * it, closes again.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
	private AdListener listener;
	private boolean requested;
	private boolean loaded;
	private boolean showing;

	public InterstitialAd(Context context) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		requested = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (loaded) {
			loaded = false;
			showing = true;
		}
	}

	/** For tests only: loads the requested ad and closes it if it was shown meanwhile. */
	public void loadAndClose() {
		if (!requested || listener == null) {
			return;
		}
		requested = false;
		loaded = true;
		listener.onAdLoaded();
		if (showing) {
			showing = false;
			listener.onAdClosed();
		}
	}
}
