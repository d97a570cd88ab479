/*
 * Declares an empty package-private final class with no members or behavior.
 */
package com.dalsaDex.Quran.mp3.full;

final class EnumSwitchMaps3 {
}
