package com.dalsaDex.Quran.mp3.full;

/**
 * The size an ad network gives its ad view when it shows one in a group. No network in this build
 * shows one, so none is ever filled.
 */
final class AdViewSize {
}
