/*
 * Removes dialog 3 on Audio87525 and shows the unable_to_get_track_info string as a long toast.
 */
package com.dalsaDex.Quran.mp3.full;

import android.widget.Toast;

final class UnableToGetInfoRunnable implements Runnable
{
    @Override
    public void run()
    {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

    UnableToGetInfoRunnable(Audio87525 audio87525)
    {
        super();
        activity = audio87525;
    }

    final Audio87525 activity;
}
