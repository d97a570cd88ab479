/*
 * A single boolean check, isEnabled, that implementers answer.
 */
package com.dalsaDex.Quran.mp3.full;

public interface PlaybackCondition
{
    public abstract boolean isEnabled();
}
