package com.dalsaDex.Quran.mp3.full;

/**
 * Shows the track info dialog with the item's own fields, when its tags can't be read.
 */
final class Audio87520TrackRunnable implements Runnable {
    final Audio87520 activity;
    final AudioItem item;

    Audio87520TrackRunnable(Audio87520 audio, AudioItem audioItem) {
        activity = audio;
        item = audioItem;
    }

    @Override
    public final void run() {
        new Audio87520TrackCallback(activity, item).onTrackInfoLoaded(null);
    }
}
