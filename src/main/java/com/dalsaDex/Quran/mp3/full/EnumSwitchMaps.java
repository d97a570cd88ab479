package com.dalsaDex.Quran.mp3.full;

/**
 * Lookup tables from enum ordinals to small case numbers for PlayMode, PlaylistStatus, PlayerState
 * and RepeatMode. A switch reads table[value.ordinal()] and branches on the result. Numbering
 * starts at 1 per enum in the order listed, for example PlayerState.Paused maps to 4 and
 * RepeatMode.ALL_TRACKS to 3. Constants not listed keep the default 0, which matches no case. All
 * four arrays are sized from values().length when the class loads.
 */
final class EnumSwitchMaps
{
    /**
     * Only this array is sized in its declaration; the other three are created inside the static
     * block before their entries are filled.
     */
    static final int $SwitchMap$com$dalsaDex$Quran$mp3$full$PlayMode[] = new int[PlayMode.values().length];
    static final int $SwitchMap$com$dalsaDex$Quran$mp3$full$PlaylistStatus[];
    static final int $SwitchMap$com$dalsaDex$Quran$mp3$full$PlayerState[];
    static final int $SwitchMap$com$dalsaDex$Quran$mp3$full$RepeatMode[];
    
    /**
     * Each assignment has its own NoSuchFieldError catch, so a failure on one constant still
     * leaves the other entries filled and that entry at 0.
     */
    static 
    {
        try
        {
            $SwitchMap$com$dalsaDex$Quran$mp3$full$PlayMode[PlayMode.SEQUENTIAL.ordinal()] = 1;
        }
        catch(NoSuchFieldError _ex)
        {
        }
        try
        {
            $SwitchMap$com$dalsaDex$Quran$mp3$full$PlayMode[PlayMode.SHUFFLE.ordinal()] = 2;
        }
        catch(NoSuchFieldError _ex)
        {
        }
        $SwitchMap$com$dalsaDex$Quran$mp3$full$PlaylistStatus = new int[PlaylistStatus.values().length];
        try
        {
            $SwitchMap$com$dalsaDex$Quran$mp3$full$PlaylistStatus[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        }
        catch(NoSuchFieldError _ex)
        {
        }
        try
        {
            $SwitchMap$com$dalsaDex$Quran$mp3$full$PlaylistStatus[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        }
        catch(NoSuchFieldError _ex)
        {
        }
        try
        {
            $SwitchMap$com$dalsaDex$Quran$mp3$full$PlaylistStatus[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        }
        catch(NoSuchFieldError _ex)
        {
        }
        $SwitchMap$com$dalsaDex$Quran$mp3$full$PlayerState = new int[PlayerState.values().length];
        try
        {
            $SwitchMap$com$dalsaDex$Quran$mp3$full$PlayerState[PlayerState.Preparing.ordinal()] = 1;
        }
        catch(NoSuchFieldError _ex)
        {
        }
        try
        {
            $SwitchMap$com$dalsaDex$Quran$mp3$full$PlayerState[PlayerState.Stopped.ordinal()] = 2;
        }
        catch(NoSuchFieldError _ex)
        {
        }
        try
        {
            $SwitchMap$com$dalsaDex$Quran$mp3$full$PlayerState[PlayerState.Playing.ordinal()] = 3;
        }
        catch(NoSuchFieldError _ex)
        {
        }
        try
        {
            $SwitchMap$com$dalsaDex$Quran$mp3$full$PlayerState[PlayerState.Paused.ordinal()] = 4;
        }
        catch(NoSuchFieldError _ex)
        {
        }
        $SwitchMap$com$dalsaDex$Quran$mp3$full$RepeatMode = new int[RepeatMode.values().length];
        try
        {
            $SwitchMap$com$dalsaDex$Quran$mp3$full$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        }
        catch(NoSuchFieldError _ex)
        {
        }
        try
        {
            $SwitchMap$com$dalsaDex$Quran$mp3$full$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch(NoSuchFieldError _ex)
        {
        }
        try
        {
            $SwitchMap$com$dalsaDex$Quran$mp3$full$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch(NoSuchFieldError _ex)
        {
        }
    }

  
}
