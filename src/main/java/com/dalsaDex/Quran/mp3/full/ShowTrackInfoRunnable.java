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
		Audio87517.access$4400(player);
		Audio87517.access$5100(player);
		
		// Only the title and description are known here. Every other field is cleared so earlier
		// dialog values do not carry over.
		player.infoTitle = item.getTitle();
		player.infoArtist = "";
		player.infoAlbum = "";
		player.infoYear = "";
		player.infoStatus = "";
		player.infoDescription = item.getDescription();
		
		// display dialog.
		Audio87517.access$4800(player);
		player.infoDialogShown = true;
		player.showDialog(2);
	}

}
