/*
 * Blink step for the Audio87525 activity's current-time view. Each run applies blinkVisible to the
 * view, then inverts it.
 */
package com.dalsaDex.Quran.mp3.full;

import android.view.View;

final class BlinkRunnable6 implements Runnable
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
            // The flag is inverted after it is applied, so the next run shows the opposite state.
            // A null timeCurrentView skips both steps.
            boolean flag;
            if(!activity.blinkVisible)
                flag = true;
            else
                flag = false;
            activity.blinkVisible = flag;
        }
    }

    BlinkRunnable6(Audio87525 audio87525)
    {
        super();
        activity = audio87525;
    }

    final Audio87525 activity;
}
