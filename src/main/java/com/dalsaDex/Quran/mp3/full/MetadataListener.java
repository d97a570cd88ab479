package com.dalsaDex.Quran.mp3.full;

/**
 * Gets the status StreamInfoTask fetched from a stream's server, on the main thread. A server that
 * could not be reached or read gives StreamInfo.empty().
 */
interface MetadataListener
{
	void onMetadataLoaded(StreamInfo info);
}
