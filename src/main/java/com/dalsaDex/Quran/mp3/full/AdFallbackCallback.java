package com.dalsaDex.Quran.mp3.full;

import android.app.Activity;
import android.view.View;

/**
 * What an ad network reports back to the manager that chose it.
 */
interface AdFallbackCallback {
	void resetFallback();

	void showNextFallback(Activity activity, View adContainer);
}
