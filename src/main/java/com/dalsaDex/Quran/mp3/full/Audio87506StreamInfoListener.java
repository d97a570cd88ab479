package com.dalsaDex.Quran.mp3.full;

/**
 * Shows the track info dialog of a live stream with the status its server reports.
 */
final class Audio87506StreamInfoListener implements MetadataListener
{
	final Audio87506 activity;
	final AudioItem item;

	Audio87506StreamInfoListener(Audio87506 audio, AudioItem audioItem)
	{
		activity = audio;
		item = audioItem;
	}

	@Override
	public final void onMetadataLoaded(StreamInfo info)
	{
		activity.removeDialog(Audio87506.DIALOG_GETTING_TRACK_INFO);
		activity.trackInfoItem = null;
		activity.loadTask = null;
		activity.trackInfoTitle = item.getTitle();
		activity.trackInfoShoutcast = "";
		if (info != null && info != StreamInfo.empty())
		{
			// The song title follows the stream's after a blank line; the status, listener counts
			// and bitrate go one per line.
			String nl = System.getProperty("line.separator");
			if (info.getSongTitle().length() > 0)
			{
				activity.trackInfoTitle += nl + nl + info.getSongTitle();
			}
			activity.trackInfoShoutcast = activity.getString(info.getStatus() != 0 ?
				R.string.metadata_status_online : R.string.metadata_status_offline)
				+ nl + activity.getString(R.string.metadata_current_listeners, info.getCurrentListeners(), info.getUniqueListeners())
				+ nl + activity.getString(R.string.metadata_peak_listeners, info.getPeakListeners())
				+ nl + activity.getString(R.string.metadata_max_listeners, info.getMaxListeners())
				+ nl + activity.getString(R.string.metadata_bitrate, info.getBitrate());
		}
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoDescription = item.getDescription();
		activity.trackInfoScrollY = 0;
		activity.showingTrackInfo = true;
		activity.showDialog(Audio87506.DIALOG_TRACK_INFO);
	}
}
