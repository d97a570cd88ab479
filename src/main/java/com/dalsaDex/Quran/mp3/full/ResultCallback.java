/*
 * Receives loaded track info and shows dialog 2. It removes dialog 3 and clears the pending item.
 * Title and description come from the item; artist, album and year come from trackinfo. It resets
 * the scroll, sets showingTrackInfo and clears the info task before showing the dialog.
 */
package com.dalsaDex.Quran.mp3.full;

final class ResultCallback implements TrackInfoListener {
    final Audio87510 owner;
    final AudioItem item;

    ResultCallback(Audio87510 audio87510, AudioItem playlistitem) {
        owner = audio87510;
        item = playlistitem;
    }

    @Override
    public final void onTrackInfoLoaded(TrackInfo trackinfo)
    {
        owner.removeDialog(3);
        Audio87510.clearTrackInfoItem(owner);
        owner.trackInfoTitle = item.getTitle();
        // A null trackinfo still opens the dialog, with artist, album and year empty.
        if(trackinfo != null)
        {
            owner.trackInfoArtist = trackinfo.getArtist();
            owner.trackInfoAlbum = trackinfo.getAlbum();
            owner.trackInfoYear = trackinfo.getYear();
        } else
        {
            owner.trackInfoArtist = "";
            owner.trackInfoAlbum = "";
            owner.trackInfoYear = "";
        }
        owner.trackInfoShoutcast = "";
        owner.trackInfoDescription = item.getDescription();
        Audio87510.resetTrackInfoScroll(owner);
        owner.showingTrackInfo = true;
        Audio87510.clearInfoTask(owner);
        owner.showDialog(2);
    }

}
