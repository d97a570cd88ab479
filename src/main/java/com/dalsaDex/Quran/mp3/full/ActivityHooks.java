package com.dalsaDex.Quran.mp3.full;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * The lifecycle hooks that every screen calls.
 */
final class ActivityHooks {
	private ActivityHooks() {
	}

	static void onCreate(Activity activity, LinearLayout layout) {
	}

	static void onStart(Activity activity) {
	}

	static void onResume(Activity activity) {
	}

	static void onPause(Activity activity) {
	}

	static void onStop(Activity activity) {
	}

	static void onDestroy(Activity activity) {
	}

	static void onBackPressed(Activity activity) {
	}
}
