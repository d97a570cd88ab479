/*
 * Tables that turn the ordinals of PlayMode, PlaylistStatus, PlayerState and RepeatMode into small
 * case numbers for switch statements. Each array is sized to its enum's values().length, so
 * unlisted constants stay 0 and match no case. Each entry has its own try block catching
 * NoSuchFieldError, so if one listed constant is missing at run time, only that entry is skipped.
 */
package com.dalsaDex.Quran.mp3.full;

final class PlaybackSwitchMaps
{
    /**
     * Example: if SHUFFLE has ordinal 1, entry [1] holds 2, so a switch on this table sends
     * SHUFFLE to case 2.
     */
    static final int[] $SwitchMap$com$dalsaDex$Quran$mp3$full$PlayMode = new int[PlayMode.values().length];
    /**
     * Left without an initializer here; the static block assigns this and the other two arrays
     * exactly once during class initialization.
     */
    static final int[] $SwitchMap$com$dalsaDex$Quran$mp3$full$PlaylistStatus;
    static final int[] $SwitchMap$com$dalsaDex$Quran$mp3$full$PlayerState;
    static final int[] $SwitchMap$com$dalsaDex$Quran$mp3$full$RepeatMode;

	static {
        try {
            // Case numbers follow the listed order, not ordinal order: PlayMode 1 to 2,
            // PlaylistStatus 1 to 3, PlayerState 1 to 4, RepeatMode 1 to 3.
            $SwitchMap$com$dalsaDex$Quran$mp3$full$PlayMode[PlayMode.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dalsaDex$Quran$mp3$full$PlayMode[PlayMode.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // Only three error constants are listed, so any other PlaylistStatus value maps to 0 and
        // falls to a switch's default.
        $SwitchMap$com$dalsaDex$Quran$mp3$full$PlaylistStatus = new int[PlaylistStatus.values().length];
        try {
            $SwitchMap$com$dalsaDex$Quran$mp3$full$PlaylistStatus[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dalsaDex$Quran$mp3$full$PlaylistStatus[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dalsaDex$Quran$mp3$full$PlaylistStatus[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$dalsaDex$Quran$mp3$full$PlayerState = new int[PlayerState.values().length];
        try {
            $SwitchMap$com$dalsaDex$Quran$mp3$full$PlayerState[PlayerState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dalsaDex$Quran$mp3$full$PlayerState[PlayerState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dalsaDex$Quran$mp3$full$PlayerState[PlayerState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dalsaDex$Quran$mp3$full$PlayerState[PlayerState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$dalsaDex$Quran$mp3$full$RepeatMode = new int[RepeatMode.values().length];
        try {
            $SwitchMap$com$dalsaDex$Quran$mp3$full$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dalsaDex$Quran$mp3$full$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dalsaDex$Quran$mp3$full$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
