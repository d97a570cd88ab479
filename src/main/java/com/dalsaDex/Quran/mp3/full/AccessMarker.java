/*
 * Stateless marker whose only non-private constructor takes an ignored byte.
 */
package com.dalsaDex.Quran.mp3.full;

/**
 * Empty marker class.
 */
public final class AccessMarker {
    private AccessMarker() {
    }

    AccessMarker(byte b) {
        this();
    }
}
