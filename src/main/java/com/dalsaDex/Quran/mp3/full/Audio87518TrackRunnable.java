package com.dalsaDex.Quran.mp3.full;

/**
 * Opens dialog 2 with only the title and description. Artist, album, year and status are blanked
 * so values from an earlier item do not show.
 */
final class Audio87518TrackRunnable implements Runnable {
        Audio87518TrackRunnable(Audio87518 audio87518, AudioItem audioitem) {
                activity = audio87518;
                item = audioitem;
        }

        @Override
        public final void run()
        {
                activity.removeDialog(3);
                Audio87518.clearPendingTrackInfoItem(activity);
                Audio87518.clearTrackInfoTask(activity);
                activity.infoTitle = item.getTitle();
                activity.infoArtist = "";
                activity.infoAlbum = "";
                activity.infoYear = "";
                activity.infoStatus = "";
                activity.infoDescription = item.getDescription();
                Audio87518.resetTrackInfoScrollY(activity);
                // Raised before showDialog(2), matching the track-info path.
                activity.infoDialogShown = true;
                activity.showDialog(2);
                return;
        }

        final Audio87518 activity;
        final AudioItem item;
}
