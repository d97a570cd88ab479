package com.dalsaDex.Quran.mp3.full;

/**
 * Shows the track info dialog with the tags read from a track; the title and description come
 * from the item.
 */
final class Audio87506TrackInfoListener implements TrackInfoListener
{
	final Audio87506 activity;
	final AudioItem item;

	Audio87506TrackInfoListener(Audio87506 audio, AudioItem audioItem)
	{
		activity = audio;
		item = audioItem;
	}

	@Override
	public final void onTrackInfoLoaded(TrackInfo info)
	{
		activity.removeDialog(Audio87506.DIALOG_GETTING_TRACK_INFO);
		activity.trackInfoItem = null;
		activity.loadTask = null;
		activity.trackInfoTitle = item.getTitle();
		activity.trackInfoArtist = info.getArtist();
		activity.trackInfoAlbum = info.getAlbum();
		activity.trackInfoYear = info.getYear();
		activity.trackInfoShoutcast = "";
		activity.trackInfoDescription = item.getDescription();
		activity.trackInfoScrollY = 0;
		activity.showingTrackInfo = true;
		activity.showDialog(Audio87506.DIALOG_TRACK_INFO);
	}
}
