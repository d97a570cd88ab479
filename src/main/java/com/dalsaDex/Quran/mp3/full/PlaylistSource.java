package com.dalsaDex.Quran.mp3.full;

/**
 * Where a playlist's tracks come from. AUTOMATIC: from the screen's own resource arrays.
 */
enum PlaylistSource
{
	AUTOMATIC
}
