package com.dalsaDex.Quran.mp3.full;

/**
 * Shows dialog 2 with only the item's title and description. Artist, album, year and Shoutcast
 * text are blanked so nothing from an earlier item remains.
 */
final class TrackInfoRunnable3 implements Runnable
{
    @Override
    public void run()
    {
        activity.removeDialog(3);
        Audio87525.clearPendingTrackInfoItem(activity);
        Audio87525.clearTrackInfoTask(activity);
        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoUrl = item.getDescription();
        Audio87525.resetTrackInfoScrollY(activity);
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }

    TrackInfoRunnable3(Audio87525 audio87525, AudioItem audioitem)
    {
        super();
        activity = audio87525;
        item = audioitem;
    }

    final Audio87525 activity;
    final AudioItem item;
}
