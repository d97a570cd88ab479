/*
 * Applies the playlist manager's results to the activity. A loaded or expanded playlist is taken
 * from Audio87507_PlaylistManager.getCurrentPlaylist(), given the stored repeat and play modes,
 * synced with the audio service and shown in the list; a loaded one is also saved again, and the
 * expanded path clears the refresh spinner. When loading fails, the receiver asks for an expansion
 * instead, so that path ends with an expanded or an error broadcast. A saved broadcast needs no
 * action, and of the errors only ERROR_EXPANDING changes anything.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87507$PlaylistManagerReceiver extends BroadcastReceiver {
    final Audio87507 activity;

    public Audio87507$PlaylistManagerReceiver(final Audio87507 audio87507) {
        activity = audio87507;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Computed before activePlaylist is replaced, so isSamePlaylist compares against the old
        // playlist. It is true only when the service exists.
        boolean b = false;
        final String action = intent.getAction();
        if ("com.dalsaDex.Quran.mp3.full.Audio87507.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // The service is pointed at the new playlist only when it has none or holds the one
            // being replaced; a service playing another playlist keeps it.
            if (activity.audioService != null && (activity.audioService.getPlaylist() ==
                    null ||
                    activity.audioService
                            .getPlaylist().isSamePlaylist(activity.activePlaylist))) {
                b = true;
            }
            // The stored modes override whatever modes the manager's playlist carries.
            final RepeatMode repeatMode = activity.getRepeatMode();
            final PlayMode playMode = activity.getPlayMode();
            final Playlist loaded = Audio87507_PlaylistManager.getCurrentPlaylist();
            // A null playlist leaves the previous one and the list untouched.
            if (loaded != null) {
                activity.activePlaylist = loaded;
                activity.activePlaylist.setRepeatMode(repeatMode);
                activity.activePlaylist.setPlayMode(playMode);
                activity.syncPlaylist(activity.activePlaylist);
                activity.updateList(activity.getListView());
                activity.updateIndicators();
                // Saving right after a load writes the playlist back with the modes just applied.
                activity.savePlaylist();
                if (b) {
                    activity.audioService.setPlaylist(activity.activePlaylist);
                    activity.audioService.update();
                }
                activity.updateControls();
                // updateControls never starts the pause ticker, so it is started here when the
                // service is paused on this playlist.
                if (activity.audioService != null && activity.isPlaylistActive() && activity.audioService.getState() == PlayerState.Paused) {
                    activity.pauseProgress();
                }
            }
        } else if ("com.dalsaDex.Quran.mp3.full.Audio87507.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // A failed load falls back to rebuilding the playlist from resources, which also shows
            // the refresh spinner.
            activity.expandPlaylist();
        } else if ("com.dalsaDex.Quran.mp3.full.Audio87507.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            if (activity.audioService != null && (activity.audioService.getPlaylist() ==
                    null ||
                    activity.audioService
                            .getPlaylist().isSamePlaylist(activity.activePlaylist))) {
                b = true;
            }
            final RepeatMode repeatMode = activity.getRepeatMode();
            final PlayMode playMode = activity.getPlayMode();
            final Playlist expanded = Audio87507_PlaylistManager.getCurrentPlaylist();
            if (expanded != null) {
                activity.activePlaylist = expanded;
                activity.activePlaylist.setRepeatMode(repeatMode);
                activity.activePlaylist.setPlayMode(playMode);
                activity.syncPlaylist(activity.activePlaylist);
                activity.updateList(activity.getListView());
                activity.updateIndicators();
                if (b) {
                    activity.audioService.setPlaylist(activity.activePlaylist);
                    activity.audioService.update();
                }
            }
            // The spinner clears even when no expanded playlist was available.
            activity.hideRefreshProgress();
        } else {
            if (!"com.dalsaDex.Quran.mp3.full.Audio87507.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
                if ("com.dalsaDex.Quran.mp3.full.Audio87507.PlaylistManager.broadcast.ERROR".equals(action)) {
                    final String stringExtra = intent.getStringExtra("com.dalsaDex.Quran.mp3.full.PlaylistManager.extra.STATUS");
                    if (stringExtra != null) {
                        // valueOf throws on an unknown status name; statuses other than
                        // ERROR_EXPANDING return without change.
                        switch (PlaylistStatus.valueOf(stringExtra)) {
                            default:
                                return;
                            case ERROR_EXPANDING:
                                activity.hideRefreshProgress();
                                return;
                        }
                    }
                }
            }
        }
    }
}
