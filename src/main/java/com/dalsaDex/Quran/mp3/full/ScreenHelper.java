package com.dalsaDex.Quran.mp3.full;

import android.app.Activity;

/**
 * Applies the app's screen settings to an activity. This app sets none beyond its theme, so there
 * is nothing to apply.
 */
final class ScreenHelper {
	private ScreenHelper() {
	}

	static void init(Activity activity) {
	}
}
