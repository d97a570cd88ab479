package com.dalsaDex.Quran.mp3.full;

/**
 * How the screens' player plays its tracks. The screens ask PodcastPreferences for it; the only
 * kind there is plays the stream as it comes, and it travels as the int 0 in the PLAYER_TYPE extra.
 */
enum PlayerType
{
	STREAM
}
