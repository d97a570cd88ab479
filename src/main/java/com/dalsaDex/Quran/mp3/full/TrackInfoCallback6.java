/*
 * Callback for Audio87518's track-info lookup. It closes dialog 3, fills the activity's info
 * fields from the TrackInfo and the captured item, and clears the pending-item and task references
 * through the activity's static helpers. It then opens dialog 2.
 */
package com.dalsaDex.Quran.mp3.full;

final class TrackInfoCallback6 implements TrackInfoListener {
        TrackInfoCallback6(Audio87518 audio87518, AudioItem audioitem) {
                activity = audio87518;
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
                Audio87518.clearPendingTrackInfoItem(activity);
                // Title and description always come from the captured item, never from the lookup
                // result.
                activity.infoTitle = item.getTitle();
                if (trackinfo != null) {
                        activity.infoArtist = trackinfo.getArtist();
                        activity.infoAlbum = trackinfo.getAlbum();
                        activity.infoYear = trackinfo.getYear();
                } else {
                        activity.infoArtist = "";
                        activity.infoAlbum = "";
                        activity.infoYear = "";
                }
                // infoStatus is blanked because this path carries no stream status, so text from
                // an earlier stream does not remain.
                activity.infoStatus = "";
                activity.infoDescription = item.getDescription();
                Audio87518.resetTrackInfoScrollY(activity);
                // Set before showDialog(2), so the flag is already true while the dialog is built
                // and shown.
                activity.infoDialogShown = true;
                Audio87518.clearTrackInfoTask(activity);
                activity.showDialog(2);
                return;
        }

        final Audio87518 activity;
        final AudioItem item;
}
