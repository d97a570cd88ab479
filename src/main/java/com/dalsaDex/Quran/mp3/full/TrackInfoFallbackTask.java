package com.dalsaDex.Quran.mp3.full;

/**
 * Opens dialog 2 with only the item's title and description; artist, album, year and Shoutcast
 * text are blanked.
 */
final class TrackInfoFallbackTask implements Runnable {
	    private final Audio87522 activity;
	    private final AudioItem item;

	    TrackInfoFallbackTask(Audio87522 activity, AudioItem item) {
	        this.activity = activity;
	        this.item = item;
	    }

	    @Override
	    public void run() {
	        activity.removeDialog(3);
	        Audio87522.clearPendingTrackInfoItem(activity);
	        // The lookup task is cleared before the fields are filled.
	        Audio87522.clearTrackInfoTask(activity);
	        activity.trackInfoTitle = item.getTitle();
	        activity.trackInfoArtist = "";
	        activity.trackInfoAlbum = "";
	        activity.trackInfoYear = "";
	        activity.trackInfoShoutcast = "";
	        activity.trackInfoDescription = item.getDescription();
	        Audio87522.resetTrackInfoScrollY(activity);
	        activity.showingTrackInfo = true;
	        activity.showDialog(2);
	    }
	}
