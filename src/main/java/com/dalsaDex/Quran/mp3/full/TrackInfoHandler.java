package com.dalsaDex.Quran.mp3.full;

final class TrackInfoHandler
        implements TrackInfoListener {
    final Audio87507 audio;
    final AudioItem item;

    TrackInfoHandler(Audio87507 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    /**
     * Null info clears artist, album and year so an earlier track's values do not remain. The
     * stream stats line is always cleared, since only metadata fills it.
     */
    @Override
    public final void onTrackInfo(TrackInfo info) {
        audio.removeDialog(3);
        audio.notifyTaskIsDone();
        audio.trackInfoTitle = item.getTitle();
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
        audio.trackInfoNote = item.getNote();
        audio.toggleTrackInfoButton();
        audio.showingTrackInfo = true;
        audio.updateTrackInfoDialog();
        audio.showDialog(2);
    }
}
