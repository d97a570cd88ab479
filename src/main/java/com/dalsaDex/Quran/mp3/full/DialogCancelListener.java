/*
 * Clears the owner's showingTrackInfo flag when the dialog is cancelled, whichever dialog
 * interface is passed.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
	final Audio87510 owner;
	
	DialogCancelListener(Audio87510 audio87510) {
        owner = audio87510;
    }

	@Override
	public final void onCancel(DialogInterface dialoginterface)
	{
		owner.showingTrackInfo = false;
	}
  
}
