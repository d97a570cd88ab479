/*
 * Stand-in for the first ad network of the fallback chain, an outside ad SDK that is not rebuilt
 * here: it never loads an ad, so it shows none and every attempt to show one fails.
 */
package com.dalsaDex.Quran.mp3.full;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

final class PrimaryAdNetwork extends AdNetwork {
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
