/*
 * Shows track info for one item without any fetched metadata. It removes dialog 3, clears
 * gettingTrackInfo and trackTask, fills the fields from the item's title and description, resets
 * trackInfoScrollY and opens dialog 2.
 */
package com.dalsaDex.Quran.mp3.full;

final class PlayTrackRunnable
        implements Runnable {
    final Audio87507 audio;
    final AudioItem item;

    PlayTrackRunnable(Audio87507 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    /**
     * Shows dialog 2 with only title and description filled; artist, album, year and stream stats
     * are blanked.
     */
    @Override
    public final void run() {
        audio.removeDialog(3);
        audio.gettingTrackInfo = null;
        audio.trackTask = null;
        audio.trackInfoTitle = item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
