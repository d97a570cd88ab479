package com.dalsaDex.Quran.mp3.full;

/**
 * Each run is one blink step and the caller must repost it to keep blinking. Visibility 4 is
 * INVISIBLE, so the view keeps its layout space.
 */
final class AltBlinkRunnable implements Runnable
{
    @Override
    public void run()
    {
        // With no time view, the blink flag is left unchanged.
        if(activity.timeCurrentView != null)
        {
            // Toggles the time view between visible and invisible on each run
            if(activity.blinkVisible)
                activity.timeCurrentView.setVisibility(0);
            else
                activity.timeCurrentView.setVisibility(4);
            boolean flag;
            if(!activity.blinkVisible)
                flag = true;
            else
                flag = false;
            activity.blinkVisible = flag;
        }
    }

    AltBlinkRunnable(Audio87526 audio87526)
    {
        super();
        activity = audio87526;
    }

    final Audio87526 activity;
}
