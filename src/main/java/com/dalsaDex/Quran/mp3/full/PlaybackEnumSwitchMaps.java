/*
 * Declares an empty final class with no fields or methods.
 */
package com.dalsaDex.Quran.mp3.full;

final class PlaybackEnumSwitchMaps {
	
}
