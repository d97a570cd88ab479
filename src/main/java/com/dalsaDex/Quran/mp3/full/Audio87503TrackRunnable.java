/*
 * Opens the info dialog for an item without loaded tags. It removes dialog id 3 and clears
 * trackInfoItem and currentTask. Title and description come from the item, while artist, album,
 * year and stream text are blanked. The scroll is reset to 0, showingTrackInfo is set, and dialog
 * id 2 is shown.
 */
package com.dalsaDex.Quran.mp3.full;

final class Audio87503TrackRunnable implements Runnable {
    final Audio87503 activity;
    final AudioItem item;

    Audio87503TrackRunnable(Audio87503 audio, AudioItem audioitem) {
        activity = audio;
        item = audioitem;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        activity.trackInfoItem = null;
        // Unlike the callback, clearTrackInfoTask runs here before the fields are filled.
        activity.currentTask = null;
        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
