/*
 * Stand-in for the second ad network of the fallback chain, an outside ad SDK that is not rebuilt
 * here.
 */
package com.dalsaDex.Quran.mp3.full;

final class SecondaryAdNetwork extends StandInAdNetwork {
}
