/*
 * Receives the result of a stream metadata lookup for Audio87519 and turns it into the info
 * dialog. It closes dialog 3 and clears gettingTrackInfo. It then builds the title and a status
 * block from the StreamInfo, sets description and scroll offset, and clears trackInfoTask before
 * opening dialog 2. The title adds the current song below the item's own title when one is
 * reported. The status block lists online state, listener counts and bitrate, one per line.
 */
package com.dalsaDex.Quran.mp3.full;

/**
 * Fills the info dialog for a stream from its metadata. Artist, album and year are always blanked
 * on this path.
 */
final class StreamMetadataCallback2 implements MetadataListener {
        StreamMetadataCallback2(Audio87519 audio87519, AudioItem audioitem) {
                activity = audio87519;
                item = audioitem;
        }

        @Override
        public final void onMetadataLoaded(StreamInfo streaminfo)
        {
                // Dialog 3 is closed first, so it is gone by the time dialog 2 opens.
                activity.removeDialog(3);
                activity.gettingTrackInfo = null;
                // The == test compares identity, so only the exact instance returned by empty()
                // takes this branch. That branch, like null, gives the plain item title and no
                // status text.
                if (streaminfo == null || streaminfo == StreamInfo.empty()) {
                        activity.trackTitle = item.getTitle();
                        activity.trackShoutcast = "";
                } else {
                        // On Android the separator is "\n", so each break below is a single
                        // newline.
                        final String lineEnding = System
                                        .getProperty("line.separator");
                        // An empty song title keeps just the item title. Otherwise the song
                        // follows after one blank line, e.g. "Station", "", "Song" on three lines.
                        if (streaminfo.getSongTitle().length() > 0) {
                                activity.trackTitle = (new StringBuilder())
                                                .append(item.getTitle())
                                                .append(lineEnding)
                                                .append(lineEnding)
                                                .append(streaminfo.getSongTitle())
                                                .toString();
                        } else {
                                activity.trackTitle = item.getTitle();
                        }
                        activity.trackShoutcast = (new StringBuilder())
                                        .append((streaminfo.getStatus() != 0) ? activity
                                                        .getString(R.string.metadata_status_online)
                                                        : activity
                                                                        .getString(R.string.metadata_status_offline))
                                        .append(lineEnding)
                                        .append(activity
                                                        .getString(
                                                                        R.string.metadata_current_listeners,
                                                                        new Object[] {
                                                                                        Integer.valueOf(streaminfo
                                                                                                        .getCurrentListeners()),
                                                                                        Integer.valueOf(streaminfo
                                                                                                        .getUniqueListeners()) }))
                                        .append(lineEnding)
                                        .append(activity
                                                        .getString(R.string.metadata_peak_listeners,
                                                                        new Object[] { Integer
                                                                                        .valueOf(streaminfo
                                                                                                        .getPeakListeners()) }))
                                        .append(lineEnding)
                                        .append(activity
                                                        .getString(R.string.metadata_max_listeners,
                                                                        new Object[] { Integer
                                                                                        .valueOf(streaminfo
                                                                                                        .getMaxListeners()) }))
                                        .append(lineEnding)
                                        .append(activity
                                                        .getString(R.string.metadata_bitrate,
                                                                        new Object[] { Integer
                                                                                        .valueOf(streaminfo
                                                                                                        .getBitrate()) }))
                                        .toString();
                }
                activity.trackArtist = "";
                activity.trackAlbum = "";
                activity.trackYear = "";
                activity.trackDescription = item.getDescription();
                // The scroll offset is reset so the new text opens at the top.
                activity.trackInfoScrollY = 0;
                activity.showingTrackInfo = true;
                // trackInfoTask is cleared only after the fields are filled, whereas
                // gettingTrackInfo was cleared at the start.
                activity.trackInfoTask = null;
                // showingTrackInfo was set just above, so the flag is already true when dialog 2
                // is built.
                activity.showDialog(2);
                return;
        }

        final Audio87519 activity;
        final AudioItem item;
}
