/*
 * Reads tags from an audio asset on a background thread and passes the result to a
 * TrackInfoListener on the UI thread. doInBackground delegates to extractMetadata, which always
 * yields a TrackInfo. It falls back to TrackInfo.empty() on a null descriptor or a retriever
 * error. Cancelling the task drops the listener, so no result is delivered after a cancel.
 */
package com.dalsaDex.Quran.mp3.full;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

/**
 * Async task for retrieving metadata for stored audio.
 */
public final class MetadataLoadTask extends AsyncTask<AssetFileDescriptor, Integer, TrackInfo> implements TrackInfoTask {
    private TrackInfoListener listener;

    public MetadataLoadTask(TrackInfoListener trackListener) {
        listener = trackListener;
    }

    /**
     * Only the first descriptor is read; its start offset and length limit the retriever to that
     * asset's bytes within the underlying file.
     */
    private static TrackInfo extractMetadata(AssetFileDescriptor... params) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        if (params[0] != null) {
            try {
                AssetFileDescriptor afd = params[0];
                retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());

                TrackInfoBuilder builder = new TrackInfoBuilder();
                String title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                // Artist falls back to album artist when the artist tag is absent; any other
                // missing tag reaches the builder as null.
                return builder.title(title).artist(artist != null
                        ? artist
                        : retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST)).album(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM)).year(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR)).duration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)).genre(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE)).build();
            } catch (IllegalArgumentException iae) {
                iae.printStackTrace();
            } catch (RuntimeException re) {
                re.printStackTrace();
            } finally {
                // The retriever is released on every path through the try, including the
                // successful return.
                try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
            }
        }

        return TrackInfo.empty();
    }

    protected TrackInfo doInBackground(AssetFileDescriptor... params) {
        return extractMetadata(params);
    }

    protected void onCancelled() {
        listener = null;
    }


    protected void onPostExecute(TrackInfo result) {
        // A cancelled task or a listener cleared by onCancelled receives no result.
        if (!isCancelled() && listener != null) {
            listener.onTrackInfoLoaded(result);
        }
    }
}
