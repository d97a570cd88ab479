package com.dalsaDex.Quran.mp3.full;

/**
 * Builds a TrackInfo from the tags a MediaMetadataRetriever reads. The dialog takes the title from
 * the playlist item and shows no duration or genre, so TrackInfo does not keep those three.
 */
final class TrackInfoBuilder
{
	private String artist;
	private String album;
	private String year;

	TrackInfoBuilder title(String title)
	{
		return this;
	}

	TrackInfoBuilder artist(String artist)
	{
		this.artist = artist;
		return this;
	}

	TrackInfoBuilder album(String album)
	{
		this.album = album;
		return this;
	}

	TrackInfoBuilder year(String year)
	{
		this.year = year;
		return this;
	}

	TrackInfoBuilder duration(String duration)
	{
		return this;
	}

	TrackInfoBuilder genre(String genre)
	{
		return this;
	}

	TrackInfo build()
	{
		return new TrackInfo(this.artist, this.album, this.year);
	}
}
