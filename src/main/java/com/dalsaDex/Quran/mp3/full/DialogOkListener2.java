/*
 * Clears Audio87518's infoDialogShown flag on a dialog button click. The button index is ignored,
 * so every button has the same effect.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

final class DialogOkListener2 implements DialogInterface.OnClickListener {
        DialogOkListener2(Audio87518 audio87518) {
                activity = audio87518;
        }

        @Override
        public final void onClick(DialogInterface dialoginterface, int i)
        {
                activity.infoDialogShown = false;
                return;
        }

        final Audio87518 activity;
}
