package com.dalsaDex.Quran.mp3.full;

/**
 * The play order of a playlist: the list's own order, or the order shuffle() drew.
 */
enum PlayMode
{
	SEQUENTIAL,
	SHUFFLE
}
