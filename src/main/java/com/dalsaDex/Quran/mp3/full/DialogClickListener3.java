/*
 * Sets Audio87525's showingTrackInfo to false on any click in its dialog. The button index is
 * ignored.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

final class DialogClickListener3 implements android.content.DialogInterface.OnClickListener
{
    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        activity.showingTrackInfo = false;
    }

    DialogClickListener3(Audio87525 audio87525)
    {
        super();
        activity = audio87525;
    }

    final Audio87525 activity;
}
