package com.dalsaDex.Quran.mp3.full;

import android.widget.ScrollView;

/**
 * Scrolls the track info dialog back to its saved offset.
 */
final class Audio87524ScrollRunnable implements Runnable
{
	final Audio87524 activity;
	final ScrollView view;

	Audio87524ScrollRunnable(Audio87524 activity, ScrollView view)
	{
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void run()
	{
		view.scrollTo(0, activity.trackInfoScrollY);
	}
}
