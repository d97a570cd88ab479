/*
 * Shows dialog 2 for an item from its own fields only. It removes dialog 3, clears the pending
 * item and info task, takes title and description from the item, blanks artist, album, year and
 * shoutcast, resets scroll and sets showingTrackInfo.
 */
package com.dalsaDex.Quran.mp3.full;

final class ItemRunnable implements Runnable {
    final Audio87510 owner;
    final AudioItem item;

    ItemRunnable(Audio87510 audio87510, AudioItem audioset) {
        owner = audio87510;
        item = audioset;
    }

    @Override
    public final void run()
    {
        owner.removeDialog(3);
        Audio87510.clearTrackInfoItem(owner);
        Audio87510.clearInfoTask(owner);
        owner.trackInfoTitle = item.getTitle();
        owner.trackInfoArtist = "";
        owner.trackInfoAlbum = "";
        owner.trackInfoYear = "";
        owner.trackInfoShoutcast = "";
        owner.trackInfoDescription = item.getDescription();
        Audio87510.resetTrackInfoScroll(owner);
        owner.showingTrackInfo = true;
        owner.showDialog(2);
    }
   
}
