/*
 * Clears showingTrackInfo on the activity when the dialog it listens to is cancelled, for example
 * with the back button.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

final class Audio87504CancelListener implements DialogInterface.OnCancelListener
{

	final Audio87504 activity;
	
	Audio87504CancelListener(Audio87504 audio)
	{
		activity = audio;
	}

	@Override
	public final void onCancel(DialogInterface dialoginterface)
	{
		activity.showingTrackInfo = false;
	}
	
}
