/*
 * Stand-in for an outside ad SDK's network in the fallback chain, which is not rebuilt here: it
 * never loads an ad, so it shows none and every attempt to show one fails. Each network the chain
 * names is one of these.
 */
package com.dalsaDex.Quran.mp3.full;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

abstract class StandInAdNetwork extends AdNetwork {
	@Override
	public boolean showInGroup(Activity activity, ViewGroup viewGroup, AdViewSize outSize) {
		return false;
	}

	@Override
	protected boolean showInView(Activity activity, View imageView) {
		return false;
	}

	@Override
	protected boolean hasAd() {
		return false;
	}

	@Override
	protected int getViewId() {
		return 0;
	}
}
