/*
 * Stand-in for the analytics service, which is not rebuilt here: this build sends no analytics,
 * so tracking is never enabled.
 */
package com.dalsaDex.Quran.mp3.full;

final class AnalyticsTracker {
	private AnalyticsTracker() {
	}

	static boolean isEnabled() {
		return false;
	}
}
