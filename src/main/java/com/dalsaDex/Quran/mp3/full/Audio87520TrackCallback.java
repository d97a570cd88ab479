/*
 * Runs when a track's tag lookup ends, closing the progress dialog 3, clearing the pending lookup
 * and filling the track info fields that dialog 2 shows.
 */
package com.dalsaDex.Quran.mp3.full;

/**
 * Fills Audio87520's track info fields from a track's tags, then shows the track info dialog.
 */
final class Audio87520TrackCallback implements TrackInfoListener {
    final Audio87520 activity;
    final AudioItem item;

    Audio87520TrackCallback(Audio87520 audio, AudioItem audioItem) {
        activity = audio;
        item = audioItem;
    }

    @Override
    public final void onTrackInfoLoaded(TrackInfo trackInfo) {
        activity.removeDialog(3);
        activity.gettingTrackInfoItem = null;
        activity.trackInfoTask = null;
        activity.trackInfoTitle = item.getTitle();
        // A null trackInfo, as Audio87520TrackRunnable passes, leaves artist, album and year blank
        // while title and description still come from the item.
        activity.trackInfoArtist = (trackInfo != null) ? trackInfo.getArtist() : "";
        activity.trackInfoAlbum = (trackInfo != null) ? trackInfo.getAlbum() : "";
        activity.trackInfoYear = (trackInfo != null) ? trackInfo.getYear() : "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        // The dialog opens scrolled to the top rather than at the last item's offset.
        activity.trackInfoScrollY = 0;
        // Set before showDialog so the flag is already true while dialog 2 is built.
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
