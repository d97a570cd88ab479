/*
 * Wraps startActivity in a Runnable, so the launch can be passed to LaunchGate.launch().
 */
package com.dalsaDex.Quran.mp3.full;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts an intent from an activity when run.
 */
final class IntentLauncher implements Runnable {
	private final Activity activity;
	private final Intent intent;

	IntentLauncher(Activity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public void run() {
		activity.startActivity(intent);
	}
}
