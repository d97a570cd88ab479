/*
 * When the dialog is cancelled, clears Audio87518's infoDialogShown flag so the activity no longer
 * treats the info dialog as showing.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

final class DialogCancelListener3 implements DialogInterface.OnCancelListener {
        DialogCancelListener3(Audio87518 audio87518) {
                activity = audio87518;
        }

        @Override
        public final void onCancel(DialogInterface dialoginterface)
        {
                activity.infoDialogShown = false;
                return;
        }

        final Audio87518 activity;
}
