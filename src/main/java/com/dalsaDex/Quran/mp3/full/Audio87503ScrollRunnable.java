/*
 * Scrolls the given ScrollView to the activity's trackInfoScrollY, reading that value when run
 * rather than when constructed.
 */
package com.dalsaDex.Quran.mp3.full;

import android.widget.ScrollView;

final class Audio87503ScrollRunnable implements Runnable {

    final Audio87503 activity;
    final ScrollView view;

	Audio87503ScrollRunnable(Audio87503 audio, ScrollView scrollview)
	{
		activity = audio;
		view = scrollview;
	}

	@Override
	public final void run()
	{
		view.scrollTo(0, activity.trackInfoScrollY);
	}
}
