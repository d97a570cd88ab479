/*
 * Refreshes the Audio87526 seek bar and current-time text from the service's position. While the
 * service is playing it posts activity.seekTicker again after 1000 ms, so the ticks stop once
 * playback stops.
 */
package com.dalsaDex.Quran.mp3.full;

final class AltProgressUpdater2 implements Runnable
{
    @Override
    public void run()
    {
        if(activity.audioService == null)
            return;
        if(activity.seekBar == null)
        {
            Audio87526.access$3900();
        } else
        {
            int i = activity.audioService.getPosition();
            // A position of -1 is shown as 0:00 rather than formatted, though the bar still
            // receives -1.
            if(i != -1)
            {
                activity.seekBar.setProgress(i);
                Audio87526.setCurrentTime(activity, Audio87526.formatTime(i));
            } else
            {
                activity.seekBar.setProgress(i);
                Audio87526.setCurrentTime(activity, "0:00");
            }
            if(activity.audioService.isPlaying())
                activity.seekBar.postDelayed(activity.seekTicker, 1000L);
        }
    }

    AltProgressUpdater2(Audio87526 audio87526)
    {
        super();
        activity = audio87526;
    }

    final Audio87526 activity;
}
