package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

/**
 * The track info dialog's OK button and its cancelling both clear showingTrackInfo.
 */
final class Audio87526DialogListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener
{
	final Audio87526 activity;

	Audio87526DialogListener(Audio87526 activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.showingTrackInfo = false;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		activity.showingTrackInfo = false;
	}
}
