/*
 * When run, asks the owner's audio object to expand its playlist and then refresh the list, in
 * that order.
 */
package com.dalsaDex.Quran.mp3.full;

final class ResetPlaybackTask implements Runnable {
        private final PlaybackController owner;

        ResetPlaybackTask(PlaybackController owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.audio.expandPlaylist();
            owner.audio.refreshList();
        }
    }
