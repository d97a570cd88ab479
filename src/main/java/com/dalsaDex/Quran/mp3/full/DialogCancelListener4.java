/*
 * Sets Audio87525's showingTrackInfo to false when the dialog this listener is attached to is
 * cancelled.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

final class DialogCancelListener4 implements android.content.DialogInterface.OnCancelListener
{
    @Override
    public void onCancel(DialogInterface dialoginterface)
    {
        activity.showingTrackInfo = false;
    }

    DialogCancelListener4(Audio87525 audio87525)
    {
        super();
        activity = audio87525;
    }

    final Audio87525 activity;
}
