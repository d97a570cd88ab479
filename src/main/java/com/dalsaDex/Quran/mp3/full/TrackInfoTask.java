package com.dalsaDex.Quran.mp3.full;

/**
 * A running track info task, as the screens hold it while the "getting track info" dialog is up:
 * MetadataLoadTask for bundled tracks, FileInfoTask for other files, StreamInfoTask for live
 * streams. AsyncTask's cancel(boolean) implements it; a cancelled task delivers nothing.
 */
interface TrackInfoTask
{
	boolean cancel(boolean mayInterruptIfRunning);
}
