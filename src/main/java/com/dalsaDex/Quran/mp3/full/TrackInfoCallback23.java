package com.dalsaDex.Quran.mp3.full;

final class TrackInfoCallback23 implements TrackInfoListener {
        TrackInfoCallback23(Audio87519 audio87519, AudioItem audioitem) {
                activity = audio87519;
                item = audioitem;
        }

        /**
         * Runs when track details arrive. It closes dialog 3, fills the info fields and opens
         * dialog 2. A null result leaves artist, album and year as empty strings, not null.
         */
        @Override
        public final void onTrackInfoLoaded(TrackInfo trackinfo)
        {
                activity.removeDialog(3);
                activity.gettingTrackInfo = null;
                activity.trackTitle = item.getTitle();
                if (trackinfo != null) {
                        activity.trackArtist = trackinfo.getArtist();
                        activity.trackAlbum = trackinfo.getAlbum();
                        activity.trackYear = trackinfo.getYear();
                } else {
                        activity.trackArtist = "";
                        activity.trackAlbum = "";
                        activity.trackYear = "";
                }
                activity.trackShoutcast = "";
                activity.trackDescription = item.getDescription();
                activity.trackInfoScrollY = 0;
                // Set before showDialog(2) so the flag is already true while the dialog is up.
                // Audio87519DialogListener clears it.
                activity.showingTrackInfo = true;
                activity.trackInfoTask = null;
                activity.showDialog(2);
                return;
        }

        final Audio87519 activity;
        final AudioItem item;
}
