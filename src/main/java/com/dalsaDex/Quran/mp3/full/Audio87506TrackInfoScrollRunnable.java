/*
 * Scrolls the given ScrollView to the activity's trackInfoScrollY when run, reading the offset at
 * run time rather than at construction.
 */
package com.dalsaDex.Quran.mp3.full;

import android.widget.ScrollView;

final class Audio87506TrackInfoScrollRunnable implements Runnable
{
	final Audio87506 activity;
	final ScrollView view;

	Audio87506TrackInfoScrollRunnable(Audio87506 audio, ScrollView scrollView)
	{
		activity = audio;
		view = scrollView;
	}

	@Override
	public final void run()
	{
		view.scrollTo(0, activity.trackInfoScrollY);
	}
}
