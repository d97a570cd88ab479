package com.dalsaDex.Quran.mp3.full;

/**
 * Shows the track info dialog with only the item's own title and description, where its file
 * could not be read.
 */
final class Audio87524TrackRunnable implements Runnable
{
	final Audio87524 activity;
	final AudioItem item;

	Audio87524TrackRunnable(Audio87524 activity, AudioItem item)
	{
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void run()
	{
		activity.removeDialog(3);
		Audio87524.clearPendingTrackInfoItem(activity);
		Audio87524.clearTrackInfoTask(activity);
		activity.trackInfoTitle = item.getTitle();
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoShoutcast = "";
		activity.trackInfoDescription = item.getDescription();
		Audio87524.resetTrackInfoScrollY(activity);
		activity.showingTrackInfo = true;
		activity.showDialog(2);
	}
}
