package com.dalsaDex.Quran.mp3.full;

/**
 * The status of a live stream's server: whether it is on the air, its listeners, bitrate and the
 * song it plays now.
 */
final class StreamInfo
{
	private static final StreamInfo EMPTY = new StreamInfo(0, 0, 0, 0, 0, 0, "");

	private final int status;
	private final int currentListeners;
	private final int uniqueListeners;
	private final int peakListeners;
	private final int maxListeners;
	private final int bitrate;
	private final String songTitle;

	StreamInfo(int status, int currentListeners, int uniqueListeners, int peakListeners,
		int maxListeners, int bitrate, String songTitle)
	{
		this.status = status;
		this.currentListeners = currentListeners;
		this.uniqueListeners = uniqueListeners;
		this.peakListeners = peakListeners;
		this.maxListeners = maxListeners;
		this.bitrate = bitrate;
		this.songTitle = (songTitle != null) ? songTitle : "";
	}

	/**
	 * The one instance that stands for "no stream data"; callers compare it by identity.
	 */
	static StreamInfo empty()
	{
		return EMPTY;
	}

	/**
	 * 0 when the server has nothing on the air, anything else when it has.
	 */
	int getStatus()
	{
		return this.status;
	}

	int getCurrentListeners()
	{
		return this.currentListeners;
	}

	int getUniqueListeners()
	{
		return this.uniqueListeners;
	}

	int getPeakListeners()
	{
		return this.peakListeners;
	}

	int getMaxListeners()
	{
		return this.maxListeners;
	}

	/**
	 * In kbit/s.
	 */
	int getBitrate()
	{
		return this.bitrate;
	}

	/**
	 * Never null; "" when the server names no song.
	 */
	String getSongTitle()
	{
		return this.songTitle;
	}
}
