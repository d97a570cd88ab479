/*
 * Takes the track-info result for one item, removes dialog 3 and opens dialog 2. The title and
 * description come from the item; artist, album and year come from the info when it is present,
 * and the Shoutcast text is always blanked.
 */
package com.dalsaDex.Quran.mp3.full;

final class TrackInfoSuccessCallbackAlt implements TrackInfoListener {
	    private final Audio87523 activity;
	    private final AudioItem item;

	    TrackInfoSuccessCallbackAlt(Audio87523 activity, AudioItem item) {
	        this.activity = activity;
	        this.item = item;
	    }

	    @Override
	    public void onTrackInfoLoaded(TrackInfo info) {
	        activity.removeDialog(3);
	        activity.trackInfoItem = null;
	        activity.trackInfoTitle = item.getTitle();

	        // A null info gives empty artist, album and year instead of failing.
	        if (info != null) {
	            activity.trackInfoArtist = info.getArtist();
	            activity.trackInfoAlbum = info.getAlbum();
	            activity.trackInfoYear = info.getYear();
	        } else {
	            activity.trackInfoArtist = "";
	            activity.trackInfoAlbum = "";
	            activity.trackInfoYear = "";
	        }

	        activity.trackInfoShoutcast = "";
	        activity.trackInfoDescription = item.getDescription();
	        activity.trackInfoScrollY = 0;
	        activity.showingTrackInfo = true;
	        // Cleared only after every field is set, unlike TrackInfoFallbackTaskAlt, which clears
	        // it first; it is null before dialog 2 opens either way.
	        activity.trackInfoTask = null;
	        activity.showDialog(2);
	    }
	}
