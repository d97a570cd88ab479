package com.dalsaDex.Quran.mp3.full;

/**
 * Fills the activity's track-info fields from a lookup result, closing dialog 3 before opening
 * dialog 2.
 */
final class TrackInfoSuccessCallback implements TrackInfoListener {
	    private final Audio87522 activity;
	    private final AudioItem item;

	    TrackInfoSuccessCallback(Audio87522 activity, AudioItem item) {
	        this.activity = activity;
	        this.item = item;
	    }

	    @Override
	    public void onTrackInfo(TrackInfo info) {
	        activity.removeDialog(3);
	        activity.hideRefreshProgress();
	        activity.trackInfoTitle = item.getTitle();

	        // A null result still opens the dialog, with artist, album and year blank.
	        if (info != null) {
	            activity.trackInfoArtist = info.getArtist();
	            activity.trackInfoAlbum = info.getAlbum();
	            activity.trackInfoYear = info.getYear();
	        } else {
	            activity.trackInfoArtist = "";
	            activity.trackInfoAlbum = "";
	            activity.trackInfoYear = "";
	        }

	        // Track lookups never supply Shoutcast text, so it is always cleared here.
	        activity.trackInfoShoutcast = "";
	        activity.trackInfoGenre = item.getGenre();
	        activity.refreshTrackInfo();
	        activity.showingTrackInfo = true;
	        activity.clearLoadingState();
	        activity.showDialog(2);
	    }
	}
