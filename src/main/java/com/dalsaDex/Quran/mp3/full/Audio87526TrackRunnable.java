package com.dalsaDex.Quran.mp3.full;

/**
 * Shows the track info dialog with the item's own fields when its tags cannot be read.
 */
final class Audio87526TrackRunnable implements Runnable
{
	final Audio87526 activity;
	final AudioItem item;

	Audio87526TrackRunnable(Audio87526 activity, AudioItem item)
	{
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void run()
	{
		new AltTrackInfoCallback(activity, item).onTrackInfoLoaded(null);
	}
}
