package com.dalsaDex.Quran.mp3.full;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A screen's list of tracks with the position being played, the play order, the repeat mode and
 * the player's last state. Its id (for example "Audio87503/playlist_515636_530702_87503") names it
 * and is also the assets folder that holds its bundled tracks. Built by PlaylistExpander, kept in
 * a file by PlaylistStorage.
 */
public final class Playlist
{
	private static final Random RANDOM = new Random();

	private final String id;
	private final PlaylistSource source;
	private final String owner;
	private final List<AudioItem> tracks;
	/**
	 * The shuffled order, a permutation of the track indexes. It is used while the play mode is
	 * SHUFFLE; in SEQUENTIAL mode the list's own order is played.
	 */
	private int[] order;
	private int currentIndex;
	private PlayMode playMode;
	private RepeatMode repeatMode;
	private PlayerState playerState = PlayerState.Stopped;

	Playlist(String id, PlaylistSource source, String owner, PlayMode playMode,
		RepeatMode repeatMode, List<AudioItem> tracks, int currentIndex)
	{
		this.id = id;
		this.source = source;
		this.owner = owner;
		this.playMode = (playMode != null) ? playMode : PlayMode.SEQUENTIAL;
		this.repeatMode = (repeatMode != null) ? repeatMode : RepeatMode.OFF;
		this.tracks = new ArrayList<AudioItem>(tracks);
		this.order = new int[this.tracks.size()];
		for (int i = 0; i < this.order.length; i++)
		{
			this.order[i] = i;
		}
		// A playlist with tracks starts at its first track, so play has something to start from.
		this.currentIndex = isValidIndex(currentIndex) ? currentIndex : (this.tracks.isEmpty() ? -1 : 0);
		if (this.playMode == PlayMode.SHUFFLE)
		{
			shuffle();
		}
	}

	/**
	 * True when the arrays hold a track that is not bundled. Such a playlist is loaded and expanded
	 * by the screen's playlist manager and kept in its playlist file; one of bundled tracks only is
	 * built at once from the arrays.
	 */
	static boolean isExpandable(Context context, int typesResId, int filesResId)
	{
		final Resources resources = context.getResources();
		final String[] types = resources.getStringArray(typesResId);
		final String[] files = resources.getStringArray(filesResId);
		for (int i = 0; i < types.length && i < files.length; i++)
		{
			if (!TrackType.fromName(types[i]).isLocal())
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Called by the screens before they compare two playlists. The comparisons need nothing set up,
	 * so it does nothing.
	 */
	static void prepare()
	{
	}

	String getId()
	{
		return this.id;
	}

	/**
	 * The assets folder of the bundled tracks: the playlist's id.
	 */
	String getFolder()
	{
		return this.id;
	}

	PlaylistSource getSource()
	{
		return this.source;
	}

	/**
	 * The class name of the screen that owns the playlist.
	 */
	String getOwner()
	{
		return this.owner;
	}

	int size()
	{
		return this.tracks.size();
	}

	boolean isValidIndex(int index)
	{
		return index >= 0 && index < this.tracks.size();
	}

	/**
	 * The track at index, or null when the index is out of range.
	 */
	AudioItem getItem(int index)
	{
		return isValidIndex(index) ? this.tracks.get(index) : null;
	}

	/**
	 * The URI of the track at index (the key the cache keeps it under), or null when out of range.
	 */
	String getUriAt(int index)
	{
		return isValidIndex(index) ? this.tracks.get(index).getUri() : null;
	}

	/**
	 * The index of the first track that is the same item, or -1.
	 */
	int indexOf(AudioItem item)
	{
		for (int i = 0; i < this.tracks.size(); i++)
		{
			if (AudioItem.isSameItem(this.tracks.get(i), item))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * The index of the first track with this URI, or -1.
	 */
	int indexOfUri(String uri)
	{
		for (int i = 0; i < this.tracks.size(); i++)
		{
			if (uri != null && uri.equals(this.tracks.get(i).getUri()))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * The index of the track being played, or -1 when there is none.
	 */
	int getCurrentIndex()
	{
		return this.currentIndex;
	}

	/**
	 * Sets the track being played; -1 clears it. Any other index out of range is ignored.
	 */
	void setCurrentIndex(int index)
	{
		if (index == -1 || isValidIndex(index))
		{
			this.currentIndex = index;
		}
	}

	boolean isCurrentIndex(int index)
	{
		return this.currentIndex != -1 && index == this.currentIndex;
	}

	AudioItem getCurrentItem()
	{
		return getItem(this.currentIndex);
	}

	PlayMode getPlayMode()
	{
		return this.playMode;
	}

	/**
	 * Sets the play order. It does not shuffle: callers call shuffle() when they switch to SHUFFLE.
	 */
	void setPlayMode(PlayMode playMode)
	{
		this.playMode = playMode;
	}

	RepeatMode getRepeatMode()
	{
		return this.repeatMode;
	}

	void setRepeatMode(RepeatMode repeatMode)
	{
		this.repeatMode = repeatMode;
	}

	PlayerState getPlayerState()
	{
		return this.playerState;
	}

	void setPlayerState(PlayerState playerState)
	{
		this.playerState = playerState;
	}

	/**
	 * Draws a new shuffled order that starts with the current track, so playing goes on from it.
	 */
	void shuffle()
	{
		final int[] shuffled = new int[this.tracks.size()];
		for (int i = 0; i < shuffled.length; i++)
		{
			shuffled[i] = i;
		}
		for (int i = shuffled.length - 1; i > 0; i--)
		{
			final int j = RANDOM.nextInt(i + 1);
			final int swap = shuffled[i];
			shuffled[i] = shuffled[j];
			shuffled[j] = swap;
		}
		for (int i = 0; i < shuffled.length; i++)
		{
			if (shuffled[i] == this.currentIndex)
			{
				shuffled[i] = shuffled[0];
				shuffled[0] = this.currentIndex;
				break;
			}
		}
		this.order = shuffled;
	}

	/**
	 * Moves to the next track in the play order. When the current track has COMPLETED and the
	 * repeat mode is ONE_TRACK, it stays. Past the last track it wraps to the first unless the
	 * repeat mode is OFF, in which case nothing moves and false is returned. With no current track
	 * it moves to the first. Returns false for an empty playlist.
	 */
	boolean next(AdvanceReason reason)
	{
		if (this.tracks.isEmpty())
		{
			return false;
		}
		if (this.currentIndex == -1)
		{
			this.currentIndex = trackAt(0);
			return true;
		}
		if (reason != AdvanceReason.MANUAL && this.repeatMode == RepeatMode.ONE_TRACK)
		{
			return true;
		}
		int position = positionOf(this.currentIndex) + 1;
		if (position >= this.tracks.size())
		{
			if (this.repeatMode == RepeatMode.OFF)
			{
				return false;
			}
			position = 0;
		}
		this.currentIndex = trackAt(position);
		return true;
	}

	/**
	 * Moves to the previous track in the play order. Before the first track it wraps to the last
	 * unless the repeat mode is OFF, in which case nothing moves and false is returned.
	 */
	boolean previous()
	{
		if (this.tracks.isEmpty())
		{
			return false;
		}
		if (this.currentIndex == -1)
		{
			this.currentIndex = trackAt(0);
			return true;
		}
		int position = positionOf(this.currentIndex) - 1;
		if (position < 0)
		{
			if (this.repeatMode == RepeatMode.OFF)
			{
				return false;
			}
			position = this.tracks.size() - 1;
		}
		this.currentIndex = trackAt(position);
		return true;
	}

	/**
	 * The index of the track at this position of the play order.
	 */
	private int trackAt(int position)
	{
		return (this.playMode == PlayMode.SHUFFLE) ? this.order[position] : position;
	}

	/**
	 * The position of this track index in the play order.
	 */
	private int positionOf(int index)
	{
		if (this.playMode == PlayMode.SHUFFLE)
		{
			for (int i = 0; i < this.order.length; i++)
			{
				if (this.order[i] == index)
				{
					return i;
				}
			}
		}
		return index;
	}

	/**
	 * True when the other playlist holds the same tracks in the same shuffled order.
	 */
	boolean hasSameOrder(Playlist other)
	{
		if (other == null || other.tracks.size() != this.tracks.size())
		{
			return false;
		}
		for (int i = 0; i < this.tracks.size(); i++)
		{
			if (!AudioItem.isSameItem(this.tracks.get(i), other.tracks.get(i))
				|| this.order[i] != other.order[i])
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * True when the other playlist stands for the same list: the same id.
	 */
	boolean isSamePlaylist(Playlist other)
	{
		return other != null && this.id != null && this.id.equals(other.id);
	}

	/**
	 * True when the object is this playlist, or a playlist with the same id, tracks and order, so
	 * a position in one is the same track in the other.
	 */
	boolean matches(Object object)
	{
		if (object == this)
		{
			return true;
		}
		return (object instanceof Playlist)
			&& isSamePlaylist((Playlist) object)
			&& hasSameOrder((Playlist) object);
	}
}
