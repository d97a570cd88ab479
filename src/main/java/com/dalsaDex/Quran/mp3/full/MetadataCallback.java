/*
 * Turns the stream metadata for one AudioItem into the activity's track-info fields. It then
 * removes dialog 3, clears the activity's current task and shows dialog 2.
 */
package com.dalsaDex.Quran.mp3.full;

final class MetadataCallback implements MetadataListener {
    final Audio87503 activity;
    final  AudioItem item;

    MetadataCallback(Audio87503 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onMetadataLoaded(StreamInfo info) {
        activity.removeDialog(3);
        activity.trackInfoItem = null;
        // A null result, or the very instance returned by StreamInfo.empty() (compared by
        // identity), shows only the item title with an empty status block.
        if (info == null || info == StreamInfo.empty()) {
            activity.trackInfoTitle = item.getTitle();
            activity.trackInfoShoutcast = "";
        } else {
            String nl = System.getProperty("line.separator");
            // A non-empty song title goes under the item title after two line separators, e.g.
            // "Station" and "Song" give "Station", a blank line, then "Song".
            if (info.getSongTitle().length() > 0) {
                activity.trackInfoTitle = item.getTitle() + nl + nl + info.getSongTitle();
            } else {
                activity.trackInfoTitle = item.getTitle();
            }
            // Status 0 reads offline and any other value online. The current and unique listener
            // counts, the peak, the maximum and the bitrate follow, each on its own line through
            // formatted string resources.
            activity.trackInfoShoutcast = (info.getStatus() != 0
                    ? activity.getString(R.string.metadata_status_online)
                    : activity.getString(R.string.metadata_status_offline)) + nl + activity.getString(R.string.metadata_current_listeners, Integer.valueOf(info.getCurrentListeners()), Integer.valueOf(info.getUniqueListeners())) + nl + activity.getString(R.string.metadata_peak_listeners, Integer.valueOf(info.getPeakListeners())) + nl + activity.getString(R.string.metadata_max_listeners, Integer.valueOf(info.getMaxListeners())) + nl + activity.getString(R.string.metadata_bitrate, Integer.valueOf(info.getBitrate()));
        }
        // Artist, album and year are always blanked, and the description comes from the item rather than
        // the stream.
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoDescription = item.getDescription();
        // The scroll offset is reset to 0 for the new content before dialog 2 is shown.
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.currentTask = null;
        activity.showDialog(2);
    }
}
