package com.dalsaDex.Quran.mp3.full;

import android.widget.ScrollView;

/**
 * Scrolls the track info to trackInfoScrollY as it is when run.
 */
final class Audio87526ScrollRunnable implements Runnable
{
	final Audio87526 activity;
	final ScrollView scrollView;

	Audio87526ScrollRunnable(Audio87526 activity, ScrollView scrollView)
	{
		this.activity = activity;
		this.scrollView = scrollView;
	}

	@Override
	public void run()
	{
		scrollView.scrollTo(0, activity.trackInfoScrollY);
	}
}
