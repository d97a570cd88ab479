/*
 * Stand-in for the LeadBolt ad network, an outside ad SDK that is not rebuilt here: it never loads
 * an ad, so it shows none and every attempt to show one fails.
 */
package com.dalsaDex.Quran.mp3.full;

final class LeadBoltNetwork extends StandInAdNetwork {
}
