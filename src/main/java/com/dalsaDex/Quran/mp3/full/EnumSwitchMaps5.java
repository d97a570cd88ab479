/*
 * Builds four static int arrays for PlayMode, PlaylistStatus, PlayerState and RepeatMode. Each
 * array maps a constant's ordinal to a case number starting at 1. They are filled once in the
 * static block when the class initializes and are read-only afterwards. A switch over one of these
 * enums reads the entry for the constant's ordinal and branches on it, so its cases follow
 * constant names even if the enum's declaration order changes.
 */
package com.dalsaDex.Quran.mp3.full;

// Ordinal lookup tables for switches over enums
final class EnumSwitchMaps5
{

    EnumSwitchMaps5()
    {
    }

    static final int $SwitchMap$com$dalsaDex$Quran$mp3$full$PlayMode[];
    static final int $SwitchMap$com$dalsaDex$Quran$mp3$full$PlaylistStatus[];
    static final int $SwitchMap$com$dalsaDex$Quran$mp3$full$PlayerState[];
    static final int $SwitchMap$com$dalsaDex$Quran$mp3$full$RepeatMode[];

    static 
    {
        // Sizing each array by values().length keeps every ordinal in bounds. Any constant not
        // named below maps to 0, which no case uses.
        $SwitchMap$com$dalsaDex$Quran$mp3$full$PlayMode = new int[PlayMode.values().length];
        try
        {
            // Each store is wrapped in its own try, so a NoSuchFieldError for a constant missing
            // at run time drops only that entry, and class initialization still completes.
            $SwitchMap$com$dalsaDex$Quran$mp3$full$PlayMode[PlayMode.SEQUENTIAL.ordinal()] = 1;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            $SwitchMap$com$dalsaDex$Quran$mp3$full$PlayMode[PlayMode.SHUFFLE.ordinal()] = 2;
        }
        catch(NoSuchFieldError _ex) { }
        $SwitchMap$com$dalsaDex$Quran$mp3$full$PlaylistStatus = new int[PlaylistStatus.values().length];
        try
        {
            $SwitchMap$com$dalsaDex$Quran$mp3$full$PlaylistStatus[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            $SwitchMap$com$dalsaDex$Quran$mp3$full$PlaylistStatus[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            $SwitchMap$com$dalsaDex$Quran$mp3$full$PlaylistStatus[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        }
        catch(NoSuchFieldError _ex) { }
        $SwitchMap$com$dalsaDex$Quran$mp3$full$PlayerState = new int[PlayerState.values().length];
        try
        {
            $SwitchMap$com$dalsaDex$Quran$mp3$full$PlayerState[PlayerState.Preparing.ordinal()] = 1;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            $SwitchMap$com$dalsaDex$Quran$mp3$full$PlayerState[PlayerState.Stopped.ordinal()] = 2;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            $SwitchMap$com$dalsaDex$Quran$mp3$full$PlayerState[PlayerState.Playing.ordinal()] = 3;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            $SwitchMap$com$dalsaDex$Quran$mp3$full$PlayerState[PlayerState.Paused.ordinal()] = 4;
        }
        catch(NoSuchFieldError _ex) { }
        $SwitchMap$com$dalsaDex$Quran$mp3$full$RepeatMode = new int[RepeatMode.values().length];
        try
        {
            $SwitchMap$com$dalsaDex$Quran$mp3$full$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            $SwitchMap$com$dalsaDex$Quran$mp3$full$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            $SwitchMap$com$dalsaDex$Quran$mp3$full$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch(NoSuchFieldError _ex) { }
    }
}
