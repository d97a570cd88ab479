package com.dalsaDex.Quran.mp3.full;

/**
 * Why Playlist.next() is called: MANUAL when the user asks for the next track, COMPLETED when the
 * current track has finished playing (then ONE_TRACK repeats it).
 */
enum AdvanceReason
{
	MANUAL,
	COMPLETED
}
