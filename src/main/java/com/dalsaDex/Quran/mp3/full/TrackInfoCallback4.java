/*
 * Handles loaded track info for one item of Audio87512. It drops dialog 3 and the task reference,
 * copies title, artist, album, year and description into the trackInfo fields, and shows dialog 2.
 */
package com.dalsaDex.Quran.mp3.full;

final class TrackInfoCallback4 implements TrackInfoListener {

	final Audio87512 audio;

	final AudioItem item;

	TrackInfoCallback4(final Audio87512 audio, final AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void onTrackInfoLoaded(final TrackInfo ti) {
		this.audio.removeDialog(3);
		this.audio.trackInfoTask = null;
		this.audio.trackInfoTitle = this.item.getTitle();
		// A null result leaves artist, album and year as empty strings, so values from an earlier
		// item do not carry over.
		if (ti != null) {
			this.audio.trackInfoArtist = ti.getArtist();
			this.audio.trackInfoAlbum = ti.getAlbum();
			this.audio.trackInfoYear = ti.getYear();
		} else {
			this.audio.trackInfoArtist = "";
			this.audio.trackInfoAlbum = "";
			this.audio.trackInfoYear = "";
		}
		this.audio.trackInfoShoutcast = "";
		this.audio.trackInfoDescription = this.item.getDescription();
		// Zero makes ScrollToPositionRunnable3 restore the dialog at its top.
		this.audio.trackInfoScrollY = 0;
		this.audio.showingTrackInfo = true;
		this.audio.gettingTrackInfo = null;
		this.audio.showDialog(2);
	}
}
