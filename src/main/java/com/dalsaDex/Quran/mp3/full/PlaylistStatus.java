package com.dalsaDex.Quran.mp3.full;

/**
 * The state a playlist manager last reached. Each manager stores the constant's name in its own
 * preferences (key STATUS) and sends it in the STATUS extra of its broadcasts, so receivers read it
 * back with valueOf().
 */
enum PlaylistStatus
{
	UNKNOWN,
	LOADING,
	FRESH,
	STALE,
	NOT_FOUND,
	ERROR_LOADING,
	CANCELLED_LOADING,
	EXPANDING,
	EXPANDED,
	ERROR_EXPANDING,
	CANCELLED_EXPANDING,
	SAVING,
	SAVED,
	ERROR_SAVING
}
