/*
 * Turns stream metadata for one playlist item into Audio87508's track-info fields and then opens
 * dialog 2. It runs as a MetadataListener callback. It removes dialog 3, clears pendingItem,
 * builds the title and a multi-line stream summary, blanks artist, album and year, copies the
 * item's description, resets scrollPosition and clears infoTask before the dialog is shown.
 */
package com.dalsaDex.Quran.mp3.full;

final class AltAudioMetadataHandler
        implements MetadataListener {
    final Audio87508 audio;
    final AudioItem item;

    AltAudioMetadataHandler(Audio87508 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(StreamInfo streamInfo) {
        audio.removeDialog(3);
        audio.pendingItem = null;
        // A null result or the empty() instance, compared by identity, falls back to the bare item
        // title with no stream summary.
        if (streamInfo == null || streamInfo == StreamInfo.empty()) {
            audio.trackInfoTitle = item.getTitle();
            audio.trackInfoShoutcast = "";
        } else {
            String newline = System.getProperty("line.separator");
            // A non-empty song title follows a blank line: item title A and song title B with a \n
            // separator give A, an empty line, then B.
            if (streamInfo.getSongTitle().length() > 0) {
                audio.trackInfoTitle = item.getTitle() + newline
                        + newline + streamInfo.getSongTitle();
            } else {
                audio.trackInfoTitle = item.getTitle();
            }
            // The summary has five lines joined by the system line separator, with none trailing:
            // online or offline from a non-zero status, then current and unique listeners, peak,
            // maximum and bitrate.
            StringBuilder sb = new StringBuilder(streamInfo.getStatus() != 0
                    ? audio.getString(R.string.metadata_status_online)
                    : audio.getString(R.string.metadata_status_offline));
            sb.append(newline);
            sb.append(audio.getString(R.string.metadata_current_listeners,
                    new Object[]{
                            streamInfo.getCurrentListeners(), streamInfo.getUniqueListeners()
                    }));
            sb.append(newline);
            sb.append(audio.getString(R.string.metadata_peak_listeners,
                    new Object[]{
                            streamInfo.getPeakListeners()
                    }));
            sb.append(newline);
            sb.append(audio.getString(R.string.metadata_max_listeners,
                    new Object[]{
                            streamInfo.getMaxListeners()
                    }));
            sb.append(newline);
            sb.append(audio.getString(R.string.metadata_bitrate,
                    new Object[]{
                            streamInfo.getBitrate()
                    }));
            audio.trackInfoShoutcast = sb.toString();
        }
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoDescription = item.getDescription();
        // Fields are filled before the task is released and showDialog(2), so the dialog shows
        // this item.
        audio.scrollPosition = 0;
        audio.showingTrackInfo = true;
        audio.infoTask = null;
        audio.showDialog(2);
    }
}
