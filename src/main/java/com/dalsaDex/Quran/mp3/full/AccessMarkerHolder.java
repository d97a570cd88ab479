package com.dalsaDex.Quran.mp3.full;

/**
 * Holds the shared marker instance.
 */
final class AccessMarkerHolder {
    /**
     * One shared instance, created when this holder class is first initialized.
     */
    public static final AccessMarker INSTANCE = new AccessMarker((byte) 0);
}
