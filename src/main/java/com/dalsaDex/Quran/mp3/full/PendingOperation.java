package com.dalsaDex.Quran.mp3.full;

/**
 * The type of the pendingOperation (and pendingRequest) fields some screens keep. Nothing ever
 * assigns them anything but null, and no member of them is used.
 */
final class PendingOperation
{
}
