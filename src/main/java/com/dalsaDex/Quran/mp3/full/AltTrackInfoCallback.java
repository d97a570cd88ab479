/*
 * Fills Audio87526's track-info fields from loaded tag data and opens dialog 2. Before that it
 * dismisses dialog 3 and clears the pending item; it clears the task just before showing.
 */
package com.dalsaDex.Quran.mp3.full;

final class AltTrackInfoCallback implements TrackInfoListener
{
    @Override
    public void onTrackInfoLoaded(TrackInfo trackinfo)
    {
        activity.removeDialog(3);
        Audio87526.clearPendingTrackInfoItem(activity);
        activity.trackInfoTitle = item.getTitle();
        // A null TrackInfo leaves artist, album and year as empty strings, so values from an
        // earlier item never remain. The title and the URL always come from the AudioItem.
        if(trackinfo != null)
        {
            activity.trackInfoArtist = trackinfo.getArtist();
            activity.trackInfoAlbum = trackinfo.getAlbum();
            activity.trackInfoYear = trackinfo.getYear();
        } else
        {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }
        activity.trackInfoShoutcast = "";
        activity.trackInfoUrl = item.getDescription();
        Audio87526.resetTrackInfoScrollY(activity);
        activity.showingTrackInfo = true;
        Audio87526.clearTrackInfoTask(activity);
        activity.showDialog(2);
    }

    AltTrackInfoCallback(Audio87526 audio87526, AudioItem audioitem)
    {
        super();
        activity = audio87526;
        item = audioitem;
    }

    final Audio87526 activity;
    final AudioItem item;
}
