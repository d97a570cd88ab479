/*
 * Clears showingTrackInfo on any button click, whatever the value of which, just as the cancel
 * listener does for cancellation.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener {
	final Audio87510 owner;
	
	DialogClickListener(Audio87510 audio87510) {
        owner = audio87510;
    }

	@Override
	public final void onClick(DialogInterface dialoginterface, int which)
	{
		owner.showingTrackInfo = false;
	}
  
}
