package com.dalsaDex.Quran.mp3.full;

/**
 * Fills the track info dialog from the item and the loaded info, and shows it. Run as a Runnable
 * (when the info cannot be read) it shows the item's title and description alone.
 */
final class Audio87508TrackCallback
        implements TrackInfoListener, Runnable {
    final Audio87508 audio;
    final AudioItem item;

    Audio87508TrackCallback(Audio87508 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onTrackInfoLoaded(TrackInfo info) {
        audio.removeDialog(3);
        audio.pendingItem = null;
        audio.trackInfoTitle = item.getTitle();
        audio.trackInfoArtist = info != null ? info.getArtist() : "";
        audio.trackInfoAlbum = info != null ? info.getAlbum() : "";
        audio.trackInfoYear = info != null ? info.getYear() : "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        audio.scrollPosition = 0;
        audio.showingTrackInfo = true;
        audio.infoTask = null;
        audio.showDialog(2);
    }

    @Override
    public final void run() {
        onTrackInfoLoaded(null);
    }
}
