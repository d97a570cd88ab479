package com.dalsaDex.Quran.mp3.full;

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
		// Each call toggles trackInfoLoading and shows the time view on alternate calls; does
		// nothing without the view.
		if(activity.timeCurrentView != null){
			if(activity.trackInfoLoading)
				activity.timeCurrentView.setVisibility(0);
			else
				activity.timeCurrentView.setVisibility(4);
			boolean nextState;
			if(!activity.trackInfoLoading)
				nextState = true;
			else
				nextState = false;
			activity.trackInfoLoading = nextState;
		}
	}
}
