/*
 * Handles loaded stream metadata for one item on Audio87507. It removes dialog 3, clears
 * gettingTrackInfo, fills the title and stream-summary fields, blanks artist, album and year,
 * copies the description, resets trackInfoScrollY, clears trackTask and shows dialog 2.
 */
package com.dalsaDex.Quran.mp3.full;

final class AudioMetadataHandler
        implements MetadataListener {
    final Audio87507 audio;
    final AudioItem item;

    AudioMetadataHandler(Audio87507 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(StreamInfo streamInfo) {
        audio.removeDialog(3);
        audio.gettingTrackInfo = null;
        // Null or the identity-compared empty() instance yields just the item title and an empty
        // stream summary.
        if (streamInfo == null || streamInfo == StreamInfo.empty()) {
            audio.trackInfoTitle = item.getTitle();
            audio.trackInfoShoutcast = "";
        } else {
            String newline = System.getProperty("line.separator");
            // A non-empty song title is appended after a blank line: A and B give A, an empty
            // line, then B with a \n separator.
            if (streamInfo.getSongTitle().length() > 0) {
                audio.trackInfoTitle = item.getTitle() + newline + newline + streamInfo.getSongTitle();
            } else {
                audio.trackInfoTitle = item.getTitle();
            }
            // A non-zero status picks the online string; four more lines follow for listeners,
            // peak, maximum and bitrate, joined by the platform line separator with no trailing
            // one.
            StringBuilder sb = new StringBuilder(streamInfo.getStatus() != 0 ? audio.getString(R.string.metadata_status_online) : audio.getString(R.string.metadata_status_offline));
            sb.append(newline);
            sb.append(audio.getString(R.string.metadata_current_listeners, new Object[]{Integer.valueOf(streamInfo.getCurrentListeners()), Integer.valueOf(streamInfo.getUniqueListeners())}));
            sb.append(newline);
            sb.append(audio.getString(R.string.metadata_peak_listeners, new Object[]{Integer.valueOf(streamInfo.getPeakListeners())}));
            sb.append(newline);
            sb.append(audio.getString(R.string.metadata_max_listeners, new Object[]{Integer.valueOf(streamInfo.getMaxListeners())}));
            sb.append(newline);
            sb.append(audio.getString(R.string.metadata_bitrate, new Object[]{Integer.valueOf(streamInfo.getBitrate())}));
            audio.trackInfoShoutcast = sb.toString();
        }
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoDescription = item.getDescription();
        // All fields are set before the task is released and the dialog shown, so it displays this
        // item's values.
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.trackTask = null;
        audio.showDialog(2);
    }
}
