/*
 * Opens dialog 2 with only the item's title and description. It removes dialog 3, clears the
 * pending item and the task, blanks artist, album, year and shoutcast, resets the scroll offset,
 * then raises showingTrackInfo.
 */
package com.dalsaDex.Quran.mp3.full;

final class MetadataFallbackRunnable implements Runnable {
    final Audio87514 player;
    final AudioItem item;

    MetadataFallbackRunnable(Audio87514 activity, AudioItem audioItem) {
        player = activity;
        item = audioItem;
    }

    @Override
    public final void run() {
        player.removeDialog(3);
        Audio87514.clearPendingTrackInfoItem(player);
        // Unlike the listeners, this calls clearTrackInfoTask before the fields are filled.
        Audio87514.clearTrackInfoTask(player);
        player.trackTitle = item.getTitle();
        player.trackArtist = "";
        player.trackAlbum = "";
        player.trackYear = "";
        player.trackShoutcast = "";
        player.trackLocation = item.getDescription();
        Audio87514.resetTrackInfoScrollY(player);
        player.showingTrackInfo = true;
        player.showDialog(2);
    }
}
