package com.dalsaDex.Quran.mp3.full;

import android.view.View;

/**
 * Run by the progress ticker while paused: shows and hides the current time in turn.
 */
final class Audio87524BlinkRunnable implements Runnable
{
	final Audio87524 activity;

	Audio87524BlinkRunnable(Audio87524 activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		if (activity.currentTimeView != null)
		{
			activity.currentTimeView.setVisibility(activity.handlerActive ? View.VISIBLE : View.INVISIBLE);
			activity.handlerActive = !activity.handlerActive;
		}
	}
}
