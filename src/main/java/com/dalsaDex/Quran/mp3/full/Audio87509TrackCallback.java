package com.dalsaDex.Quran.mp3.full;

/**
 * Fills Audio87509's track info fields from a track's tags, then shows the track info dialog. Run
 * as a Runnable, when the tags can't be read, it shows the item's own fields only.
 */
final class Audio87509TrackCallback implements TrackInfoListener, Runnable {
    final Audio87509 activity;
    final AudioItem item;

    Audio87509TrackCallback(Audio87509 audio, AudioItem audioItem) {
        activity = audio;
        item = audioItem;
    }

    @Override
    public final void onTrackInfoLoaded(TrackInfo trackInfo) {
        activity.removeDialog(3);
        Audio87509.clearPendingTrackInfoItem(activity);
        Audio87509.clearTrackInfoTask(activity);
        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = (trackInfo != null) ? trackInfo.getArtist() : "";
        activity.trackInfoAlbum = (trackInfo != null) ? trackInfo.getAlbum() : "";
        activity.trackInfoYear = (trackInfo != null) ? trackInfo.getYear() : "";
        activity.trackInfoDescription = item.getDescription();
        activity.scrollY = 0;
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }

    @Override
    public final void run() {
        onTrackInfoLoaded(null);
    }
}
