/*
 * Takes a stream's metadata for one item, fills the activity's track-info fields from it, and
 * opens dialog 2 after removing dialog 3. With real metadata, the song title is added to the title
 * and the Shoutcast text lists status, listeners and bitrate. Without metadata, only the item's
 * title and description are used.
 */
package com.dalsaDex.Quran.mp3.full;

final class MetadataLoadedCallback implements MetadataListener {
	    private final Audio87523 activity;
	    private final AudioItem item;

	    MetadataLoadedCallback(Audio87523 activity, AudioItem item) {
	        this.activity = activity;
	        this.item = item;
	    }

	    @Override
	    public void onMetadataLoaded(StreamInfo info) {
	        activity.removeDialog(3);
	        activity.trackInfoItem = null;

	        // An info equal to StreamInfo.empty() is handled the same as null.
	        if (info != null && info != StreamInfo.empty()) {
	            final String ls = System.getProperty("line.separator");

	            // Two separators are appended, so an item titled "Live" with song "Intro" gives
	            // "Live", an empty line, then "Intro".
	            if (info.getSongTitle().length() > 0) {
	                activity.trackInfoTitle = new StringBuilder()
	                        .append(item.getTitle())
	                        .append(ls)
	                        .append(ls)
	                        .append(info.getSongTitle())
	                        .toString();
	            } else {
	                activity.trackInfoTitle = item.getTitle();
	            }

	            // Five lines joined by the platform separator: online or offline depending on
	            // whether getStatus is nonzero, then current and unique listeners, peak, maximum
	            // and bitrate, each built from a formatted string resource.
	            activity.trackInfoShoutcast = new StringBuilder()
	                    .append(info.getStatus() != 0
	                        ? activity.getString(R.string.metadata_status_online)
	                        : activity.getString(R.string.metadata_status_offline))
	                    .append(ls)
	                    .append(activity.getString(R.string.metadata_current_listeners,
	                            info.getCurrentListeners(),
	                            info.getUniqueListeners()))
	                    .append(ls)
	                    .append(activity.getString(R.string.metadata_peak_listeners,
	                            info.getPeakListeners()))
	                    .append(ls)
	                    .append(activity.getString(R.string.metadata_max_listeners,
	                            info.getMaxListeners()))
	                    .append(ls)
	                    .append(activity.getString(R.string.metadata_bitrate,
	                            info.getBitrate()))
	                    .toString();
	        } else {
	            activity.trackInfoTitle = item.getTitle();
	            activity.trackInfoShoutcast = "";
	        }

	        // This path never fills artist, album or year; they are always blanked.
	        activity.trackInfoArtist = "";
	        activity.trackInfoAlbum = "";
	        activity.trackInfoYear = "";
	        activity.trackInfoDescription = item.getDescription();
	        activity.trackInfoScrollY = 0;
	        activity.showingTrackInfo = true;
	        activity.trackInfoTask = null;
	        activity.showDialog(2);
	    }
	}
