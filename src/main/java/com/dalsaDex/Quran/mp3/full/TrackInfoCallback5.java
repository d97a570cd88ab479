/*
 * Copies the loaded track tags, together with the item's title and description, into the player's
 * dialog fields, then removes progress dialog 3 and shows dialog 2.
 */
package com.dalsaDex.Quran.mp3.full;

// show track info dialog.
final class TrackInfoCallback5 implements TrackInfoListener {
	
	final Audio87517 player;
	final AudioItem item;
	
	TrackInfoCallback5(Audio87517 player, AudioItem item) {
		this.player = player;
		this.item = item;
	}
	
	@Override
	public final void onTrackInfoLoaded(TrackInfo trackInfo) {
		// dismiss the progress dialog.
		player.removeDialog(3);
		player.trackInfoItem = null;
		
		player.trackInfoTitle = item.getTitle();
		// A null result blanks artist, album and year rather than keeping an earlier track's
		// values.
		if (trackInfo != null) {
			player.trackInfoArtist = trackInfo.getArtist();
			player.trackInfoAlbum = trackInfo.getAlbum();
			player.trackInfoYear = trackInfo.getYear();
		} else {
			player.trackInfoArtist = "";
			player.trackInfoAlbum = "";
			player.trackInfoYear = "";
		}
		player.trackInfoShoutcast = "";
		player.trackInfoDescription = item.getDescription();
		
		// display dialog.
		player.trackInfoScrollY = 0;
		player.showingTrackInfo = true;
		// The task is cleared so that a later cancel has nothing to stop.
		player.trackInfoTask = null;
		player.showDialog(2);
	}

}
