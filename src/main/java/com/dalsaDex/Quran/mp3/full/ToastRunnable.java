package com.dalsaDex.Quran.mp3.full;

import android.widget.Toast;

/**
 * Removes dialog 3 and shows a long toast with the unable_to_get_track_info string. It touches
 * dialogs and toasts, so it must run on the UI thread.
 */
final class ToastRunnable implements Runnable {
    final Audio87510 owner;

    ToastRunnable(Audio87510 audio87510) {
        owner = audio87510;
    }

    @Override
    public final void run()
    {
        owner.removeDialog(3);
        Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
  
}
