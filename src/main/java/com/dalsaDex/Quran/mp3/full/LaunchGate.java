package com.dalsaDex.Quran.mp3.full;

import android.app.Activity;

/**
 * Lets one launch through after each reset, so a launch runs once however often it is asked for.
 */
final class LaunchGate {
	private static boolean open;

	private LaunchGate() {
	}

	static void reset() {
		open = true;
	}

	static void launch(Activity activity, Runnable launcher) {
		if (open) {
			open = false;
			launcher.run();
		}
	}
}
