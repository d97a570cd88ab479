package com.dalsaDex.Quran.mp3.full;

/**
 * The progress of a PlaylistStorage read or write or of a PlaylistExpander build. A manager sets
 * CANCELLED from the main thread to stop the work running on its worker thread.
 */
enum TaskState
{
	PENDING,
	RUNNING,
	FINISHED,
	FAILED,
	CANCELLED
}
