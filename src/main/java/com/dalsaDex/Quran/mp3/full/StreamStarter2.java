package com.dalsaDex.Quran.mp3.full;

/**
 * Opens dialog 2 with only the title and URL. Artist, album, genre and status are blanked so
 * values from an earlier item do not show.
 */
final class StreamStarter2 implements Runnable {
        StreamStarter2(Audio87519 audio87519, AudioItem audioitem) {
                activity = audio87519;
                item = audioitem;
        }

        @Override
        public final void run()
        {
                activity.removeDialog(3);
                Audio87519.access$4400(activity);
                Audio87519.access$5100(activity);
                activity.infoTitle = item.getTitle();
                activity.infoArtist = "";
                activity.infoAlbum = "";
                activity.infoGenre = "";
                activity.infoStatus = "";
                activity.infoUrl = item.getUrl();
                Audio87519.access$4800(activity);
                // Raised before showDialog(2), matching the track-info path.
                activity.infoDialogShown = true;
                activity.showDialog(2);
                return;
        }

        final Audio87519 activity;
        final AudioItem item;
}
