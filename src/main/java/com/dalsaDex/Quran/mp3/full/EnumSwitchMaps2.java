/*
 * Builds lookup tables that turn an enum constant's ordinal into a fixed case number, one table
 * each for PlayMode, PlaylistStatus, PlayerState and RepeatMode. Each table is sized from its
 * enum's values(), and constants that are not listed keep 0. A lookup is
 * table[constant.ordinal()]; for example, playerStateCases[PlayerState.Playing.ordinal()] gives 3.
 */
package com.dalsaDex.Quran.mp3.full;

/**
 * Tables that map enum ordinals to switch case numbers.
 */
final class EnumSwitchMaps2 {
    /**
     * Sized from the enum itself, so every ordinal of that enum is a valid index.
     */
    static final int[] shuffleModeCases = new int[PlayMode.values().length];
    static final int[] playlistErrorCases;
    static final int[] playerStateCases;
    static final int[] repeatModeCases;

    static {
        // Each assignment has its own try, so a NoSuchFieldError for one constant skips only that
        // entry and the others are still filled.
        try {
            shuffleModeCases[PlayMode.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            shuffleModeCases[PlayMode.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // Only the three error statuses get nonzero cases (1, 2, 3); every other PlaylistStatus
        // ordinal maps to 0.
        playlistErrorCases = new int[PlaylistStatus.values().length];
        try {
            playlistErrorCases[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            playlistErrorCases[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            playlistErrorCases[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        // PlayerState cases are fixed here as Preparing 1, Stopped 2, Playing 3, Paused 4,
        // whatever the ordinals of those constants are.
        playerStateCases = new int[PlayerState.values().length];
        try {
            playerStateCases[PlayerState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            playerStateCases[PlayerState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            playerStateCases[PlayerState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            playerStateCases[PlayerState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        repeatModeCases = new int[RepeatMode.values().length];
        try {
            repeatModeCases[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            repeatModeCases[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            repeatModeCases[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
