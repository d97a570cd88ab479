/*
 * Copies the service position into the seek bar and time label, showing 0:00 when the position is
 * -1. It reposts the activity's progressRunnable after 1000 ms only while the service is playing.
 */
package com.dalsaDex.Quran.mp3.full;

final class Audio87504ProgressRunnable implements Runnable
{
	
	final Audio87504 activity;
	
	Audio87504ProgressRunnable(Audio87504 audio)
	{
		activity = audio;
	}

	@Override
	public final void run()
	{
		if(activity.audioService != null){
			if(activity.seekBar != null){
				int i = activity.audioService.getPosition();
				if(i != -1){
					activity.seekBar.setProgress(i);
					activity.setTimeCurrent(TimeFormatter.format(i));
				} else{
					activity.seekBar.setProgress(i);
					activity.setTimeCurrent("0:00");
				}
				if(activity.audioService.isPlaying())
					activity.seekBar.postDelayed(activity.progressRunnable, 1000L);
			}
		}
	}
}
