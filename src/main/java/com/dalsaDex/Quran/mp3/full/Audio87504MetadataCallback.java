/*
 * Handles stream status for one item and opens info dialog id 2 after removing dialog id 3. A
 * usable StreamInfo adds the song title under the item title and builds a stream text from status,
 * listener counts and bitrate. Otherwise the plain item title is used and the stream text is
 * blank. Artist, album and year are blanked in both cases.
 */
package com.dalsaDex.Quran.mp3.full;

final class Audio87504MetadataCallback implements MetadataListener
{

	final Audio87504 activity;
	final AudioItem item;
	
	Audio87504MetadataCallback(Audio87504 audio, AudioItem audioitem)
	{
		activity = audio;
		item = audioitem;
	}

	@Override
	public final void onMetadataLoaded(StreamInfo streamInfo)
	{
		activity.removeDialog(3);
		activity.trackInfoItem = null;
		
		// Usable means non-null and not the same object as StreamInfo.empty(); the comparison is
		// by reference.
		if(streamInfo != null && streamInfo != StreamInfo.empty()){
			String s = System.getProperty("line.separator");
			
			if(streamInfo.getSongTitle().length() > 0){
				// Example: item title T and song S give T, two line separators, then S, leaving
				// one blank line between them.
				activity.trackInfoTitle = (new StringBuilder().append(item.getTitle())).append(s).append(s).append(streamInfo.getSongTitle()).toString();
			} else{
				activity.trackInfoTitle = item.getTitle();
			}
			
			String status;
			// Any nonzero status selects the online text; only 0 selects offline.
			if(streamInfo.getStatus() != 0){
				status = activity.getString(R.string.metadata_status_online);
			} else{
				status = activity.getString(R.string.metadata_status_offline);
			}
			
			// The result has five lines: status, current and unique listeners, peak, maximum, then
			// bitrate.
			activity.trackInfoShoutcast = (new StringBuilder()
			    .append(status).append(s)
			    .append(activity.getString(R.string.metadata_current_listeners, Integer.valueOf(streamInfo.getCurrentListeners()), Integer.valueOf(streamInfo.getUniqueListeners())))
			    .append(s)
			    .append(activity.getString(R.string.metadata_peak_listeners, Integer.valueOf(streamInfo.getPeakListeners())))
			    .append(s)
			    .append(activity.getString(R.string.metadata_max_listeners, Integer.valueOf(streamInfo.getMaxListeners())))
			    .append(s)
			    .append(activity.getString(R.string.metadata_bitrate, Integer.valueOf(streamInfo.getBitrate())))
			    .toString());
		
		} else{
		  activity.trackInfoTitle = item.getTitle();
		  activity.trackInfoShoutcast = "";
		}
		
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoDescription = item.getDescription();
		activity.trackInfoScrollY = 0;
		activity.showingTrackInfo = true;
		activity.trackInfoTask = null;
		activity.showDialog(2);
	}
}
