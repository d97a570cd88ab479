package com.dalsaDex.Quran.mp3.full;

/**
 * The tags of a track that the track info dialog shows. A value is null when the track has no such
 * tag.
 */
final class TrackInfo
{
	private static final TrackInfo EMPTY = new TrackInfo(null, null, null);

	private final String artist;
	private final String album;
	private final String year;

	TrackInfo(String artist, String album, String year)
	{
		this.artist = artist;
		this.album = album;
		this.year = year;
	}

	/**
	 * The result of a track whose tags could not be read: no artist, album or year.
	 */
	static TrackInfo empty()
	{
		return EMPTY;
	}

	String getArtist()
	{
		return this.artist;
	}

	String getAlbum()
	{
		return this.album;
	}

	String getYear()
	{
		return this.year;
	}
}
