/*
 * Stateless tag whose only non-private constructor takes an ignored byte argument.
 */
package com.dalsaDex.Quran.mp3.full;

/**
 * Empty marker class.
 */
public final class AccessTag {
    private AccessTag() {
    }

    AccessTag(byte b) {
        this();
    }
}
