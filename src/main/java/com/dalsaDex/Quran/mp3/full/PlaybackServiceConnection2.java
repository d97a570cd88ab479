/*
 * Connects Audio87519 to the playback service and reconciles the two playlists. On connect it
 * stores the service, refreshes the seek bar and starts the progress ticker if playback is paused.
 * It then either hands its playlist to a service that has none, or adopts the service's instance
 * when both hold the same list. It plays track 0 if pendingScroll was set, and refreshes the
 * shuffle and repeat indicators. Disconnect clears only the bound flag.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection2 implements ServiceConnection {
        PlaybackServiceConnection2(Audio87519 audio87519) {
                activity = audio87519;
        }

        @Override
        public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
        {
                activity.audioService = (AudioService) ((ServiceBinder) ibinder).getService();
                activity.bound = true;
                activity.updateSeekBar();
                // The ticker is started here only for the Paused state.
                if (activity.audioService.getState() == PlayerState.Paused) {
                        activity.progressTicker.start();
                }
                // Without an activity playlist, nothing is reconciled or started, but the
                // indicators below are still refreshed.
                if (activity.playlist != null && activity.audioService != null) {
                        Playlist playlist = activity.audioService
                                        .getPlaylist();
                        if (playlist == null
                                        || playlist.size() == 0) {
                                // The service has nothing loaded yet: hand it this activity's playlist
                                activity.audioService
                                                .setPlaylist(activity.playlist);
                                activity.audioService.update();
                                activity.audioService.setAutoPlay(false);
                        } else {
                                // When the two playlists differ, neither side changes, so the
                                // service keeps its own list.
                                if (activity.playlist.isSamePlaylist(playlist)) {
                                        // Adopting the service's instance keeps the activity and
                                        // the adapter on the same object the service works with.
                                        activity.playlist = playlist;
                                        activity.audioService.update();
                                        activity.audioService.setAutoPlay(false);
                                        final PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
                                        if (adapter != null) {
                                                adapter.setPlaylist(playlist);
                                        }
                                }
                        }
                        // The start steps run only when pendingScroll is set, after the playlists
                        // have been reconciled.
                        if (activity.pendingScroll) {
                                activity.playTrack(0);
                                // Cleared after playTrack, so a later reconnect does not start
                                // track 0 again.
                                activity.pendingScroll = false;
                        }
                }
                activity.updateShuffleIndicator(activity.getPlayMode());
                activity.updateRepeatIndicator(activity.getRepeatMode());
                return;
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentname)
        {
                // Only bound is cleared; audioService still holds its old reference.
                activity.bound = false;
                return;
        }

        final Audio87519 activity;
}
