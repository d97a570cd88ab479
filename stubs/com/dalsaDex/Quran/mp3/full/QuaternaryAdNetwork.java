/*
 * Stand-in for the fourth ad network of the fallback chain, an outside ad SDK that is not rebuilt
 * here.
 */
package com.dalsaDex.Quran.mp3.full;

final class QuaternaryAdNetwork extends StandInAdNetwork {
}
