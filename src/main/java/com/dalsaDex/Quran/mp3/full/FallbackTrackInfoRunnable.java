/*
 * Shows the track-info dialog using only the item's own title and description. It first removes
 * dialog 3 and clears the pending lookup item and task, then blanks artist, album, year and
 * shoutcast.
 */
package com.dalsaDex.Quran.mp3.full;

final class FallbackTrackInfoRunnable implements Runnable {
    FallbackTrackInfoRunnable(final Audio87511 owner, final AudioItem audioItem) {
        this.owner = owner;
        this.item = audioItem;
    }

    @Override
    public final void run() {
        this.owner.removeDialog(3);
        this.owner.trackInfoItem = null;
        this.owner.infoTask = null;
        this.owner.trackInfoTitle = this.item.getTitle();
        this.owner.trackInfoArtist = "";
        this.owner.trackInfoAlbum = "";
        this.owner.trackInfoYear = "";
        this.owner.trackInfoShoutcast = "";
        this.owner.trackInfoDescription = this.item.getDescription();
        // The scroll offset is reset to 0 so the dialog opens at the top, as the other track-info
        // paths do.
        this.owner.trackInfoScrollY = 0;
        this.owner.showingTrackInfo = true;
        this.owner.showDialog(2);
    }

    private final Audio87511 owner;
    private final AudioItem item;
}
