/*
 * Runs when a stream's status lookup ends, closing the progress dialog 3, clearing the pending
 * item and task, and filling the activity's track info fields before opening dialog 2, which reads
 * them.
 */
package com.dalsaDex.Quran.mp3.full;

/**
 * Fills Audio87520's track info fields from a live stream's status, then shows the track info
 * dialog.
 */
final class Audio87520MetadataCallback implements MetadataListener {
    final Audio87520 activity;
    final AudioItem item;

    Audio87520MetadataCallback(Audio87520 audio, AudioItem audioItem) {
        activity = audio;
        item = audioItem;
    }

    @Override
    public final void onMetadataLoaded(StreamInfo info) {
        // The progress dialog and lookup state are cleared first, so a later lookup can start
        // cleanly even if building the text below fails.
        activity.removeDialog(3);
        activity.gettingTrackInfoItem = null;
        activity.trackInfoTask = null;
        activity.trackInfoTitle = item.getTitle();
        // Reset so an earlier stream's status text does not carry over when this lookup returned
        // nothing.
        activity.trackInfoShoutcast = "";
        // StreamInfo.empty() is compared by identity, so only that exact object is treated as no
        // data.
        if (info != null && info != StreamInfo.empty()) {
            String nl = System.getProperty("line.separator");
            // With a song title, the station title, a blank line, then the song make up the title
            // text.
            if (info.getSongTitle().length() > 0)
                activity.trackInfoTitle = item.getTitle() + nl + nl + info.getSongTitle();
            // A status of zero reads as offline; any other value reads as online.
            activity.trackInfoShoutcast = activity.getString((info.getStatus() != 0) ? R.string.metadata_status_online : R.string.metadata_status_offline)
                + nl + activity.getString(R.string.metadata_current_listeners, info.getCurrentListeners(), info.getUniqueListeners())
                + nl + activity.getString(R.string.metadata_peak_listeners, info.getPeakListeners())
                + nl + activity.getString(R.string.metadata_max_listeners, info.getMaxListeners())
                + nl + activity.getString(R.string.metadata_bitrate, info.getBitrate());
        }
        // Streams have no tags, so artist, album and year are always blanked.
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoDescription = item.getDescription();
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
