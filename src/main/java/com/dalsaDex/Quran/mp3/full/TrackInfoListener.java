package com.dalsaDex.Quran.mp3.full;

/**
 * Gets the tags MetadataLoadTask or FileInfoTask read, on the main thread. A track that could not be
 * read gives TrackInfo.empty().
 */
interface TrackInfoListener
{
	void onTrackInfoLoaded(TrackInfo info);
}
