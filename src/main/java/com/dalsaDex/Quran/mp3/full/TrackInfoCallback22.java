/*
 * Handles loaded track info for one item of Audio87513: it removes dialog 3, clears the info task,
 * fills the info fields and shows dialog 2.
 */
package com.dalsaDex.Quran.mp3.full;

final class TrackInfoCallback22 implements TrackInfoListener {

	final Audio87513 audio;

	final AudioItem item;

	TrackInfoCallback22(final Audio87513 audio, final AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void onTrackInfoLoaded(final TrackInfo ti) {
		this.audio.removeDialog(3);
		this.audio.clearInfoTask();
		this.audio.infoTitle = this.item.getTitle();
		// With no track info, artist, album and year become empty strings, so an earlier item's
		// values do not remain; stream stats are always blanked here.
		if (ti != null) {
			this.audio.infoArtist = ti.getArtist();
			this.audio.infoAlbum = ti.getAlbum();
			this.audio.infoYear = ti.getYear();
		} else {
			this.audio.infoArtist = "";
			this.audio.infoAlbum = "";
			this.audio.infoYear = "";
		}
		this.audio.infoStreamStats = "";
		this.audio.infoLocation = this.item.getDescription();
		this.audio.updateInfoDialog();
		this.audio.infoDialogShown = true;
		this.audio.finishInfoRequest();
		this.audio.showDialog(2);
	}
}
