package com.dalsaDex.Quran.mp3.full;

/**
 * Shows dialog 2 with only title and description, blanking every other info field so no earlier
 * item's values remain.
 */
final class TrackInfoRunnable implements Runnable {
	
	final Audio87512 audio;
	
	final AudioItem item;
	
	TrackInfoRunnable(final Audio87512 audio, final AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void run() {
		this.audio.removeDialog(3);
		this.audio.trackInfoTask = null;
		this.audio.gettingTrackInfo = null;
		this.audio.trackInfoTitle = this.item.getTitle();
		this.audio.trackInfoArtist = "";
		this.audio.trackInfoAlbum = "";
		this.audio.trackInfoYear = "";
		this.audio.trackInfoShoutcast = "";
		this.audio.trackInfoDescription = this.item.getDescription();
		this.audio.trackInfoScrollY = 0;
		this.audio.showingTrackInfo = true;
		this.audio.showDialog(2);
	}
}
