/*
 * Fills the player's info dialog fields from the loaded stream metadata, or from the item alone
 * when none arrived, then removes progress dialog 3 and shows dialog 2.
 */
package com.dalsaDex.Quran.mp3.full;

// show metadata dialog.
final class MetadataCallback22 implements MetadataListener {
	
	final Audio87518 player;
	final AudioItem item;
	
	MetadataCallback22(Audio87518 player, AudioItem item) {
		this.player = player;
		this.item = item;
	}
	
	@Override
	public final void onMetadataLoaded(StreamInfo streamInfo) {
		// dismiss the progress dialog.
		player.removeDialog(3);
		Audio87518.clearPendingTrackInfoItem(player);
		
		// A null result and the shared StreamInfo.empty() instance are treated alike; the check
		// compares object identity, not contents.
		if (streamInfo != null && streamInfo != StreamInfo.empty()) {
			// we've got stream info, so show it.
			String eol = System.getProperty("line.separator");
			// The stream's song title goes below the item title after a blank line, but only when
			// it isn't empty.
			if (streamInfo.getSongTitle().length() > 0) {
				player.infoTitle = item.getTitle() + eol + eol + streamInfo.getSongTitle();
			} else {
				player.infoTitle = item.getTitle();
			}
			
			// Any nonzero status counts as online; the listener counts and the bitrate are each
			// formatted onto a line of their own.
			String currentStatus = streamInfo.getStatus() != 0 ? player.getString(R.string.metadata_status_online) : player.getString(R.string.metadata_status_offline);
			int currentListeners = streamInfo.getCurrentListeners();
			int uniqueListeners = streamInfo.getUniqueListeners();
			int peakListeners = streamInfo.getPeakListeners();
			int maxAllowedListeners = streamInfo.getMaxListeners();
			int bitrate = streamInfo.getBitrate();
			player.infoStatus = currentStatus + eol
			           + player.getString(R.string.metadata_current_listeners, currentListeners, uniqueListeners) + eol
			           + player.getString(R.string.metadata_peak_listeners, peakListeners) + eol
			           + player.getString(R.string.metadata_max_listeners, maxAllowedListeners) + eol
			           + player.getString(R.string.metadata_bitrate, bitrate);
		} else {
			// we've got no stream info, so use the item's own details.
			player.infoTitle = item.getTitle();
			player.infoStatus = "";
		}
		
		// Artist, album and year are always blanked, since stream metadata supplies none of them.
		player.infoArtist = "";
		player.infoAlbum = "";
		player.infoYear = "";
		player.infoDescription = item.getDescription();
		
		// display dialog.
		Audio87518.resetTrackInfoScrollY(player);
		player.infoDialogShown = true;
		Audio87518.clearTrackInfoTask(player);
		player.showDialog(2);
	}

}
