/*
 * Turns stream metadata for an item into the track info dialog's fields, then shows the dialog. On
 * arrival it removes dialog 3 and clears the pending item. With real StreamInfo it builds a
 * two-part title and a five-line statistics block from string resources; with null or
 * StreamInfo.empty() it uses the item title and an empty block. It then blanks the tag fields,
 * sets the location, resets scrolling, raises showingTrackInfo, clears the task and shows dialog
 * 2.
 */
package com.dalsaDex.Quran.mp3.full;

final class MetadataUpdater implements MetadataListener {
    final Audio87514 player;
    final AudioItem item;

    MetadataUpdater(Audio87514 activity, AudioItem audioItem) {
        player = activity;
        item = audioItem;
    }

    @Override
    public final void onMetadataLoaded(StreamInfo info) {
        player.removeDialog(3);
        Audio87514.clearPendingTrackInfoItem(player);
        String separator;
        // Compared by reference against StreamInfo.empty(), so an equal but distinct empty object
        // still takes the statistics path.
        if ((info != null) && (info != StreamInfo.empty())) {
            separator = System.getProperty("line.separator");
            String songTitle = info.getSongTitle();
            // An empty song title keeps the plain item title; getSongTitle must not return null
            // here.
            if (songTitle.length() > 0) {
                StringBuilder titleBuilder = new StringBuilder();
                String title = item.getTitle();
                StringBuilder withTitle = titleBuilder.append(title).append(separator);
                String secondSeparator = separator;

                // The separator is appended twice, leaving a blank line: item "Radio A" with song
                // "Track B" becomes Radio A, an empty line, then Track B.
                StringBuilder fullTitle = withTitle.append(secondSeparator).append(info.getSongTitle());
                player.trackTitle = fullTitle.toString();
            }
            else {
                player.trackTitle = item.getTitle();

            }
            StringBuilder statsBuilder = new StringBuilder();
            String status;
            // Any non-zero status counts as online; only 0 selects the offline text.
            if (info.getStatus() != 0) {
                status = player.getString(R.string
                        .metadata_status_online);
            }
            else {
                status = player.getString(R.string
                        .metadata_status_offline);
            }
            // Five lines joined by the separator: status, current and unique listeners in one
            // formatted line, peak, max and bitrate, with no trailing separator.
            StringBuilder stats = statsBuilder.append(status)
                    .append(separator)
                    .append(player.getString(R.string.metadata_current_listeners, new Object[]{
                            Integer.valueOf(info.getCurrentListeners()),
                            Integer.valueOf(info.getUniqueListeners())})
                    ).append(separator)
                    .append(player.getString(R.string
                            .metadata_peak_listeners, new Object[]{Integer.valueOf(info.getPeakListeners())})
                    ).append(separator)
                    .append(player.getString(R.string
                            .metadata_max_listeners, new Object[]{Integer.valueOf(info.getMaxListeners())})
                    ).append(separator)
                    .append(player.getString(R.string
                            .metadata_bitrate, new Object[]{Integer.valueOf(info.getBitrate())}));
            player.trackShoutcast = stats.toString();
        } else {
            player.trackTitle = item.getTitle();
            player.trackShoutcast = "";
        }
        // Blanked on both paths, so tag values from a previous item are not carried into this
        // dialog.
        player.trackArtist = "";
        player.trackAlbum = "";
        player.trackYear = "";
        player.trackLocation = item.getDescription();
        Audio87514.resetTrackInfoScrollY(player);
        player.showingTrackInfo = true;
        Audio87514.clearTrackInfoTask(player);
        player.showDialog(2);
    }
}
