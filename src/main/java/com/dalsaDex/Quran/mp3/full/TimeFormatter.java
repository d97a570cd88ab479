package com.dalsaDex.Quran.mp3.full;

/**
 * Turns a track time in milliseconds into the m:ss text the screens show beside the seek bar.
 */
final class TimeFormatter
{
	private TimeFormatter()
	{
	}

	/**
	 * For example 0 gives "0:00", 65000 gives "1:05" and 3600000 gives "60:00": the minutes are
	 * not capped.
	 */
	static String format(int milliseconds)
	{
		final int seconds = milliseconds / 1000;
		final int rest = seconds % 60;
		return (seconds / 60) + ":" + ((rest < 10) ? "0" : "") + rest;
	}
}
