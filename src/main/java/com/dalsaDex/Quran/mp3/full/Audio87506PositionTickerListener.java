package com.dalsaDex.Quran.mp3.full;

import android.view.View;

/**
 * Run by the position ticker while paused: shows and hides the current time on alternate ticks.
 */
final class Audio87506PositionTickerListener implements Runnable
{
	final Audio87506 activity;

	Audio87506PositionTickerListener(Audio87506 audio)
	{
		activity = audio;
	}

	@Override
	public final void run()
	{
		if (activity.timeCurrentView != null)
		{
			// INVISIBLE keeps the view's layout space while it is hidden.
			activity.timeCurrentView.setVisibility(activity.isLoading ? View.VISIBLE : View.INVISIBLE);
			activity.isLoading = !activity.isLoading;
		}
	}
}
