/*
 * Blink step for the Audio87526 activity's current-time view. Each run applies blinkVisible to the
 * view and then flips it for the next run.
 */
package com.dalsaDex.Quran.mp3.full;

import android.view.View;

final class AltBlinkRunnable implements Runnable
{
    @Override
    public void run()
    {
        if(activity.timeCurrentView != null)
        {
            // Toggles the time view between visible and invisible on each run
            if(activity.blinkVisible)
                activity.timeCurrentView.setVisibility(View.VISIBLE);
            else
                activity.timeCurrentView.setVisibility(View.INVISIBLE);
            // The flag is flipped after it is applied, so each run shows the state the previous
            // run chose. Nothing changes while timeCurrentView is null.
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
