/*
 * Stand-in for the first ad network of the fallback chain, an outside ad SDK that is not rebuilt
 * here.
 */
package com.dalsaDex.Quran.mp3.full;

final class PrimaryAdNetwork extends StandInAdNetwork {
}
