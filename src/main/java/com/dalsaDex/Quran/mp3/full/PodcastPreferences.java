package com.dalsaDex.Quran.mp3.full;

import android.content.Context;

/**
 * The player settings the screens read when they start.
 */
final class PodcastPreferences
{
	private PodcastPreferences()
	{
	}

	/**
	 * The kind of player to use. STREAM is the only kind there is.
	 */
	static PlayerType getPlayerType(Context context)
	{
		return PlayerType.STREAM;
	}
}
