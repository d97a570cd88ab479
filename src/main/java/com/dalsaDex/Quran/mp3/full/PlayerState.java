package com.dalsaDex.Quran.mp3.full;

/**
 * The player's state. A playlist keeps the last one so a screen can restore it; the constant's
 * name is what is stored and broadcast.
 */
enum PlayerState
{
	Preparing,
	Playing,
	Paused,
	Stopped
}
