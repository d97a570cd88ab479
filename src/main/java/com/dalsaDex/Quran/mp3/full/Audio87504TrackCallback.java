/*
 * Handles loaded track info for one item. It removes dialog id 3, takes title and description from
 * the item, and takes artist, album and year from trackInfo, leaving them blank when trackInfo is
 * null. It then blanks the stream text, resets the scroll to 0, sets showingTrackInfo, clears
 * trackInfoTask and shows dialog id 2.
 */
package com.dalsaDex.Quran.mp3.full;

final class Audio87504TrackCallback implements TrackInfoListener
{

	final Audio87504 activity;
	final AudioItem item;
	
	Audio87504TrackCallback(Audio87504 audio, AudioItem audioitem)
	{
		activity = audio;
		item = audioitem;
	}

	@Override
	public final void onTrackInfoLoaded(TrackInfo trackInfo)
	{
		activity.removeDialog(3);
		activity.trackInfoItem = null;
		activity.trackInfoTitle = item.getTitle();
		
		if(trackInfo != null){
			activity.trackInfoArtist = trackInfo.getArtist();
			activity.trackInfoAlbum = trackInfo.getAlbum();
			activity.trackInfoYear = trackInfo.getYear();
		} else{
		  activity.trackInfoArtist = "";
		  activity.trackInfoAlbum = "";
		  activity.trackInfoYear = "";
		}
		activity.trackInfoShoutcast = "";
		activity.trackInfoDescription = item.getDescription();
		activity.trackInfoScrollY = 0;
		activity.showingTrackInfo = true;
		activity.trackInfoTask = null;
		activity.showDialog(2);
	}
	
}
