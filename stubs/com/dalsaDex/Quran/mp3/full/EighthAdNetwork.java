/*
 * Stand-in for the eighth ad network of the fallback chain, an outside ad SDK that is not rebuilt
 * here.
 */
package com.dalsaDex.Quran.mp3.full;

final class EighthAdNetwork extends StandInAdNetwork {
}
