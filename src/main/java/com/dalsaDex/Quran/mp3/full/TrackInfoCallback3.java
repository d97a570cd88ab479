/*
 * Fills Audio87511's track-info fields from a loaded TrackInfo, then removes dialog 3 and shows
 * dialog 2. Title and description always come from the item. Artist, album and year come from the
 * info, or are blank when it is null, and shoutcast is always blank.
 */
package com.dalsaDex.Quran.mp3.full;

final class TrackInfoCallback3 implements TrackInfoListener {
    TrackInfoCallback3(final Audio87511 owner, final AudioItem audioItem) {
        this.owner = owner;
        this.item = audioItem;
    }

    @Override
    public final void onTrackInfoLoaded(TrackInfo info) {
        // receivedInfo only mirrors info, so the branch below depends just on whether info is
        // null.
        TrackInfo receivedInfo = null;
        this.owner.removeDialog(3);
        this.owner.trackInfoItem = null;
        this.owner.trackInfoTitle = this.item.getTitle();
        if (info != null) {
            receivedInfo = info;
        }
        if (receivedInfo != null) {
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
        // Clearing the task means a later cancel in MetadataDialogCancelListener finds no task and
        // does nothing.
        this.owner.infoTask = null;
        this.owner.showDialog(2);
    }

    private final Audio87511 owner;
    private final AudioItem item;
}
