/*
 * Fills the track-info fields from loaded tag data for one item and opens dialog 2. Title and
 * description come from the item, and artist, album and year come from the info; the stream
 * summary is always empty.
 */
package com.dalsaDex.Quran.mp3.full;

final class TrackInfoHandler
        implements TrackInfoListener {
    final Audio87507 audio;
    final AudioItem item;

    TrackInfoHandler(Audio87507 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onTrackInfoLoaded(TrackInfo info) {
        audio.removeDialog(3);
        audio.gettingTrackInfo = null;
        audio.trackInfoTitle = item.getTitle();
        // A null info blanks artist, album and year instead.
        if (info != null) {
            audio.trackInfoArtist = info.getArtist();
            audio.trackInfoAlbum = info.getAlbum();
            audio.trackInfoYear = info.getYear();
        } else {
            audio.trackInfoArtist = "";
            audio.trackInfoAlbum = "";
            audio.trackInfoYear = "";
        }
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.trackTask = null;
        audio.showDialog(2);
    }
}
