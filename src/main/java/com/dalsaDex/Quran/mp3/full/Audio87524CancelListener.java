package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

/**
 * Cancelling the track info dialog: the dialog is no longer shown.
 */
final class Audio87524CancelListener implements DialogInterface.OnCancelListener
{
	final Audio87524 activity;

	Audio87524CancelListener(Audio87524 activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		activity.showingTrackInfo = false;
	}
}
