/*
 * Builds a plain-text ACTION_SEND intent whose text is the app's name; the private constructor
 * leaves only the static method.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.Context;
import android.content.Intent;

/**
 * Makes the intent that shares the app.
 */
final class ShareIntentFactory {
	private ShareIntentFactory() {
	}

	static Intent createShareIntent(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name));
		return intent;
	}
}
