package com.dalsaDex.Quran.mp3.full;

/**
 * Opens dialog 2 with only the title and description. Artist, album, year and status are blanked
 * so values from an earlier item do not show.
 */
final class Audio87519TrackRunnable implements Runnable {
        Audio87519TrackRunnable(Audio87519 audio87519, AudioItem audioitem) {
                activity = audio87519;
                item = audioitem;
        }

        @Override
        public final void run()
        {
                activity.removeDialog(3);
                activity.gettingTrackInfo = null;
                activity.trackInfoTask = null;
                activity.trackTitle = item.getTitle();
                activity.trackArtist = "";
                activity.trackAlbum = "";
                activity.trackYear = "";
                activity.trackShoutcast = "";
                activity.trackDescription = item.getDescription();
                activity.trackInfoScrollY = 0;
                // Raised before showDialog(2), matching the track-info path.
                activity.showingTrackInfo = true;
                activity.showDialog(2);
                return;
        }

        final Audio87519 activity;
        final AudioItem item;
}
