/*
 * Fills the info fields of Audio87513 from one item's loaded stream metadata and then shows dialog
 * 2. It first removes dialog 3 and clears the info task. Next it builds the title and a multi-line
 * stats text and blanks artist, album and year. Only after every field is set does it call
 * updateInfoDialog, set infoDialogShown and end the request.
 */
package com.dalsaDex.Quran.mp3.full;

final class MetadataCallback3 implements MetadataListener {

	final Audio87513 audio;

	final AudioItem item;

	MetadataCallback3(final Audio87513 audio, final AudioItem item) {
		this.audio = audio;
		this.item = item;
	}
	
	@Override
	public final void onMetadataLoaded(final StreamInfo si) {
		// Run in the main thread.
		this.audio.removeDialog(3);
		this.audio.clearInfoTask();
		// A null result, or one identical to what StreamInfo.empty() returns, goes to the else
		// branch, which keeps only the item title and empty stats.
		if ((si != null)
				&& (si != StreamInfo.empty())) {
			// A non-empty song title goes after a blank line, e.g. "Title", "", "Song".
			final String ls = System.getProperty("line.separator");
			if (si.getSongTitle().length() > 0) {
				this.audio.infoTitle = this.item.getTitle() + ls + ls
						+ si.getSongTitle();
			} else {
				this.audio.infoTitle = this.item.getTitle();
			}
			final String stat;
			// Status 0 selects the offline text; every other value, negative ones included,
			// selects online.
			if (si.getStatus() == 0) {
				stat = this.audio.getString(R.string.metadata_status_offline);
			} else {
				stat = this.audio.getString(
						R.string.metadata_status_online);
			}
			// Five lines joined by the platform line separator: status, current with unique
			// listeners, peak, max and bitrate.
			this.audio.infoStreamStats = stat + ls + this.audio.getString(
					R.string.metadata_current_listeners,
					Integer.valueOf(si.getCurrentListeners()),
					Integer.valueOf(si.getUniqueListeners())) + ls + this.audio.getString(
							R.string.metadata_peak_listeners,
							Integer.valueOf(si.getPeakListeners())) + ls
							+ this.audio.getString(
							R.string.metadata_max_listeners,
							Integer.valueOf(si.getMaxListeners())) + ls
							+ this.audio.getString(
							R.string.metadata_bitrate,
							Integer.valueOf(si.getBitrate()));
		} else {
			this.audio.infoTitle = this.item.getTitle();
			this.audio.infoStreamStats = "";
		}
		this.audio.infoArtist = "";
		this.audio.infoAlbum = "";
		this.audio.infoYear = "";
		this.audio.infoLocation = this.item.getDescription();
		this.audio.updateInfoDialog();
		this.audio.infoDialogShown = true;
		this.audio.finishInfoRequest();
		this.audio.showDialog(2);
	}
}
