package com.dalsaDex.Quran.mp3.full;

/**
 * What happens when a track ends: OFF stops after the last track, ONE_TRACK plays the same track
 * again, ALL_TRACKS starts over after the last one.
 */
enum RepeatMode
{
	OFF,
	ONE_TRACK,
	ALL_TRACKS
}
