package com.dalsaDex.Quran.mp3.full;

/**
 * Shows dialog 2 with only the item's title and extra text; artist, album, year and shoutcast
 * fields are emptied.
 */
final class FallbackTrackInfoRunnable implements Runnable {
    FallbackTrackInfoRunnable(final Audio87511 owner, final AudioItem audioItem) {
        this.owner = owner;
        this.item = audioItem;
    }

    @Override
    public final void run() {
        this.owner.removeDialog(3);
        Audio87511.clearPendingTrackInfo(this.owner);
        // Unlike TrackInfoCallback3, the dialog is refreshed before the fields are set.
        Audio87511.refreshTrackInfoDialog(this.owner);
        this.owner.trackInfoTitle = this.item.getTitle();
        this.owner.trackInfoArtist = "";
        this.owner.trackInfoAlbum = "";
        this.owner.trackInfoYear = "";
        this.owner.trackInfoShoutcast = "";
        this.owner.trackInfoExtra = this.item.getExtra();
        Audio87511.updateTrackInfoText(this.owner);
        this.owner.showingTrackInfo = true;
        this.owner.showDialog(2);
    }

    private final Audio87511 owner;
    private final AudioItem item;
}
