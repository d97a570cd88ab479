/*
 * Shows loaded track tags in dialog 2 after removing dialog 3 and clearing the pending item. A
 * null trackInfo leaves artist, album and year empty, so the dialog still opens with title and
 * description. The task is cleared only after every field is set.
 */
package com.dalsaDex.Quran.mp3.full;

final class MetadataFinishedListener implements TrackInfoListener {
    final Audio87514 player;
    final AudioItem item;

    MetadataFinishedListener(Audio87514 activity, AudioItem audioItem) {
        player = activity;
        item = audioItem;
    }

    @Override
    public final void onTrackInfoLoaded(TrackInfo trackInfo) {
        player.removeDialog(3);
        Audio87514.clearPendingTrackInfoItem(player);
        player.trackTitle = item.getTitle();
        if (trackInfo != null) {
            player.trackArtist = trackInfo.getArtist();
            player.trackAlbum = trackInfo.getAlbum();
            player.trackYear = trackInfo.getYear();
        } else {
            player.trackArtist = "";
            player.trackAlbum = "";
            player.trackYear = "";
        }
        player.trackShoutcast = "";
        player.trackLocation = item.getDescription();
        Audio87514.resetTrackInfoScrollY(player);
        player.showingTrackInfo = true;
        Audio87514.clearTrackInfoTask(player);
        player.showDialog(2);
    }
}
