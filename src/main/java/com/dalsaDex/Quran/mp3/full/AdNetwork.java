package com.dalsaDex.Quran.mp3.full;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * One ad network in the fallback chain. The manager links it to itself through owner and enables
 * it when it picks it, and hands it the screens' lifecycle.
 */
abstract class AdNetwork {
	AdFallbackCallback owner;
	boolean enabled;

	void onActivityCreate(Activity activity) {
	}

	void onActivityPause(Activity activity) {
	}

	void onActivityDestroy(Activity activity) {
	}

	public abstract boolean showInGroup(Activity activity, ViewGroup viewGroup, AdViewSize outSize);

	protected abstract boolean showInView(Activity activity, View imageView);

	protected abstract boolean hasAd();

	/** The id of the view in the ad container that this network shows its ad in. */
	protected abstract int getViewId();
}
