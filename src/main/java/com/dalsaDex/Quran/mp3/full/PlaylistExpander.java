package com.dalsaDex.Quran.mp3.full;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a Playlist. A screen builds its playlist with the (Context) constructor and the setters;
 * a playlist manager expands the current playlist with the (id) constructor, the current
 * playlist's settings and addTracks() with a screen's four track arrays, on its worker thread.
 * cancel() may come from another thread while build() runs; build() then returns null.
 */
final class PlaylistExpander
{
	private String id;
	private PlaylistSource source = PlaylistSource.AUTOMATIC;
	private PlayMode playMode = PlayMode.SEQUENTIAL;
	private RepeatMode repeatMode = RepeatMode.OFF;
	private String owner;
	private final List<String[]> trackRows = new ArrayList<String[]>();
	private volatile TaskState state = TaskState.PENDING;

	/**
	 * A builder for a screen; the owner is the screen's class until setOwner() says otherwise.
	 */
	PlaylistExpander(Context context)
	{
		this.owner = context.getClass().getName();
	}

	/**
	 * An expander for the playlist with this id.
	 */
	PlaylistExpander(String id)
	{
		this.id = id;
	}

	/**
	 * Sets the playlist's name, which is its id and the assets folder of its bundled tracks.
	 */
	PlaylistExpander setName(String name)
	{
		this.id = name;
		return this;
	}

	/**
	 * Adds the tracks of four string array resources: file names or addresses, titles,
	 * descriptions and track types (see TrackType).
	 */
	PlaylistExpander setTracks(Context context, int filesResId, int titlesResId,
		int descriptionsResId, int typesResId)
	{
		final Resources resources = context.getResources();
		return addTracks(resources.getStringArray(filesResId),
			resources.getStringArray(titlesResId),
			resources.getStringArray(descriptionsResId),
			resources.getStringArray(typesResId));
	}

	/**
	 * Adds one track per file. A missing title or description is empty; a missing type is "asset".
	 */
	PlaylistExpander addTracks(String[] files, String[] titles, String[] descriptions, String[] types)
	{
		for (int i = 0; i < files.length; i++)
		{
			this.trackRows.add(new String[] {
				files[i],
				(i < titles.length) ? titles[i] : "",
				(i < descriptions.length) ? descriptions[i] : "",
				(i < types.length) ? types[i] : null });
		}
		return this;
	}

	PlaylistExpander setSource(PlaylistSource source)
	{
		this.source = source;
		return this;
	}

	PlaylistExpander setPlayMode(PlayMode playMode)
	{
		this.playMode = playMode;
		return this;
	}

	PlaylistExpander setRepeatMode(RepeatMode repeatMode)
	{
		this.repeatMode = repeatMode;
		return this;
	}

	/**
	 * Sets the class name of the screen that owns the playlist.
	 */
	PlaylistExpander setOwner(String owner)
	{
		this.owner = owner;
		return this;
	}

	/**
	 * Makes the playlist, one track at a time, or returns null once cancelled.
	 */
	Playlist build()
	{
		synchronized (this)
		{
			if (this.state == TaskState.CANCELLED)
			{
				return null;
			}
			this.state = TaskState.RUNNING;
		}
		final List<AudioItem> tracks = new ArrayList<AudioItem>();
		for (String[] row : this.trackRows)
		{
			if (this.state == TaskState.CANCELLED)
			{
				return null;
			}
			tracks.add(new AudioItem(row[0], row[1], row[2], TrackType.fromName(row[3])));
		}
		final Playlist playlist = new Playlist(this.id, this.source, this.owner, this.playMode,
			this.repeatMode, tracks, 0);
		synchronized (this)
		{
			if (this.state == TaskState.CANCELLED)
			{
				return null;
			}
			this.state = TaskState.FINISHED;
		}
		return playlist;
	}

	/**
	 * Stops a running build, which then returns null. After build() has returned, it marks the
	 * result as cancelled, and the manager discards it.
	 */
	synchronized void cancel()
	{
		this.state = TaskState.CANCELLED;
	}

	boolean isCancelled()
	{
		return this.state == TaskState.CANCELLED;
	}

	boolean isPending()
	{
		return this.state == TaskState.PENDING;
	}

	boolean isRunning()
	{
		return this.state == TaskState.RUNNING;
	}
}
