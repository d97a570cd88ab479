/*
 * Removes dialog 3 and shows track-info dialog 2 with only the item's title and description. It
 * clears the pending track and task, blanks the tag and stream fields, and scrolls to the top. The
 * fields are set before showDialog so the dialog reads the new values.
 */
package com.dalsaDex.Quran.mp3.full;

final class ShowTrackDialogTask implements Runnable {
	final Audio87505 owner;
	final AudioItem item;

	ShowTrackDialogTask(Audio87505 activity, AudioItem audioItem) {
		this.owner = activity;
		this.item = audioItem;
	}

	@Override
	public final void run() {
		this.owner.removeDialog(3);
		this.owner.pendingTrack = null;
		this.owner.trackInfoTask = null;
		this.owner.trackInfoTitle = this.item.getTitle();
		this.owner.trackInfoArtist = "";
		this.owner.trackInfoAlbum = "";
		this.owner.trackInfoYear = "";
		this.owner.trackInfoShoutcast = "";
		this.owner.trackInfoDescription = this.item.getDescription();
		this.owner.trackInfoScrollY = 0;
		this.owner.showingTrackInfo = true;
		this.owner.showDialog(2);
	}
}
