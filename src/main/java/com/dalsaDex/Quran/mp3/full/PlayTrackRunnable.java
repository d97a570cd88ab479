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
     * Shows dialog 2 with only title and note filled; artist, album, year and stream stats are
     * blanked.
     */
    @Override
    public final void run() {
        audio.removeDialog(3);
        audio.notifyTaskIsDone();
        audio.updateTrackInfoDialog();
        audio.trackInfoTitle = item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoNote = item.getNote();
        audio.toggleTrackInfoButton();
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
