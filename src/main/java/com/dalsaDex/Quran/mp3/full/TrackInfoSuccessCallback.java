/*
 * Takes the track-info result for one item and opens dialog 2 after removing dialog 3. The item
 * supplies the title and description, and the info supplies artist, album and year when present;
 * the Shoutcast text is always blanked.
 */
package com.dalsaDex.Quran.mp3.full;

final class TrackInfoSuccessCallback implements TrackInfoListener {
	    private final Audio87522 activity;
	    private final AudioItem item;

	    TrackInfoSuccessCallback(Audio87522 activity, AudioItem item) {
	        this.activity = activity;
	        this.item = item;
	    }

	    @Override
	    public void onTrackInfoLoaded(TrackInfo info) {
	        activity.removeDialog(3);
	        Audio87522.clearPendingTrackInfoItem(activity);
	        activity.trackInfoTitle = item.getTitle();

	        // A null info leaves artist, album and year empty instead of failing.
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
	        Audio87522.resetTrackInfoScrollY(activity);
	        activity.showingTrackInfo = true;
	        // The task is cleared only after every field is set, whereas TrackInfoFallbackTask
	        // clears it first; either way it is null by the time dialog 2 opens.
	        Audio87522.clearTrackInfoTask(activity);
	        activity.showDialog(2);
	    }
	}
