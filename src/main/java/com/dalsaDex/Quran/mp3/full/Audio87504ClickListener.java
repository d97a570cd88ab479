/*
 * Clears showingTrackInfo on the activity when any button of its dialog is pressed, whatever the
 * index.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

final class Audio87504ClickListener implements DialogInterface.OnClickListener
{

	final Audio87504 activity;
	
	Audio87504ClickListener(Audio87504 audio)
	{
		activity = audio;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		activity.showingTrackInfo = false;
	}
	
}
