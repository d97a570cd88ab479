package com.dalsaDex.Quran.mp3.full;

/**
 * Fills the track info fields from a file's or asset's tags, then shows the track info dialog.
 */
final class Audio87524TrackCallback implements TrackInfoListener
{
	final Audio87524 activity;
	final AudioItem item;

	Audio87524TrackCallback(Audio87524 activity, AudioItem item)
	{
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onTrackInfoLoaded(TrackInfo trackInfo)
	{
		activity.removeDialog(3);
		Audio87524.clearPendingTrackInfoItem(activity);
		// The title and description come from the item; a null result leaves the tags blank.
		activity.trackInfoTitle = item.getTitle();
		activity.trackInfoArtist = trackInfo != null ? trackInfo.getArtist() : "";
		activity.trackInfoAlbum = trackInfo != null ? trackInfo.getAlbum() : "";
		activity.trackInfoYear = trackInfo != null ? trackInfo.getYear() : "";
		activity.trackInfoShoutcast = "";
		activity.trackInfoDescription = item.getDescription();
		Audio87524.resetTrackInfoScrollY(activity);
		activity.showingTrackInfo = true;
		Audio87524.clearTrackInfoTask(activity);
		activity.showDialog(2);
	}
}
