package com.dalsaDex.Quran.mp3.full;

/**
 * The kind of a track, as the AudioNNNNN_track_types arrays name it: "asset" for a file bundled in
 * the playlist's assets folder, "remote" for an audio file at an http address, "stream" for a live
 * stream at an http address.
 */
enum TrackType
{
	ASSET("asset"),
	REMOTE("remote"),
	STREAM("stream");

	private final String typeName;

	TrackType(String typeName)
	{
		this.typeName = typeName;
	}

	/**
	 * The name used in the track type arrays and in the playlist file.
	 */
	String getTypeName()
	{
		return this.typeName;
	}

	boolean isLiveStream()
	{
		return this == STREAM;
	}

	/**
	 * True when the track is on the device, so it needs no network and is never downloaded.
	 */
	boolean isLocal()
	{
		return this == ASSET;
	}

	/**
	 * Reads a name from a track type array. Any other text, or null, counts as a bundled file.
	 */
	static TrackType fromName(String name)
	{
		for (TrackType type : values())
		{
			if (type.typeName.equalsIgnoreCase(name == null ? "" : name.trim()))
			{
				return type;
			}
		}
		return ASSET;
	}
}
