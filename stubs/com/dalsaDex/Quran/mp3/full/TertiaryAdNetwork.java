/*
 * Stand-in for the third ad network of the fallback chain, an outside ad SDK that is not rebuilt
 * here.
 */
package com.dalsaDex.Quran.mp3.full;

final class TertiaryAdNetwork extends StandInAdNetwork {
}
