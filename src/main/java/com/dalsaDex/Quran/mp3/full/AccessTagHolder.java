package com.dalsaDex.Quran.mp3.full;

/**
 * Holds the shared marker instance.
 */
final class AccessTagHolder {
    public static final AccessTag INSTANCE = new AccessTag((byte) 0);
}
