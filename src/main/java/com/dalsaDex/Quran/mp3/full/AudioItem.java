package com.dalsaDex.Quran.mp3.full;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One track of a playlist: its URI (a file name in the playlist's assets folder, or an http
 * address), title, description and type. The URI is also the key under which the cache keeps the
 * track. Parcelable, so screens keep it in their saved state and hand it to services as an extra.
 */
public final class AudioItem implements Parcelable
{
	private static final AudioItem EMPTY = new AudioItem("", "", "", TrackType.ASSET);

	private final String uri;
	private final String title;
	private final String description;
	private final TrackType source;
	private final String artist;
	private final String album;
	private final String year;

	AudioItem(String uri, String title, String description, TrackType source)
	{
		this(uri, title, description, source, null, null, null);
	}

	AudioItem(String uri, String title, String description, TrackType source,
		String artist, String album, String year)
	{
		this.uri = uri;
		this.title = title;
		this.description = description;
		this.source = (source != null) ? source : TrackType.ASSET;
		this.artist = artist;
		this.album = album;
		this.year = year;
	}

	/**
	 * An item with an empty URI. It stands in where there is no current item, and is the same item
	 * as no track of a playlist.
	 */
	static AudioItem empty()
	{
		return EMPTY;
	}

	/**
	 * True when both are non-null and name the same track: same URI, title, description and type.
	 */
	static boolean isSameItem(AudioItem item, AudioItem other)
	{
		return item != null && item.isSameItem(other);
	}

	boolean isSameItem(AudioItem other)
	{
		return other != null
			&& equal(this.uri, other.uri)
			&& equal(this.title, other.title)
			&& equal(this.description, other.description)
			&& this.source == other.source;
	}

	private static boolean equal(String a, String b)
	{
		return (a == null) ? b == null : a.equals(b);
	}

	String getUri()
	{
		return this.uri;
	}

	String getTitle()
	{
		return this.title;
	}

	String getDescription()
	{
		return this.description;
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

	TrackType getSource()
	{
		return this.source;
	}

	/**
	 * True for a file bundled in the playlist's assets folder.
	 */
	boolean isAsset()
	{
		return this.source == TrackType.ASSET;
	}

	/**
	 * True when the URI is an http or https address, so the cache can download the track.
	 */
	boolean isDownloadable()
	{
		return this.uri != null
			&& (this.uri.startsWith("http://") || this.uri.startsWith("https://"));
	}

	/**
	 * True when the URI means something outside the app (an address, not a bundled file), so the
	 * "listening to" text shows it.
	 */
	boolean shouldShareUri()
	{
		return !this.source.isLocal();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(this.uri);
		out.writeString(this.title);
		out.writeString(this.description);
		out.writeString(this.source.name());
		out.writeString(this.artist);
		out.writeString(this.album);
		out.writeString(this.year);
	}

	public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>()
	{
		@Override
		public AudioItem createFromParcel(Parcel in)
		{
			return new AudioItem(in.readString(), in.readString(), in.readString(),
				TrackType.valueOf(in.readString()), in.readString(), in.readString(), in.readString());
		}

		@Override
		public AudioItem[] newArray(int size)
		{
			return new AudioItem[size];
		}
	};
}
