/*
 * Takes stream metadata for an Audio87512 item and fills the owner's track-info fields from it,
 * then removes dialog 3 and shows dialog 2. With no metadata, meaning null or StreamInfo.empty(),
 * only the item's title is used and the shoutcast text is blank. Otherwise the song title is
 * appended and a listener block is built from the info. Artist, album and year are blanked on both
 * paths, and both task references are set to null.
 */
package com.dalsaDex.Quran.mp3.full;

final class MetadataCallback2 implements MetadataListener {
    final Audio87512 owner;
    final AudioItem item;

    MetadataCallback2(final Audio87512 owner, final AudioItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(StreamInfo info) {
        StringBuilder shoutcast;
        this.owner.removeDialog(3);
        this.owner.gettingTrackInfo = null;
        // The platform line separator is used for every break in the title and in the listener
        // block.
        String newline = System.getProperty("line.separator");
        // Both a null result and the shared empty value count as no metadata.
        if (info == null || info == StreamInfo.empty()) {
            this.owner.trackInfoTitle = this.item.getTitle();
            this.owner.trackInfoShoutcast = "";
        } else {
            // A non-empty song title follows the title after a blank line, as in "Title", empty
            // line, "Song".
            if (info.getSongTitle().length() > 0) {
                this.owner.trackInfoTitle = this.item.getTitle() + newline + newline + info.getSongTitle();
            } else {
                this.owner.trackInfoTitle = this.item.getTitle();
            }
            // Any nonzero status gives the online text; only 0 gives the offline text.
            String statusText = info.getStatus() != 0 ? this.owner.getString(R.string.metadata_status_online) : this.owner.getString(R.string.metadata_status_offline);
            shoutcast = new StringBuilder();
            shoutcast.append(statusText);
            shoutcast.append(newline);
            // The block has five lines, status, current/unique listeners, peak, max and bitrate,
            // with no separator after the last.
            shoutcast.append(this.owner.getString(R.string.metadata_current_listeners, new Object[] {Integer.valueOf(info.getCurrentListeners()), Integer.valueOf(info.getUniqueListeners())}));
            shoutcast.append(newline);
            shoutcast.append(this.owner.getString(R.string.metadata_peak_listeners, new Object[] {Integer.valueOf(info.getPeakListeners())}));
            shoutcast.append(newline);
            shoutcast.append(this.owner.getString(R.string.metadata_max_listeners, new Object[] {Integer.valueOf(info.getMaxListeners())}));
            shoutcast.append(newline);
            shoutcast.append(this.owner.getString(R.string.metadata_bitrate, new Object[] {Integer.valueOf(info.getBitrate())}));
            this.owner.trackInfoShoutcast = shoutcast.toString();
        }
        // These three fields are blanked on both branches, because this path sets no artist, album
        // or year.
        this.owner.trackInfoArtist = "";
        this.owner.trackInfoAlbum = "";
        this.owner.trackInfoYear = "";
        this.owner.trackInfoDescription = this.item.getDescription();
        // The scroll offset is reset so the dialog starts at the top.
        this.owner.trackInfoScrollY = 0;
        this.owner.showingTrackInfo = true;
        this.owner.trackInfoTask = null;
        // The dialog is shown last, after every track-info field has been assigned.
        this.owner.showDialog(2);
    }
}
