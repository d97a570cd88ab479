/*
 * Builds four lookup tables once, when the class loads, mapping enum ordinals of PlayMode,
 * PlaylistStatus, PlayerState and RepeatMode to small case numbers. Each array is sized to its
 * enum's value count. Listed constants get numbers from 1 upward, and any other slot stays 0.
 * Every assignment has its own try that swallows NoSuchFieldError, so a constant that is missing
 * leaves its slot at 0 instead of failing class loading. For example,
 * playerStates[PlayerState.Playing.ordinal()] is 3.
 */
package com.dalsaDex.Quran.mp3.full;

final class PlayerEnumSwitchMap {

        PlayerEnumSwitchMap() {
        }

        /**
         * This array is created in its field initializer, before the static block runs. The other
         * three are created inside the block, each just before it is filled.
         */
        static final int playOrders[] = new int[PlayMode.values().length];
        static final int playlistErrors[];
        static final int playerStates[];
        static final int repeatModes[];

        static
        {
                try {
                        // SEQUENTIAL maps to 1 and SHUFFLE to 2, whatever order the enum declares
                        // them in.
                        playOrders[PlayMode.SEQUENTIAL.ordinal()] = 1;
                } catch (NoSuchFieldError e) {
                }
                try {
                        playOrders[PlayMode.SHUFFLE.ordinal()] = 2;
                } catch (NoSuchFieldError e) {
                }
                playlistErrors = new int[PlaylistStatus.values().length];
                try {
                        // ERROR_SAVING is 1, ERROR_LOADING 2, ERROR_EXPANDING 3; every other
                        // PlaylistStatus value reads as 0.
                        playlistErrors[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
                } catch (NoSuchFieldError e) {
                }
                try {
                        playlistErrors[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
                } catch (NoSuchFieldError e) {
                }
                try {
                        playlistErrors[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
                } catch (NoSuchFieldError e) {
                }
                playerStates = new int[PlayerState.values().length];
                try {
                        // Preparing is 1, Stopped 2, Playing 3, Paused 4; any other PlayerState
                        // reads as 0.
                        playerStates[PlayerState.Preparing.ordinal()] = 1;
                } catch (NoSuchFieldError e) {
                }
                try {
                        playerStates[PlayerState.Stopped.ordinal()] = 2;
                } catch (NoSuchFieldError e) {
                }
                try {
                        playerStates[PlayerState.Playing.ordinal()] = 3;
                } catch (NoSuchFieldError e) {
                }
                try {
                        playerStates[PlayerState.Paused.ordinal()] = 4;
                } catch (NoSuchFieldError e) {
                }
                repeatModes = new int[RepeatMode.values().length];
                try {
                        // OFF is 1, ONE_TRACK 2, ALL_TRACKS 3.
                        repeatModes[RepeatMode.OFF.ordinal()] = 1;
                } catch (NoSuchFieldError e) {
                }
                try {
                        repeatModes[RepeatMode.ONE_TRACK.ordinal()] = 2;
                } catch (NoSuchFieldError e) {
                }
                try {
                        repeatModes[RepeatMode.ALL_TRACKS.ordinal()] = 3;
                } catch (NoSuchFieldError e) {
                }
        }
}
