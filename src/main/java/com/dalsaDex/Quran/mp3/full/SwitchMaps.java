/*
 * Holds four lookup tables that turn a constant of PlayMode, PlaylistStatus, PlayerState or
 * RepeatMode into a small case number by its ordinal. Each table is sized to its enum's values()
 * and filled once in the static initializer. Listed constants get 1, 2, 3 and so on in the order
 * shown, and any other constant keeps the default 0. Each assignment sits in its own try, so a
 * NoSuchFieldError for one constant leaves that slot at 0 and the rest still fill.
 */
package com.dalsaDex.Quran.mp3.full;

final class SwitchMaps {

    /**
     * Only this table is sized in its declaration; the other three are created inside the static
     * block before their first entries are written.
     */
    static final int $SwitchMap$com$dalsaDex$Quran$mp3$full$PlayMode[] = new int[PlayMode.values().length];
    static final int $SwitchMap$com$dalsaDex$Quran$mp3$full$PlaylistStatus[];
    static final int $SwitchMap$com$dalsaDex$Quran$mp3$full$PlayerState[];
    static final int $SwitchMap$com$dalsaDex$Quran$mp3$full$RepeatMode[];

    static {
        try {
            $SwitchMap$com$dalsaDex$Quran$mp3$full$PlayMode[PlayMode.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError nosuchfielderror) {
        }
        try {
            $SwitchMap$com$dalsaDex$Quran$mp3$full$PlayMode[PlayMode.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError nosuchfielderror) {
        }
        $SwitchMap$com$dalsaDex$Quran$mp3$full$PlaylistStatus = new int[PlaylistStatus.values().length];
        try {
            $SwitchMap$com$dalsaDex$Quran$mp3$full$PlaylistStatus[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError nosuchfielderror) {
        }
        try {
            $SwitchMap$com$dalsaDex$Quran$mp3$full$PlaylistStatus[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError nosuchfielderror) {
        }
        try {
            $SwitchMap$com$dalsaDex$Quran$mp3$full$PlaylistStatus[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError nosuchfielderror) {
        }
        // PlayerState has four listed constants, Preparing through Paused, numbered 1 to 4.
        $SwitchMap$com$dalsaDex$Quran$mp3$full$PlayerState = new int[PlayerState.values().length];
        try {
            $SwitchMap$com$dalsaDex$Quran$mp3$full$PlayerState[PlayerState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError nosuchfielderror) {
        }
        try {
            $SwitchMap$com$dalsaDex$Quran$mp3$full$PlayerState[PlayerState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError nosuchfielderror) {
        }
        try {
            $SwitchMap$com$dalsaDex$Quran$mp3$full$PlayerState[PlayerState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError nosuchfielderror) {
        }
        try {
            $SwitchMap$com$dalsaDex$Quran$mp3$full$PlayerState[PlayerState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError nosuchfielderror) {
        }
        // RepeatMode lists OFF, ONE_TRACK and ALL_TRACKS as 1 to 3, so a lookup at
        // ONE_TRACK.ordinal() returns 2.
        $SwitchMap$com$dalsaDex$Quran$mp3$full$RepeatMode = new int[RepeatMode.values().length];
        try {
            $SwitchMap$com$dalsaDex$Quran$mp3$full$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError nosuchfielderror) {
        }
        try {
            $SwitchMap$com$dalsaDex$Quran$mp3$full$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError nosuchfielderror) {
        }
        try {
            $SwitchMap$com$dalsaDex$Quran$mp3$full$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError nosuchfielderror) {
        }
    }
}
