/*
 * Maps the constants of four enums to small case numbers by ordinal, so that code can switch on
 * fixed integers. Each array is sized to its enum and filled once in the static initializer.
 */
package com.dalsaDex.Quran.mp3.full;

// mapping class.
final class EnumSwitchMaps4 {

	// mapping arrays.
	static final int playOrderMap[] = new int[PlayMode.values().length];
	/**
	 * Any constant not listed below keeps the default 0, which matches no case, because the
	 * assigned numbers start at 1.
	 */
	static final int playlistErrorMap[];
	static final int playerStateMap[];
	static final int repeatModeMap[];
	
	static {
		// Each store has its own catch, so a constant missing from the enum at run time raises a
		// NoSuchFieldError that is swallowed, leaving only that slot at 0.
		try {
			playOrderMap[PlayMode.SEQUENTIAL.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		
		try {
			playOrderMap[PlayMode.SHUFFLE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		
		playlistErrorMap = new int[PlaylistStatus.values().length];
		
		try {
			playlistErrorMap[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		
		try {
			playlistErrorMap[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		
		try {
			playlistErrorMap[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		
		playerStateMap = new int[PlayerState.values().length];
		
		try {
			playerStateMap[PlayerState.Preparing.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		
		try {
			playerStateMap[PlayerState.Stopped.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		
		try {
			playerStateMap[PlayerState.Playing.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		
		try {
			playerStateMap[PlayerState.Paused.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		
		repeatModeMap = new int[RepeatMode.values().length];
		
		try {
			repeatModeMap[RepeatMode.OFF.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		
		try {
			repeatModeMap[RepeatMode.ONE_TRACK.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		
		try {
			repeatModeMap[RepeatMode.ALL_TRACKS.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
	}
	
}
