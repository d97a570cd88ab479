/*
 * Opens the info dialog for an item without loaded tags. Title and description come from the item,
 * while artist, album, year and stream text are blanked. The scroll is reset to 0 and
 * showingTrackInfo is set before dialog id 2 is shown.
 */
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
		activity.removeDialog(3);
		activity.trackInfoItem = null;
		// The task is cleared before the fields are filled, unlike in the callback.
		activity.trackInfoTask = null;
		activity.trackInfoTitle = item.getTitle();
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoShoutcast = "";
		activity.trackInfoDescription = item.getDescription();
		activity.trackInfoScrollY = 0;
		activity.showingTrackInfo = true;
		activity.showDialog(2);
	}
}
