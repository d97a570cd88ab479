package com.dalsaDex.Quran.mp3.full;

/**
 * Audio87511 version of the stream metadata callback. It builds the same title and five-line
 * status text, but sets the owner's fields directly instead of calling static helpers. That means
 * trackInfoItem and infoTask become null and trackInfoScrollY 0 before dialog 2 is shown.
 */
final class StreamMetadataCallbackAlt implements MetadataListener {
	final Audio87511 owner;
	final AudioItem item;
	
	StreamMetadataCallbackAlt(Audio87511 audio87511, AudioItem playlistitem) {
        owner = audio87511;
        item = playlistitem;
    }
	
	@Override
	public final void onMetadataLoaded(StreamInfo streaminfo)
	{
		owner.removeDialog(3);
		owner.trackInfoItem = null;
		// Null and the single StreamInfo.empty() instance, compared by reference, both leave only
		// the item's title and an empty shoutcast text.
		if(streaminfo != null && streaminfo != StreamInfo.empty())
		{
			String s = System.getProperty("line.separator");
			// A non-empty song title is appended after a blank line; an empty one leaves the title
			// as the item's own.
			if(streaminfo.getSongTitle().length() > 0)
				owner.trackInfoTitle = item.getTitle() + s + s + streaminfo.getSongTitle();
			else
				owner.trackInfoTitle = item.getTitle();
			// Status 0 selects the offline string and any other value the online one; the listener
			// counts and bitrate follow on separate lines.
			owner.trackInfoShoutcast = (new StringBuilder()).append(streaminfo.getStatus() == 0 ? owner.getString(R.string.metadata_status_offline) : owner.getString(R.string.metadata_status_online)).append(s).append(owner.getString(R.string.metadata_current_listeners, Integer.valueOf(streaminfo.getCurrentListeners()), Integer.valueOf(streaminfo.getUniqueListeners()))).append(s).append(owner.getString(R.string.metadata_peak_listeners, Integer.valueOf(streaminfo.getPeakListeners()))).append(s).append(owner.getString(R.string.metadata_max_listeners, Integer.valueOf(streaminfo.getMaxListeners()))).append(s).append(owner.getString(R.string.metadata_bitrate, Integer.valueOf(streaminfo.getBitrate()))).toString();
		} else
		{
			owner.trackInfoTitle = item.getTitle();
			owner.trackInfoShoutcast = "";
		}
		owner.trackInfoArtist = "";
		owner.trackInfoAlbum = "";
		owner.trackInfoYear = "";
		owner.trackInfoDescription = item.getDescription();
		owner.trackInfoScrollY = 0;
		owner.showingTrackInfo = true;
		owner.infoTask = null;
		owner.showDialog(2);
	}
   
}
