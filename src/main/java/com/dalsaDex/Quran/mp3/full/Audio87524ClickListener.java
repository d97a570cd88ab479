package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

/**
 * The track info dialog's OK button: the dialog is no longer shown.
 */
final class Audio87524ClickListener implements DialogInterface.OnClickListener
{
	final Audio87524 activity;

	Audio87524ClickListener(Audio87524 activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.showingTrackInfo = false;
	}
}
