/*
 * Turns stream metadata for an item into the activity's track fields and then opens dialog 2. It
 * first removes dialog 3 and clears the fields. It then builds the title and a multi-line stats
 * text from the metadata, or falls back to the item title and an empty stats text. Artist, album
 * and year are always blank, and the description comes from the item.
 */
package com.dalsaDex.Quran.mp3.full;

final class MetadataReadyCallback implements MetadataListener {
	
	final Audio87516 audio;
	final AudioItem item;
	
	MetadataReadyCallback(Audio87516 audio, AudioItem item)  {
		this.audio = audio;
		this.item = item;
	}
	
	@Override
	public final void onMetadataLoaded(StreamInfo metadata) {
		audio.removeDialog(3);
		audio.clearTrackFields();
		
		// Both null and the shared empty metadata count as no metadata.
		if (( metadata != null ) && ( metadata != StreamInfo.empty())) {
			
			final String lineSep = System.getProperty("line.separator");
			// For example, item title "A" and song title "B" give "A", two line separators, then
			// "B"; an empty song title leaves just "A".
			if (metadata.getSongTitle().length() > 0) 
			
				audio.trackTitle = item.getTitle() + lineSep + lineSep + metadata.getSongTitle();
			
			else  
			
				audio.trackTitle = item.getTitle();
			
			final StringBuilder sb = new StringBuilder();
			// A nonzero status reads as online and zero as offline; every stats line but the last
			// ends with a line separator.
			sb.append(( metadata.getStatus() != 0) ? audio.getString(R.string.metadata_status_online) : audio.getString(R.string.metadata_status_offline)).append(lineSep);
			sb.append(audio.getString(R.string.metadata_current_listeners, metadata.getCurrentListeners(), metadata.getUniqueListeners())).append(lineSep);
			sb.append(audio.getString(R.string.metadata_peak_listeners, metadata.getPeakListeners())).append(lineSep);
			sb.append(audio.getString(R.string.metadata_max_listeners, metadata.getMaxListeners())).append(lineSep);
			sb.append(audio.getString(R.string.metadata_bitrate, metadata.getBitrate()));
			audio.trackShoutcast = sb.toString();
		
		
		}  else  {
			audio.trackTitle = item.getTitle();
			audio.trackShoutcast = "";
		}
		
		audio.trackArtist = "";
		audio.trackAlbum = "";
		audio.trackYear = "";
		audio.trackDescription = item.getDescription();
		
		audio.prepareTrackInfoDialog();
		
		audio.showingTrackInfo = true;
		audio.resetTrackInfoFlags();
		
		audio.showDialog(2);
	}
	
}
