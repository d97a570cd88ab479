/*
 * Stand-in for the ad SDK's AdListener, which is not rebuilt here: the callbacks an ad reports
 * to. The stand-in ads never call them by themselves.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLoaded() {
	}
}
