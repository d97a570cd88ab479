package com.dalsaDex.Quran.mp3.full;

import android.view.View;

final class Audio87504BlinkRunnable implements Runnable
{

	final Audio87504 activity;
	
	Audio87504BlinkRunnable(Audio87504 audio)
	{
		activity = audio;
	}

	@Override
	public final void run()
	{
		// Each call toggles enabledFlag and shows the time view on alternate calls; does
		// nothing without the view.
		if(activity.timeCurrent != null){
			if(activity.enabledFlag)
				activity.timeCurrent.setVisibility(View.VISIBLE);
			else
				activity.timeCurrent.setVisibility(View.INVISIBLE);
			boolean nextState;
			if(!activity.enabledFlag)
				nextState = true;
			else
				nextState = false;
			activity.enabledFlag = nextState;
		}
	}
}
