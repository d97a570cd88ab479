/*
 * Shows the track info dialog using only the item's title and description, after removing progress
 * dialog 3 and dropping the pending item and task.
 */
package com.dalsaDex.Quran.mp3.full;

// show title info dialog.
final class ShowTrackInfoRunnable implements Runnable {
	
	final Audio87517 player;
	final AudioItem item;
	
	ShowTrackInfoRunnable(Audio87517 player, AudioItem item) {
		this.player = player;
		this.item = item;
	}
	
	@Override
	public final void run() {
		// dismiss the progress dialog.
		player.removeDialog(3);
		player.trackInfoItem = null;
		player.trackInfoTask = null;
		
		player.trackInfoTitle = item.getTitle();
		// Artist, album, year and stream status are blanked so that values from an earlier item
		// don't linger.
		player.trackInfoArtist = "";
		player.trackInfoAlbum = "";
		player.trackInfoYear = "";
		player.trackInfoShoutcast = "";
		player.trackInfoDescription = item.getDescription();
		
		// display dialog.
		player.trackInfoScrollY = 0;
		player.showingTrackInfo = true;
		player.showDialog(2);
	}

}
