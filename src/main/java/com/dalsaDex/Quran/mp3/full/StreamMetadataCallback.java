package com.dalsaDex.Quran.mp3.full;

/**
 * Receives stream metadata for an item and shows dialog 2. It removes dialog 3 and clears the
 * pending item. The title and shoutcast text are built from the stream info when it is present;
 * the other fields are blanked and the description comes from the item. It then resets the scroll,
 * sets showingTrackInfo and clears the info task before showing the dialog.
 */
final class StreamMetadataCallback implements MetadataListener {
    final Audio87510 owner;
    final AudioItem item;
    
    StreamMetadataCallback(Audio87510 audio87510, AudioItem playlistitem) {
        owner = audio87510;
        item = playlistitem;
    }

    @Override
    public final void onMetadataLoaded(StreamInfo streaminfo)
    {
        owner.removeDialog(3);
        Audio87510.clearTrackInfoItem(owner);
        // Null and the exact StreamInfo.empty() instance, compared by reference, both take the
        // item-only branch.
        if(streaminfo != null && streaminfo != StreamInfo.empty())
        {
            String s = System.getProperty("line.separator");
            // With a song title, the title becomes the item title, a blank line, then the song.
            // With "\n" as separator, "Station" and "Song" give "Station\n\nSong".
            if(streaminfo.getSongTitle().length() > 0)
                owner.trackInfoTitle = item.getTitle() + s + s + streaminfo.getSongTitle();
            else
                owner.trackInfoTitle = item.getTitle();
            // Five lines joined by the separator, with no trailing one: online or offline status
            // (status 0 gives offline, any other value online), current and unique listeners,
            // peak, max and bitrate.
            owner.trackInfoShoutcast = new StringBuilder()
                    .append(streaminfo.getStatus() == 0 ? owner.getString(R.string.metadata_status_offline) : owner.getString(R.string.metadata_status_online)).append(s)
                    .append(owner.getString(R.string.metadata_current_listeners, Integer.valueOf(streaminfo.getCurrentListeners()), Integer.valueOf(streaminfo.getUniqueListeners()))).append(s)
                    .append(owner.getString(R.string.metadata_peak_listeners, Integer.valueOf(streaminfo.getPeakListeners()))).append(s)
                    .append(owner.getString(R.string.metadata_max_listeners, Integer.valueOf(streaminfo.getMaxListeners()))).append(s)
                    .append(owner.getString(R.string.metadata_bitrate, Integer.valueOf(streaminfo.getBitrate()))).toString();
        }
        else
        {
            owner.trackInfoTitle = item.getTitle();
            owner.trackInfoShoutcast = "";
        }
        // Artist, album and year are always blank for stream metadata.
        owner.trackInfoArtist = "";
        owner.trackInfoAlbum = "";
        owner.trackInfoYear = "";
        owner.trackInfoDescription = item.getDescription();
        Audio87510.resetTrackInfoScroll(owner);
        owner.showingTrackInfo = true;
        Audio87510.clearInfoTask(owner);
        owner.showDialog(2);
    }
   
}
