/*
 * Holds the same four ordinal-to-case tables as PlaybackSwitchMaps, with the same case numbers.
 * Arrays are sized by values().length, unlisted constants read 0, and each entry is guarded
 * separately against NoSuchFieldError so a missing constant skips only its own entry.
 */
package com.dalsaDex.Quran.mp3.full;

final class PlaybackSwitchMapsAlt
{
    static final int[] $SwitchMap$com$dalsaDex$Quran$mp3$full$PlayMode = new int[PlayMode.values().length];
    static final int[] $SwitchMap$com$dalsaDex$Quran$mp3$full$PlaylistStatus;
    static final int[] $SwitchMap$com$dalsaDex$Quran$mp3$full$PlayerState;
    static final int[] $SwitchMap$com$dalsaDex$Quran$mp3$full$RepeatMode;

	static {
        try {
            // PlayMode cases follow listing order: SEQUENTIAL is 1 and SHUFFLE is 2, whatever
            // their ordinals.
            $SwitchMap$com$dalsaDex$Quran$mp3$full$PlayMode[PlayMode.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dalsaDex$Quran$mp3$full$PlayMode[PlayMode.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // Only ERROR_SAVING 1, ERROR_LOADING 2 and ERROR_EXPANDING 3 are set; any other
        // PlaylistStatus reads 0 and matches no case.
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
        // PlayerState cases: Preparing 1, Stopped 2, Playing 3, Paused 4.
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
        // RepeatMode cases: OFF 1, ONE_TRACK 2, ALL_TRACKS 3.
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
