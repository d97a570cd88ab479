/*
 * Fills the player's track info fields from the loaded stream metadata, or from the item alone
 * when none arrived, then removes progress dialog 3 and shows dialog 2.
 */
package com.dalsaDex.Quran.mp3.full;

// show metadata dialog.
final class MetadataCallback4 implements MetadataListener {
	
	final Audio87517 player;
	final AudioItem item;
	
	MetadataCallback4(Audio87517 player, AudioItem item) {
		this.player = player;
		this.item = item;
	}
	
	@Override
	public final void onMetadataLoaded(StreamInfo streamInfo) {
		// dismiss the progress dialog.
		player.removeDialog(3);
		// Clearing the pending item first means it is released even if building the text below
		// throws.
		player.trackInfoItem = null;
		
		// A null result and the shared StreamInfo.empty() instance both take the item-only branch,
		// since the check is by identity.
		if (streamInfo != null && streamInfo != StreamInfo.empty()) {
			// we've got stream info, so show it.
			String eol = System.getProperty("line.separator");
			// The song title is appended after a blank line only when the stream reports a
			// non-empty one.
			if (streamInfo.getSongTitle().length() > 0) {
				player.trackInfoTitle = item.getTitle() + eol + eol + streamInfo.getSongTitle();
			} else {
				player.trackInfoTitle = item.getTitle();
			}
			
			// Any nonzero status reads as online.
			String currentStatus = streamInfo.getStatus() != 0 ? player.getString(R.string.metadata_status_online) : player.getString(R.string.metadata_status_offline);
			int currentListeners = streamInfo.getCurrentListeners();
			int uniqueListeners = streamInfo.getUniqueListeners();
			int peakListeners = streamInfo.getPeakListeners();
			int maxAllowedListeners = streamInfo.getMaxListeners();
			int bitrate = streamInfo.getBitrate();
			player.trackInfoShoutcast = currentStatus + eol
			           + player.getString(R.string.metadata_current_listeners, currentListeners, uniqueListeners) + eol
			           + player.getString(R.string.metadata_peak_listeners, peakListeners) + eol
			           + player.getString(R.string.metadata_max_listeners, maxAllowedListeners) + eol
			           + player.getString(R.string.metadata_bitrate, bitrate);
		} else {
			// we've got no stream info, so use the item's own details.
			player.trackInfoTitle = item.getTitle();
			player.trackInfoShoutcast = "";
		}
		
		// Artist, album and year are blanked on both paths, so no values from an earlier track
		// remain.
		player.trackInfoArtist = "";
		player.trackInfoAlbum = "";
		player.trackInfoYear = "";
		player.trackInfoDescription = item.getDescription();
		
		// display dialog.
		player.trackInfoScrollY = 0;
		// trackInfoScrollY was just zeroed, so a ScrollToOffsetRunnable that reads it later
		// scrolls the dialog back to the top.
		player.showingTrackInfo = true;
		// With trackInfoTask cleared, a later dialog cancel in CancelTaskOnCancel3 finds no task
		// and does nothing.
		player.trackInfoTask = null;
		player.showDialog(2);
	}

}
