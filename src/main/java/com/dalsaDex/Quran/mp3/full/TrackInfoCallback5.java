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
		Audio87517.access$4400(player);
		
		player.infoTitle = item.getTitle();
		// A null result still opens the dialog, with only the title and description.
		if (trackInfo != null) {
			player.infoArtist = trackInfo.getArtist();
			player.infoAlbum = trackInfo.getAlbum();
			player.infoYear = trackInfo.getYear();
		} else {
			player.infoArtist = "";
			player.infoAlbum = "";
			player.infoYear = "";
		}
		// Cleared so stream details from an earlier dialog do not remain.
		player.infoStatus = "";
		player.infoDescription = item.getDescription();
		
		// display dialog.
		Audio87517.access$4800(player);
		player.infoDialogShown = true;
		Audio87517.access$5100(player);
		player.showDialog(2);
	}

}
