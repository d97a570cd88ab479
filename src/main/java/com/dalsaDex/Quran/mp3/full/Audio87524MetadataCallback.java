package com.dalsaDex.Quran.mp3.full;

/**
 * Fills the track info fields from a live stream's status, then shows the track info dialog.
 */
final class Audio87524MetadataCallback implements MetadataListener
{
	final Audio87524 activity;
	final AudioItem item;

	Audio87524MetadataCallback(Audio87524 activity, AudioItem item)
	{
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onMetadataLoaded(StreamInfo info)
	{
		activity.removeDialog(3);
		Audio87524.clearPendingTrackInfoItem(activity);
		activity.trackInfoTitle = item.getTitle();
		activity.trackInfoShoutcast = "";
		if (info != null && info != StreamInfo.empty())
		{
			// The song follows the station's title after a blank line; the status, listeners and
			// bitrate take one line each.
			String nl = System.getProperty("line.separator");
			if (info.getSongTitle().length() > 0)
				activity.trackInfoTitle += nl + nl + info.getSongTitle();
			activity.trackInfoShoutcast = activity.getString(info.getStatus() != 0 ? R.string.metadata_status_online : R.string.metadata_status_offline)
				+ nl + activity.getString(R.string.metadata_current_listeners, info.getCurrentListeners(), info.getUniqueListeners())
				+ nl + activity.getString(R.string.metadata_peak_listeners, info.getPeakListeners())
				+ nl + activity.getString(R.string.metadata_max_listeners, info.getMaxListeners())
				+ nl + activity.getString(R.string.metadata_bitrate, info.getBitrate());
		}
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoDescription = item.getDescription();
		Audio87524.resetTrackInfoScrollY(activity);
		activity.showingTrackInfo = true;
		Audio87524.clearTrackInfoTask(activity);
		activity.showDialog(2);
	}
}
