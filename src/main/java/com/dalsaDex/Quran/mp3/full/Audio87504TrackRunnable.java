package com.dalsaDex.Quran.mp3.full;

final class Audio87504TrackRunnable implements Runnable
{
	
	final Audio87504 activity;
	final AudioItem item;
	
	Audio87504TrackRunnable(Audio87504 audio, AudioItem audioitem)
	{
		activity = audio;
		item = audioitem;
	}

	@Override
	public final void run()
	{
		// Opens the info dialog without fetched details; only the title and description come from
		// the item.
		activity.removeDialog(3);
		Audio87504.access$4400(activity);
		// access$5100 runs before the fields are filled, unlike in the callback.
		Audio87504.access$5100(activity);
		activity.trackInfoTitle = item.getTitle();
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoShoutcast = "";
		activity.trackInfoDetail = item.getDescription();
		Audio87504.access$4800(activity);
		activity.showingTrackInfo = true;
		activity.showDialog(2);
	}
}
