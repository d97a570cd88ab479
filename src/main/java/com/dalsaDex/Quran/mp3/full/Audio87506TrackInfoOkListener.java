/*
 * Clears Audio87506's showingTrackInfo flag when any button of the dialog it is set on is clicked,
 * whichever one it is.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.DialogInterface;

final class Audio87506TrackInfoOkListener implements DialogInterface.OnClickListener
{
	final Audio87506 activity;

	Audio87506TrackInfoOkListener(Audio87506 audio)
	{
		activity = audio;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		activity.showingTrackInfo = false;
	}
}
