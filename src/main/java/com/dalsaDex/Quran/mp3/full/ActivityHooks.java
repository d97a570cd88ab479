package com.dalsaDex.Quran.mp3.full;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * The lifecycle hooks that every screen calls. They hand the screen's lifecycle to the ad
 * networks through AdFallbackManager; onCreate runs the banner slot, the layout it is given,
 * through the fallback chain from its start.
 */
final class ActivityHooks {
	private ActivityHooks() {
	}

	static void onCreate(Activity activity, LinearLayout layout) {
		AdFallbackManager.dispatchCreate(activity);
		AdFallbackManager manager = new AdFallbackManager();
		manager.resetFallback();
		manager.showNextFallback(activity, layout);
	}

	static void onStart(Activity activity) {
		AdFallbackManager.dispatchStart();
	}

	static void onResume(Activity activity) {
	}

	static void onPause(Activity activity) {
		AdFallbackManager.dispatchPause(activity);
	}

	static void onStop(Activity activity) {
		AdFallbackManager.dispatchStop();
	}

	static void onDestroy(Activity activity) {
		AdFallbackManager.dispatchDestroy(activity);
	}

	static void onBackPressed(Activity activity) {
	}

	static void onRestart() {
		AdFallbackManager.onIdle();
	}
}
