package com.dalsaDex.Quran.mp3.full;

final class ResultCallback implements TrackInfoListener {
    final Audio87510 owner;
    final AudioItem item;

    ResultCallback(Audio87510 audio87510, AudioItem playlistitem) {
        owner = audio87510;
        item = playlistitem;
    }

    @Override
    public final void onResult(TrackInfo trackinfo)
    {
        owner.removeDialog(3);
        Audio87510.access$4400(owner);
        owner.trackInfoTitle = item.getTitle();
        // A null result still opens the dialog, with artist, album and year left blank.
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
        // Stream details are cleared so none carry over into this item's dialog.
        owner.trackInfoShoutcast = "";
        owner.trackInfoDescription = item.getDescription();
        Audio87510.access$4800(owner);
        owner.showingTrackInfo = true;
        Audio87510.access$5100(owner);
        owner.showDialog(2);
    }

}
