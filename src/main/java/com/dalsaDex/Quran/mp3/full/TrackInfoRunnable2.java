/*
 * Shows dialog 2 for one item of Audio87513 without fetched details. After removing dialog 3 and
 * ending the request, it keeps only title and description and blanks artist, album, year and
 * stream stats.
 */
package com.dalsaDex.Quran.mp3.full;

final class TrackInfoRunnable2 implements Runnable {
	
	final Audio87513 audio;
	
	final AudioItem item;
	
	TrackInfoRunnable2(final Audio87513 audio, final AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void run() {
		this.audio.removeDialog(3);
		this.audio.clearInfoTask();
		this.audio.finishInfoRequest();
		this.audio.infoTitle = this.item.getTitle();
		this.audio.infoArtist = "";
		this.audio.infoAlbum = "";
		this.audio.infoYear = "";
		this.audio.infoStreamStats = "";
		this.audio.infoLocation = this.item.getDescription();
		this.audio.updateInfoDialog();
		this.audio.infoDialogShown = true;
		this.audio.showDialog(2);
	}
}
