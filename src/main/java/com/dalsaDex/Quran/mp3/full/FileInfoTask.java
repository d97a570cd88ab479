/*
 * Tags are read on the worker thread, and onPostExecute hands the built TrackInfo to the listener
 * on the main thread. Cancelling clears the listener as well as being checked, so a late result
 * reaches no one.
 */
package com.dalsaDex.Quran.mp3.full;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.HashMap;

/**
 * Reads the tags of a track that is not bundled: a file path, or an http address. Like
 * MetadataLoadTask, a track that can't be read gives TrackInfo.empty(), and a cancelled task
 * delivers nothing.
 */
final class FileInfoTask extends AsyncTask<String, Integer, TrackInfo> implements TrackInfoTask
{
	private TrackInfoListener listener;

	FileInfoTask(TrackInfoListener trackListener)
	{
		listener = trackListener;
	}

	@Override
	protected TrackInfo doInBackground(String... params)
	{
		// Only the first parameter is read; a null or empty one gives TrackInfo.empty() before any
		// retriever work.
		final String uri = params[0];
		if (uri == null || uri.length() == 0)
		{
			return TrackInfo.empty();
		}
		final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try
		{
			// Network addresses use the overload that takes request headers, here an empty map;
			// anything else is opened as a local path.
			if (uri.startsWith("http://") || uri.startsWith("https://"))
			{
				retriever.setDataSource(uri, new HashMap<String, String>());
			}
			else
			{
				retriever.setDataSource(uri);
			}
			// When the track has no artist tag, the album artist tag is used instead.
			final String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
			return new TrackInfoBuilder()
				.title(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
				.artist(artist != null
					? artist
					: retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST))
				.album(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
				.year(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
				.duration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
				.genre(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE))
				.build();
		}
		catch (RuntimeException e)
		{
			// A source that can't be opened or read surfaces here as a RuntimeException.
			e.printStackTrace();
			return TrackInfo.empty();
		}
		finally
		{
			try
			{
				retriever.release();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCancelled()
	{
		listener = null;
	}

	@Override
	protected void onPostExecute(TrackInfo result)
	{
		if (!isCancelled() && listener != null)
		{
			listener.onTrackInfoLoaded(result);
		}
	}
}
