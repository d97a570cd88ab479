/*
 * Turns stream metadata loaded for an AudioItem into the text of Audio87526's track-info dialog
 * and opens dialog 2. It first removes dialog 3 and clears the pending item. It then builds the
 * title and the Shoutcast block, blanks artist, album and year, and clears the task before showing
 * the dialog.
 */
package com.dalsaDex.Quran.mp3.full;

final class MetadataCallback5 implements MetadataListener
{
    @Override
    public void onMetadataLoaded(StreamInfo streaminfo)
    {
        activity.removeDialog(3);
        Audio87526.clearPendingTrackInfoItem(activity);
        // A null result, or one identical (==) to what StreamInfo.empty() returns, falls back to
        // the item's title alone with no Shoutcast text.
        if(streaminfo == null || streaminfo == StreamInfo.empty())
        {
            activity.trackInfoTitle = item.getTitle();
            activity.trackInfoShoutcast = "";
        } else
        {
            String s = System.getProperty("line.separator");
            // A non-empty song title goes under the item title after a blank line. For example,
            // item "Radio" and song "Track" give Radio, an empty line, then Track.
            if(streaminfo.getSongTitle().length() > 0)
                activity.trackInfoTitle = (new StringBuilder()).append(item.getTitle()).append(s).append(s).append(streaminfo.getSongTitle()).toString();
            else
                activity.trackInfoTitle = item.getTitle();
            String status;
            // Any nonzero status counts as online.
            if(streaminfo.getStatus() != 0)
                status = activity.getString(R.string.metadata_status_online);
            else
                status = activity.getString(R.string.metadata_status_offline);
            activity.trackInfoShoutcast = (new StringBuilder()).append(status).append(s)
                .append(activity.getString(R.string.metadata_current_listeners, new Object[] {
                    Integer.valueOf(streaminfo.getCurrentListeners()), Integer.valueOf(streaminfo.getUniqueListeners())
                })).append(s)
                .append(activity.getString(R.string.metadata_peak_listeners, new Object[] {
                    Integer.valueOf(streaminfo.getPeakListeners())
                })).append(s)
                .append(activity.getString(R.string.metadata_max_listeners, new Object[] {
                    Integer.valueOf(streaminfo.getMaxListeners())
                })).append(s)
                .append(activity.getString(R.string.metadata_bitrate, new Object[] {
                    Integer.valueOf(streaminfo.getBitrate())
                })).toString();
        }
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoUrl = item.getDescription();
        Audio87526.resetTrackInfoScrollY(activity);
        activity.showingTrackInfo = true;
        Audio87526.clearTrackInfoTask(activity);
        activity.showDialog(2);
    }

    MetadataCallback5(Audio87526 audio87526, AudioItem audioitem)
    {
        super();
        activity = audio87526;
        item = audioitem;
    }

    final Audio87526 activity;
    final AudioItem item;
}
