/*
 * Removes dialog 3, drops trackInfoItem and trackInfoTask, resets the scroll offset and sets
 * showingTrackInfo before showDialog(2) is called.
 */
package com.dalsaDex.Quran.mp3.full;

/**
 * Opens dialog 2 with only the item's title and description; artist, album, year and Shoutcast text are
 * blanked.
 */
final class TrackInfoFallbackTaskAlt implements Runnable {
	    private final Audio87523 activity;
	    private final AudioItem item;

	    TrackInfoFallbackTaskAlt(Audio87523 activity, AudioItem item) {
	        this.activity = activity;
	        this.item = item;
	    }

	    @Override
	    public void run() {
	        activity.removeDialog(3);
	        activity.trackInfoItem = null;
	        activity.trackInfoTask = null;
	        activity.trackInfoTitle = item.getTitle();
	        activity.trackInfoArtist = "";
	        activity.trackInfoAlbum = "";
	        activity.trackInfoYear = "";
	        activity.trackInfoShoutcast = "";
	        activity.trackInfoDescription = item.getDescription();
	        // With 0 stored here, ScrollToPositionTaskAlt brings the view back to its top.
	        activity.trackInfoScrollY = 0;
	        activity.showingTrackInfo = true;
	        activity.showDialog(2);
	    }
	}
