/*
 * Handles stream metadata for an item. It removes dialog 3, fills the owner's track-info fields
 * and shows dialog 2 scrolled to the top. Artist, album and year are always blank here. The stream
 * field holds status, listener and bitrate lines only when real metadata arrived.
 */
package com.dalsaDex.Quran.mp3.full;

final class StreamInfoLoadedCallback implements MetadataListener {
	final Audio87505 owner;
	final AudioItem item;

	StreamInfoLoadedCallback(Audio87505 activity, AudioItem audioItem) {
		this.owner = activity;
		this.item = audioItem;
	}

	@Override
	public final void onMetadataLoaded(StreamInfo info) {
		this.owner.removeDialog(3);
		this.owner.pendingTrack = null;
		// The identity check treats the shared StreamInfo.empty() instance like null, so it falls
		// back to the plain title and no stream text.
		if (info != null && info != StreamInfo.empty()) {
			String lineSeparator = System.getProperty("line.separator");
			if (info.getSongTitle().length() > 0) {
				// A non-empty song title follows a blank line, giving the item title, an empty
				// line, then the song.
				this.owner.trackInfoTitle = this.item.getTitle() + lineSeparator + lineSeparator + info.getSongTitle();
			} else {
				this.owner.trackInfoTitle = this.item.getTitle();
			}

			StringBuilder builder = new StringBuilder();
			String status;
			// Any non-zero status counts as online.
			if (info.getStatus() != 0) {
				status = this.owner.getString(R.string.metadata_status_online);
			} else {
				status = this.owner.getString(R.string.metadata_status_offline);
			}

			this.owner.trackInfoShoutcast = builder.append(status).append(lineSeparator).append(this.owner.getString(R.string.metadata_current_listeners, new Object[]{info.getCurrentListeners(), info.getUniqueListeners()})).append(lineSeparator).append(this.owner.getString(R.string.metadata_peak_listeners, new Object[]{info.getPeakListeners()})).append(lineSeparator).append(this.owner.getString(R.string.metadata_max_listeners, new Object[]{info.getMaxListeners()})).append(lineSeparator).append(this.owner.getString(R.string.metadata_bitrate, new Object[]{info.getBitrate()})).toString();
		} else {
			this.owner.trackInfoTitle = this.item.getTitle();
			this.owner.trackInfoShoutcast = "";
		}

		// The tag fields are blanked and the task reference cleared before showDialog, so the
		// dialog never shows values left from an earlier track.
		this.owner.trackInfoArtist = "";
		this.owner.trackInfoAlbum = "";
		this.owner.trackInfoYear = "";
		this.owner.trackInfoDescription = this.item.getDescription();
		this.owner.trackInfoScrollY = 0;
		this.owner.showingTrackInfo = true;
		this.owner.trackInfoTask = null;
		this.owner.showDialog(2);
	}
}
