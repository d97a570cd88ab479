/*
 * A click listener that clears the activity's showingTrackInfo flag, whatever button id is
 * pressed.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

final class ClickFlagResetListener implements DialogInterface.OnClickListener {
	
	final Audio87515 audio;
	
	ClickFlagResetListener(Audio87515 audio)  {
		this.audio = audio;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		audio.showingTrackInfo = false;
	}
}
