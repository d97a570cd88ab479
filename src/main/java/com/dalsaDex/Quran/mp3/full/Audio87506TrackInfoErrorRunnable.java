package com.dalsaDex.Quran.mp3.full;

/**
 * Posted when a bundled track can't be opened: shows the track info dialog without tags.
 */
final class Audio87506TrackInfoErrorRunnable implements Runnable
{
	final Audio87506 activity;
	final AudioItem item;

	Audio87506TrackInfoErrorRunnable(Audio87506 audio, AudioItem audioItem)
	{
		activity = audio;
		item = audioItem;
	}

	@Override
	public final void run()
	{
		new Audio87506TrackInfoListener(activity, item).onTrackInfoLoaded(TrackInfo.empty());
	}
}
