/*
 * Handles loaded tag info for an item. It removes dialog 3 and copies artist, album and year into
 * the owner's fields, or blanks them when info is null. It clears the stream field and pending
 * task, then shows dialog 2 at the top.
 */
package com.dalsaDex.Quran.mp3.full;

final class TrackInfoCallback implements TrackInfoListener {
	final Audio87505 owner;
	final AudioItem item;

	TrackInfoCallback(Audio87505 activity, AudioItem audioItem) {
		this.owner = activity;
		this.item = audioItem;
	}

	@Override
	public final void onTrackInfoLoaded(TrackInfo info) {
		this.owner.removeDialog(3);
		this.owner.pendingTrack = null;
		this.owner.trackInfoTitle = this.item.getTitle();
		if (info != null) {
			this.owner.trackInfoArtist = info.getArtist();
			this.owner.trackInfoAlbum = info.getAlbum();
			this.owner.trackInfoYear = info.getYear();
		} else {
			this.owner.trackInfoArtist = "";
			this.owner.trackInfoAlbum = "";
			this.owner.trackInfoYear = "";
		}

		this.owner.trackInfoShoutcast = "";
		this.owner.trackInfoDescription = this.item.getDescription();
		this.owner.trackInfoScrollY = 0;
		this.owner.showingTrackInfo = true;
		this.owner.trackInfoTask = null;
		this.owner.showDialog(2);
	}
}
