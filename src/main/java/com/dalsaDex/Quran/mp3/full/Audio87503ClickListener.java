/*
 * Clears showingTrackInfo on the activity when any button of its dialog is pressed; the button
 * index is ignored.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

final class Audio87503ClickListener implements DialogInterface.OnClickListener
{
	final Audio87503 activity;
	
	Audio87503ClickListener(Audio87503 audio)
	{
		activity = audio;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		activity.showingTrackInfo = false;
	}
}
