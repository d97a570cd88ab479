/*
 * Clears Audio87506's showingTrackInfo flag, which is set before DIALOG_TRACK_INFO is shown, when
 * its dialog is cancelled.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

final class Audio87506TrackInfoCancelListener implements DialogInterface.OnCancelListener
{
	final Audio87506 activity;

	Audio87506TrackInfoCancelListener(Audio87506 audio)
	{
		activity = audio;
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
		activity.showingTrackInfo = false;
	}
}
